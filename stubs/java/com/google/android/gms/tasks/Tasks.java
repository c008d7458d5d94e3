package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase's (Play services') Tasks: makes tasks.
 */
public final class Tasks {
    private Tasks() {
    }

    /** A task already completed successfully with the value. */
    public static Task forResult(Object value) {
        Task task = new Task();
        task.complete(true, value);
        return task;
    }

    /** Runs the callable on the executor; the task completes with its result or failure. */
    public static Task call(Executor executor, Callable<?> callable) {
        Task task = new Task();
        executor.execute(() -> {
            try {
                task.complete(true, callable.call());
            } catch (Exception e) {
                // The exception is dropped; the SDK's task keeps it for getException.
                task.complete(false, null);
            }
        });
        return task;
    }
}
