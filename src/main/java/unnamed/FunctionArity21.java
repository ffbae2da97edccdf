/*
 * Function type that takes 21 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity21 {
}
