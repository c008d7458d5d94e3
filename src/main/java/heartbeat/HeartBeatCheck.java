/*
 * checkHeartBeat answers per name with one of two results, NONE or GLOBAL.
 */
package heartbeat;

/**
 * Implemented by HeartBeatController: tells whether a heartbeat is due today.
 */
public interface HeartBeatCheck {
    CheckResult checkHeartBeat(String name);

    enum CheckResult {
        NONE,
        GLOBAL
    }
}
