package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's (Play services') Task: a result that completes once, successfully or
 * not. Listeners run on the main looper once the task is complete, also when added afterwards.
 * Tasks are made by Tasks.
 */
public class Task {
    private final List<OnCompleteListener> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;
    private Object result;

    Task() {
    }

    /** Complete and without failure. */
    public synchronized boolean isSuccessful() {
        return complete && successful;
    }

    /** The value of a successful task, else null. */
    public synchronized Object getResult() {
        // Returns null when the task is incomplete or failed, where the SDK's Task throws
        // IllegalStateException or RuntimeExecutionException.
        return result;
    }

    public Task addOnCompleteListener(OnCompleteListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        post(listener);
        return this;
    }

    void complete(boolean successful, Object result) {
        List<OnCompleteListener> waiting;
        synchronized (this) {
            this.complete = true;
            this.successful = successful;
            this.result = result;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener listener : waiting) {
            post(listener);
        }
    }

    private void post(OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
