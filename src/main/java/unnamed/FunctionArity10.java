/*
 * Function type that takes 10 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity10 {
}
