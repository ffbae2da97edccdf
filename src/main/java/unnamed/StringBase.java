/*
 * Abstract base of StringSearchKt that adds no members.
 */
package unnamed;

public abstract class StringBase {
}
