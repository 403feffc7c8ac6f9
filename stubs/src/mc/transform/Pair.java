/* Stand-in for the language runtime, which cannot be had: a key and a value. */
package mc.transform;

public class Pair<K, V> {

    protected K key;

    protected V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
