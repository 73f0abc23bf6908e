/*
 * Two constants, OnErrorDiscard and OnErrorRecover, with no fields or behavior.
 */
package unnamed;

public enum ErrorPolicy {
    OnErrorDiscard,

    OnErrorRecover;

}
