/*
 * Reads android.os.Build.VERSION.SDK_INT by reflection, so the lookup does not fail where that
 * class is missing. SDK_INT is null when the field is absent, is not an Integer, or is not
 * positive.
 */
package unnamed;

public abstract class SdkVersion {
    public static final Integer SDK_INT;

    private static Integer findSdkInt() {
        Integer sdkInt;
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (!(value instanceof Integer)) {
                value = null;
            }

            sdkInt = (Integer) value;
        } catch (Throwable e) {
            sdkInt = null;
        }

        return sdkInt;
    }

    static {
        Integer it = findSdkInt();
        // Values of 0 or below are stored as null, which closeFinally treats as an unknown SDK.
        SDK_INT = it != null && it.intValue() > 0 ? it : null;
    }
}
