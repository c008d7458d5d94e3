package v3;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase's (Play services') Tasks: makes i_2 tasks.
 */
public final class l_2 {
    private l_2() {
    }

    /** forResult: a task already completed successfully with the value. */
    public static i_2 e(Object value) {
        i_2 task = new i_2();
        task.complete(true, value);
        return task;
    }

    /** call: runs the callable on the executor; the task completes with its result or failure. */
    public static i_2 c(Executor executor, Callable<?> callable) {
        i_2 task = new i_2();
        executor.execute(() -> {
            try {
                task.complete(true, callable.call());
            } catch (Exception e) {
                task.complete(false, null);
            }
        });
        return task;
    }
}
