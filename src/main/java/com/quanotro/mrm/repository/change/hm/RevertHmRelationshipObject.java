package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Deletes a relationship object and relaited pieces.<p>
 * 
 * Properties:
 * <ul>
 * <li> id - String - id of the object to be deleted<p>
 */
public class RevertHmRelationshipObject extends ChangeToDelete
{
	/**
	 * Quanotro object id; getName turns it into the object name used for lookup.
	 */
	String m_id;

	public String[] getDescriptionParameters()
	{
		return new String[]{ getId() };
	}

	public String getObjectName()
	{
		return getId();
	}
	
	public String getObjectType()
	{
		return "HmRelationshipObject";
	}
	
	public String getId()
	{
		return m_id;
	}
	
	public void setId( String id )
	{
		m_id = id;
	}

	public String getName()
	{
		return QuanotroObjectType.getQuanotroObjectName(getId());
	}
}
