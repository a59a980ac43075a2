/*
 * A mutable Map.Entry whose key is fixed at construction; setValue swaps in the new value and
 * returns the one it replaced.
 */
package unnamed;

import java.util.Map;

public class Pair<K, V> implements Map.Entry<K, V> {
    private final K key;
    private V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        V old = this.value;
        this.value = value;
        return old;
    }
}
