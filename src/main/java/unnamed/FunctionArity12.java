/*
 * Function type that takes 12 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity12 {
}
