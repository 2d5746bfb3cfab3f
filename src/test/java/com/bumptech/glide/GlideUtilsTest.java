/*
 * Exercises Glide helpers under Robolectric: LRU eviction order, pooled object reuse, stream
 * failure capture and fixed-size target checks.
 */
package com.bumptech.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.drawable.Drawable;

import androidx.core.util.Pools;

import com.bumptech.glide.p.j.CustomTarget;
import com.bumptech.glide.r.ExceptionCatchingInputStream;
import com.bumptech.glide.r.LruCache;
import com.bumptech.glide.r.l.FactoryPools;
import com.bumptech.glide.r.l.StateVerifier;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlideUtilsTest {

    @Test
    public void lruCacheEvictsTheLeastRecentlyUsedBySize() {
        List<String> evicted = new ArrayList<>();
        // With capacity 10 and size equal to string length, two four-char items (8) fit, but a
        // third (12) forces one out.
        LruCache<String, String> cache = new LruCache<String, String>(10) {
            @Override
            protected int getSize(String item) {
                return item.length();
            }

            @Override
            protected void onItemEvicted(String key, String item) {
                evicted.add(key);
            }
        };
        cache.put("a", "aaaa");
        cache.put("b", "bbbb");
        // Reading a makes b the least recently used, so putting c evicts b rather than a.
        cache.get("a");
        cache.put("c", "cccc");
        assertEquals(Arrays.asList("b"), evicted);
        assertNull(cache.get("b"));
        assertEquals("aaaa", cache.get("a"));
        // an item as large as the whole cache is not stored
        assertNull(cache.put("d", "dddddddddd"));
        assertNull(cache.get("d"));
        cache.clearMemory();
        // The rejected d is reported too; clearMemory then evicts c before a, because a was read
        // last.
        assertEquals(Arrays.asList("b", "d", "c", "a"), evicted);
    }

    static class Pooled implements FactoryPools.Poolable {
        final List<Boolean> states = new ArrayList<>();
        /**
         * Records each recycled-state change the pool makes on this object.
         */
        final StateVerifier verifier = new StateVerifier() {
            @Override
            public void setRecycled(boolean released) {
                states.add(released);
            }
        };

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void factoryPoolsReuseObjectsAndClearLists() {
        // The pool holds at most 2 released objects and makes new ones with Pooled::new.
        Pools.Pool<Pooled> pool = FactoryPools.threadSafe(2, Pooled::new);
        Pooled first = pool.acquire();
        assertTrue(pool.release(first));
        assertSame(first, pool.acquire());
        assertNotSame(first, pool.acquire());
        // The trace is false on first acquire, true on release, false on reuse; the fourth acquire
        // yields a new object whose states are kept separately.
        assertEquals(Arrays.asList(false, true, false), first.states);

        Pools.Pool<List<String>> lists = FactoryPools.threadSafeList();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        List<String> again = lists.acquire();
        assertSame(list, again);
        // Release empties the list, so the reused instance comes back empty.
        assertTrue(again.isEmpty());
    }

    @Test
    public void exceptionCatchingStreamRecordsAndRethrowsReadErrors() {
        IOException failure = new IOException("broken");
        ExceptionCatchingInputStream stream = ExceptionCatchingInputStream.obtain(new InputStream() {
            @Override
            public int read() throws IOException {
                throw failure;
            }
        });
        try {
            stream.read(new byte[4]);
            fail();
        } catch (IOException e) {
            // The read fails, and the stream rethrows the very same exception object while also
            // keeping it.
            assertSame(failure, e);
        }
        assertSame(failure, stream.getException());
        stream.release();
        // A stream obtained after release carries no earlier failure.
        assertNull(ExceptionCatchingInputStream.obtain(new java.io.ByteArrayInputStream(new byte[1])).getException());
    }

    static class FixedTarget extends CustomTarget<Drawable> {
        FixedTarget(int width, int height) {
            super(width, height);
        }

        @Override
        public void onLoadCleared(Drawable drawable) {
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        }
    }

    @Test
    public void fixedSizeTargetRejectsInvalidSizesAndAnswersValidOnes() {
        try {
            new FixedTarget(0, 10);
            fail();
        } catch (IllegalArgumentException e) {
            // The message names the rejected width.
            assertTrue(e.getMessage().contains("width: 0"));
        }
        int[] size = new int[2];
        // getSize calls back at once, so the array is filled before the assertion.
        new FixedTarget(120, 80).getSize((w, h) -> {
            size[0] = w;
            size[1] = h;
        });
        assertEquals(Arrays.asList(120, 80), Arrays.asList(size[0], size[1]));
        // Integer.MIN_VALUE for both dimensions is accepted; passing means no exception.
        new FixedTarget(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }
}
