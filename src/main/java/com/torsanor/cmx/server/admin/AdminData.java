package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.quanotro.common.SipException;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.List;

import javax.ejb.Remote;

/**
 *
 * EJB method list for data administration operations on Enterprise Information Network.
 *
 */
@Remote
public interface AdminData {

    //****************************************METHODS**************************************

    /**
     * Function that returns the data queried in the select statement. Makes use of the SELECT operation of the BO.
     *
     * @param connData Connection to use.
     * @param selectStatement Select statement to execute.
     *
     * @return Result object with the data returned by the select statement
     *
     * @throws DataAccessException When something goes wrong with gathering the data from the repos.
     * @throws AccessException if the user does not have proper permission to acquire the lock
     */
    public Result getData(final ConnectionData connData, final SelectStatementBuilder selectStatement)
            throws AccessException, DataAccessException;

    /**
     * Function that returns the data queried in the select statement. Makes use of the SELECT operation of the BO and
     * paging. The data is sorted using the columns of the BO.
     * The paging parameter specifies if the client paginates the query.
     * The page number for a page is based on the request.
     * The first page is 0. All processing is done on the client for the second page.
     *
     * @param connData Connection to use.
     * @param selectStatement Select statement to execute.
     * @param paging Paging object specifying the sorting and paging metadata.
     *
     * @return Result object with the data returned by the select statement.
     *
     * @throws DataAccessException When something goes wrong with gathering the data from the repos.
     * @throws AccessException if the user does not have proper permission to acquire the lock
     */
    public Result getData(final ConnectionData connData,
                          final SelectStatementBuilder selectStatement,
                          final Paging paging)
            throws AccessException, DataAccessException;
    
    /**
     * Function that returns the data queried in the select statement. Makes use of the SELECT operation of the BO and
     * paging. The data is sorted using the columns of the BO. The result folds back to the client connection.
     * The paging parameter specifies if the client paginates the query.
     * The page number for a page is based on the request.
     * The first page is 0. All processing is done on the client for the second page.
     *
     * @param connData Connection to use.
     * @param quanotroConnData Connection to use for quanotro tables
     * @param selectStatement Select statement to execute.
     * @param paging Paging object specifying the sorting and paging metadata.
     *
     * @return Result object with the data returned by the select statement.
     *
     * @throws DataAccessException When something goes wrong with gathering the data from the repos.
     * @throws AccessException if the user does not have proper permission to acquire the lock
     */
    public Result getData(final ConnectionData connData,
    		final ConnectionData quanotroConnData,
                          final SelectStatementBuilder selectStatement,
                          final Paging paging)
            throws AccessException, DataAccessException;
    
    /**
     * Function that returns the data queried in the select statement. Makes use of the SELECT operation of the BO and
     * paging. The data is sorted using the columns of the BO package. The result folds back to the client connection.
     * The paging parameter specifies if the client paginates the query.
     * The page number for a page is based on the request.
     * The first page is 0. All processing is done on the client for the second page.
     *
     * @param connData Connection to use.
     * @param selectStatement Select statement to execute.
     * @param repositoryPkg Package used to determine the columns used for sorting
     * @param paging Paging object specifying the paging metadata
     *
     * @return Result object with the data returned by the select statement
     *
     * @throws DataAccessException When something goes wrong with gathering the data from the repos
     * @throws AccessException if the user does not have proper permission to acquire the lock
     */
    public Result getData(final ConnectionData connData,
                          final SelectStatementBuilder selectStatement,
                          final ReposPackage repositoryPkg,
                          final Paging paging) throws AccessException, DataAccessException;

    /**
     * This will query the repository and return a query result representing the query.
     *
     * @param connData The connection to use.
     * @param selectStatement The select statement to use.
     * @param pkg The package that contains various columns associated with the query.
     * @param startRow The first row to be queried.
     * @param endRow The last row to be queried.
     * @param getAllResults If the client wants all the results or just enough to handle paging.
     *
     * @return A query result instance with all the appropriate data.
     *
     * @throws AccessException if the user does not have proper permission to access the data.
     * @throws DataAccessException if some issue is encountered when accessing the data.
     */
    public QueryResult queryData(final ConnectionData connData,
                                 final SelectStatementBuilder selectStatement,
                                 final ReposPackage pkg,
                                 final int startRow,
                                 final int endRow,
                                 final boolean getAllResults)
            throws AccessException, DataAccessException;

