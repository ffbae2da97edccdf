/*
 * Copies a collection into a new List in its iteration order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CollectionUtils {
    public static <T> List<T> toList(Collection<T> collection) {
        return new ArrayList<>(collection);
    }
}
