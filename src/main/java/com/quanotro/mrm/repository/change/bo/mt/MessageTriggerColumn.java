/*
 * Holds one column entry of a message trigger change as a flat Property array, with object type
 * MessageQueueRuleColumn. Values are read through MrmIntrospector. Writes replace the whole array
 * with the one PropertyUtil.setValue returns. The execution classes pass getProperties to
 * MrmIntrospector.createObject to build a column data object.
 */
package com.quanotro.mrm.repository.change.bo.mt;

import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

import java.io.Serializable;

public class MessageTriggerColumn implements XmlPropertySupport, Serializable
{
    /**
     * Empty by default, so getPropertyObject returns null until properties are set.
     */
    Property[] m_props = new Property[0];

    public Property[] getProperties() {
        return m_props;
    }

    public void setProperties(Property[] props) {
        m_props = props;
    }

    @Override
    public String getObjectType() {
        return "MessageQueueRuleColumn";
    }

    /**
     * Returns the value of the property.
     *
     * @see com.quanotro.mrm.repository.introspection.MrmIntrospector#getPropertyValue
     */
    @Override
    public Object getProperty(String name) {
        return MrmIntrospector.getPropertyValue(m_props, name);
    }

    /**
     * Sets a property name=val
     *
     * @see com.quanotro.mrm.repository.introspection.PropertyUtil#setValue
     */
    @Override
    public void setProperty(String name, Object val) {
        Property[] props = getProperties();
        // The field is reassigned to the returned array, so a caller still holding the earlier
        // array from getProperties may not see the new value.
        props = PropertyUtil.setValue(props, name, val);
        setProperties(props);
    }

    /**
     * Returns the property Object by the name.
     *
     * @param name property name
     * @return property object or <code>null</code>
     */
    @Override
    public Property getPropertyObject(String name) {
        // A linear scan that returns the first property whose name equals the argument exactly,
        // case-sensitively. For example, with properties named a, b, a, asking for a returns the
        // first of them, and asking for c returns null.
        for (int i = 0; i < m_props.length; i++) {
            Property prop = m_props[i];
            if (prop.getName().equals(name)) return prop;
        }
        return null;
    }
}
