/*
 * Abstract subclass of InstallUtils that adds no members or behavior.
 */
package unnamed;

public abstract class InstallUtilsBase extends InstallUtils {
}
