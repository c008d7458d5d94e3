package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase components' Component: the types it provides and the factory that makes
 * its instance (see ComponentRuntime).
 */
public final class Component {
    final List<Class<?>> types;
    final ComponentFactory factory;

    private Component(List<Class<?>> types, ComponentFactory factory) {
        this.types = types;
        this.factory = factory;
    }

    /** The component provides type and the additional types. */
    public static Builder builder(Class<?> type, Class<?>... additional) {
        return new Builder(type, additional);
    }

    public static final class Builder {
        private final List<Class<?>> types = new ArrayList<>();
        private ComponentFactory factory;

        private Builder(Class<?> type, Class<?>... additional) {
            types.add(type);
            types.addAll(Arrays.asList(additional));
        }

        /** The dependencies are looked up when the factory asks for them. */
        public Builder add(Dependency dependency) {
            // The dependency is dropped, so nothing checks up front that it is present, as the
            // SDK's runtime does.
            return this;
        }

        public Builder factory(ComponentFactory factory) {
            this.factory = factory;
            return this;
        }

        public Component build() {
            return new Component(Collections.unmodifiableList(types), factory);
        }
    }
}
