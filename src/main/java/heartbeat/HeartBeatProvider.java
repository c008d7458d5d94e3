package heartbeat;

/**
 * Implemented by HeartBeatController; its buildPayload defines the payload format.
 */
public interface HeartBeatProvider {
    v3.i_2 getHeartBeatTask();
}
