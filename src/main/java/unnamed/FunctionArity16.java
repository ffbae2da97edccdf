/*
 * Function type that takes 16 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity16 {
}
