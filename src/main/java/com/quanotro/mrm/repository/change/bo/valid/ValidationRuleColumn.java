/*
 * Holds one validation rule column as an array of named properties, read and written by name.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

import java.io.Serializable;

/**
 * Represents a base object column of a validation rule
 */
public class ValidationRuleColumn implements XmlPropertySupport, Serializable {

    /**
     * Starts empty, so lookups work before any properties are set.
     */
    Property[] m_props = new Property[0];
    
    /**
     * @return the props
     */
    public Property[] getProperties() {
        return m_props;
    }

    public void setProperties( Property[] props) {
        m_props = props;
    }

    public String getObjectType() {
        return "ValidationRuleColumn";
    }
    
    public Object getProperty( String name) {
        // Looks up the value through MrmIntrospector rather than through getPropertyObject.
        return MrmIntrospector.getPropertyValue( m_props, name);
    }

    public void setProperty( String name, Object val) {
        Property[] props = getProperties();
        // setValue returns the array to keep, which is stored back through setProperties.
        props = PropertyUtil.setValue( props, name, val);
        setProperties( props);
    }

    public Property getPropertyObject( String name) {
        // Linear search by exact, case-sensitive name; returns the first match, or null when no
        // property matches.
        for( int i = 0; i < m_props.length; i++) {
            Property ii = m_props[i];
            if( ii.getName().equals( name)) {
                return ii;
            }
        }
        return null;
    }

}
