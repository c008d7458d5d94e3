package x4;

/**
 * Stand-in for Firebase components' Dependency: what a component needs from its container, by
 * Class or by f0_2 key.
 */
public final class r_2 {
    final Object key;
    final boolean set;

    private r_2(Object key, boolean set) {
        this.key = key;
        this.set = set;
    }

    /** required */
    public static r_2 j(Class<?> type) {
        return new r_2(type, false);
    }

    /** setOf: any number of members, none included. */
    public static r_2 m(Class<?> type) {
        return new r_2(type, true);
    }

    /** requiredProvider */
    public static r_2 l(Class<?> type) {
        return new r_2(type, false);
    }

    /** required, qualified */
    public static r_2 k(f0_2 key) {
        return new r_2(key, false);
    }
}
