package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 *  Describes a change to add a new HM Package. 
 */
public class AddHmPackage extends ChangeToAdd {

    /**
     * Version #.
     */
    static final long serialVersionUID = 1L;

    /**
	 * HM package id. 
	 */
	String m_id;
    
    /**
     * Name of the parent. 
     */
    private String parentName;

    /**
     * Creates an instance of AddHmPackage
     */
    public AddHmPackage() {
        // parent id is always required for this message
        setParentId(PARENTID_REQUIRED);
    }


	@Override
    public String[] getDescriptionParameters() {
		// The package id is the only parameter used to describe this change.
		return new String[] {getId()};
	}

	@Override
    public String getObjectName() {
		// The id serves as the object name.
		return getId();
	}
    
    @Override
    public String getObjectType() {
        // The type string that selects the HM package data mapping.
        return "HmPackage";
    }
	
	@Override
    public String getId() { return m_id; }

	@Override
    public void setId(String id) { m_id = id; }
	
    @Override
    public void setParentId(String parentId) { 
		// Each parent id set also refreshes the cached parent profile name.
		super.setParentId(parentId);
    	parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    /**
     * Returns the name of the parent profile  
     * 
     * @return String object name of the parent profile used by the repository
     */
    public String getParentName() { 
    	// Used by the execution to find the parent HM profile.
    	return parentName;
    }
    

}
