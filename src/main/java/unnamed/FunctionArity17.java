/*
 * Function type that takes 17 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity17 {
}
