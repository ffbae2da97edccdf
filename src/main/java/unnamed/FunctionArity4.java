/*
 * Function type that takes 4 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity4 {
}
