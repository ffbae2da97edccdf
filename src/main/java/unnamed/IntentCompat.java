/*
 * Reads EXTRA_INTENT through the typed getParcelableExtra overload, which exists only from API 33,
 * so callers check the SDK level first.
 */
package unnamed;

import android.content.Intent;

public abstract class IntentCompat {
    public static Object getParcelableIntent(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }
}
