package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;

public interface DataObjectControl
{
	/**
	 * Sets the user for modifying an instance of this object.
	 */
	public abstract void setModifyingUser(String user);
	
	/**
	 * Sets the primary key for this data object based on the key generation method specified.
	 * 
	 * @see setKeyType(int)
	 */
	public abstract void generatePrimarykey(ConnectionData connectionData) throws DataAccessException;
	
	/**
	 * Sets the primary key for this data object to that of the given data object.
	 * 
	 * @param source Data object to obtain primary key from.
	 */
	public abstract void usePrimaryKeyOf(DataObject source) ;
	
	/**
	 * Chooses the key generation method that generatePrimarykey uses.
	 */
	public abstract void setKeyType(int keyType);
}
