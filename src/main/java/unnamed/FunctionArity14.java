/*
 * Function type that takes 14 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity14 {
}
