package x4;

/**
 * Stand-in for Firebase components' ComponentFactory: makes a component's instance from its
 * container.
 */
public interface h_2 {
    Object a(e_2 container);
}
