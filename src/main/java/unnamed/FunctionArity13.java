/*
 * Function type that takes 13 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity13 {
}
