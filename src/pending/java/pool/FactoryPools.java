package pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {

    /**
     * Shared no-op resetter. The cast in emptyResetter is harmless because reset never reads its
     * argument.
     */
    public static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    /**
     * Uses the no-op resetter, so instances go back into the pool with their state unchanged.
     */
    public static <T extends Poolable> b.h.j.e_2<T> createPool(b.h.j.e_2<T> pool, Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>emptyResetter());
    }

    public static <T> b.h.j.e_2<T> createPool(b.h.j.e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }

    
    public static <T extends Poolable> b.h.j.e_2<T> createSynchronizedPool(int sieze, Factory<T> factory) {
        return createPool(new b.h.j.f_2<T>(sieze), factory);
    }

    public static <T extends Poolable> b.h.j.e_2<T> createSimplePool(int sieze, Factory<T> factory) {
        return createPool(new b.h.j.g_2<T>(sieze), factory);
    }

    public static <T> b.h.j.e_2<List<T>> createListPool() {
        // Same as createSizedListPool with a size of 20.
        return createSizedListPool(20);
    }

    public static <T> b.h.j.e_2<List<T>> createSizedListPool(int size) {
        b.h.j.e_2<List<T>> pool = new b.h.j.g_2<>(size);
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
                        // Clearing on return means a list taken later always starts empty.
                        list.clear();
                    }
                });
    }

    public static final class FactoryPool<T> implements b.h.j.e_2<T> {
        public final b.h.j.e_2<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(b.h.j.e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T a() {
            // When pool.a() gives null, the factory builds a fresh instance instead.
            T result = pool.a();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    // The message is built but never written to the log.
                    String message = "Created new " + result.getClass();
                }
            }
            // Clearing the flag lets throwIfReleased pass again on a reused instance.
            if (result instanceof FactoryPools.Poolable) {
                ((Poolable) result).getReleaseGuard().setReleased(false);
            }
            return (T) result;
        }

        @Override
        public boolean b(T instance) {
            // The flag is set before reset, so any use after return fails in throwIfReleased.
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getReleaseGuard().setReleased(true);
            }
            resetter.reset(instance);
            // The resetter has already run, even if this call returns false.
            return pool.b(instance);
        }
    }

    private static final String TAG = "FactoryPools";

    /**
     * getReleaseGuard must return the same guard every time, or the flag set by the pool is lost.
     */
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
