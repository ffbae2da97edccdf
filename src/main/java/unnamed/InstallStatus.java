/*
 * Immutable pair of an installer status code and its optional text message.
 */
package unnamed;

public final class InstallStatus {
    public final int status;
    public final String message;

    public InstallStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
