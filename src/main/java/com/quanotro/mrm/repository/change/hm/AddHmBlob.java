package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 *  Describes a change to add a new HM blob
 */
public class AddHmBlob extends ChangeToAdd {

	/**
	 * HM blob id. 
	 */
	String m_id;	
	
	/**
	 * Returns the parameters.
	 * 
	 * @return a String[] with the blob id
	 */
	@Override
    public String[] getDescriptionParameters() {
		// The blob id is the only parameter used to describe this change.
		return new String[] {getId()};
	}

	/**
	 * Returns the object name, which is the id 
	 * 
	 * @return String object name
	 */
	@Override
    public String getObjectName() {
		// A blob has no separate name field here; its id serves as the object name.
		return getId();
	}
    
    /**
     * Returns the type of object being added
     * 
     * @return HmBlob
     */
    @Override
    public String getObjectType() {
        return "HmBlob";
    }
	
    /**
     * Returns the id of the blob 
     * 
     * @return String blob id
     */
	@Override
    public String getId() { return m_id; }

    // JavaDoc is inherited 
	@Override
    public void setId(String id) { m_id = id; }

    // JavaDoc is inherited 
	@Override
    public Property[] getProperties() {
        // The "name" property is always overwritten with the object name taken from the id, so any
        // supplied name is ignored.
        Property[] props = super.getProperties();
        String name = QuanotroObjectType.getQuanotroObjectName(getId());
        props = PropertyUtil.setValue(props, "name", name);
        return props;
	 }	

}