    /**
     * Executes the level data query by first converting the query using the deterministic method and executing the
     * resulting select statement.
     *
     * @param connData The connection to use.
     * @param levelQuery The un-converted query.
     * @param startRow The start row for paging.
     * @param endRow The end row for paging.
     * @param returnAll True if the client wants all the data.
     *
     * @return The query result representing the data being requested.
     *
     * @throws AccessException if the user does not have proper permission to run the specified level query.
     * @throws DataAccessException if there's an issue getting the data from the database.
     * @throws ReposException if there's an issue with the repository.
     */
    public QueryResult queryData(final ConnectionData connData,
                                 final ReposQuery levelQuery,
                                 final int startRow,
                                 final int endRow,
                                 final boolean returnAll)
            throws AccessException, DataAccessException, ReposException;

    /**
     * This operation will return the number of records returned by the query statement passed in.
     *
     * @param connData     The connection to use.
     * @param selectStatement The select statement to use.
     *
     * @return a result containing the number of records returned by the select statement.
     *
     * @exception AccessException When the operation the user is trying to perform is not locked
     * @exception DataAccessException If something goes bad in fetching the records from the database.
     */
    public Result getDataCount(final ConnectionData connData, final SelectStatementBuilder selectStatement)
            throws AccessException, DataAccessException;

    /**
     * Gets the raw data record for the specified Base Object.
     *
     * @param connData The connection to use.
     * @param reposBaseObject The base object.
     * @param stagingTable The staging table name.
     * @param rowId The row ID.
     * @param page An object to handle paging.
     *
     * @return The raw data record for a specified base object.
     *
     * @throws DataAccessException Should something manage to catch fire on the server side.
     * @throws AccessException if the instance is not locked by the connected user.
     */
    public Result getRawData(final ConnectionData connData,
                             final ReposBaseObject reposBaseObject,
                             final ReposStagingTable stagingTable,
                             final String rowId,
                             final Paging page)
            throws AccessException, DataAccessException;

    /**
     * Gets the staging tables for the XREF record specified by rowID.
     *
     * @param connData The connection to use.
     * @param reposBaseObject The base object.
     * @param rowID	Record for which tables are to be retrieved.
     *
     * @return A list of staging tables for the Xref record.
     *
     * @throws ReposException If something manage to catch fire on our side.
     * @throws AccessException if the user doesn't have proper permissions
     */
    public Result getStagingTables(final ConnectionData connData, final ReposBaseObject reposBaseObject,
                                   final String rowID)
            throws AccessException, ReposException;

    /**
     * Get the complete history of xref record.
     *
     * @param connData        Connection to use.
     * @param reposBaseObject  The object for which the audit data should be obtained.
     * @param rowID           Row Id pointing to record whose history is to be fetched.
     * @param reposPackage    Repospackage of object.
     * @param page          Specifies which page to retrieve
     *
     * @return a Result containing the data - that should be a list of objects.
     *
     * @throws DataAccessException if something goes wronf in fetching the records
     * @throws AccessException If the lock is not acquired on the supplied object.
     */
    public Result getHistoryData(final ConnectionData connData,
                                 final ReposBaseObject reposBaseObject,
                                 final String rowID,
                                 final ReposPackage reposPackage,
                                 final Paging page)
            throws AccessException, DataAccessException;

    /**
     * Gets the merge history for the specified Base Object data record.
     *
     * @param connData        Connection data to use.
     * @param reposBaseObject  The BO for which the audit data should be obtained.
     * @param rowID	Record for which history is to be obtained.
     *
     * @return A Result object containing the merge history.
     *
     * @throws AccessException if the user does not have permission.
     * @throws DataAccessException if extraction of the data fails for some reason.
     */
    public Result getMergeHistory(final ConnectionData connData,
                                  final ReposBaseObject reposBaseObject,
                                  final String rowID)
            throws AccessException, DataAccessException;

    /**
     * Get data for a part of a lookup. This uses the code provided in Quanotro for retrieving lookup data.
     * It will have to be a start and end row.
     *
     * @param conn        Connection to use.
     * @param column The column that defines a lookup dataset.
     *
     * @return A query result describing the data.
     * @throws AccessException if the user doesn't have access to this method.
     * @throws DataAccessException if the lookup is not found.
     */
    public QueryResult getColumnLookupValues(final ConnectionData conn,
                                             final ReposColumn column,
                                             final int startRow,
                                             final int endRow,
                                             final boolean returnAll)
                throws AccessException, DataAccessException;

