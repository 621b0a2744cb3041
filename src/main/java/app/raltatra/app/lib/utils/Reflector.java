package app.raltatra.app.lib.utils;

import java.lang.reflect.Method;

/**
 * Calls a class's or an object's method by name: on(className) for static methods,
 * with(object) for instance ones, then method(name, parameterTypes) and call(args).
 */
public final class Reflector {
    private final Class<?> type;
    private final Object target;
    private Method method;

    private Reflector(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Made with a null target, so only static methods can be called through it.
     */
    public static Reflector on(String className) throws ClassNotFoundException {
        return new Reflector(Class.forName(className), null);
    }

    public static Reflector with(Object target) {
        return new Reflector(target.getClass(), target);
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // getMethod finds public methods only, including inherited ones. The parameter types must
        // match exactly.
        method = type.getMethod(name, parameterTypes);
        method.setAccessible(true);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T call(Object... args) throws Exception {
        // method() must have been called first. A failure inside the method arrives wrapped in
        // InvocationTargetException.
        return (T) method.invoke(target, args);
    }
}
