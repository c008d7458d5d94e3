package v3;

/**
 * Stand-in for Firebase's (Play services') OnCompleteListener: called with the completed task.
 */
public interface d_2 {
    void a(i_2 task);
}
