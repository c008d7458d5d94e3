package com.google.firebase.components;

/**
 * Stand-in for Firebase components' Dependency: what a component declares it needs from its
 * container. The host here (ComponentRuntime) looks each one up only when the factory asks for it.
 */
public final class Dependency {
    private Dependency() {
    }

    public static Dependency required(Class<?> type) {
        // Type ignored, nothing kept; the library's Dependency records type and kind.
        return new Dependency();
    }

    public static Dependency setOf(Class<?> type) {
        return new Dependency();
    }

    public static Dependency requiredProvider(Class<?> type) {
        return new Dependency();
    }

    public static Dependency required(Qualified key) {
        return new Dependency();
    }
}
