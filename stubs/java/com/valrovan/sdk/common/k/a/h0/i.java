/*
 * Stand-in for MultiValueMap of the renamed NoHttp library (com.valrovan.sdk.common.k.a), which no
 * registry serves: each key keeps its values in the order they were added.
 */
package com.valrovan.sdk.common.k.a.h0;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class i<K, V> {

    private final LinkedHashMap<K, List<V>> source = new LinkedHashMap<>();

    public void add(K key, V value) {
        List<V> values = source.get(key);
        if (values == null) {
            values = new ArrayList<>();
            source.put(key, values);
        }
        values.add(value);
    }

    public Set<Map.Entry<K, List<V>>> entrySet() {
        return source.entrySet();
    }
}
