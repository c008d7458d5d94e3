package heartbeat;

/**
 * Marks the components whose use is recorded as heartbeats; HeartBeatController receives their set.
 */
public interface HeartBeatComponent {
}
