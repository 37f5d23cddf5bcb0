package com.torsanor.cmx.server.admin;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.server.SifTable;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.async.AsyncProcessException;
import com.torsanor.cmx.server.async.AsyncProcessManager;
import com.torsanor.cmx.server.async.MergeAsyncProcess;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.batch.ProcessLockedException;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.merge.MergeInfo;
import com.torsanor.cmx.server.datalayer.originalMatch.OriginalMatch;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.util.MetaDataUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Bean of the console's merge manager over the {@link Merge} statics, with the match trees of
 * {@link OriginalMatch} in merge mode. Each method checks its caller first: the connected user and
 * its access to the ORS, then READ on the package or base object read, UPDATE for assignments and
 * record states, MERGE for merges and unmerges, as the services API requests of the same
 * operations do.
 * Runs outside a container transaction: {@link Merge} commits or rolls back the record states and
 * merges on the connection itself.
 */
@Stateless(name = "AdminMergeBean")
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class AdminMergeBean extends AbstractSipSessionBean implements AdminMerge {
    private static final Logger LOG = Logger.getLogger(AdminMergeBean.class);

    /** The object type code AsyncProcessManager writes the job control entries of its processes with. */
    private static final String ASYNC_OBJECT_TYPE_CODE = "P";

    /**
     * Returns the match-enabled base objects, related to the packages the user may read.
     */
    @Override
    public Result getMatchEnabledBasedObjectsAndPackages(ConnectionData cData) throws MergeException, AccessException {
        try {
            checkOrsAccess(cData);
            return new Result(cData, Merge.getMatchEnabledBasedObjectsAndPackages(cData));
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Returns the packages the user may read.
     */
    @Override
    public Result getPackages(ConnectionData cData) throws MergeException, AccessException {
        try {
            checkOrsAccess(cData);
            return new Result(cData, Merge.getPackages(cData));
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Returns the systems with records queued for merge in the base object.
     */
    @Override
    public Result getMergeReadySystems(ConnectionData cData, ReposBaseObject bo) throws MergeException, AccessException {
        try {
            checkAccess(cData, bo, PrivilegeType.READ);
            return new Result(cData, Merge.getMergeReadySystems(cData, bo));
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Assigns up to numRecs active unmerged records of the package's base object to the connected
     * user; the string is the query that selects the records to assign (null for any), as
     * {@link Merge#assignUnmergedRecords(ConnectionData, ReposPackage, int, String, HubStateIndicator)} takes it.
     */
    @Override
    public ConnectionData assignUnmergedRecords(ConnectionData cData, ReposPackage pkg, int numRecs, String assignTo)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, pkg, PrivilegeType.UPDATE);
            Merge.assignUnmergedRecords(cData, pkg, numRecs, assignTo, HubStateIndicator.ACTIVE);
            return cData;
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Removes the connected user's assignments in the base object.
     */
    @Override
    public ConnectionData clearAssignedUnmergedRecords(ConnectionData cData, ReposBaseObject bo)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, bo, PrivilegeType.UPDATE);
            Merge.clearAssignedUnmergedRecords(cData, bo);
            return cData;
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Returns a page of the unmerged records assigned to the connected user.
     */
    @Override
    public QueryResult getUnmergedRecords(ConnectionData cData, ReposPackage pkg, int position, int delta,
                                          boolean doCountResults)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, pkg, PrivilegeType.READ);
            return Merge.getAssignedUnmergedRecords(cData, pkg, position, delta, doCountResults, null);
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Counts the unmerged records of the base object not assigned to anyone.
     */
    @Override
    public long getUnmergedRecordCount(ConnectionData connectionData, ReposBaseObject bo)
        throws MergeException, AccessException
    {
        try {
            checkAccess(connectionData, bo, PrivilegeType.READ);
            return Merge.getUnassignedUnmergedRecordCount(connectionData, bo);
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Counts the records assigned to the connected user in the package's base object.
     */
    @Override
    public Result getAssignedUnmergedRecordsCount(ConnectionData connectionData, ReposPackage pkg)
        throws MergeException, AccessException
    {
        try {
            checkAccess(connectionData, pkg, PrivilegeType.READ);
            return new Result(connectionData, Integer.valueOf(Merge.getAssignedUnmergedRecordsCount(connectionData, pkg)));
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Returns a page of the records matched to an unmerged record.
     */
    @Override
    public QueryResult getMatchedRecords(ConnectionData cData, ReposPackage pkg, String rowID, int position, int delta,
                                         boolean doCountResults)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, pkg, PrivilegeType.READ);
            return Merge.getMatchedRecords(cData, SifTable.wrap(cData, pkg), rowID, position, delta, doCountResults);
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Returns a page of the records matched to an unmerged record, filtered by a select statement.
     */
    @Override
    public QueryResult getMatchedRecords(ConnectionData cData, ReposPackage pkg, SelectStatementBuilder sel,
                                         String rowID, int position, int delta, boolean doCountResults)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, pkg, PrivilegeType.READ);
            return Merge.getMatchedRecords(cData, pkg, sel, rowID, position, delta, doCountResults);
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Returns a page of the records that matched to a matched record.
     */
    @Override
    public QueryResult getMatchedRecordsForMatchedRecord(ConnectionData cData, ReposPackage pkg, String rowID,
                                                         int position, int delta, boolean doCountResults)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, pkg, PrivilegeType.READ);
            return Merge.getMatchedRecordsForMatchedRecord(cData, pkg, rowID, position, delta, doCountResults);
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Returns a page of the connected user's records on hold.
     */
    @Override
    public QueryResult getOnHoldRecords(ConnectionData cData, ReposPackage pkg, int position, int delta,
                                        boolean doCountResults)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, pkg, PrivilegeType.READ);
            return Merge.getOnHoldRecords(cData, pkg, position, delta, doCountResults, null);
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Returns the merge information of an unmerged record and a record it matched.
     */
    @Override
    public Result getMergeInfo(ConnectionData cData, ReposPackage pkg, String rowID, String xmlSearch)
        throws MergeException, AccessException, ReposException
    {
        try {
            checkAccess(cData, pkg, PrivilegeType.READ);
            return new Result(cData, Merge.getMergeInfo(cData, pkg, rowID, xmlSearch));
        } catch (MergeException e) {
            throw handleMergeException(e);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Merges the unmerged record of the merge information into its matched record.
     */
    @Override
    public ConnectionData mergeData(ConnectionData cData, MergeInfo mergeInfo)
        throws MergeException, DataAccessException, AccessException
    {
        try {
            checkAccess(cData, mergeInfo.getPackage(), PrivilegeType.MERGE);
            Merge.mergeData(cData, mergeInfo, (String) null);
            return cData;
        } catch (MergeException e) {
            throw handleMergeException(e);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Starts the merge on a background thread ({@link MergeAsyncProcess}) and returns the token
     * that tracks it.
     */
    @Override
    public Result mergeDataAsync(ConnectionData cData, MergeInfo mergeInfo)
        throws MergeException, DataAccessException, AccessException, ProcessLockedException
    {
        try {
            checkAccess(cData, mergeInfo.getPackage(), PrivilegeType.MERGE);
            OrsAccessEjb orsAccessEjb = LocalEjbLookupFactory.getEjbLookup().lookup("OrsAccessEjbBean", OrsAccessEjb.class);
            MergeAsyncProcess process = new MergeAsyncProcess(mergeInfo);
            // the job control entry of the merge refers to the base object's manual merge object
            orsAccessEjb.addTableObjectRecord(cData, (ReposBaseObject) process.getAffectedTable(), process.getProcessName(),
                    ASYNC_OBJECT_TYPE_CODE, process.getProcessTypeCode());
            return new Result(cData, AsyncProcessManager.startAsynchronousProcess(orsAccessEjb, cData, process));
        } catch (ProcessLockedException e) {
            throw e;
        } catch (AsyncProcessException e) {
            throw handleMergeException(new MergeException(e, "Couldn't start the merge"));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Merges several unmerged records into one matched record in one transaction: the primary
     * request's record, then those of the additional ones.
     */
    @Override
    public ConnectionData mergeData(ConnectionData cData, MergeInfo mergeInfo, MergeInfo[] additionalMerges)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, mergeInfo.getPackage(), PrivilegeType.MERGE);
            Merge.mergeData(cData, mergeInfo, (MergeInfo[]) ArrayUtils.add(additionalMerges, 0, mergeInfo));
            return cData;
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Accepts unmerged records as unique.
     */
    @Override
    public ConnectionData acceptUnmergedRecord(ConnectionData cData, ReposBaseObject bo, String[] rowIDs)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, bo, PrivilegeType.UPDATE);
            Merge.acceptUnmergedRecord(cData, bo, rowIDs);
            return cData;
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Accepts as unique the records of the base object assigned to the connected user; the result
     * holds their number.
     */
    @Override
    public Result acceptAssignedUnmergedRecords(ConnectionData cData, ReposBaseObject bo)
        throws MergeException, AccessException, ProcessLockedException, DataAccessException
    {
        try {
            checkAccess(cData, bo, PrivilegeType.UPDATE);
            String[] rowIds = selectRowIds(cData, "SELECT ROWID_OBJECT FROM " + bo.getPhysicalName()
                    + " WHERE ROWID_OBJECT IN ( SELECT ROWID_OBJECT FROM C_REPOS_USER_MERGE_ASSIGNMENTS"
                    + " WHERE ROWID_USER = ? AND ROWID_TABLE = ? ) AND CONSOLIDATION_IND <> ?",
                    MetaDataUtils.getFormatedRowidObject(cData.getConnectedUser().getPrimaryKey()),
                    MetaDataUtils.getFormatedRowidObject(bo.getPrimaryKey()),
                    Integer.valueOf(ConsolidationId.ON_HOLD.getId()));
            Merge.acceptUnmergedRecord(cData, bo, rowIds);
            return new Result(cData, Integer.valueOf(rowIds.length));
        } catch (MergeException e) {
            throw handleMergeException(e);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Accepts as unique all unmerged and newly loaded records of the base object; the result holds
     * their number.
     */
    @Override
    public Result acceptAllUnmergedRecords(ConnectionData cData, ReposBaseObject bo)
        throws MergeException, AccessException, ProcessLockedException, DataAccessException
    {
        try {
            checkAccess(cData, bo, PrivilegeType.UPDATE);
            String[] rowIds = selectRowIds(cData, "SELECT ROWID_OBJECT FROM " + bo.getPhysicalName()
                    + " WHERE CONSOLIDATION_IND IN ( ?, ? )", Integer.valueOf(ConsolidationId.UNMERGED.getId()),
                    Integer.valueOf(ConsolidationId.NEWLY_LOADED.getId()));
            Merge.acceptUnmergedRecord(cData, bo, rowIds);
            return new Result(cData, Integer.valueOf(rowIds.length));
        } catch (MergeException e) {
            throw handleMergeException(e);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Resets unmerged records as newly loaded.
     */
    @Override
    public ConnectionData resetUnmergedRecordAsNew(ConnectionData cData, ReposBaseObject bo, String[] rowIDs)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, bo, PrivilegeType.UPDATE);
            Merge.resetUnmergedRecordAsNew(cData, bo, rowIDs);
            return cData;
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Queues unmerged records for matching again.
     */
    @Override
    public ConnectionData requeueUnmergedRecordForMatching(ConnectionData cData, ReposBaseObject bo, String[] rowIDs)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, bo, PrivilegeType.UPDATE);
            Merge.requeueUnmergedRecordForMatching(cData, bo, rowIDs);
            return cData;
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Queues records for merge.
     */
    @Override
    public ConnectionData queuedRecordForMerge(ConnectionData cData, ReposBaseObject bo, String[] rowIDs)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, bo, PrivilegeType.UPDATE);
            Merge.queuedRecordForMerge(cData, bo, rowIDs);
            return cData;
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Puts unmerged records on hold.
     */
    @Override
    public ConnectionData putUnmergedRecordOnHold(ConnectionData cData, ReposBaseObject bo, String[] rowIDs)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, bo, PrivilegeType.UPDATE);
            Merge.putUnmergedRecordOnHold(cData, bo, rowIDs);
            return cData;
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Tells whether an xref can be unmerged from a record; the strings are the record's rowid and
     * the xref's rowid, as {@link Merge#canUnmergeData(ConnectionData, ReposBaseObject, String, String, boolean)}
     * takes them (no tree unmerge).
     */
    @Override
    public Result canUnmergeData(ConnectionData connectionData, ReposBaseObject bo, String mergeTag, String system)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            checkAccess(connectionData, bo, PrivilegeType.READ);
            return new Result(connectionData, Merge.canUnmergeData(connectionData, bo, mergeTag, system, false));
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Unmerges an xref (by rowid) from its record, with the records merged into it when nested.
     */
    @Override
    public ConnectionData unmergeData(ConnectionData cData, ReposBaseObject bo, String mergeTag, boolean nested)
        throws MergeException, DataAccessException, AccessException
    {
        try {
            checkAccess(cData, bo, PrivilegeType.MERGE);
            Merge.unmergeData(cData, bo, mergeTag, null, nested);
            return cData;
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the rowids of the tables related to the base object by foreign keys.
     */
    @Override
    public Result getRelatedTableRowIds(ConnectionData connectionData, ReposBaseObject baseObject)
        throws AccessException, ReposException
    {
        try {
            checkAccess(connectionData, baseObject, PrivilegeType.READ);
            List constraints = ReposKeyConstraint.getForeignKeyConstraintsOnOrRelatedToTable(connectionData, baseObject);
            ReposKeyConstraint.loadTablesIntoConstraints(connectionData, constraints);
            Set<String> rowIds = new LinkedHashSet<String>();
            for (Iterator it = constraints.iterator(); it.hasNext();) {
                ReposKeyConstraint constraint = (ReposKeyConstraint) it.next();
                addRelatedTable(rowIds, constraint.getConstraintTable(), baseObject);
                addRelatedTable(rowIds, constraint.getParentTable(), baseObject);
            }
            return new Result(connectionData, new ArrayList<String>(rowIds));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Flags a pair of matched records for the automerge job; the string is the rowid of the match
     * rule, as {@link Merge#flagForAutoMerge(ConnectionData, MergeInfo, String)} takes it.
     */
    @Override
    public ConnectionData flagForAutoMerge(ConnectionData cData, MergeInfo mergeInfo, String baseObjectName)
        throws MergeException, AccessException
    {
        try {
            checkAccess(cData, mergeInfo.getPackage(), PrivilegeType.UPDATE);
            Merge.flagForAutoMerge(cData, mergeInfo, baseObjectName);
            return cData;
        } catch (Throwable t) {
            throw handleMergeException(t);
        }
    }

    /**
     * Returns the trust score of a cell; the strings are the column rowid, the record rowid and
     * the encoded trust settings ("3" for those of the default system), as
     * {@link Merge#getBaseObjectTrustScore(ConnectionData, String, String, String)} takes them.
     */
    @Override
    public float getBaseObjectTrustScore(ConnectionData cData, String baseObject, String rowId, String system)
        throws DataAccessException, ReposException
    {
        try {
            checkOrsAccess(cData);
            ReposColumn column = ReposColumn.getColumn(cData, baseObject);
            if (column == null) {
                throw new ReposException("There is no column " + baseObject + ".", LOG);
            }
            ReposTable table = ReposTable.getTableByRowId(cData, column.getMetaData().getOwningTableRowId());
            if (table == null) {
                throw new ReposException("There is no table of the column " + baseObject + ".", LOG);
            }
            checkPrivilege(cData, uid(table), PrivilegeType.READ);
            return Merge.getBaseObjectTrustScore(cData, baseObject, rowId, system);
        } catch (DataAccessException e) {
            DataAccessException rethrown = new DataAccessException(e);
            LOG.error("EJB: " + rethrown, e);
            throw rethrown;
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Gives records of a package's (or base object's) assignments to another user, given by
     * rowid.
     */
    @Override
    public void reassignRecords(ConnectionData cData, String packageName, String[] toIds, String toUser)
        throws DataAccessException
    {
        try {
            checkOrsAccess(cData);
            ReposTable table = ReposTable.getTableByName(cData, packageName);
            if (table == null) {
                throw new ReposException("There is no package or base object " + packageName + ".", LOG);
            }
            checkPrivilege(cData, uid(table), PrivilegeType.UPDATE);
            ReposTable baseObject = table;
            while (baseObject instanceof ReposPackage) {
                ((ReposPackage) baseObject).loadParentTable(cData);
                baseObject = ((ReposPackage) baseObject).getParentTable();
            }
            Merge.reassignRecords(cData, baseObject.getPrimaryKey(), baseObject.getPhysicalName(), toIds, toUser);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Returns the match chain of a record in the base object.
     */
    @Override
    public QueryResult getChain(ConnectionData cData, String baseObjectName, String rowId) throws DataAccessException {
        try {
            checkAccess(cData, baseObjectName, PrivilegeType.READ);
            return OriginalMatch.getChain(cData, baseObjectName, rowId, true, false);
        } catch (Throwable t) {
            throw handleDataAccessException(t);
        }
    }

    /**
     * Compares two matched records cell by cell (source, then target record).
     */
    @Override
    public Result getDataComparison(ConnectionData connectionData, ReposPackage pkg, String xrefPKey,
                                    String cellTrustSettings)
        throws Exception
    {
        try {
            checkAccess(connectionData, pkg, PrivilegeType.READ);
            return new Result(connectionData, OriginalMatch.getDataComparison(connectionData, pkg, xrefPKey,
                    cellTrustSettings, true, false));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns a page of the records matched to a record of the match tree.
     */
    @Override
    public Result fetchOrigMatchTreeData(ConnectionData connectionData, String baseObjectName, String xrefPKey,
                                         int start, int count, Paging paging)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connectionData, baseObjectName, PrivilegeType.READ);
            return new Result(connectionData, OriginalMatch.fetchData(connectionData, baseObjectName, xrefPKey, start,
                    count, paging, true, false));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the position of an element among the records matched to a record.
     */
    @Override
    public Result getOrigMatchTreeElementIndex(ConnectionData connectionData, String baseObjectName, String xrefPkey,
                                               String elementName)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connectionData, baseObjectName, PrivilegeType.READ);
            return new Result(connectionData, OriginalMatch.getElementIndex(connectionData, baseObjectName, xrefPkey,
                    elementName, true, false));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Counts the records matched to a record.
     */
    @Override
    public Result getOrigMatchTreeLevelElementsCount(ConnectionData connectionData, String baseObjectName, String level)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connectionData, baseObjectName, PrivilegeType.READ);
            return new Result(connectionData, Integer.valueOf(OriginalMatch.getLevelElementsCount(connectionData,
                    baseObjectName, level, true, false)));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the record a record of the match tree matched to.
     */
    @Override
    public Result getOrigMatchTreeElementParent(ConnectionData connectionData, String baseObjectName, String child)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connectionData, baseObjectName, PrivilegeType.READ);
            return new Result(connectionData, OriginalMatch.getParent(connectionData, baseObjectName, child, true, false));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Returns the match rule row of a matched record, or no data.
     */
    @Override
    public Result getRuleInfo(ConnectionData connectionData, String baseObjectName, String ruleId)
        throws DataAccessException, AccessException
    {
        try {
            checkAccess(connectionData, baseObjectName, PrivilegeType.READ);
            return new Result(connectionData, OriginalMatch.getRuleInfo(connectionData, baseObjectName, ruleId, true,
                    false));
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * The uid of the secure resource of a table: a package or else a base object.
     */
    private static String uid(ReposTable table) {
        return table instanceof ReposPackage ? QuanotroObjectType.PACKAGE.makeUid(table.getPhysicalName())
                : QuanotroObjectType.BASE_OBJECT.makeUid(table.getPhysicalName());
    }

    /**
     * Checks the caller's access to the ORS and its privilege on a package or base object.
     */
    private void checkAccess(ConnectionData cData, ReposTable table, PrivilegeType privilege)
        throws AccessException, ReposException
    {
        checkOrsAccess(cData);
        if (table == null) {
            throw new ReposException("No package or base object was given.", LOG);
        }
        checkPrivilege(cData, uid(table), privilege);
    }

    /**
     * Checks the caller's access to the ORS and its privilege on a base object given by name.
     */
    private void checkAccess(ConnectionData cData, String baseObjectName, PrivilegeType privilege)
        throws AccessException, ReposException
    {
        checkOrsAccess(cData);
        checkPrivilege(cData, QuanotroObjectType.BASE_OBJECT.makeUid(baseObjectName), privilege);
    }

    /**
     * Adds the rowid of a related table unless it is the base object itself.
     */
    private static void addRelatedTable(Set<String> rowIds, ReposTable table, ReposBaseObject baseObject) {
        if (table != null && !table.getPrimaryKey().equals(baseObject.getPrimaryKey())) {
            rowIds.add(table.getPrimaryKey());
        }
    }

    /**
     * Returns the trimmed first column of the rows a query with the given parameters selects.
     */
    private static String[] selectRowIds(ConnectionData cData, String sql, Object... parameters)
        throws DataAccessException
    {
        List<String> rowIds = new ArrayList<String>();
        Connection connection = cData.getDatabaseConnection();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    rowIds.add(resultSet.getString(1).trim());
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException(e, e.getMessage());
        } finally {
            cData.endDatabaseConnectionQuietly(connection);
        }
        return rowIds.toArray(new String[rowIds.size()]);
    }

    /**
     * Shapes what a method declaring MergeException and AccessException throws: a merge failure
     * stays one (rebuilt from its messages), an access refusal or anything else becomes an
     * AccessException as {@link #handleAccessException(Throwable)} makes it.
     */
    private MergeException handleMergeException(Throwable t) throws MergeException, AccessException {
        if (t instanceof MergeException) {
            MergeException e = new MergeException(SipRuntimeException.getAllMessages(t, "\n"));
            LOG.error("EJB: " + e, t);
            throw e;
        }
        throw handleAccessException(t);
    }
}
