/*
 * Runs one installer step on behalf of a MainActivity, chosen by the action byte; the payload's
 * type depends on that byte. Action 0 installs a SplitGroup's items through
 * InstallUtils.installSplits using the activity's installMeta. On success it posts a StepRunnable
 * action 1 to the UI thread to show the installing state. On any Throwable it posts a new
 * InstallTask action 2 carrying that throwable. Action 1 passes a result string, which may be
 * null, to showResult, and any other action turns the payload Throwable into an error message.
 */
package unnamed;

import com.ixvolio.installer.MainActivity;
import com.ixvolio.installer.com.imvu.mobilecordova.R;

public final class InstallTask implements Runnable {
    public final byte action;
    public final MainActivity activity;
    public final Object payload;

    public InstallTask(MainActivity activity, Object payload, byte action) {
        this.action = action;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                SplitGroup group = (SplitGroup) payload;
                try {
                    LongRef longRef = new LongRef();
                    InstallPlan installPlan = activity.installMeta;

                    // installMeta must be set before action 0 runs; an unset plan goes to
                    // throwUninitialized and the install never starts.
                    if (installPlan == null) {
                        InstallUtils.throwUninitialized("meta");
                        throw null;
                    }

                    // A fresh LongRef is made for each install and reaches installSplits only
                    // through this context.
                    InstallContext context = new InstallContext(longRef, activity);
                    InstallUtils.installSplits(activity, installPlan, group.items, context);
                    activity.runOnUiThread(new StepRunnable(activity, (byte) 1));
                } catch (Throwable e) {
                    activity.runOnUiThread(new InstallTask(activity, e, (byte) 2));
                }
                return;
            }
            case 1: {
                activity.showResult((String) payload);
                return;
            }
            default: {
                Throwable e = (Throwable) payload;
                String detail = e.getMessage();
                // A throwable with no message falls back to toString(), which gives at least the
                // class name to fill err_generic.
                if (detail == null) {
                    detail = e.toString();
                }
                String message = activity.getString(R.string.err_generic, detail);
                activity.showError(message, false);
                return;
            }
        }
    }
}
