/* Stand-in for the Google Mobile Ads SDK: the request configuration, and its builder. */
package y1;

import java.util.List;

public class s_2 {
    private final List<String> testDeviceIds;

    private s_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class a_2 {
        private List<String> testDeviceIds;

        /** The test device ids. */
        public a_2 b(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public s_2 a() {
            return new s_2(testDeviceIds);
        }
    }
}
