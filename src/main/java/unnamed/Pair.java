/*
 * Serializable holder for two values. equals compares first with safeEquals, so a null first is
 * allowed, but it calls second.equals directly, and hashCode calls second.hashCode, so second must
 * not be null.
 */
package unnamed;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Pair) {
                Pair pair = (Pair) other;
                if (InstallUtils.safeEquals(this.first, pair.first) && this.second.equals(pair.second)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public final int hashCode() {
        // A null first hashes as 0; the result is firstHash * 31 + second's hash.
        int firstHash = this.first == null ? 0 : this.first.hashCode();
        return firstHash * 31 + this.second.hashCode();
    }

    /**
     * Prints as "(first, second)"; for example, new Pair("mdpi", 160) prints "(mdpi, 160)".
     */
    public String toString() {
        return "(" + first + ", " + this.second + ')';
    }

}
