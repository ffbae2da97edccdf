/*
 * Immutable holder that pairs the splits to install with an error message, null when the splits
 * fit the device.
 */
package unnamed;

import java.util.List;

public final class SplitGroup {
    public final List items;
    public final String error;

    public SplitGroup(List items, String error) {
        this.items = items;
        this.error = error;
    }
}
