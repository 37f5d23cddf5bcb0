package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;

import java.beans.PropertyDescriptor;

/**
 * Implements the property wrapper for MrmSystem reference field.
 *
 */
public class SystemRefPropertyImpl extends CustomProperty {

    PropertyDescriptor m_prop;

    public SystemRefPropertyImpl(String name, PropertyDescriptor prop) {
        super(name);
        m_prop = prop;
    }

    @Override
    public boolean check(Object val, MrmRepository repos) {
        // Null is valid because set() clears the reference when given null.
        if(val == null) {
            return true;
        }
        
    	if (!(val instanceof String)) {
    		return false;
    	}

        String sysName = (String)val;
        if(sysName == null) {
            return false;
        }
        
        // The incoming value is looked up as a system ID, even though it is named as a system
        // name.
        MrmSystem sys = repos.findSystemById(sysName);

        return (sys != null) ? true : false;
    }

    /**
     * Sets the property in the target object. Subclass can override this to do
     * some preprocessing or checking before setting the value.
     * @param obj the target object that the value function will be applied
     * @param val the value to set
     * @param repos the enclosing repository
     */
    @Override
    public void set(Object obj, Object val, MrmRepository repos) {
        String id = null;

        if (val != null) {
            // A non-String value throws ClassCastException here, before the lookup.
            MrmSystem sys = repos.findSystemById((String)val);
            if (sys == null) {
                throw new IllegalArgumentException();
            }

            id = sys.getId();
        }

        try {
            // The resolved system ID is stored, or null when val is null.
            m_prop.getWriteMethod().invoke(obj, id);
        } catch (Exception x) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Gets the property value from the given object.
     *
     * @param obj the object whose property is to be retrieved
     * @param repos the enclosing repository
     * @return the property value of the given object
     */
    @Override
    public Object get(Object obj, MrmRepository repos) {
        try {
            String sysId = (String)m_prop.getReadMethod().invoke(obj);
            if (sysId == null) {
                return null;
            }

            // The stored ID is trimmed before the lookup, so trailing padding from storage does
            // not stop a match.
            MrmSystem sys = repos.findSystemById(sysId.trim());
            // Returns the system name; an unknown ID causes a NullPointerException that the catch
            // turns into null.
            return sys.getName();
        } catch (Exception x) {
            // return null if exception is thrown
            return null;
        }
    }

    /**
     * Returns the data type of the property.
     * @return the data type of the property
     */
    @Override
    public Class getPropertyType() {
        return String.class;
    }
}
