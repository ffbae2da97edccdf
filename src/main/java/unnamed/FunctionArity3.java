/*
 * Function type that takes 3 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity3 {
}
