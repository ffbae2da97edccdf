/*
 * One APK of the bundled app: its asset file name under installer/splits/, which is also its entry
 * name in the install session, its split name (null for the base APK) and its declared byte size.
 */
package unnamed;

public final class ApkSplit {
    public final String name;
    public final String splitName;
    public final long size;

    public ApkSplit(String name, String splitName, long size) {
        this.name = name;
        this.splitName = splitName;
        this.size = size;
    }
}
