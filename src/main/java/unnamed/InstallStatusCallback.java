/*
 * Reacts to an install status delivered through StatusHandler.handle. Code 0 means success: it
 * either shows the result at once or starts the OBB copy on a new thread. Other codes map to error
 * messages, a short toast, or, in the default case, a conflict check on the status message.
 * Equality and hashing go through a key object chosen by useIdentity, and equality also requires
 * the same activity.
 */
package unnamed;

import android.content.pm.PackageInstaller;
import android.widget.Toast;

import com.ixvolio.installer.MainActivity;
import com.ixvolio.installer.com.imvu.mobilecordova.R;

import java.io.Serializable;

public final class InstallStatusCallback implements StatusHandler, Serializable {
    public final MainActivity activity;
    public final boolean useIdentity;
    public transient InstallStatusCallback resolved;

    public InstallStatusCallback(MainActivity activity, boolean useIdentity) {
        this.activity = activity;
        this.useIdentity = useIdentity;
    }

    @Override
    public final Object handle(Object obj) {
        InstallStatus status = (InstallStatus) obj;
        // getClass() makes a null status fail at once with a NullPointerException.
        status.getClass();

        int statusCode = status.status;

        if (statusCode != PackageInstaller.STATUS_SUCCESS) {
            String message;
            switch (statusCode) {
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                    String blockedMessage = activity.getString(R.string.err_blocked) + MainActivity.detailSuffix(status);
                    activity.showError(blockedMessage, false);
                    break;
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                    // An aborted install gets only a toast and refreshed actions, not an error
                    // dialog.
                    Toast.makeText(activity, R.string.aborted, Toast.LENGTH_SHORT).show();
                    activity.updateActions();
                    break;
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                    String conflictMessage = activity.getString(R.string.err_conflict) + MainActivity.detailSuffix(status);
                    activity.showError(conflictMessage, true);
                    break;
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    String storageMessage = activity.getString(R.string.err_storage) + MainActivity.detailSuffix(status);
                    activity.showError(storageMessage, false);
                    break;
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                    String incompatibleMessage = activity.getString(R.string.err_incompatible) + MainActivity.detailSuffix(status);
                    activity.showError(incompatibleMessage, true);
                    break;
                default:
                    message = status.message;
                    // A null message becomes "" so the contains checks below always get a string.
                    if (message == null) {
                        message = "";
                    }

                    // Signature or version mismatches with an installed package count as conflicts
                    boolean isConflict = StringSearchKt.contains(message, "signatures", true)
                            || StringSearchKt.contains(message, "UPDATE_INCOMPATIBLE", false)
                            || StringSearchKt.contains(message, "VERSION_DOWNGRADE", false);
                    // For example, a message containing "INSTALL_FAILED_UPDATE_INCOMPATIBLE"
                    // counts as a conflict, giving err_conflict and showError(..., true).
                    // "signatures" is matched ignoring case; the two codes are matched with exact
                    // case.
                    String reason = isConflict ? activity.getString(R.string.err_conflict) : activity.getString(R.string.err_failed);

                    String fullMessage = reason + MainActivity.detailSuffix(status);
                    activity.showError(fullMessage, isConflict);
                    break;
            }
        } else {
            InstallPlan plan = activity.installMeta;
            if (plan == null) {
                InstallUtils.throwUninitialized("meta");
                throw null;
            }

            // Without OBB files the result is shown directly. Otherwise the copy's file I/O runs
            // on its own thread, and that thread posts the result when it is done.
            if (plan.obbFiles.isEmpty()) {
                activity.showResult(null);
            } else {
                Thread thread = new Thread(new StepRunnable(activity, (byte) 2));
                thread.start();
            }
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Returns a new object on each call, of a type chosen by useIdentity, so equals and hashCode
     * depend on how these key types implement equality.
     */
    public final KotlinReflective key() {
        if (useIdentity) {
            return new MainClassRef();
        }
        return new KotlinClassRef();
    }

    @Override
    public final boolean equals(Object obj) {
        InstallStatusCallback self = this;
        // The same instance is always equal. Another InstallStatusCallback is equal only when it
        // has the same activity and keys that compare equal.
        if (obj != self) {
            boolean match = obj instanceof InstallStatusCallback;
            if (match) {
                InstallStatusCallback other = (InstallStatusCallback) obj;
                return (activity == other.activity) && key().equals(other.key());
            }
            if (match) {
                InstallStatusCallback ref = resolved;
                if (ref == null) {
                    resolved = this;
                } else {
                    self = ref;
                }
                return obj.equals(self);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object key = key();
        // The hash comes only from the key and fixed constants. Objects that are equal have equal
        // keys, so they also get equal hashes.
        return (key.hashCode() * 31 - 815405618) * 31 + 1383865227;
    }

    @Override
    public final String toString() {
        // resolved is set to this on first use, so the fixed text is returned unless resolved has
        // been pointed at another instance.
        InstallStatusCallback ref = resolved;
        if (ref == null) {
            resolved = this;
            ref = resolved;
        }

        if (ref != this) {
            return ref.toString();
        }
        return "function onInstallStatus (Kotlin reflection is not available)";
    }
}
