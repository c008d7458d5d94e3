/* Stand-in for the Google Mobile Ads SDK: native ad options, and their builder. */
package n2;

import y1.w_2;

public class b_2 {
    private final w_2 videoOptions;

    private b_2(w_2 videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static class a_2 {
        private w_2 videoOptions;

        /** Sets the video options. */
        public a_2 h(w_2 videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public b_2 a() {
            return new b_2(videoOptions);
        }
    }
}