    /**
     * Get lookup value defined on column for BO.
     *
     * @param connData        Connection to use.
     * @param columns          Array of sorted columns to get lookup data for.
     * @param timeout          Timeout value in seconds for each query.
     *
     * @return Array of Result objects each corresponding to input list of repos columns.
     *
     * @throws DataAccessException if something goes wronf in fetching the records
     * @throws AccessException If the lock is not acquired on the supplied object.
     */
    public QueryResult[] getColumnLookupValues(final ConnectionData connData,
                                               final ReposColumn[] columns,
                                               final int timeout)
            throws AccessException, DataAccessException;


    /**
     * Get data for a part of a lookup. This uses the code provided in Quanotro for retrieving lookup data.
     * It will have to be a start and end row.
     *
     * @param conn        Connection to use.
     * @param column The column that defines a lookup dataset.
     *
     * @return A query result describing the data.
     * @throws AccessException if the user doesn't have access to this method.
     * @throws DataAccessException if the lookup is not found.
     */
    public QueryResult getColumnLookupValues(final ConnectionData conn,
                                             final ReposColumn column,
                                             final String searchValue,
                                             final ComparisonOperator comparisonOperator,
                                             final int startRow,
                                             final int endRow,
                                             final boolean returnAll)
                throws AccessException, DataAccessException;

    /**
     * Get value for single column of lookup, based on search value.
     *
     * @param conn Connection data to use.
     * @param column Column of lookup to get result for.
     * @param searchValue Search value that specifies which row of lookup to return.
     *
     * @return Lookup result row for given column from the specified row.
     * @throws AccessException if the user doesn't have access to the method.
     * @throws DataAccessException if some error occurs during data access.
     */
    public ObjectDataObject getColumnLookupValue(final ConnectionData conn,
                                                 final ReposColumn column,
                                                 final Object searchValue)
                throws AccessException, DataAccessException;

    /**
     * This will fetch either the tables (leaf nodes) or the packages (parent nodes to the tables).
     *
     * @param connData     The connection to use.
     *
     * @return a Result object containing the children nodes.
     *
     * @throws ReposException if something goes wrong.
     * @throws AccessException If you attempt to access a lock without having a lock.
     */
    public Result getTablesForDataAdmin(final ConnectionData connData)
            throws AccessException, ReposException;

    /**
     * This will return the query that represents all the Xref records this record is related to. This
     * query can then be run and a quick result describing the records returned by the query is returned.
     *
     * @param connData     The connection to use.
     * @param pkg          The package to use.
     * @param rowId        The rowId of the specific record that you want to find out related xrefs for.
     * @param startRow     The first row to be returned to the client.
     * @param endRow       The last row returned to the client.
     * @param countRequest Specifies if a count should be returned or all row data
     *
     * @return a QueryResult with all the information about the various xrefs returned by this query.
     *
     * @throws AccessException if the user doesn't have access to the specified instance.
     * @throws DataAccessException if a data access error occurs.
     * @throws ReposException if the user tried to query against to many xrefs (too many unions)
     */
    public QueryResult queryRelatedXrefRecords(final ConnectionData connData,
                                               final ReposPackage pkg,
                                               final String rowId,
                                               final int startRow,
                                               final int endRow,
                                               final boolean countRequest,
                                               final boolean getAllResults)
            throws AccessException, DataAccessException, ReposException;


    /**
     * This will run the query and return a query result that describes the data results.
     *
     * @param connData The connection to use.
     * @param pkg The package to use.
     * @param rowId The row id to query.
     * @param startRow The first row to return for paging
     * @param endRow The last row to return for paging.
     * @param countRequest If the client wants a count or the actual data.
     *
     * @return With the query, the one ring to bind or query them all.
     *
     * @throws AccessException If the user does not have access to the Package or the Object.
     * @throws DataAccessException If there is an issue getting the data.
     * @throws ReposException If there is an issue with the repository.
     */
    public QueryResult queryLinkedRecords(final ConnectionData connData,
                                          final ReposPackage pkg,
                                          final String rowId,
                                          final int startRow,
                                          final int endRow,
                                          final boolean countRequest)
            throws AccessException, DataAccessException, ReposException;
            

