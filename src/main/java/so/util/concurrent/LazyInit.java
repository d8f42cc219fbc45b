/*
 * A value made by a Callable on first use, once, safely from several threads; the same value is
 * returned from then on.
 */
package so.util.concurrent;

import java.util.concurrent.Callable;

public final class LazyInit<T> {

    private final Callable<T> factory;
    private volatile boolean done;
    private T value;

    public LazyInit(Callable<T> factory) {
        this.factory = factory;
    }

    public T getValue() {
        if (!done) {
            synchronized (this) {
                if (!done) {
                    try {
                        value = factory.call();
                    } catch (RuntimeException ex) {
                        throw ex;
                    } catch (Exception ex) {
                        throw new IllegalStateException(ex.getMessage(), ex);
                    }
                    done = true;
                }
            }
        }
        return value;
    }
}
