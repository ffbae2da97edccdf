/*
 * Marks session params as not requiring user action. The setter exists only from API 31, so
 * callers check the SDK level first.
 */
package unnamed;

import android.content.pm.PackageInstaller;

public abstract class SessionParamsCompat {
    public static void disableUserAction(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }


}
