/*
 * Estimates the memory footprint of an object graph by walking it reflectively. Header and
 * reference sizes are fixed once per JVM from the sun.arch.data.model property: 8 and 4 bytes for
 * a 32-bit model, 16 and 8 otherwise. Each object adds a header plus its instance fields across
 * the whole superclass chain, and the walk recurses into referenced objects and array elements.
 * One identity map is shared across the walk so that each object is counted once, which also ends
 * the recursion on cycles.
 */
package com.quanotro.mrm.repository.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;

public class ObjectSizeCalculator {

    static boolean g_is32bits = true;
    static int g_sizeOfObject = 0;
    static int g_sizeOfReference = 0;

    static {
        // Any value other than "32", including a missing property, takes the 64-bit sizes below.
        String arch = System.getProperty("sun.arch.data.model");
        g_is32bits = "32".equals(arch);
        if(g_is32bits) {
            g_sizeOfObject = 8;
            g_sizeOfReference = 4;
        } else {
            // We are not 100 % sure about the object size.
            // With the compressed oops, it could be smaller.
            g_sizeOfObject = 16;
            g_sizeOfReference = 8;
        }
    }

    static long getObjetSize(Object obj) {
        // Identity rather than equals-based lookup, so distinct but equal objects are each
        // counted.
        Map<Object, Object> doneObj = new IdentityHashMap<Object, Object>();
        return getObjectSize(obj, doneObj);
    }

    private static long getObjectSize(Object obj, Map<Object, Object> doneObj) {
        long size;
        if(obj == null)
            return 0;
        size = 0;

        // An object already visited adds nothing here; a field that refers to it still pays its
        // reference size in getFieldSize.
        if(doneObj.containsKey(obj))
            return 0;
        doneObj.put(obj, null);

        Class<?> klass = obj.getClass();
        if(klass.isArray()) {
            size = getPrimitiveTypeSize(klass.getComponentType());
            int length = Array.getLength(obj);
            // Array of references
            if(size == 0) {
                // Each element of a reference array is then visited, and its own size is added on
                // top of the array.
                size = g_sizeOfObject + 4 + 4 * length;
                for(Object i: (Object[]) obj) {
                    size += getObjectSize(i, doneObj);
                }
            } else {
                // Example: an int[3] on a 64-bit model gives 16 + 4 + 4 * 3 = 32 bytes, and on a
                // 32-bit model 8 + 4 + 12 = 24.
                size = g_sizeOfObject + 4 + size * length;
            }

            return size;
        }
        // Not an array
        size = g_sizeOfObject;
        size += getFieldsSize(obj, klass, doneObj);
        return size;
    }

    private static long getFieldsSize(Object obj, Class<?> klass, Map<Object, Object> doneObj) {
        // Ends the superclass recursion; instance fields are counted only below Object.
        if(klass == Object.class)
            return 0;
        long size;
        size = 0;
        for(Field field: klass.getDeclaredFields()) {
            if(isComputable(field)) {
                long fieldSize = getFieldSize(obj, field, doneObj);
                if(klass.getName().endsWith("Deala")) { 
                    System.out.println(klass.getName() + "."+ field.getName() + ":" + fieldSize);
                }                
                size += fieldSize;
            }
        }
        // Fields declared in superclasses belong to the same instance, so they are added as well.
        size += getFieldsSize(obj, klass.getSuperclass(), doneObj);
        return size;
    }

    /**
     * Return 0 if the field type is not primitive (i.e. the field is a reference)
     */
    private static long getPrimitiveTypeSize(Class<?> type) {
        if(type == Boolean.TYPE)
            return 1;
        if(type == Byte.TYPE)
            return 1;
        if(type == Character.TYPE)
            return 2;
        if(type == Short.TYPE)
            return 2;
        if(type == Integer.TYPE)
            return 4;
        if(type == Float.TYPE)
            return 4;
        if(type == Long.TYPE)
            return 8;
        if(type == Double.TYPE)
            return 8;
        return 0;
    }

    private static long getFieldSize(Object obj, Field field,Map<Object, Object> doneObj) {
        Class<?> type = field.getType();
        long size;
        size = getPrimitiveTypeSize(type);
        
        if(size == 0) {
            Object val;
            try {
                field.setAccessible(true);
                val = field.get(obj);
                if(val != null)
                    size = getObjectSize(val, doneObj);
            } catch(Exception x) {
                // A field that cannot be read is reported and counted as a bare reference.
                x.printStackTrace();
            }
            // Each reference field costs one reference slot, whether it is null or not.
            size += g_sizeOfReference;
        }
        return size;
    }

    private static boolean isComputable(Field field) {
        int mods = field.getModifiers();
        // Static fields belong to the class, not the instance, so they are left out.
        if (Modifier.isStatic(mods))
            return false;
        
        return true;
    }
}
