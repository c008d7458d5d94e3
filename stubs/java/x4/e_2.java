package x4;

import java.util.Set;

/**
 * Stand-in for Firebase components' ComponentContainer: what a factory looks its dependencies up
 * in.
 */
public interface e_2 {
    /** get */
    <T> T a(Class<T> type);

    /** setOf */
    <T> Set<T> c(Class<T> type);

    /** getProvider */
    <T> v5.b_2<T> d(Class<T> type);

    /** get, qualified */
    Object g(f0_2 key);
}
