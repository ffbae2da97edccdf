/*
 * Function type that takes 6 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity6 {
}
