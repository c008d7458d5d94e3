/*
 * A null check that hands the checked value back, so it can be used inline in an assignment or
 * argument.
 */
package app.common;

public abstract class Preconditions {
    /**
     * Returns the reference unchanged; a null reference throws NullPointerException.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
