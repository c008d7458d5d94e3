package x4;

/**
 * Stand-in for Firebase components' Qualified: a type marked with a qualifier annotation. Two
 * keys with the same annotation and type are equal.
 */
public final class f0_2 {
    private final Class<?> qualifier;
    private final Class<?> type;

    private f0_2(Class<?> qualifier, Class<?> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    public static f0_2 a(Class<?> qualifier, Class<?> type) {
        return new f0_2(qualifier, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof f0_2)) {
            return false;
        }
        f0_2 other = (f0_2) obj;
        return qualifier.equals(other.qualifier) && type.equals(other.type);
    }

    @Override
    public int hashCode() {
        return qualifier.hashCode() * 31 + type.hashCode();
    }
}
