/*
 * Builds maps from iterables of Pair; later pairs with an equal key overwrite earlier ones.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapsKt extends SystemHelper {
    public static final Map putAllPairs(Iterable iterable, Map map) {
        for (Pair next : (Iterable<Pair>) iterable) {
            map.put(next.first, next.second);
        }
        return map;
    }

    /**
     * Needs a Collection, and a List when it holds one pair. Empty input gives EmptyMap.instance
     * and one pair gives an immutable singleton map. Otherwise it gives an insertion-ordered
     * LinkedHashMap sized by growCapacity.
     */
    public static final Map toMap(Iterable iterable) {
        int size = ((Collection) iterable).size();
        if (size != 0) {
            if (size == 1) {
                Pair pair = (Pair) ((List) iterable).get(0);
                return Collections.singletonMap(pair.first, pair.second);
            }
            return putAllPairs(iterable, new LinkedHashMap(SystemHelper.growCapacity(((Collection) iterable).size())));
        }
        return EmptyMap.instance;
    }
}
