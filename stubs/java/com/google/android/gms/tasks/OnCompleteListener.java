package com.google.android.gms.tasks;

/**
 * Stand-in for Firebase's (Play services') OnCompleteListener: called with the completed task.
 */
public interface OnCompleteListener {
    void onComplete(Task task);
}
