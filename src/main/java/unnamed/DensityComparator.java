/*
 * Orders density qualifier names by their dpi in DeviceConfig.densities. For example, "xhdpi"
 * (320) against "hdpi" (240) compares as positive. A name missing from the table sorts before
 * every known name, and two unknown names compare equal. Arguments must be Strings.
 */
package unnamed;

import java.util.Comparator;

public final class DensityComparator implements Comparator {
    public final int compare(Object a, Object b) {
        Integer first = (Integer) DeviceConfig.densities.get((String) a);
        Integer second = (Integer) DeviceConfig.densities.get((String) b);

        if (first == null) {
            return second == null ? 0 : -1;
        } else if (second == null) {
            return 1;
        } else {
            return first.compareTo(second);
        }
    }

}
