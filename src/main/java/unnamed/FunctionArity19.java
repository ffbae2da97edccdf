/*
 * Function type that takes 19 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity19 {
}
