/*
 * Immutable value pairing a user-agent string with a list of used dates, with equality, hashing
 * and a readable string form built from both fields. The constructor rejects null for either
 * field, so neither getter ever returns null.
 */
package heartbeat;

import java.util.List;

final class AutoValue_HeartBeatResult extends HeartBeatResult {
    private final String userAgent;
    private final List usedDates;

    /**
     * Checks userAgent before usedDates, so when both are null the exception names userAgent. The
     * list is kept as passed, not copied.
     */
    AutoValue_HeartBeatResult(String userAgent, List usedDates) {
        if (userAgent != null) {
            this.userAgent = userAgent;
            if (usedDates != null) {
                this.usedDates = usedDates;
                return;
            }
            throw new NullPointerException("Null usedDates");
        }
        throw new NullPointerException("Null userAgent");
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof HeartBeatResult) {
            HeartBeatResult heartBeatResult = (HeartBeatResult) obj;
            // Compares through the getters of any HeartBeatResult, so another subclass with equal
            // values counts as equal.
            if (this.userAgent.equals(heartBeatResult.getUserAgent()) && this.usedDates.equals(heartBeatResult.getUsedDates())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        // Combines the userAgent hash and the list hash with the multiplier 1000003, so the field
        // order affects the result, which keeps hashing consistent with equals.
        return ((this.userAgent.hashCode() ^ 1000003) * 1000003) ^ this.usedDates.hashCode();
    }

    public List getUsedDates() {
        return this.usedDates;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
