package com.google.firebase.components;

import java.util.Set;
import com.google.firebase.inject.Provider;

/**
 * Stand-in for Firebase components' ComponentContainer: what a factory looks its dependencies up
 * in.
 */
public interface ComponentContainer {
    <T> T get(Class<T> type);

    <T> Set<T> setOf(Class<T> type);

    <T> Provider<T> getProvider(Class<T> type);

    Object get(Qualified key);
}
