/*
 * Mutable long in a box; holders that share one instance all see its updates.
 */
package unnamed;

import java.io.Serializable;

public final class LongRef implements Serializable {
    public long value;

    public String toString() {
        return String.valueOf(this.value);
    }

}
