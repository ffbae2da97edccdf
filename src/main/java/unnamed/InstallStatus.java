/*
 * Immutable pair of an installer status code and its optional text message.
 */
package unnamed;

public final class InstallStatus {
    public final int status;
    public final String message;

    public InstallStatus(int cd, String msg) {
        this.status = cd;
        this.message = msg;
    }
}
