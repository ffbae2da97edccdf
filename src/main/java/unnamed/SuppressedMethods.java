/*
 * Looks up Throwable's public addSuppressed(Throwable) method by reflection once, at class load,
 * so closeFinally can attach suppressed exceptions where it cannot call the method directly.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressedMethods {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Method found = null;

        for (Method method : methods) {
            if (InstallUtils.safeEquals(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                // A match needs exactly one parameter of type Throwable; for any other parameter
                // count the compared type is null, which never equals Throwable.class.
                if (InstallUtils.safeEquals(parameterTypes.length == 1 ? parameterTypes[0] : null, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }

        // Stays null when no matching method exists, and closeFinally checks for that before
        // invoking it.
        addSuppressedMethod = found;

        for (Method method : methods) {
            if (InstallUtils.safeEquals(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
