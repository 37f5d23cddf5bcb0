/*
 * Maps a bean property that stores a match path component id to that component's name and back,
 * using lookups on the MrmRepository passed into each call. get turns a null id into an empty
 * string and any failure into null; set and check treat an empty string like null, so clearing the
 * reference writes a null id. A non-empty name that matches no component fails check and makes set
 * throw IllegalArgumentException.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

import org.apache.commons.lang.StringUtils;

/**
 * Custom property for a path component reference.
 * This class allows to find a path component object using a name string.
 */

@SuppressWarnings("javadoc")
public class PathComponentRefPropertyImpl extends CustomProperty {
    PropertyDescriptor m_prop;
    
    public PathComponentRefPropertyImpl(String name, PropertyDescriptor prop) {
        super(UberUtil.toLowerCamelCase(name));
        m_prop = prop;
    }

    @Override
    public boolean check(Object val, MrmRepository repos) {
        if (val == null) return true;
        // Empty strings pass like null; any other value is cast to String and looked up by name.
        if (val instanceof String && StringUtils.isEmpty((String)val) ) return true;
        MrmMatchPathComponent pathComp = repos.findMatchPathComponentByName((String)val);
        return pathComp != null;
    }

    @Override
    public Object get(Object obj, MrmRepository repos) {
        try {
            String pathCompId = (String)m_prop.getReadMethod().invoke(obj);
            // A missing id reads as an empty string, which set turns back into a null id, so the
            // value survives a get followed by a set.
            if ( pathCompId == null ) {
                return "";
            }
            // The id is passed on untrimmed; an unknown id leaves pathComp null, getName then
            // throws, and the catch returns null.
            MrmMatchPathComponent pathComp = repos.findMatchPathComponentById(pathCompId);
            return pathComp.getName();
        } catch (Exception x) {
            return null;
        }
    }
    
    @Override
    public Class getPropertyType() { return String.class; }
    
    @Override
    public void set(Object obj, Object val, MrmRepository repos) {
        String pathCompId = null;
        // StringUtils.isEmpty is true for both null and the empty string, so either one ends as a
        // null id.
        if ( StringUtils.isEmpty((String) val) ) {
            val = null;
        }
        if (val != null) {
            MrmMatchPathComponent pathComp = repos.findMatchPathComponentByName((String)val);
            if (pathComp == null) {
                throw new IllegalArgumentException(); // can't create these things this way
            }
            else {
                pathCompId = pathComp.getId();
            }
        } 
        
        try {
            m_prop.getWriteMethod().invoke(obj, pathCompId);
        } catch (Exception x) {
            throw new IllegalArgumentException();
        }
    }
}
