package v5;

/**
 * Stand-in for Firebase components' Provider: hands out a value when asked.
 */
public interface b_2<T> {
    T get();
}
