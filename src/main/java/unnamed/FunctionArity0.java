/*
 * Function type that takes 0 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity0 {
}
