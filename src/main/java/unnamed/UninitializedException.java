/*
 * Unchecked exception that InstallUtils.throwUninitialized throws when a lateinit property is read
 * before it is set.
 */
package unnamed;

public final class UninitializedException extends RuntimeException {
    public UninitializedException() {
        super();
    }

    public UninitializedException(String message) {
        super(message);
    }
}
