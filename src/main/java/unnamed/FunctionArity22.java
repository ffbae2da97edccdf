/*
 * Function type that takes 22 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity22 {
}
