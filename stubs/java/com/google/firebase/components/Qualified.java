package com.google.firebase.components;

/**
 * Stand-in for Firebase components' Qualified: a type marked with a qualifier annotation. Two
 * keys with the same annotation and type are equal.
 */
public final class Qualified {
    private final Class<?> qualifier;
    private final Class<?> type;

    private Qualified(Class<?> qualifier, Class<?> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    /**
     * Takes any class as qualifier; the library's generic Qualified takes only an annotation
     * class.
     */
    public static Qualified qualified(Class<?> qualifier, Class<?> type) {
        return new Qualified(qualifier, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Qualified)) {
            return false;
        }
        Qualified other = (Qualified) obj;
        return qualifier.equals(other.qualifier) && type.equals(other.type);
    }

    @Override
    public int hashCode() {
        return qualifier.hashCode() * 31 + type.hashCode();
    }
}
