package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;

import java.util.Date;
import java.util.List;

import javax.ejb.Remote;

/**
 *
 * EJB method list for administration operations on batch, related to connections to the Enterprise Information Network.
 *
 */
@Remote
public interface AdminBatch {

    /**
     * Get the number of reposJobItems.
     *
     * @param connData connection to database
     *
     * @return the number of reposJobItems
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public Result getJobItemsCount (final ConnectionData connData) throws ReposException, AccessException;

    /**
     * Get all the ReposJobItems
     *
     * @param connData connection to database
     *
     * @return All the cmx repos jobs items
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public Result getJobItems(final ConnectionData connData) throws ReposException, AccessException;

    /**
     * Get all the ReposJobItems
     *
     * @param connData connection to database.
     * @param startRow the first row to be returned at the client.
     * @param endRow the last row to be returned at the client.
     *
     * @return All the cmx repos jobs items
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public Result getJobItems(final ConnectionData connData, final int startRow, final int endRow) throws ReposException, 
                                                                                                           AccessException;

    /**
     * Get the latest repos job items for the specified table
     *
     * @param connData connection to database
     * @param reposTableObject the table object for which job information needs to be obtained
     *
     * @return the Collection of repos job items for the specified table
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public Result getJobItemsForTableObject(final ConnectionData connData, final ReposTableObject reposTableObject)
            throws ReposException, AccessException;

    /**
     * Get the repos job items for the specified table.
     *
     * @param connData the connection data
     * @param reposTableObject the table object
     * @param startRow start row for paging (0-based)
     * @param endRow last row for paging
     *
     * @return the paged result of select statement
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public Result getJobItemsForTableObject(final ConnectionData connData,
                                            final ReposTableObject reposTableObject,
                                            final int startRow,
                                            final int endRow)
            throws ReposException, AccessException;
    
    /**
	 * Deletes a ReposJobItem.
	 * 
	 * @param connData connection to database
	 * @param reposJobItem ReposJobItem to delete
	 * 
   * @return The passed in connection.
   * 
	 * @throws ReposException on a repository error
	 * @throws AccessException on a security error
	 */
	public ConnectionData deleteJobItem(final ConnectionData connData, final ReposJobItem reposJobItem)
    		throws ReposException, AccessException;

    /**
     * Deletes all the ReposJobItems at the moment passed in.
     *
     * @param connData Connection to database
     * @param theTimestamp The point in time (< = to). The job items are purged if their end time stamp is less than
     * or equal to this item.
     *
     * @return The passed in connection.
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public ConnectionData deleteJobItems(final ConnectionData connData,
                                         final Date theTimestamp)
            throws ReposException, AccessException;

    /**
     * Deletes all the ReposJobItems for the table passed in.
     *
     * @param connData Connection to database
     * @param objectBase Specifies the table for which all job items should be deleted.
     *
     * @return the passed in connection.
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public ConnectionData deleteJobItems(final ConnectionData connData,
                                         final ReposTableObject objectBase)
            throws ReposException, AccessException;

    /**
     * Marks the ReposJobItem as incomplete.
     *
     * @param connData connection to database
     * @param reposJobItem ReposJobItem to mark ad incomplete
     *
     * @return Result containing connData and the updated ReposJobItem record.
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public Result markJobItemAsIncomplete(final ConnectionData connData,
                                         final ReposJobItem reposJobItem)
            throws ReposException, AccessException;
    
    /**
     * Marks job item to incomplete and delete all successful job items related with Table. 
     *
     * @param connData connection to database
     * @param objectBase Object base for which job information needs to be obtained
     *
     * @return Result the connection data and the objectBase instance
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public Result markTableObjectAsIncomplete(final ConnectionData connData, final ReposTableObject objectBase)
    throws ReposException, AccessException; 

    /**
     * Method for refreshing a ReposJobItem.
     *
     * @param connData connection to database
     * @param oldJobItem Can be for a persistent object.
     *
     * @return Result containing the connection and the refreshed item.
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public Result refreshJobItemDetails(final ConnectionData connData, final ReposJobItem oldJobItem)
            throws ReposException, AccessException;

    /**
     * Gets the reject records of a ReposJobItem.
     *
     * @param connData connection to database
     * @param job This is the job for which reject records are to be found
     * @param paging This specifies the page that you wish to view
     *
     * @return Result containing the reject records.
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public Result getRejectRecords(final ConnectionData connData, final ReposJobItem job, final Paging paging)
            throws ReposException, AccessException;

    /**
     * Get user names and descriptions from CMX_OBJECTS table except BATCH and BVT object.
     *
     * @param connData connection to database
     *
     * @return A Result object containing the lookup results.
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public Result getObjectTypes(final ConnectionData connData) throws ReposException, AccessException;

    /**
     * Get user stored procedures for onRowPostput, onMerge, and onRowPreput triggers.
     *
     * @param connData connection to database
     *
     * @return A Result object containing the lookup results.
     *
     * @throws ReposException on a repository error
     * @throws AccessException on a security error
     */
    public Result getProcedures(final ConnectionData connData) throws ReposException, AccessException;

    /**
     * Find the user-defined procedures like, onRowPostput_triggers.
     *
     * @param connData     Connection data to be supplied.
     *
     * @return a list of user-defined stored procedures.
     *
     * @throws DataAccessException if there is an error encountered.
     */
    public List getUserStoredProcs(final ConnectionData connData) throws DataAccessException;

    /**
     * Execute a stored procedure passing BO name or rowId.
     *
     * @param connData     Connection to use.
     * @param reposBaseObject BO name
     *
     * @throws ReposException when it fails to execute a stored procedure successfully
     * @throws AccessException when it is not locked for the current user
     *
     * @return reposBaseObject BO name
     */
    public Result executeProcedure(final ConnectionData connData, final ReposTableObject reposBaseObject)
        throws ReposException, AccessException;

    /**
     * Gets the reject table name for the specified job.
     *
     * @param connData Connection to database.
     * @param regKey   The job to look up.
     *
     * @return a Result containing the reject table name
     *
     * @exception ReposException if something bad happens on the inside.
     * @exception AccessException if the user does not have proper permission to acquire the lock
     */
    public Result getRejectTableName(final ConnectionData connData, final ReposJobItem regKey)
        throws ReposException, AccessException;

    /**
     * Queries for the staging table records for a given reject table.
     *
     * @param connData      The connection to use.
     * @param tableName     The reject table name for which you want the staging table.
     *
     * @return A Result object containing the table name.
     *
     * @throws ReposException When something goes wrong with the repository.
     * @throws AccessException if the user does not have proper permission to acquire the lock
     */
    public Result getStagingTable(final ConnectionData connData, final String tableName)
            throws ReposException, AccessException;

    /**
     * Gets the names of the match-rule sets associated with the specified entity.
     *
     * @param connData The connection data.
     * @param ruleObjectName The name of the entity for which the match-rule sets are required.
     *
     * @return the list of match-rule sets associated with the specified entity.
     *
     * @throws ReposException When the information cannot be obtained.
     * @throws AccessException when it is not locked for the current user.
     */
    public List getMatchRuleSets(final ConnectionData connData, final String ruleObjectName)
            throws ReposException, AccessException;

    /**
     * This will pick up the column names of a Reject Table.
     *
     * @param connData The connection to use.
     * @param job the reposjobitem job entity.
     *
     * @return Result containing a list of columns
     *
     * @exception ReposException could occur
     * @exception AccessException thrown if a lack of permissions exists for the connected user.
     */
    public Result getRejectTableColumns(final ConnectionData connData, final ReposJobItem job)
            throws ReposException, AccessException;
}
