package com.torsanor.cmx.server.admin;

import com.quanotro.common.SipException;
import com.quanotro.mrm.customfunctions.api.CustomFunction;
import com.quanotro.mrm.customfunctions.beans.CustomFunctionDescriptor;
import com.quanotro.mrm.customfunctions.dbadapters.CustomFunctionAdapter;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectFlagForPromote;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposCustomGuiFunctionDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromXrefTable;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.originalMatch.OriginalMatch;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.api.hubstate.SetHubState;
import com.valmeto.mdm.util.MetaDataUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Bean of the console's data tools: reads the records of base objects, packages and lookups
 * through {@link Data}, the match trees through {@link OriginalMatch}, and changes records (hub
 * state, links, promotion flags). Each method checks its caller first: the connected user and
 * its access to the ORS, the READ privilege on the package or base object read, MERGE for links,
 * UPDATE for changes of a record, and the write lock where the interface asks for it.
 * Runs outside a container transaction: the procedures behind links, promotion flags and the best
 * version of the truth, and the DDL of key constraints, commit on the connection themselves.
 */
@Stateless(name = "AdminDataBean")
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AdminDataBean extends AbstractSipSessionBean implements AdminData {
    /**
     * This logger is handed to every ReposException raised here and receives the error logged for
     * wrapped data access errors.
     */
    private static final Logger LOG = Logger.getLogger(AdminDataBean.class);

    /** Separator of the xref rowids the console passes in one string, as the data procedures take lists. */
    private static final String LIST_SEPARATOR = "~";

    /**
     * Returns the data of a select statement.
     */
    @Override
    public Result getData(ConnectionData connData, SelectStatementBuilder selectStatement)
        throws AccessException, DataAccessException
    {
        // Every public method wraps its body in this same shape. Any Throwable, Errors included,
        // goes through the handler whose name matches the method's throws clause, and that handler
        // turns it into one of the declared exceptions. The result of a handler is thrown with
        // "throw", so the compiler treats the catch block as never completing normally.
        try {
            checkOrsAccess(connData);
            return new Result(connData, Data.getData(connData, selectStatement, null));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns a page of the data of a select statement.
     */
    @Override
    public Result getData(ConnectionData connData, SelectStatementBuilder selectStatement, Paging paging)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(connData);
            return new Result(connData, Data.getData(connData, selectStatement, paging));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns a page of the data of a select statement run on the second connection; the result
     * carries the first.
     */
    @Override
    public Result getData(ConnectionData connData, ConnectionData quanotroConnData,
                          SelectStatementBuilder selectStatement, Paging paging)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(connData);
            // Both connections must pass the ORS check. The query runs on the second connection,
            // while the Result is built with the first.
            checkOrsAccess(quanotroConnData);
            return new Result(connData, Data.getData(quanotroConnData, selectStatement, paging));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns a page of the data of a select statement over a package.
     */
    @Override
    public Result getData(ConnectionData connData, SelectStatementBuilder selectStatement,
                          ReposPackage repositoryPkg, Paging paging)
        throws AccessException, DataAccessException
    {
        try {
            checkAccess(connData, repositoryPkg, PrivilegeType.READ);
            return new Result(connData, Data.getData(connData, selectStatement, repositoryPkg, paging));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Runs a select statement over a package; the arguments are those of
     * {@link Data#queryData(ConnectionData, SelectStatementBuilder, ReposPackage, int, int, boolean)}.
     */
    @Override
    public QueryResult queryData(ConnectionData connData, SelectStatementBuilder selectStatement,
                                 ReposPackage pkg, int startRow, int endRow, boolean getAllResults)
        throws AccessException, DataAccessException
    {
        try {
            checkAccess(connData, pkg, PrivilegeType.READ);
            return Data.queryData(connData, selectStatement, pkg, startRow, endRow, getAllResults);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Runs the select statement a query builds for the connection's database.
     */
    @Override
    public QueryResult queryData(ConnectionData connData, ReposQuery levelQuery, int startRow, int endRow,
                                 boolean returnAll)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkOrsAccess(connData);
            return Data.queryData(connData, levelQuery.getSelectStatementBuilderForConnection(connData), startRow,
                    endRow, returnAll);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Counts the records of a select statement; needs the write lock.
     */
    @Override
    public Result getDataCount(ConnectionData connData, SelectStatementBuilder selectStatement)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(connData);
            // The write lock is checked only after ORS access has passed. The same order holds in
            // every method that needs the lock.
            checkWriteLock(connData);
            return new Result(connData, Integer.valueOf(Data.getDataCount(connData, selectStatement)));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the raw records of a source record in a staging table; needs the write lock.
     */
    @Override
    public Result getRawData(ConnectionData connData, ReposBaseObject reposBaseObject,
                             ReposStagingTable stagingTable, String rowId, Paging page)
        throws AccessException, DataAccessException
    {
        try {
            checkAccess(connData, reposBaseObject, PrivilegeType.READ);
            checkWriteLock(connData);
            return new Result(connData, Data.getRawData(connData, reposBaseObject, stagingTable, rowId, page));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the staging tables of the base object that load from the system of an xref record.
     */
    @Override
    public Result getStagingTables(ConnectionData connData, ReposBaseObject reposBaseObject, String rowID)
        throws AccessException, ReposException
    {
        try {
            checkAccess(connData, reposBaseObject, PrivilegeType.READ);
            ObjectDataObject xref = loadXref(connData, reposBaseObject, rowID);
            List<ReposStagingTable> stagingTables = new ArrayList<ReposStagingTable>();
            // When the xref does not exist, the result holds an empty list rather than null.
            if (xref != null) {
                // Both this value and the staging table's system key are trimmed, so padding in
                // either column does not prevent a match.
                String rowidSystem = StringUtils.trim((String) xref.getColumnObject("ROWID_SYSTEM"));
                // The staging tables are loaded before hasStagingTables is asked. The base object
                // is not assumed to hold them yet.
                reposBaseObject.loadStagingTables(connData);
                if (reposBaseObject.hasStagingTables()) {
                    for (Iterator it = reposBaseObject.getStagingTables().values().iterator(); it.hasNext();) {
                        ReposStagingTable stagingTable = (ReposStagingTable) it.next();
                        // Staging tables without a source system are skipped.
                        if (stagingTable.getSourceSystem() != null
                                && rowidSystem.equals(StringUtils.trim(stagingTable.getSourceSystem().getPrimaryKey()))) {
                            stagingTables.add(stagingTable);
                        }
                    }
                }
            }
            return new Result(connData, stagingTables);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Returns the history of a record of a base object through a package; needs the write lock.
     */
    @Override
    public Result getHistoryData(ConnectionData connData, ReposBaseObject reposBaseObject, String rowID,
                                 ReposPackage reposPackage, Paging page)
        throws AccessException, DataAccessException
    {
        try {
            checkAccess(connData, reposPackage, PrivilegeType.READ);
            checkWriteLock(connData);
            return new Result(connData, Data.getHistoryData(connData, reposBaseObject, rowID, reposPackage, page));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the tree of the records merged into a record.
     */
    @Override
    public Result getMergeHistory(ConnectionData connData, ReposBaseObject reposBaseObject, String rowID)
        throws AccessException, DataAccessException
    {
        try {
            checkAccess(connData, reposBaseObject, PrivilegeType.READ);
            return new Result(connData, Data.getMergeHistory(connData, reposBaseObject, rowID));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns a range of the values of the lookup of a column.
     */
    @Override
    public QueryResult getColumnLookupValues(ConnectionData conn, ReposColumn column, int startRow, int endRow,
                                             boolean returnAll)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(conn);
            return Data.getColumnLookupValues(conn, column, null, null, startRow, endRow, returnAll);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the lookup values of several columns, at most the given number for each (Data's
     * count); needs the write lock.
     */
    @Override
    public QueryResult[] getColumnLookupValues(ConnectionData connData, ReposColumn[] columns, int timeout)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(connData);
            checkWriteLock(connData);
            // The connected user's name is passed on with the column list and the count.
            return Data.getColumnLookupValues(connData, columns, timeout, connData.getConnectedUser().getUserName());
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns a range of the lookup values of a column that compare to a search value.
     */
    @Override
    public QueryResult getColumnLookupValues(ConnectionData conn, ReposColumn column, String searchValue,
                                             ComparisonOperator comparisonOperator, int startRow, int endRow,
                                             boolean returnAll)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(conn);
            return Data.getColumnLookupValues(conn, column, searchValue, comparisonOperator, startRow, endRow,
                    returnAll);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the lookup row of a column for a value.
     */
    @Override
    public ObjectDataObject getColumnLookupValue(ConnectionData conn, ReposColumn column, Object searchValue)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(conn);
            return Data.getColumnLookupValue(conn, column, searchValue, conn.getConnectedUser().getUserName());
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the base objects of the data tools with the packages the user may read; needs the
     * write lock.
     */
    @Override
    public Result getTablesForDataAdmin(ConnectionData connData) throws AccessException, ReposException {
        try {
            checkOrsAccess(connData);
            checkWriteLock(connData);
            return new Result(connData, new ArrayList<ReposTable>(Data.getTablesForDataAdmin(connData)));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Returns the xref records of a record; the arguments are those of
     * {@link Data#queryRelatedXrefRecords(ConnectionData, ReposPackage, String, int, int, boolean, boolean)}.
     */
    @Override
    public QueryResult queryRelatedXrefRecords(ConnectionData connData, ReposPackage pkg, String rowId, int startRow,
                                               int endRow, boolean countRequest, boolean getAllResults)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkAccess(connData, pkg, PrivilegeType.READ);
            return Data.queryRelatedXrefRecords(connData, pkg, rowId, startRow, endRow, countRequest, getAllResults);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Returns the records linked to a record.
     */
    @Override
    public QueryResult queryLinkedRecords(ConnectionData connData, ReposPackage pkg, String rowId, int startRow,
                                          int endRow, boolean countRequest)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkAccess(connData, pkg, PrivilegeType.READ);
            return Data.queryLinkedRecords(connData, pkg, rowId, startRow, endRow, countRequest);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Returns the lineage of the cells of a record; needs the write lock.
     */
    @Override
    public Result getDataLineageInfo(ConnectionData connData, ReposBaseObject reposBaseObject, String rowId)
        throws AccessException, DataAccessException
    {
        try {
            checkAccess(connData, reposBaseObject, PrivilegeType.READ);
            checkWriteLock(connData);
            return new Result(connData, Data.getDataLineageInfo(connData, reposBaseObject, rowId));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the history of an xref record; needs the write lock.
     */
    @Override
    public Result getXrefHistory(ConnectionData conn, ReposBaseObject baseObject, String rowID, Paging paging)
        throws AccessException, DataAccessException
    {
        try {
            checkAccess(conn, baseObject, PrivilegeType.READ);
            checkWriteLock(conn);
            return new Result(conn, Data.getXrefHistory(conn, baseObject, rowID, paging));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Compares a record with one of its xref records; needs the write lock.
     */
    @Override
    public Result getDataXrefComparisonInfo(ConnectionData connData, ReposPackage reposPackage, String rowId,
                                            String xrefId)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkAccess(connData, reposPackage, PrivilegeType.READ);
            checkWriteLock(connData);
            return new Result(connData, Data.getDataXrefComparisonInfo(connData, reposPackage, rowId, xrefId));
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Generates a new rowid; needs the write lock.
     */
    @Override
    public String generateNewRowId(ConnectionData connData) throws AccessException, DataAccessException {
        try {
            checkOrsAccess(connData);
            checkWriteLock(connData);
            return Data.generateNewRowId(connData);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the record of the base object that holds the source record given as
     * "system:source key" (the form OriginalMatch resolves), or no data when none does; needs the
     * write lock.
     */
    @Override
    public Result getBaseObjectByPkeySource(ConnectionData connData, ReposBaseObject reposBaseObject,
                                            String pkSrcRowId)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkAccess(connData, reposBaseObject, PrivilegeType.READ);
            checkWriteLock(connData);
            String rowId = OriginalMatch.getRowIdBySystemPkSrcFromXref(connData, reposBaseObject.getPhysicalName(),
                    pkSrcRowId);
            // When no xref matches the source key, the Result carries null and no record is read.
            return new Result(connData, rowId == null ? null : loadRecord(connData, reposBaseObject, rowId));
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Returns the record of the base object that holds an xref record, followed by the xref
     * record; no data when the xref does not exist.
     */
    @Override
    public Result getBaseObjectByRowIdXref(ConnectionData connData, ReposBaseObject reposBaseObject, String xrefId)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkAccess(connData, reposBaseObject, PrivilegeType.READ);
            ObjectDataObject xref = loadXref(connData, reposBaseObject, xrefId);
            // records stays null when the xref is missing. Otherwise it holds exactly two entries:
            // the base object record first, then the xref.
            List<ObjectDataObject> records = null;
            if (xref != null) {
                records = new ArrayList<ObjectDataObject>();
                // The xref's ROWID_OBJECT names the record it belongs to. loadRecord returns null
                // when that record is absent, which leaves a null first entry.
                records.add(loadRecord(connData, reposBaseObject, (String) xref.getColumnObject("ROWID_OBJECT")));
                records.add(xref);
            }
            return new Result(connData, records);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Returns the BVT rows of the procedure of {@link Data#getBvt(ConnectionData, String, List, String)}
     * (table rowid, systems, record rowid, in the order given).
     */
    @Override
    @SuppressWarnings("unchecked")
    public Result getBvt(ConnectionData connData, String rowObjectId, List matchPaths, String customFunction)
        throws AccessException, DataAccessException
    {
        try {
            checkOrsAccess(connData);
            ReposTable table = ReposTable.getTableByRowId(connData, rowObjectId);
            // A rowid that names no table gets only the ORS access check. When a table is found,
            // its package or base object uid needs READ.
            if (table != null) {
                checkPrivilege(connData, uid(table), PrivilegeType.READ);
            }
            return new Result(connData, new QueryResult(Data.getBvt(connData, rowObjectId, matchPaths, customFunction)));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the BVT of a record of the base object (without pending xrefs).
     */
    @Override
    public BvtResult getBvtResult(ConnectionData connData, ReposBaseObject customFunctionProperties, String rowObjectId)
        throws DataAccessException
    {
        try {
            checkAccess(connData, customFunctionProperties, PrivilegeType.READ);
            return Data.getBvtResult(connData, customFunctionProperties, rowObjectId, false, null, null);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Returns the custom functions registered in the ORS.
     */
    @Override
    public List getCustomFuncDataObjects(ConnectionData connData) throws DataAccessException {
        try {
            checkOrsAccess(connData);
            return CustomFunctionAdapter.getCustomFunctions(connData);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Returns the custom functions of a function type, as {@link CustomFunctionAdapter#getCustomFunctions(ConnectionData, String)} selects them.
     */
    @Override
    public List getCustomFunctions(ConnectionData connData, String baseObjName) throws DataAccessException {
        try {
            checkOrsAccess(connData);
            return CustomFunctionAdapter.getCustomFunctions(connData, baseObjName);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Runs a server custom function, found by its id or name, with the connected user's
     * credentials; the further arguments are those of CustomFunction.executeServer (base object
     * rowid and uid, package rowid and uid, record ids).
     */
    @Override
    public void executeFunction(ConnectionData connData, String customFunctionName, String objRowId016,
                                String mergeXrefId017, String xrefId018, String objRowId119, String[] args020)
        throws DataAccessException, ReposException
    {
        try {
            checkOrsAccess(connData);
            CustomFunctionDescriptor descriptor = null;
            for (Iterator it = CustomFunctionAdapter.getCustomFunctions(connData).iterator(); it.hasNext();) {
                CustomFunctionDescriptor candidate = (CustomFunctionDescriptor) it.next();
                // A name matches either the descriptor id or the function name. The first match in
                // the adapter's order wins.
                if (customFunctionName.equals(candidate.getId()) || customFunctionName.equals(candidate.getFunctionName())) {
                    descriptor = candidate;
                    break;
                }
            }
            // A missing descriptor, missing function data or unbuildable function all end in the
            // single "no custom function" error below.
            ReposCustomGuiFunctionDataObject functionData = descriptor == null ? null
                    : CustomFunctionAdapter.getCustomFunction(connData, descriptor.getId());
            CustomFunction function = functionData == null ? null : CustomFunctionAdapter.getCustomFunction(functionData);
            if (function == null) {
                throw new ReposException("There is no custom function " + customFunctionName + ".", LOG);
            }
            // Only functions of the server execution type may be run from here.
            if (function.getExecutionType() != CustomFunction.SERVER_FUNCTION) {
                throw new ReposException("The custom function " + customFunctionName + " does not run on the server.", LOG);
            }
            // The password the user gave at login is preferred. The stored password is used only
            // when none was given.
            String password = connData.getConnectedUser().getGivenPassword() != null
                    ? connData.getConnectedUser().getGivenPassword() : connData.getConnectedUser().getPassword();
            // descriptor is non-null here, because a non-null function can only come from a
            // non-null descriptor.
            function.executeServer(descriptor.getProperties(), connData.getConnectedUser().getUserName(), password,
                    connData.getDatabaseId(), objRowId016, mergeXrefId017, xrefId018, objRowId119, args020);
        } catch (Throwable t) {
            throw handleDataAccessRepos(t);
        }
    }

    /**
     * Links a record to another one's group; the arguments are those of
     * {@link Data#linkRecords(ConnectionData, ReposBaseObject, String, String, String)}.
     */
    @Override
    public void linkRecords(ConnectionData connData, ReposBaseObject tableObject, String rowId, String linkedRowId,
                            String linkPkeySource)
        throws DataAccessException
    {
        try {
            checkAccess(connData, tableObject, PrivilegeType.MERGE);
            Data.linkRecords(connData, tableObject, rowId, linkedRowId, linkPkeySource);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Unlinks a record from its group.
     */
    @Override
    public void unlinkRecords(ConnectionData connData, ReposBaseObject tableObject, String rowId)
        throws DataAccessException
    {
        try {
            checkAccess(connData, tableObject, PrivilegeType.MERGE);
            Data.unlinkRecords(connData, tableObject, rowId);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Dissolves the group of a record.
     */
    @Override
    public void unlinkAllRecords(ConnectionData connData, ReposBaseObject baseObject, String rowId)
        throws DataAccessException
    {
        try {
            checkAccess(connData, baseObject, PrivilegeType.MERGE);
            Data.unlinkAllRecords(connData, baseObject, rowId);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Returns the match chain of a record; the arguments are those of
     * {@link OriginalMatch#getChain(ConnectionData, String, String, boolean, boolean)} (base
     * object, record, merge mode), link mode for a match-link base object.
     */
    @Override
    public QueryResult getChain(ConnectionData connData, String max, String rowObjectId, boolean forAuditTable)
        throws DataAccessException
    {
        try {
            // max is used as the base object name twice: once for the READ check and once to
            // decide link mode.
            checkAccess(connData, max, PrivilegeType.READ);
            return OriginalMatch.getChain(connData, max, rowObjectId, forAuditTable, isLinkMode(connData, max));
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Compares two records cell by cell; the arguments are those of
     * {@link OriginalMatch#getDataComparison(ConnectionData, ReposPackage, String, String, boolean, boolean)}
     * (package, source and target record, merge mode).
     */
    @Override
    public Result getDataComparison(ConnectionData connData, ReposPackage repositoryPkg, String baseObjectName,
                                    String rowObjectId, boolean hubState)
        throws Exception
    {
        try {
            checkAccess(connData, repositoryPkg, PrivilegeType.READ);
            ReposTable parent = repositoryPkg.getParentTable();
            // Link mode applies only when the package's parent table is a base object with match
            // link enabled. Any other parent compares in merge mode.
            boolean link = parent instanceof ReposBaseObject && ((ReposBaseObject) parent).isMatchLinkEnabled();
            return new Result(connData, OriginalMatch.getDataComparison(connData, repositoryPkg, baseObjectName,
                    rowObjectId, hubState, link));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns a page of the children of a node of the match tree of a base object.
     */
    @Override
    public Result fetchOrigMatchTreeData(ConnectionData connData, String mtipTableName, String rootRowObjectId,
                                         int mtipRowId, int candidateId, Paging pageIndex, boolean hubState)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connData, mtipTableName, PrivilegeType.READ);
            return new Result(connData, OriginalMatch.fetchData(connData, mtipTableName, rootRowObjectId, mtipRowId,
                    candidateId, pageIndex, hubState, isLinkMode(connData, mtipTableName)));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the position of an element among the children of a node of the match tree.
     */
    @Override
    public Result getOrigMatchTreeElementIndex(ConnectionData connData, String mtipTableName, String rowObjectId,
                                               String elementId, boolean hubState)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connData, mtipTableName, PrivilegeType.READ);
            return new Result(connData, OriginalMatch.getElementIndex(connData, mtipTableName, rowObjectId, elementId,
                    hubState, isLinkMode(connData, mtipTableName)));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Counts the children of a node of the match tree.
     */
    @Override
    public Result getOrigMatchTreeLevelElementsCount(ConnectionData connData, String mtipTableName, String rowObjectId,
                                                     boolean hubState)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connData, mtipTableName, PrivilegeType.READ);
            return new Result(connData, Integer.valueOf(OriginalMatch.getLevelElementsCount(connData, mtipTableName,
                    rowObjectId, hubState, isLinkMode(connData, mtipTableName))));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the parent of an element of the match tree.
     */
    @Override
    public Result getOrigMatchTreeElementParent(ConnectionData connData, String mtipTableName, String rowObjectId,
                                                boolean hubState)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connData, mtipTableName, PrivilegeType.READ);
            return new Result(connData, OriginalMatch.getParent(connData, mtipTableName, rowObjectId, hubState,
                    isLinkMode(connData, mtipTableName)));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the rowid of the record an xref (rowid or "system:source key") was merged into.
     */
    @Override
    public Result getRowIdForRowIdXref(ConnectionData connData, String mtipTableName, String elementId)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connData, mtipTableName, PrivilegeType.READ);
            return new Result(connData, OriginalMatch.getRowIdForRowIdXref(connData, mtipTableName, elementId));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the xref (or merge history) row of a record.
     */
    @Override
    public Result getXRefForRowId(ConnectionData connData, String mtipTableName, String rowObjectId)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connData, mtipTableName, PrivilegeType.READ);
            return new Result(connData, OriginalMatch.getXRefForRowId(connData, mtipTableName, rowObjectId));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the xref row of an xref rowid.
     */
    @Override
    public Result getXRefForRowIdXref(ConnectionData connData, String mtipTableName, String xrefId)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connData, mtipTableName, PrivilegeType.READ);
            return new Result(connData, OriginalMatch.getXRefForRowIdXref(connData, mtipTableName, xrefId));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the match rule row of a record of the match tree.
     */
    @Override
    public Result getRuleInfo(ConnectionData connData, String mtipTableName, String rowObjectId, boolean hubState)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connData, mtipTableName, PrivilegeType.READ);
            return new Result(connData, OriginalMatch.getRuleInfo(connData, mtipTableName, rowObjectId, hubState,
                    isLinkMode(connData, mtipTableName)));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Flags the pending xref records of records of the base object for promotion.
     */
    @Override
    public void flagBORecordsForPromotion(ConnectionData conn, ReposBaseObject objectBase, String[] rowIds)
        throws DataAccessException, ReposException
    {
        try {
            checkAccess(conn, objectBase, PrivilegeType.UPDATE);
            List<String> xrefIds = new ArrayList<String>();
            // Passing null for xrefId collects every pending xref of each record. A rowid listed
            // twice contributes its xrefs twice, so they are flagged twice.
            for (int i = 0; i < rowIds.length; i++) {
                xrefIds.addAll(getPendingXrefIds(conn, objectBase.getPhysicalName(), rowIds[i], null));
            }
            flagForPromotion(conn, objectBase, xrefIds);
        } catch (Throwable t) {
            throw handleDataAccessRepos(t);
        }
    }

    /**
     * Flags xref records of the base object for promotion.
     */
    @Override
    public void flagXrefRecordsForPromotion(ConnectionData conn, ReposBaseObject objectBase, String[] xrefIds)
        throws DataAccessException, ReposException
    {
        try {
            checkAccess(conn, objectBase, PrivilegeType.UPDATE);
            List<String> ids = new ArrayList<String>();
            // The ids are copied as given, duplicates included. An empty array reaches
            // flagForPromotion and returns without a call.
            for (int i = 0; i < xrefIds.length; i++) {
                ids.add(xrefIds[i]);
            }
            flagForPromotion(conn, objectBase, ids);
        } catch (Throwable t) {
            throw handleDataAccessRepos(t);
        }
    }

    /**
     * Tells whether the base object holds records that are not active (pending or deleted).
     */
    @Override
    public boolean tableHasNonActiveRecords(ConnectionData conn, ReposBaseObject baseObject) throws ReposException {
        try {
            checkAccess(conn, baseObject, PrivilegeType.READ);
            Connection connection = conn.getDatabaseConnection();
            // A table name cannot be bound as a parameter, so the physical name is concatenated.
            // The hub state is bound as a parameter.
            try (PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM "
                    + baseObject.getPhysicalName() + " WHERE HUB_STATE_IND <> ?")) {
                statement.setInt(1, HubStateIndicator.ACTIVE.getValue());
                try (ResultSet resultSet = statement.executeQuery()) {
                    // A missing row or a count of zero gives false. A single pending or deleted
                    // row gives true.
                    return resultSet.next() && resultSet.getInt(1) > 0;
                }
            } finally {
                // The connection is ended in finally after try-with-resources has closed the
                // statement, so it is released on success and on failure alike.
                conn.endDatabaseConnectionQuietly(connection);
            }
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Adds a key constraint to the repository and the database; needs the write lock.
     */
    @Override
    public ReposKeyConstraint insertKeyConstraint(ConnectionData connData, ReposKeyConstraint reposKeyConstraint)
        throws SipException
    {
        try {
            checkOrsAccess(connData);
            checkWriteLock(connData);
            // The constraint is committed only while the caller holds the write lock. Its DDL
            // commits on its own, outside any container transaction.
            reposKeyConstraint.commit(connData);
            return reposKeyConstraint;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Drops a key constraint; needs the write lock.
     */
    @Override
    public void deleteKeyConstraint(ConnectionData conn, ReposKeyConstraint constraint) throws SipException {
        try {
            checkOrsAccess(conn);
            checkWriteLock(conn);
            constraint.delete(conn);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns the user indexes of a table.
     */
    @Override
    public List getUserIndexes(ConnectionData conn, String tableName) throws SipException {
        try {
            checkOrsAccess(conn);
            ReposTable table = ReposTable.getTableByName(conn, tableName);
            // An unknown table name raises a ReposException instead of returning an empty list.
            if (table == null) {
                throw new ReposException("There is no table " + tableName + ".", LOG);
            }
            return ReposKeyConstraint.getUserIndexes(conn, table.getPrimaryKey());
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Sets the hub state of a record as the console does it: by rowid (deleting the record) or
     * by source key (deleting, restoring or promoting an xref); column and rowId are the record
     * key and the system of {@link SetHubState#setHubStateFromConsole}.
     */
    @Override
    public void setHubState(ConnectionData conn, ReposBaseObject reposBaseObject, KeyType keyType, String column,
                            String rowId, String xrefRowId, HubStateIndicator hubState)
        throws DataAccessException, ReposException
    {
        try {
            checkAccess(conn, reposBaseObject, PrivilegeType.UPDATE);
            // A new SetHubState is built on each call, bound to this connection.
            new SetHubState(conn).setHubStateFromConsole(reposBaseObject, keyType, column, rowId, xrefRowId, hubState);
        } catch (Throwable t) {
            throw handleDataAccessRepos(t);
        }
    }

    /**
     * Tells whether a record holds pending xref records, the given xref when one is named.
     */
    @Override
    public boolean hasPendingXref(ConnectionData connData, String rowObjectId, String xrefId, String mtipTableName,
                                  String ruleName)
        throws AccessException, DataAccessException
    {
        try {
            checkAccess(connData, mtipTableName, PrivilegeType.READ);
            // Only rowObjectId and xrefId decide the answer. A null xrefId asks whether the record
            // has any pending xref at all.
            return !getPendingXrefIds(connData, mtipTableName, rowObjectId, xrefId).isEmpty();
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the BVT of a record followed by one entry per named xref record ('~'-separated
     * rowids) holding that xref's values, for comparing them column by column.
     */
    @Override
    public Result getBvtComparison(ConnectionData connData, ReposBaseObject bvtdo, String rowObjectId, String xrefIds,
                                   ReposPackage reposPackage)
        throws DataAccessException, AccessException, ReposException
    {
        try {
            // The cast gives the conditional the type ReposTable, so the table overload of
            // checkAccess is chosen. When a package is given, READ is checked on the package. Only
            // when no package is given is READ checked on bvtdo.
            checkAccess(connData, reposPackage != null ? (ReposTable) reposPackage : bvtdo, PrivilegeType.READ);
            List<BvtResult> results = new ArrayList<BvtResult>();
            BvtResult bvt = Data.getBvtResult(connData, bvtdo, rowObjectId, false, null, null);
            // Index 0 of the result always holds the BVT. An empty BvtResult stands in when none
            // is found, so the xref entries always start at index 1.
            results.add(bvt != null ? bvt : new BvtResult());
            // A null xrefIds becomes an empty array, so only the BVT is returned.
            // StringUtils.split treats adjacent separators as one and drops empty tokens. For
            // example, "A~~B~" yields two ids, "A" and "B".
            String[] ids = StringUtils.split(StringUtils.defaultString(xrefIds), LIST_SEPARATOR);
            for (int i = 0; i < ids.length; i++) {
                // Each id is trimmed before lookup. An id with no xref row is skipped without an
                // error, so the list can hold fewer than ids.length + 1 entries.
                ObjectDataObject xref = loadXref(connData, bvtdo, ids[i].trim());
                if (xref == null) {
                    continue;
                }
                BvtResult xrefValues = new BvtResult();
                for (Iterator it = bvtdo.getNonSystemColumns().iterator(); it.hasNext();) {
                    String name = ((ReposColumn) it.next()).getPhysicalName();
                    // Only columns that exist in the xref row get an entry. A column the xref
                    // lacks is absent from the map rather than mapped to null.
                    if (xref.doesColumnExist(name)) {
                        Object value = xref.getColumnObject(name);
                        // A null cell is stored as a null value, which keeps it distinct from an
                        // absent column. Other values are stored through toString.
                        xrefValues.getBvt().put(name, value == null ? null : value.toString());
                        // The lineage key is the column name plus "_SRX" and maps to this xref's
                        // rowid. This lets every value in the entry be traced to its xref, in the
                        // same form as BVT lineage.
                        xrefValues.getLineage().put(name + "_SRX", ids[i].trim());
                    }
                }
                results.add(xrefValues);
            }
            return new Result(connData, results);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Returns the rowid of the record an xref (rowid or "system:source key") first belonged to.
     */
    @Override
    public Result getOrigRowIdForXref(ConnectionData connData, String mtipTableName, String xrefId)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connData, mtipTableName, PrivilegeType.READ);
            return new Result(connData, OriginalMatch.getOrigRowIdForXref(connData, mtipTableName, xrefId));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the rowid of the record holding the xref of a "system:source key".
     */
    @Override
    public Result getRowIdBySystemPkSrcFromXref(ConnectionData connData, String mtipTableName,
                                                String supportBaseObjectRowId)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connData, mtipTableName, PrivilegeType.READ);
            return new Result(connData, OriginalMatch.getRowIdBySystemPkSrcFromXref(connData, mtipTableName,
                    supportBaseObjectRowId));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the constraint of a type on a column, or null.
     */
    @Override
    public ReposKeyConstraint getConstraintOnColumn(ConnectionData connData, ReposColumn reposColumn,
                                                    ConstraintType constraintType)
        throws ReposException
    {
        try {
            checkOrsAccess(connData);
            return ReposKeyConstraint.getConstraintOnColumn(connData, reposColumn, constraintType);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * The uid of the secure resource of a table: a package or else a base object.
     */
    private static String uid(ReposTable table) {
        // Packages are tested first. Any table that is not a ReposPackage is checked as a
        // BASE_OBJECT resource built from its physical name.
        return table instanceof ReposPackage ? QuanotroObjectType.PACKAGE.makeUid(table.getPhysicalName())
                : QuanotroObjectType.BASE_OBJECT.makeUid(table.getPhysicalName());
    }

    /**
     * Checks the caller's access to the ORS and its privilege on a package or base object.
     */
    private void checkAccess(ConnectionData connData, ReposTable table, PrivilegeType privilege)
        throws AccessException, ReposException
    {
        checkOrsAccess(connData);
        // A null table is rejected here, after ORS access has passed but before any privilege
        // lookup.
        if (table == null) {
            throw new ReposException("No package or base object was given.", LOG);
        }
        checkPrivilege(connData, uid(table), privilege);
    }

    /**
     * Checks the caller's access to the ORS and its privilege on a base object given by name.
     */
    private void checkAccess(ConnectionData connData, String baseObjectName, PrivilegeType privilege)
        throws AccessException, ReposException
    {
        checkOrsAccess(connData);
        // The name is always taken as a base object. A package name passed here would be checked
        // as a base object uid.
        checkPrivilege(connData, QuanotroObjectType.BASE_OBJECT.makeUid(baseObjectName), privilege);
    }

    /**
     * True when the named base object links its matches instead of merging them, so that its
     * match tree is the tree of links.
     */
    private static boolean isLinkMode(ConnectionData connData, String baseObjectName) throws ReposException {
        // An unknown name, or a table that is not a base object, gives false. In those cases the
        // match tree is read in merge mode.
        ReposTable table = ReposTable.getTableByName(connData, baseObjectName);
        return table instanceof ReposBaseObject && ((ReposBaseObject) table).isMatchLinkEnabled();
    }

    /**
     * Reads a record of a base object by rowid, or null.
     */
    private static ObjectDataObject loadRecord(ConnectionData connData, ReposBaseObject baseObject, String rowId)
        throws DataAccessException, ReposException
    {
        // The record is looked up through the base object's primary key column metadata. A missing
        // rowid yields null.
        return new DataAccessManager(connData).loadDataObject(DataObjectType.OBJECT, new QueryCriteriaRecordFromTable(
                baseObject.getMetaData(), baseObject.getPrimaryKeyColumn().getMetaData(), rowId));
    }

    /**
     * Reads an xref record of a base object by rowid, or null.
     */
    private static ObjectDataObject loadXref(ConnectionData connData, ReposBaseObject baseObject, String xrefId)
        throws DataAccessException
    {
        // The lookup goes to the base object's xref table by rowid. A missing xref yields null.
        return new DataAccessManager(connData).loadDataObject(DataObjectType.OBJECT, new QueryCriteriaRecordFromXrefTable(
                baseObject.getPhysicalName() + TableType.XREF.getTableSuffix(), xrefId));
    }

    /**
     * Returns the rowids of the pending xref records of a record, only the given one when xrefId
     * is not null.
     */
    private static List<String> getPendingXrefIds(ConnectionData connData, String baseObjectName, String rowId,
                                                  String xrefId)
        throws DataAccessException
    {
        List<String> ids = new ArrayList<String>();
        // The xref table name is the base object's physical name followed by the XREF suffix, the
        // same name loadXref builds.
        StringBuilder sql = new StringBuilder("SELECT ROWID_XREF FROM ").append(baseObjectName)
                .append(TableType.XREF.getTableSuffix()).append(" WHERE ROWID_OBJECT = ? AND HUB_STATE_IND = ?");
        // The optional clause and parameter 3 below must stay in step. Both depend on the same
        // xrefId != null test.
        if (xrefId != null) {
            sql.append(" AND ROWID_XREF = ?");
        }
        Connection connection = connData.getDatabaseConnection();
        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            // rowId must not be null. It is trimmed and then formatted by MetaDataUtils to match
            // the stored ROWID_OBJECT form.
            statement.setString(1, MetaDataUtils.getFormatedRowidObject(rowId.trim()));
            statement.setInt(2, HubStateIndicator.PENDING.getValue());
            if (xrefId != null) {
                statement.setString(3, xrefId.trim());
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    // The ids are trimmed, so padding in the column does not reach the promotion
                    // procedure.
                    ids.add(resultSet.getString(1).trim());
                }
            }
        } catch (SQLException e) {
            // The SQLException is kept as the cause. The message names the record and the base
            // object.
            throw new DataAccessException(e, "Couldn't read the pending xref records of " + rowId + " in "
                    + baseObjectName);
        } finally {
            // The connection is ended quietly in finally whether the query succeeded or threw.
            connData.endDatabaseConnectionQuietly(connection);
        }
        return ids;
    }

    /**
     * Sets the promotion flag of xref records of the base object, one procedure call each.
     */
    private static void flagForPromotion(ConnectionData conn, ReposBaseObject baseObject, List<String> xrefIds)
        throws DataAccessException, ReposException
    {
        // An empty list returns before the cross-reference table is loaded and before any
        // procedure call.
        if (xrefIds.isEmpty()) {
            return;
        }
        // The cross-reference table and the manager are created once and shared by every flag in
        // the loop.
        ReposCrossReferenceTable xrefTable = baseObject.loadCrossReferenceTable(conn);
        DataAccessManager manager = new DataAccessManager(conn);
        for (String xrefId : xrefIds) {
            // Each xref gets its own execution object and procedure call. Since these procedures
            // commit on the connection themselves, a failure part way leaves the earlier xrefs
            // flagged.
            ExecutionObjectFlagForPromote flag = manager.createExecutionObject(ExecutionObjectType.FLAG_FOR_PROMOTE);
            flag.setXrefTable(xrefTable);
            flag.setRowidXref(xrefId);
            flag.setUserName(conn.getConnectedUser().getUserName());
            manager.execute(flag);
        }
    }

    /**
     * Shapes what a method declaring DataAccessException and ReposException throws: a data access
     * error stays one, anything else becomes a ReposException.
     */
    private RuntimeException handleDataAccessRepos(Throwable t) throws DataAccessException, ReposException {
        // This handler always throws and never returns. Its RuntimeException return type lets
        // callers write "throw handleDataAccessRepos(t)", which satisfies definite-return and
        // checked-exception rules. A DataAccessException is wrapped in a new DataAccessException
        // and logged here before it is thrown. Every other Throwable is passed to
        // handleReposException.
        if (t instanceof DataAccessException) {
            DataAccessException e = new DataAccessException((DataAccessException) t);
            LOG.error("EJB: " + e, t);
            throw e;
        }
        throw handleReposException(t);
    }
}
