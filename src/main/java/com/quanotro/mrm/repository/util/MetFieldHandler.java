/*
 * Castor field handler that reads and writes a mapped field through the property API of
 * XmlPropertySupport objects instead of a Java field. The property name is the field descriptor's
 * name with one leading underscore removed. setFieldDescriptor must run first, because getValue
 * and setValue both read m_fd. For ChangeToModify objects with String fields, a null property is
 * exposed as an empty string and an empty string is stored back as null, so the two directions
 * round-trip. Objects of any other type read as null and are left unchanged.
 */
package com.quanotro.mrm.repository.util;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

import org.exolab.castor.mapping.ExtendedFieldHandler;
import org.exolab.castor.mapping.FieldDescriptor;

public class MetFieldHandler extends ExtendedFieldHandler {
    FieldDescriptor m_fd;
    /**
     * Returned in place of a null String property; the one value is shared by every handler
     * instance.
     */
    static String NULL = "";

    public Object getValue(Object obj) throws IllegalStateException {
        if(obj instanceof XmlPropertySupport) {
            XmlPropertySupport c = (XmlPropertySupport) obj;
            String propName = m_fd.getFieldName();
            // Example: a descriptor field named _city reads the property city; only the first
            // underscore is removed.
            if(propName.startsWith("_")) {
                propName = propName.substring(1);
            }
            Property prop = c.getPropertyObject(propName);
            // A property that does not exist reads as null, the same as an object that is not
            // XmlPropertySupport.
            if(prop != null) {
                // A null String value of a ChangeToModify is returned as an empty string
                if(prop.getValue() == null 
                    && m_fd.getFieldType() == String.class
                    && obj instanceof ChangeToModify) {
                    return NULL;
                }
                return prop.getValue();
            }
        }
        return null;
    }

    public Object newInstance(Object obj) throws IllegalStateException {
        // Returns null, so this handler never creates field instances itself.
        return null;
    }

    public void resetValue(Object obj) throws IllegalStateException, IllegalArgumentException {
    }

    public void setValue(Object obj, Object val) throws IllegalStateException, IllegalArgumentException {
        if(obj instanceof XmlPropertySupport) {
            XmlPropertySupport c = (XmlPropertySupport) obj;
            String propName = m_fd.getFieldName();
            if(propName.startsWith("_")) {
                propName = propName.substring(1);
            }
            // Change empty string to null value for the property when ChangeToModify  
            if (m_fd.getFieldType() == String.class 
                    && UberUtil.safeEqual("", val)
                    && obj instanceof ChangeToModify) {
                val = null;
            }
            // Stores the value as given; the empty-string-to-null rewrite above is the only
            // conversion.
            c.setProperty(propName, val);
        }
    }

    /**
     * @see org.exolab.castor.mapping.ExtendedFieldHandler#getFieldDescriptor()
     */
    @Override
    protected FieldDescriptor getFieldDescriptor() {
        return m_fd;
    }

    /**
     * @see org.exolab.castor.mapping.ExtendedFieldHandler#setFieldDescriptor(org.exolab.castor.mapping.FieldDescriptor)
     */
    @Override
    public void setFieldDescriptor(FieldDescriptor arg0) {
        m_fd = arg0;
    }
    
    /**
	 * @see org.exolab.castor.mapping.ExtendedFieldHandler#newInstance(java.lang.Object, java.lang.Object[])
	 */
	@Override
	public Object newInstance(Object arg0, Object[] arg1) throws IllegalStateException {
        return null;
	}    
}
