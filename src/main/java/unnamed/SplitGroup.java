/*
 * Immutable holder that pairs a list of items with a group name.
 */
package unnamed;

import java.util.List;

public final class SplitGroup {
    public final List items;
    public final String name;

    public SplitGroup(List items, String name) {
        this.items = items;
        this.name = name;
    }
}
