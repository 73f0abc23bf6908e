/*
 * Publishes three dispatcher constants, each copied from another class's static field.
 */
package unnamed;

public final class DispatcherHolder {
   public static final fgz DEFAULT_DISPATCHER = ghb.鷏;
   public static final fgz IO_DISPATCHER = bco.鷜;
   public static final fgz MAIN_DISPATCHER = epc.鷜;
}
