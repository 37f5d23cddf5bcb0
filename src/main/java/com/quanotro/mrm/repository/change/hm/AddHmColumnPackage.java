package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 *  Describes a change to add a new HM column package
 */
public class AddHmColumnPackage extends ChangeToAdd {

    /**
     * Version #.
     */
    static final long serialVersionUID = 1L;

    /**
	 * HM column package id. 
	 */
	String m_id;
    
	/**
	 * Name of the parent package for this HM column package. 
	 */
	private String parentName;

    /**
     * Creates an instance of AddHmColumnPackage
     */
    public AddHmColumnPackage() {
        // parent id is always required for this message
        setParentId(PARENTID_REQUIRED);
    }
        
	/**
	 * Returns the parameters.
	 * 
	 * @return a String[] with the column package id
	 */
	@Override
    public String[] getDescriptionParameters() {
		// The column package id is the only parameter used to describe this change.
		return new String[] {getId()};
	}

	/**
	 * Returns the object name, which is the id 
	 * 
	 * @return String object name
	 */
	@Override
    public String getObjectName() {
		// The id serves as the object name for this change.
		return getId();
	}
    
    /**
     * Returns the type of object being added
     * 
     * @return HmColumnPackage
     */
    @Override
    public String getObjectType() {
        // The type string that selects the column package data mapping.
        return "HmColumnPackage";
    }
	
    /**
     * Returns the id of the column package 
     * 
     * @return String column package id
     */
	@Override
    public String getId() { return m_id; }

    // JavaDoc is inherited 
	@Override
    public void setId(String id) { m_id = id; }

	
	// JavaDoc is inherited 
    @Override
    public void setParentId(String parentId) { 
		// Every parent id set, including the constructor's required marker, also refreshes the
		// cached parent name.
		super.setParentId(parentId);
    	// The cached name is the form used to find the parent package in the repository.
    	parentName = QuanotroObjectType.getQuanotroObjectName(parentId);
    }

    /**
     * Returns the name of the parent package  
     * 
     * @return String object name of the parent package used by the repository
     */
    public String getParentName() { 
    	// Used by the execution to locate the parent HM package.
    	return parentName;
    }
	
}
