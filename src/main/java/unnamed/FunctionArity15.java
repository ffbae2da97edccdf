/*
 * Function type that takes 15 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity15 {
}
