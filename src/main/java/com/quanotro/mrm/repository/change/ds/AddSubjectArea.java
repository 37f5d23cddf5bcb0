package com.quanotro.mrm.repository.change.ds;

import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * A change object that tells the system to add a subject area
 * to the repository.
 */
public class AddSubjectArea extends com.quanotro.mrm.repository.change.ChangeToAdd {
    
    /**
     * The subject area id is kept in a local field here instead of being passed up to the base
     * class.
     */
    static final long serialVersionUID = 1L;

    String m_id;
    
    /**
     * Empty constructor
     */
    public AddSubjectArea() {
        super();
    }
    
    public String[] getDescriptionParameters() {
        return new String[] { getId() };
    }

    public String getObjectName() {
        return getId();
    }
    
    public String getObjectType(){
        return "SubjectArea";
    }

    /**
     * @return Returns the m_id.
     */
    public String getId() {
        return m_id;
    }

    /**
     * @param id The m_id to set.
     */
    public void setId(String id) {
        m_id = id;
    }    

    /**
     * Overrides getProperties() to add the name
     */
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        String name = QuanotroObjectType.getQuanotroObjectNameSegment(getId(), 1);
        props = PropertyUtil.setValue(props, "name", name);
        return props;
    }

}
