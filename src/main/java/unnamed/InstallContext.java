/*
 * Pairs a LongRef with the activity; InstallTask builds one for each split install and passes it
 * to installSplits.
 */
package unnamed;

import com.ixvolio.installer.MainActivity;

public final class InstallContext {
    public final LongRef lastUpdate;
    public final MainActivity activity;

    public InstallContext(LongRef lastUpdate, MainActivity activity) {
        this.lastUpdate = lastUpdate;
        this.activity = activity;
    }
}
