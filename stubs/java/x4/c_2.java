package x4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase components' Component: the types it provides and the factory that makes
 * its instance (see n_2).
 */
public final class c_2 {
    final List<Class<?>> types;
    final h_2 factory;

    private c_2(List<Class<?>> types, h_2 factory) {
        this.types = types;
        this.factory = factory;
    }

    /** builder: the component provides type and the additional types. */
    public static Builder d(Class<?> type, Class<?>... additional) {
        return new Builder(type, additional);
    }

    public static final class Builder {
        private final List<Class<?>> types = new ArrayList<>();
        private h_2 factory;

        private Builder(Class<?> type, Class<?>... additional) {
            types.add(type);
            types.addAll(Arrays.asList(additional));
        }

        /** add: the dependencies are looked up when the factory asks for them. */
        public Builder b(r_2 dependency) {
            return this;
        }

        /** factory */
        public Builder f(h_2 factory) {
            this.factory = factory;
            return this;
        }

        /** build */
        public c_2 d() {
            return new c_2(Collections.unmodifiableList(types), factory);
        }
    }
}