    /**
     * This will return the records related with audit info details.
     *
     * @param connData     The connection to use.
     * @param reposBaseObject   The object for which the audit data should be obtained.
     * @param rowId        The ROWID record for which the audit data should be obtained.
     *
     * @return A list of ReposDataLineageDataObject objects with the audit map columns set.
     *
     * @throws DataAccessException If something manage to catch fire on our side.
     * @throws AccessException If the lock is not acquired on the supplied object.
     */
    public Result getDataLineageInfo(final ConnectionData connData,
                                     final ReposBaseObject reposBaseObject,
                                     final String rowId)
            throws AccessException, DataAccessException;

    /**
     * Method to get the Xref history of the supplied record.
     *
     * @param conn        Connection to use.
     * @param baseObject   The Object for which to find the history.
     * @param rowID       The RowId linked to the Object.
     * @param paging     Specification of paging variables.
     *
     * @return A list of Xref records
     *
     * @throws DataAccessException if something goes wronf in fetching the records
     * @throws AccessException If the lock is not acquired on the supplied object.
     */
    public Result getXrefHistory(final ConnectionData conn,
                                 final ReposBaseObject baseObject,
                                 final String rowID,
                                 final Paging paging)
            throws AccessException, DataAccessException;

    /**
     * Function that returns the data queried in the date based comparison table. This date contains the changes
     * in the self and the children.
     * Therefore, we pass in the Package so we know which children tables we need to query for.
     *
     * @param connData Connection to use.
     * @param rowId The unique Id of the base object
     * @param xrefId The unique Id of the xref
     * @param reposPackage used to determine the what the child tables are for traversing purposes.
     *
     * @return A Result representing the data returned.
     *
     * @throws DataAccessException When something goes wrong with gathering the data from the repos.
     * @throws AccessException If you access a lock for which you have not requested it.
     * @throws ReposException If something goes wrong with the repository.
     */
    public Result getDataXrefComparisonInfo(final ConnectionData connData,
                                            final ReposPackage reposPackage,
                                            final String rowId,
                                            final String xrefId)
            throws AccessException, DataAccessException, ReposException;

    /**
     * Generates a new row id.
     *
     * @param connData     Connection to use.
     *
     * @return a string indicating the new rowId.
     *
     * @throws DataAccessException When something goes wrong with the db.
     * @throws AccessException If you access a lock for which you have not requested it.
     */
    public String generateNewRowId(final ConnectionData connData)
        throws AccessException, DataAccessException;

    /**
     * This will lookup the base object given the base object name and a complex id for that base object.
     * There should be no xrefs/children for this record.
     *
     * @param connData The connection to use.
     * @param reposBaseObject The base object name.
     * @param pkSrcRowId The complex Id with the elements separated by the ROWSEPARATOR
     *                   i.e. country and pkey-source or lookup1 and lookup2 <separator charcacter> country and pkey-source.
     *
     * @return The base object result with the smallest collection of results from all pkey-source lookups merged.
     *
     * @throws AccessException If you access a lock for which you have not requested it.
     * @throws DataAccessException If you access a lock for which you have not requested it.
     * @throws ReposException If something goes wrong with the repository.
     */
    public Result getBaseObjectByPkeySource(final ConnectionData connData,
                                            final ReposBaseObject reposBaseObject,
                                            final String pkSrcRowId)
            throws AccessException, DataAccessException, ReposException;

    /**
     * Get the base object record for the xref id passed in.
     *
     * @param connData The connection data to use.
     * @param reposBaseObject The name of the object for which this xref belongs to.
     * @param xrefId The row_id_object of the xref record for which you want the base object data.
     *
     * @return result containing the information from the baseobject and an optional xref.
     *
     * @throws AccessException if the user doesn't have access to the method specified.
     * @throws DataAccessException if there's an issue retrieving the data.
     * @throws ReposException If something goes wrong with the repository.
     */
    public Result getBaseObjectByRowIdXref(final ConnectionData connData,
                                           final ReposBaseObject reposBaseObject,
                                           final String xrefId)
            throws AccessException, DataAccessException, ReposException;

    /**
     * This will use the information provided and execute a custom function provided.
     *
     * @param connData The connection data to use.
     * @param rowObjectId The row objectId that we are concerned with.
     * @param matchPaths The match path columns.
     * @param customFunction The custom function to execute.
     * @return A result object with a QueryResult that represents all the data result information of the BVT query.
     * @throws DataAccessException if something goes wrong when getting the data.
     * @throws AccessException if the user doesn't have access to the supplied parameters.
     */
    public Result getBvt(final ConnectionData connData,
                         final String rowObjectId,
                         final List matchPaths,
                         final String customFunction)
            throws AccessException, DataAccessException;

