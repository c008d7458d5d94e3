package com.google.firebase.platforminfo;

/**
 * Stand-in for Firebase's UserAgentPublisher: hands out the user agent string.
 */
public interface UserAgentPublisher {
    String getUserAgent();
}
