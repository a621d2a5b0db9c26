package com.cysavik.player;

import android.util.LruCache;

import java.lang.ref.SoftReference;

/**
 * Memory cache that keeps at most maxSize entries in least-recently-used order (android.util.LruCache
 * counts every entry as 1) and holds each value through a SoftReference, so the collector may
 * still reclaim a value under memory pressure. A reclaimed value counts as a miss.
 */
public class LruSoftCache<K, V> {

    private final LruCache<K, SoftReference<V>> cache;

    public LruSoftCache(int maxSize) {
        cache = new LruCache<K, SoftReference<V>>(maxSize);
    }

    /**
     * Stores value under key and returns the value it replaced, or null.
     */
    public V put(K key, V value) {
        SoftReference<V> previous = cache.put(key, new SoftReference<V>(value));
        return previous == null ? null : previous.get();
    }

    /**
     * Returns the value held for key, or defaultValue when there is none or it was reclaimed; a
     * reclaimed entry is dropped.
     */
    public V get(V defaultValue, K key) {
        SoftReference<V> reference = cache.get(key);
        if (reference == null) {
            return defaultValue;
        }
        V value = reference.get();
        if (value == null) {
            cache.remove(key);
            return defaultValue;
        }
        return value;
    }

    public V remove(K key) {
        SoftReference<V> previous = cache.remove(key);
        return previous == null ? null : previous.get();
    }

    public void evictAll() {
        cache.evictAll();
    }
}