    /**
     * Executes upon a custom function properties DO relevant
     * to a CfBvt request to produce a Bvt result object for
     * a particular rowId of a base Object package.
     *
     * @param connData     Connection data to use.
     * @param customFunctionProperties Properties DO to work upon.
     * @param rowObjectId  Id of the root record
     *
     * @return A result object with a QueryResult that represents
     *      all the data result information of the BVT query.
     * @throws DataAccessException if something goes wrong when getting the data.
     */
    public BvtResult getBvtResult(final ConnectionData connData,
                                  final ReposBaseObject customFunctionProperties,
                                  final String rowObjectId)
            throws DataAccessException;

    /**
     * Queries for the custom functions generated at repository setup.
     *
     * @param connData The connection to use.
     *
     * @return detailed data regarding each cust function for the cust function tree.
     * @throws DataAccessException
     */
    public List getCustomFuncDataObjects(final ConnectionData connData)
            throws DataAccessException;

    /**
     * Gets the custom functions available against any selected base object which has cust functions defined on it.
     *
     * @param connData     Details of connection
     * @param baseObjName Name of the object against which cust functions are selected.
     *
     * @return List of functions available for the object.
     * @throws DataAccessException
     */
    public List getCustomFunctions(final ConnectionData connData,
                                   final String baseObjName)
        throws DataAccessException;

    /**
     * Executes a certain custom function.
     *
     * @param connData
     * @param customFunctionName
     * @param objRowId016
     * @param mergeXrefId017
     * @param xrefId018
     * @param objRowId119
     * @param args020
     *
     * @throws ReposException
     */
    public void executeFunction(final ConnectionData connData,
                                final String customFunctionName,
                                final String objRowId016,
                                final String mergeXrefId017,
                                final String xrefId018,
                                final String objRowId119,
                                final String[] args020)
            throws DataAccessException, ReposException;

    /**
     * Link record.
     *
     * @param connData Connection to use.
     * @param tableObject The object on which the linking is to take place.
     * @param rowId The ROW ID of record being linked.
     * @param linkedRowId XREF ID of linked record.
     * @param linkPkeySource Pkey Src of linked record.
     *
     * @throws DataAccessException Should something manage to catch fire on our side.
     */
    public void linkRecords(final ConnectionData connData,
                            final ReposBaseObject tableObject,
                            final String rowId,
                            final String linkedRowId,
                            final String linkPkeySource)
            throws DataAccessException;

    /**
     * Unlink a record.
     *
     * @param connData     Connection to use.
     * @param tableObject   The object to unlink the record from
     * @param rowId          The ROW ID of the record to be unlinked
     *
     * @throws DataAccessException Should something manage to catch fire on our side.
     */
    public void unlinkRecords(final ConnectionData connData,
                              final ReposBaseObject tableObject,
                              final String rowId)
            throws DataAccessException;
    
    /**
     * Unlink all the linked records for specified ROWID recored and base object .
     *
     * @param connData  Connection to use.
     * @param baseObject    ReposBaseObject   the ReposBaseObject to unlink the records from.
     * @param rowId  ROW ID of the record to be unlinked.
     *
     * @throws DataAccessException Should something manage to catch fire on our side.
     */
    public void unlinkAllRecords(final ConnectionData connData,
                                 final ReposBaseObject baseObject,
                                 final String rowId)
            throws DataAccessException;

    /**
     * Gets the chain of records for the specified record.
     *
     * @param connData     Connection to use.
     * @param max      The quantity of the records to return.
     * @param rowObjectId     The rowID of target record.
     * @param forAuditTable A flag indicating what table to query from: the audit or not audit table.
     *
     * @return QueryResult with the specified number of records.
     *
     * @throws DataAccessException When something goes wrong with the database.
     */
    public QueryResult getChain(final ConnectionData connData,
                                final String max,
                                final String rowObjectId,
                                final boolean forAuditTable)
            throws DataAccessException;

