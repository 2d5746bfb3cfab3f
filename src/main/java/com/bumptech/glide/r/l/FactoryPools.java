/*
 * Wraps androidx pools so that acquire never comes back empty. An empty pool falls back to a
 * factory, Poolable objects have their verifier's recycled flag switched, and a resetter runs on
 * release. threadSafe uses a SynchronizedPool with a no-op resetter. threadSafeList pools
 * ArrayLists that are cleared on release, with room for 20 lists by default.
 */
package com.bumptech.glide.r.l;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object obj) {
        }
    };

    /**
     * Called only when the underlying pool has nothing to hand out.
     */
    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        StateVerifier getVerifier();
    }

    public interface Resetter<T> {
        void reset(T t);
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Pools.Pool<T> pool;
        private final Resetter<T> resetter;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A pooled instance is used first, and the factory is the fallback.
            T instance = this.pool.acquire();
            if (instance == null) {
                instance = this.factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    String str = "Created new " + instance.getClass();
                }
            }
            // Poolable objects get setRecycled(false) on acquire and setRecycled(true) on release
            // through their verifier.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(false);
            }
            return instance;
        }

        @Override
        public boolean release(T t) {
            if (t instanceof Poolable) {
                ((Poolable) t).getVerifier().setRecycled(true);
            }
            // The reset runs before the object is offered back. The result tells whether the
            // underlying pool kept it, and it can be false when that pool is full.
            this.resetter.reset(t);
            return this.pool.release(t);
        }
    }

    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        return build(new Pools.SynchronizedPool<>(size), factory);
    }

    public static <T> Pools.Pool<List<T>> threadSafeList() {
        return threadSafeList(20);
    }

    public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
        return build(new Pools.SynchronizedPool<>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> list) {
                // The list is cleared so that the next caller to acquire it gets an empty list.
                list.clear();
            }
        });
    }

    /**
     * Only Poolable types may skip a resetter, because their verifier flag is how release marks
     * them as recycled.
     */
    private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory) {
        return build(pool, factory, emptyResetter());
    }

    private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    // shared resetter that does nothing
    private static <T> Resetter<T> emptyResetter() {
        // The cast is unchecked, but the shared resetter ignores its argument, so one instance
        // serves every T.
        return (Resetter<T>) EMPTY_RESETTER;
    }
}
