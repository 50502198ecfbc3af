/*
 * Wraps androidx Pools so that acquire never comes back empty and released objects are cleaned. A
 * FactoryPool asks the wrapped pool first, falls back to a Factory when that pool has nothing, and
 * runs a Resetter on release before handing the object back. Objects that implement Poolable carry
 * a ReleaseGuard: acquire marks the object live and release marks it released, so a holder of a
 * stale reference can detect reuse. Helper methods build simple, synchronized and list-backed
 * pools.
 */
package pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    /**
     * One shared no-op instance; emptyResetter casts it to any element type, which works because
     * reset never touches its argument.
     */
    public static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    public static <T extends Poolable> Pools.Pool<T> createPool(Pools.Pool<T> pool, Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>emptyResetter());
    }

    public static <T> Pools.Pool<T> createPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }

    
    /**
     * Uses SynchronizedPool for access from several threads. sieze caps how many idle instances
     * are kept, not how many acquire can create.
     */
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int sieze, Factory<T> factory) {
        return createPool(new Pools.SynchronizedPool<T>(sieze), factory);
    }

    public static <T extends Poolable> Pools.Pool<T> createSimplePool(int sieze, Factory<T> factory) {
        return createPool(new Pools.SimplePool<T>(sieze), factory);
    }

    public static <T> Pools.Pool<List<T>> createListPool() {
        // Keeps at most 20 idle lists in a SimplePool, which is not synchronized.
        return createSizedListPool(20);
    }

    public static <T> Pools.Pool<List<T>> createSizedListPool(int size) {
        Pools.Pool<List<T>> pool = new Pools.SimplePool<>(size);
        return createPool(pool,
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> list) {
                        // Clearing on release means a reacquired list always starts empty. For
                        // example, a list holding 3 items that is released and then acquired again
                        // has size 0.
                        list.clear();
                    }
                });
    }

    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // When pool.acquire() gives null, the factory builds a fresh instance instead.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    // The message is built but never written to the log.
                    String message = "Created new " + result.getClass();
                }
            }
            // Runs for both reused and newly created objects, so a recycled Poolable is marked
            // live before the caller receives it.
            if (result instanceof FactoryPools.Poolable) {
                ((Poolable) result).getReleaseGuard().setReleased(false);
            }
            return (T) result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getReleaseGuard().setReleased(true);
            }
            // Reset runs even when the wrapped pool is full and drops the instance, in which case
            // pool.release returns false. androidx pools also throw if the same instance is
            // released twice while it is still pooled.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    private static final String TAG = "FactoryPools";

    public interface Poolable {
        public ReleaseGuard getReleaseGuard();
    }

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        void reset(T instance);
    }
}