    /**
     * Method for invoking zte operation for data page.
     *
     * @param connData   Connection data to user.
     * @param repositoryPkg   Package containing repository version and lock state.
     * @param baseObjectName Base object for which current language data is to be fetched.
     * @param rowObjectId Row Object Id of the record under consideration.
     * @param hubState     Flag to identify whether toplevel or pending dataset is to be accessed.
     *
     * @return A list containing self entry and information about the all the children columns.
     *
     * @throws Exception if data cannot be retrieved due to some exception.
     */
    public Result getDataComparison(final ConnectionData connData,
                                    final ReposPackage repositoryPkg,
                                    final String baseObjectName,
                                    final String rowObjectId,
                                    final boolean hubState)
            throws Exception;

    /**
     * Fetches tree data for a subtree with specified root.
     *
     * @param connData The connection.
     * @param mtipTableName The staging table alias of MTIP table.
     * @param rootRowObjectId The root row object id of the subtree to be fetched.
     * @param mtipRowId ROWID_Object of parent record which contains the candidate.
     * @param candidateId The candidate id which is the value of MATCH_COL_NAME of the MTIP record.
     * @param pageIndex The page index of record for which tree data is requested. Applicable only for root L2 record.
     * @param hubState     Flag to identify whether toplevel or pending dataset is to be accessed.
     *
     * @return List of ReposDataObject objects by running a single recursive query.
     *
     * @throws DataAccessException When something goes wrong with the database.
     * @throws AccessException if fetching the tree data is not allowed.
     */
    public Result fetchOrigMatchTreeData(final ConnectionData connData,
                                         final String mtipTableName,
                                         final String rootRowObjectId,
                                         final int mtipRowId,
                                         final int candidateId,
                                         final Paging pageIndex,
                                         final boolean hubState)
            throws DataAccessException, AccessException;

    /**
     * Finds relative position of an element in a subtree where it and its ancestor are in the root paging level.
     *
     * @param connData        Connection to use.
     * @param mtipTableName   The staging table alias through which MTIP table can be found.
     * @param rowObjectId     The root row object id of the subtree to be fetched.
     * @param elementId       The id of the origTree record whose relative position is needed.
     * @param hubState     Flag to identify whether toplevel or pending dataset is to be accessed.
     *
     * @return The relative position to be set in the paging per parent.
     *
     * @throws DataAccessException When something goes wrong with the database.
     * @throws AccessException if getting the element index is not allowed.
     */
    public Result getOrigMatchTreeElementIndex(final ConnectionData connData,
                                               final String mtipTableName,
                                               final String rowObjectId,
                                               final String elementId,
                                               final boolean hubState)
            throws DataAccessException, AccessException;

    /**
     * Method to fetch the count of elements in a subtree.
     *
     * @param connData        Connection to use.
     * @param mtipTableName   The staging table alias through which MTIP table can be found.
     * @param rowObjectId  The root row object id of the subtree to be fetched.
     * @param hubState     Flag to identify whether toplevel or pending dataset is to be accessed.
     *
     * @return The count of elements in the subtree.
     *
     * @throws DataAccessException When something goes wrong with the database.
     * @throws AccessException if getting the level count is not allowed.
     */
    public Result getOrigMatchTreeLevelElementsCount(final ConnectionData connData,
                                                     final String mtipTableName,
                                                     final String rowObjectId,
                                                     final boolean hubState)
            throws DataAccessException, AccessException;

    /**
     * Find the node of orig match tree to which specified element is to be attached as a child .
     * This is done because the tree is to be always sorted in ascending order of pkey-src.
     *
     * @param connData        Connection to use.
     * @param mtipTableName  The staging table alias through which MTIP table can be found.
     * @param rowObjectId    The rowObjectId of the element whose parent is to be found.
     * @param hubState     Flag to identify whether toplevel or pending dataset is to be accessed.
     *
     * @return The rowObjectId of the element which is the parent of the element with rowparameter as rowid.
     *
     * @throws DataAccessException When something goes wrong with the database.
     * @throws AccessException if getting the parent info is not allowed.
     */
    public Result getOrigMatchTreeElementParent(final ConnectionData connData,
                                                final String mtipTableName,
                                                final String rowObjectId,
                                                final boolean hubState)
            throws DataAccessException, AccessException;
    
    /**
     * Find the merge RowId specified RowId .
     *
     * @param connData        Connection to use.
     * @param mtipTableName  The staging table alias through which MTIP table can be found.
     * @param elementId The xrefId for which rowobject id is to be fetched.
     *
     * @return The rowObjectId of the element which is the parent of the element with rowparameter as rowid.
     *
     * @throws DataAccessException When something goes wrong with the database.
     * @throws AccessException if getting the parent info is not allowed.
     */ 
    public Result getRowIdForRowIdXref(final ConnectionData connData,
                                       final String mtipTableName,
                                       final String elementId)
        throws DataAccessException, AccessException;

