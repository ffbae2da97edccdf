/*
 * Handles the broadcast that a committed PackageInstaller session sends back, and turns it into
 * either a confirmation screen or a status report. A pending-user-action status launches the
 * confirmation activity carried in the intent. Any other status, or a failed launch, is wrapped in
 * an InstallStatus and posted to the main looper as a StepRunnable, so it runs after onReceive
 * returns.
 */
package com.ixvolio.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import unnamed.IntentCompat;
import unnamed.InstallStatus;
import unnamed.StepRunnable;

public final class InstallStatusReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // getClass() on each argument throws NullPointerException at once if either one is null.
        context.getClass();
        intent.getClass();
        // A missing status extra reads as STATUS_FAILURE, so a broadcast without a status is
        // reported as a failure.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        Log.i("5playInstaller", "onReceive status=" + status);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // From API 33 the extra is read through the typed getParcelableExtra overload in
            // IntentCompat; older releases use the untyped call and cast.
            Intent confirm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? (Intent) IntentCompat.getParcelableIntent(intent)
                    : (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                // Starting an activity from a receiver's context, which is not an activity, needs
                // FLAG_ACTIVITY_NEW_TASK.
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(confirm);
                return;
            } catch (Exception e) {
                // A launch failure is reported as status code 1, with the exception text as the
                // message, through the same main-looper path as a normal result.
                InstallStatus failure = new InstallStatus(PackageInstaller.STATUS_FAILURE, e.toString());
                (new Handler(Looper.getMainLooper())).post(new StepRunnable(failure, (byte) 3));
                return;
            }
        }
        // The system's status message may be absent, in which case InstallStatus carries a null
        // message.
        InstallStatus result = new InstallStatus(status, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new StepRunnable(result, (byte) 3));
    }
}
