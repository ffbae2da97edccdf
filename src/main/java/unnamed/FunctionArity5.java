/*
 * Function type that takes 5 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity5 {
}
