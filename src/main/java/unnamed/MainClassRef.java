/*
 * Class reference tied to MainActivity. equals returns true for any MainClassRef, because the
 * class it compares is MainActivity.class on both sides, and hashCode and toString come from that
 * same class.
 */
package unnamed;

import com.ixvolio.installer.MainActivity;

public final class MainClassRef implements KotlinReflective {
    public boolean equals(Object other) {
        return other instanceof MainClassRef && MainActivity.class.equals(MainActivity.class);
    }

    public int hashCode() {
        return MainActivity.class.hashCode();
    }

    public String toString() {
        return MainActivity.class.toString() + " (Kotlin reflection is not available)";
    }
}
