/* Stand-in for the Google Mobile Ads SDK: the initialization status handed over once initialization is done. */
package e2;

public class b_2 {
}
