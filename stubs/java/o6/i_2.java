package o6;

/**
 * Stand-in for Firebase's UserAgentPublisher: a() returns the user agent string.
 */
public interface i_2 {
    String a();
}