    /**
     * This will query the XREF ID for the specified parameters.
     *
     * @param connData     Connection data to use.
     * @param mtipTableName The MTIP table name to use to do the lookup.
     * @param rowObjectId  The ROW ID of the merged record to use for the lookup.
     *
     * @return A Result object with the XREF ID.
     *
     * @throws DataAccessException If something bad happens on the inside.
     * @throws AccessException
     */
    public Result getXRefForRowId(final ConnectionData connData,
                                  final String mtipTableName,
                                  final String rowObjectId)
            throws DataAccessException, AccessException;

    /**
     * This will query the repository for the ROWID_OBJECT for the XREF specified.
     *
     * @param connData     Connection data to use.
     * @param mtipTableName The MTIP table name.
     * @param xrefId The xref id to search for.
     *
     * @return The Result with the RowId  and the merged flag.
     *
     * @throws DataAccessException For a data access error.
     * @throws AccessException A lack of permission has occured.
     */
    public Result getXRefForRowIdXref(final ConnectionData connData,
                                      final String mtipTableName,
                                      final String xrefId)
            throws DataAccessException, AccessException;

    /**
     * Gets the match rule information of a record as a map of column name versus its value.
     *
     * @param connData The connection data.
     * @param mtipTableName The staging table alias through which MTIP table can be found.
     * @param rowObjectId ROWID of the merged record.
     * @param hubState Whether to find in pending/pathological records.
     *
     * @return List of matched columns, and associated xref rows.
     *
     * @throws DataAccessException When something goes wrong with the database.
     * @throws AccessException if the child being checked for access is not allowed to be viewed.
     */
    public Result getRuleInfo(final ConnectionData connData,
                              final String mtipTableName,
                              final String rowObjectId,
                              final boolean hubState)
            throws DataAccessException, AccessException;

    /**
     * Flag records for promotion/demotion.
     *
     * @param conn Connection.
     * @param objectBase Object base.
     * @param rowIds Row Id array on which operation is to be performed.
     *
     * @exception DataAccessException Should the body break a nail.
     * @exception ReposException Should something go wrong on the inside.
     */
    public void flagBORecordsForPromotion(final ConnectionData conn,
                                          final ReposBaseObject objectBase,
                                          final String[] rowIds)
            throws DataAccessException, ReposException;

    /**
     * Flag cross reference records for promotion/demotion.
     *
     * @param conn Connection.
     * @param objectBase Object base.
     * @param xrefIds Cross reference ID array on which operation is to be performed.
     *
     * @exception DataAccessException Should the body break a nail.
     * @exception ReposException Should something go wrong on the inside.
     */
    public void flagXrefRecordsForPromotion(final ConnectionData conn,
                                            final ReposBaseObject objectBase,
                                            final String[] xrefIds)
            throws DataAccessException, ReposException;

    /**
     * Checks whether the table of the base object has records that are not active.
     *
     * @param conn Connection.
     * @param baseObject The base object to check.
     *
     * @return True if non-active records exist.
     *
     * @throws ReposException on a repository error.
     */
    public boolean tableHasNonActiveRecords(final ConnectionData conn,
                                            final ReposBaseObject baseObject)
            throws ReposException;

    /**
     * This will add a constraint onto the specified column.
     *
     * @param connData database connection.
     * @param reposKeyConstraint the keyConstraint that needs tobe inserted into the table.
     *
     * @throws SipException when constraint insertion fails.
     * @return keyConstraint can add a new key constraint.
     *
     */
    public ReposKeyConstraint insertKeyConstraint(final ConnectionData connData,
                                                  final ReposKeyConstraint reposKeyConstraint) throws SipException;
    /**
     * This will delete key constraint.
     *
     * @param conn Connection to use.
     * @param constraint Constraint to be dropped.
     *
     * @throws SipException on an error
     */
    void deleteKeyConstraint(final ConnectionData conn, final ReposKeyConstraint constraint) throws SipException;
    
    
    /**
     * Get list of all available user indexes on a specified base object table.
     *
     * @param conn Connection data.
     * @param tableName The name of the target table.
     *
     * @return List of user indexes for the table.
     *
     * @throws com.quanotro.common.SipException When it can't find something.
     */
    List getUserIndexes(final ConnectionData conn, final String tableName) throws SipException;

