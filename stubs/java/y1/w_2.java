/* Stand-in for the Google Mobile Ads SDK: video options of a native ad request, and their builder. */
package y1;

public class w_2 {
    private final boolean startMuted;

    private w_2(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class a_2 {
        private boolean startMuted;

        /** Whether videos start muted. */
        public a_2 b(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public w_2 a() {
            return new w_2(startMuted);
        }
    }
}
