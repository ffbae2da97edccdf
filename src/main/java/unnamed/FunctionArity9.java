/*
 * Function type that takes 9 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity9 {
}
