/*
 * Function type that takes 18 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity18 {
}
