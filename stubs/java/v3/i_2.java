package v3;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's (Play services') Task: a result that completes once, successfully or
 * not. p() = isSuccessful, l() = getResult, d(listener) = addOnCompleteListener. Listeners run on
 * the main looper once the task is complete, also when added afterwards. Tasks are made by l_2.
 */
public class i_2 {
    private final List<d_2> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;
    private Object result;

    i_2() {
    }

    /** isSuccessful: complete and without failure. */
    public synchronized boolean p() {
        return complete && successful;
    }

    /** getResult: the value of a successful task, else null. */
    public synchronized Object l() {
        return result;
    }

    /** addOnCompleteListener. */
    public i_2 d(d_2 listener) {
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
        List<d_2> waiting;
        synchronized (this) {
            this.complete = true;
            this.successful = successful;
            this.result = result;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (d_2 listener : waiting) {
            post(listener);
        }
    }

    private void post(d_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
    }
}
