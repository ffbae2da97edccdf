/*
 * Single-method handler that takes and returns Object; InstallStatusCallback implements it for
 * install statuses.
 */
package unnamed;

public interface StatusHandler {
    Object handle(Object obj);
}
