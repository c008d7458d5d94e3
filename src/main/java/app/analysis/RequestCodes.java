/*
 * Holds one shared integer request code as a constant.
 */
package app.analysis;

public abstract class RequestCodes {
    public static final Integer REQUEST_CODE = 453;
}
