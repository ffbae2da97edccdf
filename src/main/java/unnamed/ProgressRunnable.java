/*
 * Updates the activity's progress display on the UI thread with a byte count and a total. Action 0
 * labels it with copying_obb and any other value with preparing. StepRunnable posts action 0 while
 * copying OBB files.
 */
package unnamed;

import com.ixvolio.installer.MainActivity;
import com.ixvolio.installer.com.imvu.mobilecordova.R;

public final class ProgressRunnable implements Runnable {
    /**
     * Both counts are snapshots taken when the runnable is built, so copying can go on without
     * changing what this update shows.
     */
    public final long bytesDone;
    public final long bytesTotal;
    public final byte action;
    public final MainActivity activity;

    public ProgressRunnable(MainActivity activity, long bytesDone, long bytesTotal, byte action) {
        this.action = action;
        this.activity = activity;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                activity.showProgress(R.string.copying_obb, bytesDone, bytesTotal);
                return;
            }
            default: {
                activity.showProgress(R.string.preparing, bytesDone, bytesTotal);
                return;
            }
        }
    }
}
