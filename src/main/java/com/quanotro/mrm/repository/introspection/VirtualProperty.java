package com.quanotro.mrm.repository.introspection;

/**
 * Defines property object to be used for properties that aren't directly backed by the
 * meta data database model.  It holds the property name and type.
 */
public class VirtualProperty {
    
    /**
     * Both fields stay null until the setters are called, because the no-arg constructor sets
     * nothing.
     */
    String m_name;
    Class m_type;
    
    public VirtualProperty() {
    }
    
    public String getName() {
        return m_name;
    }
    
    public void setName(String name) {
        m_name = name;
    }

    public Class getType() {
        return m_type;
    }
    
    public void setType(Class type) {
        m_type = type;
    }

}
