package com.quanotro.common.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers, used through the shared instance returned by {@link #di()}.
 */
public class Reflection {

    /**
     * The shared instance.
     */
    private static final Reflection INSTANCE = new Reflection();

    /**
     * Use {@link #di()}.
     */
    protected Reflection() {
    }

    /**
     * Returns the shared instance.
     *
     * @return the instance
     */
    public static Reflection di() {
        return INSTANCE;
    }

    /**
     * Finds the method of a class (or of one of its superclasses) with the given name that can be
     * called with the given arguments: same number of parameters, each argument an instance of
     * its parameter type (primitives taken as their wrappers); a null argument fits any
     * non-primitive parameter. Methods of the class itself are preferred to inherited ones. A
     * method that is not public is made accessible.
     *
     * @param type
     *            the class
     * @param methodName
     *            the method name
     * @param args
     *            the arguments, null for none
     * @return the method
     * @throws IllegalArgumentException
     *             when no such method exists
     */
    public Method findMethod(Class<?> type, String methodName, Object[] args) {
        // A null argument array is treated as a call with no arguments.
        Object[] values = args == null ? new Object[0] : args;
        // The walk goes from the class upward, so an override is found before the method it
        // overrides. The order within one class is not fixed, so when several overloads fit, which
        // one is returned is not fixed either.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && fits(method.getParameterTypes(), values)) {
                    // Public methods of a non-public class are also made accessible, because
                    // invoking them through that class from outside its package fails otherwise.
                    if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isPublic(current.getModifiers())) {
                        method.setAccessible(true);
                    }
                    return method;
                }
            }
        }
        // This pass catches public methods the superclass walk never visits, such as default
        // methods of interfaces, or superinterface methods when the type is itself an interface.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(methodName) && fits(method.getParameterTypes(), values)) {
                return method;
            }
        }
        throw new IllegalArgumentException("No method " + methodName + " in " + type.getName()
                + " takes " + values.length + " such argument(s)");
    }

    /**
     * Whether the arguments can be passed to the parameter types.
     */
    private static boolean fits(Class<?>[] parameterTypes, Object[] values) {
        if (parameterTypes.length != values.length) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            Class<?> parameterType = parameterTypes[i];
            // A null fits any reference parameter, so overloads that differ only in reference
            // types cannot be told apart by a null.
            if (values[i] == null) {
                if (parameterType.isPrimitive()) {
                    return false;
                }
            } else if (!wrapper(parameterType).isInstance(values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The wrapper class of a primitive type, or the type itself.
     */
    private static Class<?> wrapper(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == Integer.TYPE) {
            return Integer.class;
        } else if (type == Long.TYPE) {
            return Long.class;
        } else if (type == Boolean.TYPE) {
            return Boolean.class;
        } else if (type == Double.TYPE) {
            return Double.class;
        } else if (type == Float.TYPE) {
            return Float.class;
        } else if (type == Short.TYPE) {
            return Short.class;
        } else if (type == Byte.TYPE) {
            return Byte.class;
        } else if (type == Character.TYPE) {
            return Character.class;
        }
        // Only void is left among the primitives, and it never occurs as a parameter type.
        return Void.class;
    }
}
