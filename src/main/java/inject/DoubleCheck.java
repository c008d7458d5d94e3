/*
 * Wraps a provider so the first successful get() result is cached and returned to every later
 * caller, using double-checked locking over volatile fields.
 */
package inject;

import javax.inject.Provider;

import app.common.Preconditions;

public final class DoubleCheck implements Provider {
    /**
     * Sentinel distinct from any provided value, so even a null result counts as initialized.
     */
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider provider;
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider provider) {
        this.provider = provider;
    }

    /**
     * Returns an existing DoubleCheck unchanged, so a provider is never wrapped twice.
     */
    public static Provider provider(Provider provider) {
        Preconditions.checkNotNull(provider);
        return provider instanceof DoubleCheck ? provider : new DoubleCheck(provider);
    }

    @Override
    public Object get() {
        Object result = this.instance;
        Object uninitialized = UNINITIALIZED;


        if (result == uninitialized) {
            // Double check lock
            synchronized (this) {
                result = instance;
                if (result == uninitialized) {
                    result = provider.get();
                    // Might not actually be UNINITIALIZED
                    instance = reentrantCheck(instance, result);
                    // Dropping the delegate after caching lets it be garbage collected; later
                    // calls take the fast path and never read it.
                    provider = null;
                    }
                }
            }
            return result;
    }

    /**
     * If the delegate's get() re-entered this wrapper and already stored a value, a different new
     * value is an error, while the identical value is accepted.
     */
    public static Object reentrantCheck(Object currentInstance, Object newInstance) {
        if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
        } else {
            return newInstance;
        }
    }

}
