/*
 * Function type that takes 11 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity11 {
}
