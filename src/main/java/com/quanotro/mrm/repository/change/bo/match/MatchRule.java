/*
 * Holds a match rule as an array of named properties plus an array of components, both starting as
 * empty arrays rather than null. Property values are read through MrmIntrospector and written
 * through PropertyUtil.setValue. getPropertyObject scans the array itself.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

import java.io.Serializable;

/**
 * Represents a match rule with its properties and components
 */
public class MatchRule implements XmlPropertySupport, Serializable {
    Property[] m_props = new Property[ 0 ];
    MatchRuleComponent[] m_components = new MatchRuleComponent[ 0 ];

    public Property[] getProperties() {
        return m_props;
    }

    public void setProperties( Property[] props ) {
        m_props = props;
    }

    public MatchRuleComponent[] getComponents() {
        return m_components;
    }

    public void setComponents( MatchRuleComponent[] components ) {
        m_components = components;
    }

    @Override
    public String getObjectType() {
        return "MatchRule";
    }

    @Override
    public Object getProperty( String name ) {
        return MrmIntrospector.getPropertyValue( m_props, name );
    }

    @Override
    public void setProperty( String name,
                             Object val ) {
        Property[] props = getProperties();
        // setValue returns an array, and that result must be stored back through setProperties for
        // the change to take effect.
        props = PropertyUtil.setValue( props, name, val );
        setProperties( props );
    }

    @Override
    public Property getPropertyObject( String name ) {
        // Linear search by exact, case-sensitive name; returns the first match, or null when none
        // has that name.
        for ( int i = 0; i < m_props.length; i++ ) {
            Property property = m_props[ i ];
            if ( property.getName().equals( name ) ) {
                return property;
            }
        }
        return null;
    }
}
