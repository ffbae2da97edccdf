/*
 * Wraps a throwable as a result. equals and hashCode delegate to the throwable, so it must not be
 * null, and the object prints as "Failure(<throwable>)".
 */
package unnamed;

import java.io.Serializable;

public final class FailureResult implements Serializable {
    public final Throwable throwable;

    public FailureResult(Throwable from) {
        this.throwable = from;
    }

    public final boolean equals(Object other) {
        return other instanceof FailureResult && this.throwable.equals(((FailureResult) other).throwable);
    }

    public final int hashCode() {
        return this.throwable.hashCode();
    }

    public String toString() {
        return "Failure(" + this.throwable + ')';
    }
}
