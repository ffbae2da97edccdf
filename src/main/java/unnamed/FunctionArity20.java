/*
 * Function type that takes 20 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity20 {
}
