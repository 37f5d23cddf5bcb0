package com.quanotro.sif.server.ejb;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigClientBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSifOrsConfigSchemaBlobDataObject;
import com.quanotro.common.SipException;
import com.quanotro.sif.autogen.SifObjectStatus;
import com.quanotro.sif.message.metadata.MetaDataBase;

import java.util.List;
import java.util.Map;

import javax.ejb.Remote;

/**
 * The <code>AdminSif</code> is the remote interface to the metadata-related
 * methods: Mainly: <code>
 * - generateOrsSpecificObjects - call when a new ORS is created to generate it's
 *	 			  	  related mappings, fks, etc.
 * - getOrsConfigData - retrieve all ORS specified by the filter.
 * - commitOrsConfigData - commit the updates
 * - getClientJar - Returns the jar file to deploy on client
 * - getSchemaXsd - Returns the schema xsd file to deploy on client
 * - verifyLogicalName - verify if a new ors logical name is OK.
 * - getOutOfSyncObjects - returns a list of meta data objects that are signled
 * 						   as out-of-sync (need to be regenerated).
 * - getApiObjects - retrieve status of the API objects
 * - removeApi - remove an API
 * </code>
 */

@Remote
public interface AdminSif
{
/**	Create a new definition of the ORS inside REPOS_SIF_ORS_MAPPINGS by
 * 	iterating through the ORS entities and creating the correslonding mapping
 * 	and FKs
 *
 *	@param connectionData the connection of the user making the call
 *  @param ors the name of the ORS. (Cannot be null)
 *  @param logicalName the logical name of the ORS. (Cannot be null)
 *  @param mapActivTime the map properties of the mapped object
*/
	public void generateOrsSpecificObjects(ConnectionData connectionData, String ors,
						String logicalName,Map mapActivTime)
	throws SipException;

/**
 * 	Returns all the ORS mapped specified by the filter
 *
 *	@param connectionData the connection of the user making the call
 *	@param ors the name of the ORS. (If null, return all).
 */
	public ReposSifOrsConfigDataObject getOrsConfigData(ConnectionData connectionData,
						    				   String ors)
	throws SipException;

/**
 * 	Commit the Ors config data object - through cascade the repos_mapping,
 *	the repos_fks and the repos_fields will also be commited.
 *
 * 	@param connectionData the connection of the user making the call
 *	@param ors the ors config data object to commit
 */
	public void commitOrsConfigData(ConnectionData connectionData,
						    					         ReposSifOrsConfigDataObject ors)
	throws SipException;


/**
 *	Returns the client jar file
 *
 *	@param connectionData the connection of the user making the call
 *	@param ors the ors name	(Cannot be null)
 */
	public ReposSifOrsConfigClientBlobDataObject getClientJar(ConnectionData connectionData,
		    											 		 	String ors)
	throws SipException;

/**
 *	Returns the schema xsd file
 *
 *	@param connectionData the connection of the user making the call
 *	@param ors the ors name	(Cannot be null)
 */
	public ReposSifOrsConfigSchemaBlobDataObject getSchemaXsd(ConnectionData connectionData,
		    											 		 	String ors)
	throws SipException;

/**
 *	Verifies if a logical name exists. If it exists then return
 *	the next logical name.
 *
 *	@param connectionData the connection of the user making the call
 *	@param ors the ors
 *  @param logicalName the logical name to be updated
 *	@return updated logical name
 */
	public String verifyLogicalName(ConnectionData connectionData, String ors,String logicalName)
	throws SipException;

/**
 *	Returns a list of META data objects that are marked as out of sync
 *
 *	@param connectionData the connection of the user making the call
 *	@param ors the ors name
 *	@return the list of meta data objects.
 */
	public List<MetaDataBase> getOutOfSyncObjects(ConnectionData connectionData, String ors)
	throws SipException;

/**
 * Returns a map of message, long or venetor meta definitions and their
 * out of sync status.
 *
 *	@param connectionData the connection of the user making the call
 *	@return the map of meta data objects to their status.
 */
	public Map<MetaDataBase, SifObjectStatus> getApiObjects(ConnectionData connectionData)
	throws SipException;

/**
 * Remove an api
 *
 *	@param connectionData the connection of the user making the call
 *	@param apiName the name of the API to remove
 */
	public void removeApi(ConnectionData connectionData, String apiName) throws SipException;

} //-- AdminSif
