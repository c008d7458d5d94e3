package com.google.firebase.components;

/**
 * Stand-in for Firebase components' ComponentFactory: makes a component's instance from its
 * container.
 */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}
