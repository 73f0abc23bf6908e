/*
 * Final, empty subclass of ConsentFormHelper that adds no behavior of its own.
 */
package unnamed;

public final class AdConsentHelper extends ConsentFormHelper {}
