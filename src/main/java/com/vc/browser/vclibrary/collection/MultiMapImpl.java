/*
 * Keeps a HashMap from key to ArrayList, creating a key's list on its first put; it is not
 * synchronized.
 */
package com.vc.browser.vclibrary.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiMapImpl<K, V> implements MultiMap<K, V> {

    private final Map<K, List<V>> map = new HashMap<K, List<V>>();

    @Override
    public void put(K key, V value) {
        // The first put for a key creates and stores its list; later puts append, so values keep
        // their insertion order and duplicates are kept.
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            map.put(key, values);
        }
        values.add(value);
    }

    @Override
    public List<V> get(K key) {
        List<V> values = map.get(key);
        // For a missing key a new empty list is returned and not stored, so adding to it does not
        // change the map; for a present key the live stored list is returned.
        return values != null ? values : new ArrayList<V>();
    }
}
