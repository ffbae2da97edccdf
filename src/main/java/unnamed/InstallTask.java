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
        byte b = this.action;
        Object obj = this.payload;
        MainActivity this$0 = this.activity;

        switch (b) {
            case 0: {
                SplitGroup group = (SplitGroup) obj;
                try {
                    LongRef longRef = new LongRef();
                    InstallPlan installPlan = this$0.installMeta;

                    // installMeta must be set before action 0 runs; an unset plan goes to
                    // throwUninitialized and the install never starts.
                    if (installPlan == null) {
                        InstallUtils.throwUninitialized("meta");
                        throw null;
                    }

                    // A fresh LongRef is made for each install and reaches installSplits only
                    // through this context.
                    InstallContext result = new InstallContext(longRef, this$0);
                    InstallUtils.installSplits(this$0, installPlan, group.items, result);
                    this$0.runOnUiThread(new StepRunnable(this$0, (byte) 1));
                } catch (Throwable e) {
                    InstallTask msg = new InstallTask(this$0, e, (byte) 2);
                    this$0.runOnUiThread(msg);
                }
                return;
            }
            case 1: {
                String str = (String) obj;
                this$0.showResult(str);
                return;
            }
            default: {
                Throwable e = (Throwable) obj;
                String msg2 = e.getMessage();
                // A throwable with no message falls back to toString(), which gives at least the
                // class name to fill err_generic.
                if (msg2 == null) {
                    msg2 = e.toString();
                }
                String message = this$0.getString(R.string.err_generic, msg2);
                message.getClass();
                this$0.showError(message, false);
                return;
            }
        }
    }
}
