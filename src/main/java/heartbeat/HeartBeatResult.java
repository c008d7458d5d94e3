/*
 * Pairs one user agent with its dates; create returns an AutoValue_HeartBeatResult built from both
 * values.
 */
package heartbeat;

import java.util.List;

/**
 * The dates (yyyy-MM-dd, UTC) on which heartbeats were stored for one user agent.
 */
public abstract class HeartBeatResult {
    public abstract String getUserAgent();

    public abstract List getUsedDates();

    public static HeartBeatResult create(String userAgent, List usedDates) {
        return new AutoValue_HeartBeatResult(userAgent, usedDates);
    }
}
