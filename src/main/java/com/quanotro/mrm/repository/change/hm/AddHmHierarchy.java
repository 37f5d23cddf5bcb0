package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Describes a change to add a new HM_HIERARCHY.
 */
public class AddHmHierarchy extends ChangeToAdd {

	/**
	 * Hierarchy id.
	 */
	String m_id;

    /**
     * Returns the type of object being added
     * 
     * @return HmHierarchy
     */
    @Override
    public String getObjectType() {
        // The type string that selects the hierarchy data mapping.
        return "HmHierarchy";
    }
    
    // JavaDoc is inherited
    @Override
    public String[] getDescriptionParameters() {
        // The hierarchy id is the only parameter used to describe this change.
        return new String[] { getId() };
    }

    // JavaDoc is inherited
    @Override
    public String getObjectName() {
        // The id serves as the object name.
        return getId();
    }

    // JavaDoc is inherited
    @Override
    public String getId() {
        return m_id;
    }

    // JavaDoc is inherited
    @Override
    public void setId(String id) {
        m_id = id;
    }

}
