package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Describes a change to add a HM Entity Type.
 * 
 * @see AddHmColumnPackage
 */
public class AddHmEntityType extends ChangeToAdd {

	/**
	 * Entity type id.
	 */
	String m_id;

	/**
	 * Name of the parent. 
	 */
	private String parentName;

    /**
     * Creates an instance of AddHmEntityType
     */
    public AddHmEntityType() {
        // parent id is always required for this message
        setParentId(PARENTID_REQUIRED);
    }
    
    /**
     * Returns the type of object being added
     * 
     * @return HmBoClass
     */
    @Override
    public String getObjectType() {
        // Entity types use the "HmBoClass" data type.
        return "HmBoClass";
    }
        
	@Override
    public String[] getDescriptionParameters() {
		// The entity type id is the only parameter used to describe this change.
		return new String[] { getId() };
	}

	@Override
    public String getObjectName() {
		// The id serves as the object name.
		return getId();
	}

	@Override
    public String getId() { return m_id; }

	@Override
    public void setId(String id) { m_id = id; }
	
	@Override
    public void setParentId(String parentId) { 
		// Each parent id set also refreshes the cached parent name used to find the entity object.
		super.setParentId(parentId);
    	parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    /**
     * Returns the name of the parent. 
     * 
     * @return String object name of the parent used by the repository
     */
    public String getParentName() { 
    	// Used by the execution to find the parent HM entity object.
    	return parentName;
    }

}
