package com.google.firebase.inject;

/**
 * Stand-in for Firebase components' Provider: hands out a value when asked.
 */
public interface Provider<T> {
    T get();
}
