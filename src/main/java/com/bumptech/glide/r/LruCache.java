/*
 * A size-bounded cache where each entry costs getSize(item), which is 1 by default, so maxSize
 * then counts entries. put adds the cost to currentSize and then evicts least recently used
 * entries until the total fits. Every removal made by eviction or replacement is reported to
 * onItemEvicted. clearMemory is not synchronized itself but only calls the synchronized
 * trimToSize.
 */
package com.bumptech.glide.r;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {
    /**
     * This equals the sum of the sizes of the stored entries.
     */
    private long currentSize;
    private long maxSize;
    // access-ordered, so iteration starts at the least recently used entry
    private final Map<T, Entry<Y>> cache = new LinkedHashMap<>(100, 0.75f, true);

    public LruCache(long size) {
        this.maxSize = size;
    }

    public synchronized Y get(T key) {
        // Because the map is access-ordered, a hit also marks the key as most recently used.
        Entry<Y> entry = this.cache.get(key);
        if (entry == null) {
            return null;
        }
        return entry.value;
    }

    public synchronized long getMaxSize() {
        return this.maxSize;
    }

    public synchronized Y remove(T key) {
        Entry<Y> remove = this.cache.remove(key);
        if (remove == null) {
            return null;
        }
        this.currentSize -= remove.size;
        return remove.value;
    }

    public synchronized Y put(T key, Y item) {
        Entry<Y> entry;
        int itemSize = getSize(item);
        // An item whose size reaches maxSize is reported as evicted and never stored. For example,
        // with maxSize 1 and the default size of 1, nothing is ever kept.
        if (itemSize >= this.maxSize) {
            onItemEvicted(key, item);
            return null;
        }
        if (item != null) {
            this.currentSize += itemSize;
        }
        if (item == null) {
            entry = null;
        } else {
            entry = new Entry<>(item, itemSize);
        }
        // When a key is replaced, the old cost is taken back, and the old value is reported only
        // if it is not equal to the new one.
        Entry<Y> remove = this.cache.put(key, entry);
        if (remove != null) {
            this.currentSize -= remove.size;
            if (!remove.value.equals(item)) {
                onItemEvicted(key, remove.value);
            }
        }
        evict();
        return remove != null ? remove.value : null;
    }

    public void clearMemory() {
        trimToSize(0L);
    }

    protected synchronized void trimToSize(long size) {
        // With maxSize 3, putting keys a, b, c and d makes currentSize 4, so a, the least recently
        // used key, is removed and the total drops back to 3.
        while (this.currentSize > size) {
            // A new iterator is made on each pass, and its first entry is always the least
            // recently used one left.
            Iterator<Map.Entry<T, Entry<Y>>> iterator = this.cache.entrySet().iterator();
            Map.Entry<T, Entry<Y>> next = iterator.next();
            Entry<Y> value = next.getValue();
            this.currentSize -= value.size;
            T key = next.getKey();
            iterator.remove();
            onItemEvicted(key, value.value);
        }
    }

    private void evict() {
        trimToSize(this.maxSize);
    }

    protected int getSize(Y item) {
        return 1;
    }

    protected void onItemEvicted(T key, Y item) {
    }

    static final class Entry<Y> {
        final int size;
        final Y value;

        Entry(Y value, int size) {
            this.value = value;
            this.size = size;
        }
    }
}
