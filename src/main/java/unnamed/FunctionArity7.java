/*
 * Function type that takes 7 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity7 {
}
