/*
 * Represents a class reference without Kotlin reflection. Equality and hashing go through
 * InstallUtils.javaClassOf, which returns MainActivity.class for any instance it is given, so any
 * two KotlinClassRef objects are equal and share one hash code. The static initializer pairs each
 * of 23 function classes with its list position and loads those pairs into a map.
 */
package unnamed;

import com.ixvolio.installer.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class KotlinClassRef implements KotlinReflective {
    // Builds the function-class-to-arity table; the result is not kept.
    static {
        Iterable classes = Arrays.asList(new Class[]{FunctionArity0.class, StatusHandler.class, InstallContext.class,
                FunctionArity3.class, FunctionArity4.class, FunctionArity5.class, FunctionArity6.class,
                FunctionArity7.class, FunctionArity8.class, FunctionArity9.class, FunctionArity10.class,
                FunctionArity11.class, FunctionArity12.class, FunctionArity13.class, FunctionArity14.class,
                FunctionArity15.class, FunctionArity16.class, FunctionArity17.class, FunctionArity18.class,
                FunctionArity19.class, FunctionArity20.class, FunctionArity21.class, FunctionArity22.class});
        ArrayList indexed = new ArrayList(Lists.capacityFor(classes));
        int index = 0;
        for (Object item : classes) {
            int next = index + 1;
            // index goes negative only after int overflow, that is past Integer.MAX_VALUE items.
            // This list has 23 entries, so the indices run 0 to 22, with StatusHandler at 1 and
            // InstallContext at 2.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            indexed.add(new Pair((Class) item, Integer.valueOf(index)));
            index = next;
        }
        int size = indexed.size();
        // Zero pairs build nothing, one pair uses an immutable singleton map, and more pairs use a
        // LinkedHashMap presized by newCapacity. For 23 pairs that size is (int)(23 / 0.75 + 1) =
        // 31.
        if (size != 0) {
            if (size != 1) {
                Map map = new LinkedHashMap(InstallUtils.newCapacity(indexed.size()));
                int count = indexed.size();
                for (int i = 0; i < count; i++) {
                    Pair pair = (Pair) indexed.get(i);
                    map.put(pair.first, pair.second);
                }
            } else {
                Pair pair = (Pair) indexed.get(0);
                Collections.singletonMap(pair.first, pair.second);
            }
        }
    }

    public final boolean equals(Object other) {
        return other instanceof KotlinClassRef && InstallUtils.javaClassOf(this).equals(InstallUtils.javaClassOf((KotlinClassRef) other));
    }

    public final int hashCode() {
        return InstallUtils.javaClassOf(this).hashCode();
    }

    /**
     * Names MainActivity's class, which is the class that javaClassOf reports for this reference.
     */
    public String toString() {
        return MainActivity.class.toString() + " (Kotlin reflection is not available)";
    }
}
