package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.google.firebase.inject.Provider;

/**
 * Stand-in for Firebase components' ComponentRuntime: holds given instances (by Class or Qualified),
 * set members and components, and makes a component's instance by calling its factory with
 * itself, once, when one of its types is first asked for.
 */
public class ComponentRuntime implements ComponentContainer {
    private final Map<Object, Object> instances = new HashMap<>();
    private final Map<Class<?>, Set<Object>> sets = new HashMap<>();
    private final List<Component> components = new ArrayList<>();

    /** Gives the instance for a type or Qualified key. */
    public synchronized ComponentRuntime put(Object key, Object instance) {
        instances.put(key, instance);
        return this;
    }

    /** Adds a member to the set of a type. */
    public synchronized ComponentRuntime addToSet(Class<?> type, Object member) {
        sets.computeIfAbsent(type, k -> new HashSet<>()).add(member);
        return this;
    }

    public synchronized ComponentRuntime add(Component component) {
        components.add(component);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        return (T) lookup(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> Set<T> setOf(Class<T> type) {
        Set<Object> members = sets.get(type);
        return members == null ? Collections.emptySet() : (Set<T>) Collections.unmodifiableSet(new HashSet<>(members));
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> type) {
        return () -> get(type);
    }

    @Override
    public Object get(Qualified key) {
        return lookup(key);
    }

    private synchronized Object lookup(Object key) {
        if (instances.containsKey(key)) {
            return instances.get(key);
        }
        for (Component component : components) {
            // Components are made lazily here and their dependencies are not recorded, so a cycle
            // between factories recurses without end instead of being rejected at start as in the
            // SDK.
            if (component.types.contains(key)) {
                return create(component);
            }
        }
        throw new IllegalArgumentException("No instance or component for " + key);
    }

    private Object create(Component component) {
        Object instance = component.factory.create(this);
        for (Class<?> type : component.types) {
            instances.put(type, instance);
        }
        return instance;
    }
}