    /**
     * Set the states of both the base object and xrefs.
     *
     * @param conn The connection to use.
     * @param reposBaseObject The base object name.
     * @param keyType This indicates whether were going to use the xrefRowId or pkeySource.
     * @param column The pkey source or the base object row id.
     * @param rowId The row ID for the base object or the pkey source.
     * @param xrefRowId The xref id.
     * @param hubState The hub state to set.
     *
     * @throws DataAccessException When there is an error writing the record.
     * @throws ReposException On a repository error.
     */
    public void setHubState(final ConnectionData conn,
                            final ReposBaseObject reposBaseObject,
                            final KeyType keyType,
                            final String column,
                            final String rowId,
                            final String xrefRowId,
                            final HubStateIndicator hubState)
            throws DataAccessException, ReposException;

    /**
     * Gets a boolean if there are pending xrefs for the given rowobject id and column combination.
     *
     * @param connData  The connection data to use.
     * @param rowObjectId db sequence number for this merged record
     * @param xrefId xref id that must match as well.
     * @param mtipTableName staging table name for this mtip table.
     * @param ruleName the rule name why we want to find the pendings for
     *
     * @return True if there are pendings that match.
     *
     * @throws AccessException if the user doesnt have access.
     * @throws DataAccessException if the user tried to query for .
     */
    public boolean hasPendingXref(final ConnectionData connData,
                                  final String rowObjectId,
                                  final String xrefId,
                                  final String mtipTableName,
                                  final String ruleName)
            throws AccessException, DataAccessException;

    /**
     * Create list of Xref BVT Objects (BVT Result objects)
     * that satisfy the conditions specified in passed in parameters.
     *
     * @param connData Connection data to use.
     * @param bvtdo Custom function properties of the record on which function has to be executed.
     * @param rowObjectId Row Object Id of the record on which function has to be executed.
     * @param xrefIds The Xref Ids of the 'other' Xref records that are to be compared.
     *
     * @return List of BVT Results Objects containing the list of Columns returned after executing the function.
     *
     * @throws AccessException if there is an error executing the function.
     * @throws DataAccessException if there is an error executing the function.
     * @throws ReposException if there is an error executing the function.
     */
    public Result getBvtComparison(final ConnectionData connData,
                                   final ReposBaseObject bvtdo,
                                   final String rowObjectId,
                                   final String xrefIds,
                                   final ReposPackage reposPackage)
            throws DataAccessException, AccessException, ReposException;

    /**
     * This method finds the ROWID_OBJECT value (parent key) for the supplied XREF (child key).
     *
     * @param connData
     * @param mtipTableName
     * @param xrefId
     *
     * @return A Result object containing the parent key for the supplied XREF (child key).
     *
     * @throws DataAccessException
     * @throws AccessException if user tries to query the specified instance: XREF ID.
     */
    public Result getOrigRowIdForXref(final ConnectionData connData,
                                      final String mtipTableName,
                                      final String xrefId)
            throws DataAccessException, AccessException;

    /**
     * This will query the repostiory and return to the client the  information about the base object it is requesting.
     * This is useful when you need to sort or page by deeper information or in this case of requesting column that
     * is in on the base object we're displaying.
     *
     * @param connData The connection data to use.
     * @param mtipTableName The mtip table name for the base object that were going to do the match rule for.
     * @param supportBaseObjectRowId The db sequence_id that we will use to do the lookup.
     *
     * @return Result object
     *
     * @throws DataAccessException
     * @throws AccessException if the user is trying to query a base object instance he does not have access to.
     */
    public Result getRowIdBySystemPkSrcFromXref(final ConnectionData connData,
                                                final String mtipTableName,
                                                final String supportBaseObjectRowId)
            throws DataAccessException, AccessException;

    /**
     * This will get the constraint on the specified column if it exists.
     *
     * @param connData
     * @param reposColumn
     * @param constraintType
     *
     * @return The constraint on the column or if no constraint is found a null value.
     *
     * @throws ReposException In an unexpected case occurs.
     */
    public ReposKeyConstraint getConstraintOnColumn (final ConnectionData connData,
                                                     final ReposColumn reposColumn,
                                                     final ConstraintType constraintType)
            throws ReposException;
}
