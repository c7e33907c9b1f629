/*
 * Maps each key to a list of values; putting under the same key again adds to that key's list.
 */
package com.vc.browser.vclibrary.collection;

import java.util.List;

/**
 * A map from a key to a list of values.
 */
public interface MultiMap<K, V> {

    void put(K key, V value);

    /**
     * @return the values put under the key, in order; empty when there are none
     */
    List<V> get(K key);
}
