package x4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Firebase components' ComponentRuntime: holds given instances (by Class or f0_2),
 * set members and components, and makes a component's instance by calling its factory with
 * itself, once, when one of its types is first asked for.
 */
public class n_2 implements e_2 {
    private final Map<Object, Object> instances = new HashMap<>();
    private final Map<Class<?>, Set<Object>> sets = new HashMap<>();
    private final List<c_2> components = new ArrayList<>();

    /** Gives the instance for a type or f0_2 key. */
    public synchronized n_2 put(Object key, Object instance) {
        instances.put(key, instance);
        return this;
    }

    /** Adds a member to the set of a type. */
    public synchronized n_2 addToSet(Class<?> type, Object member) {
        sets.computeIfAbsent(type, k -> new HashSet<>()).add(member);
        return this;
    }

    public synchronized n_2 add(c_2 component) {
        components.add(component);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> type) {
        return (T) lookup(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> Set<T> c(Class<T> type) {
        Set<Object> members = sets.get(type);
        return members == null ? Collections.emptySet() : (Set<T>) Collections.unmodifiableSet(new HashSet<>(members));
    }

    @Override
    public <T> v5.b_2<T> d(Class<T> type) {
        return () -> a(type);
    }

    @Override
    public Object g(f0_2 key) {
        return lookup(key);
    }

    private synchronized Object lookup(Object key) {
        if (instances.containsKey(key)) {
            return instances.get(key);
        }
        for (c_2 component : components) {
            if (component.types.contains(key)) {
                return create(component);
            }
        }
        throw new IllegalArgumentException("No instance or component for " + key);
    }

    private Object create(c_2 component) {
        Object instance = component.factory.a(this);
        for (Class<?> type : component.types) {
            instances.put(type, instance);
        }
        return instance;
    }
}
