/*
 * Private fields only: two ClassRecords, long artMethod, a parameter array and access flags.
 */
package unnamed;

public final class ArtMethodRecord extends AccessibleObjectRecord {
   private ClassRecord declaringClass;
   private ClassRecord declaringClassOfOverriddenMethod;
   private long artMethod;
   private Object[] parameters;
   private int accessFlags;
}
