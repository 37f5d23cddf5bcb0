package com.torsanor.cmx.server.datalayer.repository;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.util.List;

/**
 * Some of the repository objects must be able to delete dependent objects
 * before they can be deleted themselves. To do this, objects that can be
 * disconnected from the database have the ability to return a collection
 * of their dependent objects for later removal.
 **/
public interface ReposObjectDeleteControl {

	/**
	 * Can the current object be deleted?  Doing a delete of the current object
	 * and its dependencies has a chance of raising a foreign key constraint.  If
	 * this is suspected, this method can be used to prefetch the dependent objects
	 * and prevent a foreign key constraint from being raised
	 *
	 * @param connectionData  repository access info
	 */
	public boolean canDelete(ConnectionData connectionData) throws ReposException;

    /**
     * Get the objects that depend on this object.
     * @return A list of repository object which depend on this object.
     * @throws ReposException when the lookup fails
     */
	public List getDependentObjects(ConnectionData connectionData) throws ReposException;

}
