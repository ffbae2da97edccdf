/*
 * Describes one package to install: its package name, label, version name and code, minimum SDK,
 * and two lists of sized files. totalSize adds up the sizes of every entry in both lists, so
 * splits must hold only ApkSplit objects, obbFiles only ObbFile objects, and neither list may be
 * null.
 */
package unnamed;

import java.util.ArrayList;

public final class InstallPlan {
    public final String packageName;
    public final String label;
    public final String versionName;
    public final long versionCode;
    public final int minSdk;
    public final ArrayList splits;
    public final ArrayList obbFiles;

    public InstallPlan(String packageName, String label, String versionName, long versionCode, int minSdk, ArrayList splits, ArrayList obbFiles) {
        this.packageName = packageName;
        this.label = label;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.minSdk = minSdk;
        this.splits = splits;
        this.obbFiles = obbFiles;
    }

    /**
     * Two separate running sums are added at the end; for example, splits of 10 MB and 2 MB plus
     * one 50 MB OBB give 62 MB. Empty lists contribute 0.
     */
    public final long totalSize() {
        long splitsTotal = 0L;
        for (Object split : this.splits) {
            splitsTotal += ((ApkSplit) split).size;
        }
        long obbTotal = 0L;
        for (Object obb : this.obbFiles) {
            obbTotal += ((ObbFile) obb).size;
        }
        return splitsTotal + obbTotal;
    }
}
