/*
 * Function type that takes 8 arguments; KotlinClassRef names it in its arity table.
 */
package unnamed;

public interface FunctionArity8 {
}
