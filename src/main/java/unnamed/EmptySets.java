/*
 * The shared empty Set.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public abstract class EmptySets {
    public static final Set INSTANCE = Collections.EMPTY_SET;
}
