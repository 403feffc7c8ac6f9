/* Stand-in for the language runtime, which cannot be had: a map from a key to the list of its values. */
package mc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiHashMap<K, V> extends HashMap<K, List<V>> {

    private static final long serialVersionUID = 1L;

    public void add(K key, V value) {
        computeIfAbsent(key, k -> new ArrayList<V>()).add(value);
    }
}
