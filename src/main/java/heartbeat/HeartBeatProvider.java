/*
 * Supplies heartbeat data asynchronously as a Task.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartBeatProvider {
    Task getHeartBeatTask();
}
