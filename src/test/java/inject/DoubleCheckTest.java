/*
 * Checks the scoped providers made by LibraryCallers.scoped and DoubleCheck.provider: each calls
 * its factory once and then returns that same object, wrapping an already scoped provider returns
 * it unchanged, null is refused, and a factory that calls its own provider again and gets a
 * different object fails.
 */
package inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

import org.junit.Test;

import examples.LibraryCallers;

public class DoubleCheckTest {
    @Test
    public void aScopedProviderMakesItsObjectOnce() {
        AtomicInteger calls = new AtomicInteger();
        // The factory counts its calls, so the test can show that two get calls run it only once.
        Provider scoped = LibraryCallers.scoped(() -> new Object[]{calls.incrementAndGet()});
        Object first = scoped.get();
        assertSame(first, scoped.get());
        assertEquals(1, calls.get());
    }

    @Test
    public void wrapsOnceRejectsNullAndCatchesRecursiveDifferentResults() {
        Provider scoped = DoubleCheck.provider(Object::new);
        // Wrapping a provider that is already scoped returns the same instance rather than a
        // second layer.
        assertSame(scoped, DoubleCheck.provider(scoped));
        assertThrows(NullPointerException.class, () -> DoubleCheck.provider(null));

        Provider[] self = new Provider[1];
        AtomicInteger depth = new AtomicInteger();
        // On the outer get the depth is 1, so the factory calls self[0].get again; that inner call
        // sees depth 2 and returns "inner", while the outer call then returns a new array, a
        // different object.
        self[0] = DoubleCheck.provider(() -> depth.incrementAndGet() == 1 ? new Object[]{self[0].get()} : "inner");
        // A recursive call whose result differs from the outer call's result ends in
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> self[0].get());
    }
}
