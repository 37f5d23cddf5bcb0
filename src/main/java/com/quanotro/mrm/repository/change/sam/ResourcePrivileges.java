/*
 * Holds a role's privileges on one resource as an array of named properties, reported under the
 * object type "SamRolePrivs". Reads go through the introspector lookup or a scan by name. Writes
 * replace the whole array with whatever PropertyUtil.setValue returns.
 */
package com.quanotro.mrm.repository.change.sam;

import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.introspection.XmlPropertySupport;

import java.io.Serializable;

public class ResourcePrivileges implements XmlPropertySupport, Serializable {

    /**
     * Starts as an empty array rather than null, so lookups before any properties are set find
     * nothing and return null instead of failing.
     */
    Property[] m_props = new Property[0];

    public Property[] getProperties() {
        return m_props;
    }

    public void setProperties(Property[] props) {
        this.m_props = props;
    }

    public String getObjectType() {
        return "SamRolePrivs";
    }

    public Object getProperty(String name) {
        return MrmIntrospector.getPropertyValue(m_props, name);
    }

    public void setProperty(String name, Object val) {
        Property[] props = getProperties();
        // The array returned by setValue is stored back, so the update does not depend on the
        // passed array being changed in place.
        props = PropertyUtil.setValue(props, name, val);
        setProperties(props);
    }

    public Property getPropertyObject(String name) {
        // Linear scan that returns the first property whose name matches exactly; a later property
        // with the same name is never reached.
        for (int i = 0; i < m_props.length; i++) {
            Property prop = m_props[i];
            if (prop.getName().equals(name)) {
                return prop;
            }
        }
        return null;
    }


}
