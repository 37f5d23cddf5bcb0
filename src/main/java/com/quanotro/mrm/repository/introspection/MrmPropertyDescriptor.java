/*
 * Describes one property of a repository object and reads or writes it, backed by whichever of a
 * bean PropertyDescriptor, a CustomProperty or a VirtualProperty its package-private constructor
 * received. Name and type are asked of the custom backing first, then the virtual one, then the
 * bean one. get and set first hand the work to a target object that implements MrmPropertyAccess,
 * otherwise use the custom backing, otherwise the bean's reflective accessors. Whether two values
 * are equal is decided by a replaceable Comparator, by default DefaultComparator below.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Comparator;

/**
 * MrmPropertyDescriptor describes a property that is backed by a bean
 *   property, a custom property or a virtual property.
 */

@SuppressWarnings("javadoc")
public class MrmPropertyDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;

    PropertyDescriptor m_beanProp;
    CustomProperty m_customProp;
    VirtualProperty m_virtualProp;
    /**
     * Starts as DefaultComparator; setComparator replaces it and equalsProperty calls it without a
     * null check, so it must not be set to null.
     */
    Comparator m_comparator = new DefaultComparator();

    /**
     * These fields have no setters in this class; they keep Java defaults (0, null, false),
     * nullability excepted, until code in this package assigns them.
     */
    int m_length;
    int m_scale;
    String m_default;
    boolean m_mutable;
    boolean m_isNullable = true;  // always default with true
    String m_externalName = null;

    MrmPropertyDescriptor(PropertyDescriptor prop) { m_beanProp = prop; }
    MrmPropertyDescriptor(CustomProperty prop) { m_customProp = prop; }
    MrmPropertyDescriptor(VirtualProperty prop) { m_virtualProp = prop; }

    public Comparator getComparator() { return m_comparator; }
    public void setComparator(Comparator val) { m_comparator = val; }
    /**
     * Custom wins over virtual, and the bean descriptor answers only when neither is set, so
     * exactly one backing is expected per descriptor.
     */
    public String getName() {
        if (m_customProp != null) {
            return m_customProp.getName();
        } else if (m_virtualProp != null) {
            return m_virtualProp.getName();
        } else {
            return m_beanProp.getName();
        }
    }

    public Class getType() {
        if (m_customProp != null) {
            return m_customProp.getPropertyType();
        } else if (m_virtualProp != null) {
            return m_virtualProp.getType();
        } else {
            return m_beanProp.getPropertyType();
        }
    }

    public Object get(Object obj, MrmRepository repos) {
        // if it is already a custom property accessor then go there
        if (obj instanceof MrmPropertyAccess) {
            try {
                MrmPropertyAccess pa = (MrmPropertyAccess)obj;
                return pa.getProperty(this, repos);
            }  catch (PropertyNotFound e) {
                e.printStackTrace();
            }

            return null;
        }

        if (m_customProp != null) {
            return m_customProp.get(obj, repos);
        } else {
            try {
                // Calls the bean getter with no arguments; String results are trimmed, so a stored
                // "  ABC " is returned as "ABC", and any reflection failure returns null.
                Object val = m_beanProp.getReadMethod().invoke(obj, (Object[])null);
                if (val instanceof String) {
                    val = ((String)val).trim();
                }
                return val;
            } catch (Exception x) {
                return null;
            }
        }
    }

    /**
     * IllegalArgumentException from Method.invoke, for example for a value of the wrong type, is
     * not caught and reaches the caller; the exceptions caught below end the call without a
     * change.
     */
    public void set(Object obj, Object val, MrmRepository repos)
                throws IllegalArgumentException, MrmIntrospectionException {

        // if it is already a custom property accessor then go there
        if (obj instanceof MrmPropertyAccess) {
            MrmPropertyAccess pa = (MrmPropertyAccess)obj;
            pa.setProperty(this, val, repos);
            return;
        }

        if (m_customProp != null) {
            m_customProp.set(obj, val, repos);
        } else {
            try {
                // getWriteMethod returns null for a read-only bean property, and the resulting
                // NullPointerException is printed to standard output instead of being thrown.
                m_beanProp.getWriteMethod().invoke(obj, val);
            } catch (NullPointerException x) {
                System.out.println(x);
            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
        }
    }

    /**
     * Returns a field length for a "char" field
     * when zero is returned then this may not be a char field or otherwise
     *  not relevant.
     * @return length or zero
     */
    public int getLength() { return m_length; }
    public int getScale() { return m_scale; }
    /**
     * Precision and length share one field, so getPrecision and getLength always return the same
     * number.
     */
    public int getPrecision() { return m_length; }
    public String getDefault() { return m_default; }
    public boolean isMutable() { return m_mutable; }

    public CustomProperty getCustomProperty() { return m_customProp; }
    public boolean isNullable() { return m_isNullable; }
    /**
     * Falls back to getName, so the result is null only when the name itself is.
     */
    public String getExternalName() {
        return (m_externalName!=null)? m_externalName : getName();
    }

    /**
     * The array is sized to the collection; an element that is not an MrmPropertyDescriptor makes
     * toArray throw ArrayStoreException.
     */
    static MrmPropertyDescriptor[] toArray(Collection list) {
        MrmPropertyDescriptor[] array = new MrmPropertyDescriptor[list.size()];
        list.toArray(array);
        return array;
    }

    public boolean equalsProperty(Object o1, Object o2) {
        return m_comparator.compare(o1, o2) == 0;
    }

    /**
     * Returns only 0 for equal or -1 for not equal, never a positive number, so only a test
     * against zero is meaningful.
     */
    static class DefaultComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            if (o1 == o2) return 0;
            // Swapping moves any null into o2, so compare(null, x) and compare(x, null) take the
            // same path below.
            if (o1 == null) {
                o1 = o2;
                o2 = null;
            }

            // A null matches a String that UberUtil.equalsTrimmed finds equal to the empty string,
            // so blank text and a missing value count as the same; null against anything else,
            // such as the Integer 0, gives -1.
            if (o2 == null) {
                if (o1 instanceof String) {
                    if (UberUtil.equalsTrimmed((String)o1, "")) {
                        return 0;
                    }
                }
                return -1;
            }

            // Pairs of strings go through UberUtil.equalsTrimmed; all other pairs go through
            // UberUtil.safeEqual.
            if (o1 instanceof String && o2 instanceof String) {
                return UberUtil.equalsTrimmed((String)o1, (String)o2) ? 0 : -1;
            }

            return UberUtil.safeEqual(o1, o2) ? 0 : -1;
        }
    }
}
