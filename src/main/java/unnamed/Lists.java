/*
 * Initial capacity for a list built from an iterable: a collection's own size, else a small
 * default of 10.
 */
package unnamed;

import java.util.Collection;

public abstract class Lists {
    public static int capacityFor(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
