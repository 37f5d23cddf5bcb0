package com.quanotro.common.xml.out;

import com.quanotro.common.SipRuntimeException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Writes the bean properties of an object as XML: one element per readable property that holds
 * a value, in the order of the property names, holding the value's text. The items of array and
 * collection values are written as nested "item" elements.
 */
public final class XMLObjectOutputStream {

    private static final String ITEM_ELEMENT = "item";

    private XMLObjectOutputStream() {
    }

    /**
     * Writes an object's bean properties as XML text without an XML declaration.
     *
     * @param rootName the name of the root element
     * @param object the object; null gives an empty root element
     * @return the XML text
     */
    public static String toXml(String rootName, Object object) {
        StringWriter writer = new StringWriter();
        XMLPrinter printer = new XMLPrinter(writer, "", false);
        printer.elementStart(rootName);
        if (object != null) {
            writeProperties(printer, object);
        }
        printer.elementEnd(rootName);
        return writer.toString();
    }

    private static void writeProperties(XMLOutputStream out, Object object) {
        BeanInfo beanInfo;
        try {
            // Stopping at Object leaves out getClass, so no "class" element is written.
            beanInfo = Introspector.getBeanInfo(object.getClass(), Object.class);
        } catch (IntrospectionException e) {
            throw SipRuntimeException.createNotExternalized("Can't read the properties of " + object.getClass().getName(),
                    null, e);
        }
        for (PropertyDescriptor property : beanInfo.getPropertyDescriptors()) {
            Method getter = property.getReadMethod();
            // Write-only properties have no getter and are skipped.
            if (getter == null) {
                continue;
            }
            Object value;
            try {
                value = getter.invoke(object);
            } catch (IllegalAccessException e) {
                throw SipRuntimeException.createNotExternalized("Can't read property " + property.getName(),
                        object.getClass().getName(), e);
            } catch (InvocationTargetException e) {
                throw SipRuntimeException.createNotExternalized("Can't read property " + property.getName(),
                        object.getClass().getName(), e.getCause());
            }
            // A null property writes no element at all, while a null item in an array or
            // collection still writes an empty "item" element.
            if (value != null) {
                writeValue(out, property.getName(), value);
            }
        }
    }

    private static void writeValue(XMLOutputStream out, String name, Object value) {
        // Primitive arrays work too, because Array.get boxes each value: int[]{1, 2} gives two
        // items, "1" and "2".
        if (value.getClass().isArray()) {
            out.elementStart(name);
            for (int i = 0; i < Array.getLength(value); i++) {
                Object item = Array.get(value, i);
                // Items are written by toString and only one level deep; an item that is itself an
                // array or a bean is not expanded.
                out.element(ITEM_ELEMENT, item != null ? item.toString() : null);
            }
            out.elementEnd(name);
        } else if (value instanceof Iterable) {
            out.elementStart(name);
            for (Object item : (Iterable<?>) value) {
                out.element(ITEM_ELEMENT, item != null ? item.toString() : null);
            }
            out.elementEnd(name);
        } else {
            // Every other value, nested beans included, is written by its toString and not walked
            // property by property.
            out.element(name, value.toString());
        }
    }
}
