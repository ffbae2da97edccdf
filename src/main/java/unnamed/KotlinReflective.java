/*
 * A class reference without Kotlin reflection; InstallStatusCallback.key returns one.
 */
package unnamed;

public interface KotlinReflective {
}
