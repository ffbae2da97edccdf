/*
 * Singleton value for handlers with nothing to return; InstallStatusCallback.handle returns it.
 */
package unnamed;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
