/*
 * The shared empty List, the items of a plan that installs nothing.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class EmptyItems {
    public static final List INSTANCE = Collections.EMPTY_LIST;
}
