package x4;

/**
 * Stand-in for Firebase components' Dependency: what a component declares it needs from its
 * container. The host here (n_2) looks each one up only when the factory asks for it.
 */
public final class r_2 {
    private r_2() {
    }

    /** required */
    public static r_2 j(Class<?> type) {
        return new r_2();
    }

    /** setOf */
    public static r_2 m(Class<?> type) {
        return new r_2();
    }

    /** requiredProvider */
    public static r_2 l(Class<?> type) {
        return new r_2();
    }

    /** required, qualified */
    public static r_2 k(f0_2 key) {
        return new r_2();
    }
}
