package com.torsanor.cmx.server.admin;

import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaTableObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaJobGroupControlByJobGroupType;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaOrderBy;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobGroup;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.torsanor.util.database.sql.LogicalOperator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.apache.commons.lang.StringUtils;

/**
 * Bean of the batch group tool: defines, runs and queues the job groups of an ORS through
 * {@link ReposJobGroup}, and reads and deletes their logs, the job group control rows
 * (C_REPOS_JOB_GROUP_CONTROL, with their parameters) and the job control rows of their jobs
 * (C_REPOS_JOB_CONTROL). Groups are named as the services API names them; running a group needs
 * the EXECUTE privilege and reading it READ on the batch group resource, as for the services API;
 * changing a group's definition needs the write lock.
 */
@Stateless(name = "AdminBatch2Bean")
public class AdminBatch2Bean extends AbstractSipSessionBean implements AdminBatch2 {

    /** The resource batch group privileges are granted on (as ExecuteBatchGroupProcessor checks). */
    private static final String BATCH_GROUP_UID = QuanotroObjectType.BATCH_GROUP.makeUid("BATCH_GROUP");

    /**
     * Column shared by job groups, their items and their group control rows.
     */
    private static final String ROWID_JOB_GROUP = "ROWID_JOB_GROUP";

    /**
     * Column shared by group control rows, their parameters and the job control rows of their
     * jobs.
     */
    private static final String ROWID_JOB_GROUP_CONTROL = "ROWID_JOB_GROUP_CONTROL";

    /**
     * Sort column of group and job logs; newest first is descending, oldest first ascending.
     */
    private static final String START_RUN_DATE = "START_RUN_DATE";

    /**
     * Checks that the connected user may use the ORS and holds the privilege on batch groups.
     */
    private void checkCaller(ConnectionData conn, PrivilegeType privilege) throws AccessException, ReposException {
        // ORS access is checked before the batch group privilege.
        checkOrsAccess(conn);
        checkPrivilege(conn, BATCH_GROUP_UID, privilege);
    }

    /**
     * The rowid of the job group with the name; an unknown name is refused.
     */
    private static String groupRowid(ConnectionData conn, String groupName) throws SipException {
        String rowid = new ReposJobGroup().getJobGroupRowidByName(conn, groupName);
        // Refusing here means callers never query with a null rowid.
        if (rowid == null) {
            throw new ReposException("There is no batch group named " + groupName + ".");
        }
        return rowid;
    }

    /**
     * The job group with the rowid together with its items, null if there is none.
     */
    private static ReposJobGroupDataObject loadGroup(DataAccessManager dam, String rowidJobGroup)
        throws DataAccessException
    {
        // The same criteria select the group and its items, as both carry ROWID_JOB_GROUP.
        QueryCriteriaSimple byGroup = new QueryCriteriaSimple(ROWID_JOB_GROUP, ComparisonOperator.EQUALS, rowidJobGroup);
        ReposJobGroupDataObject group = dam.loadDataObject(DataObjectType.JOB_GROUP, byGroup);
        // Items are loaded only for an existing group. A missing group returns null and the caller
        // decides.
        if (group != null) {
            for (ReposJobGroupItemDataObject item : dam.loadDataObjects(DataObjectType.JOB_GROUP_ITEM, byGroup)) {
                group.addJobGroupItem(item);
            }
        }
        return group;
    }

    /**
     * The group control row with the rowid; an unknown rowid is refused.
     */
    private static ReposJobGroupControlDataObject loadControl(DataAccessManager dam, String rowidControl)
        throws SipException
    {
        ReposJobGroupControlDataObject control = dam.loadDataObject(DataObjectType.JOB_GROUP_CONTROL,
                new QueryCriteriaSimple(ROWID_JOB_GROUP_CONTROL, ComparisonOperator.EQUALS, rowidControl));
        if (control == null) {
            throw new ReposException("There is no batch group log " + rowidControl + ".");
        }
        return control;
    }

    /**
     * The type indicators of the job group types given, all types for none.
     */
    private static int[] typeIndicators(Collection types) {
        // A null or empty filter means all types, not no groups.
        if (types == null || types.isEmpty()) {
            MrmJobGroup.Type[] all = MrmJobGroup.Type.values();
            int[] indicators = new int[all.length];
            for (int i = 0; i < all.length; i++) {
                indicators[i] = all[i].getTypeInd();
            }
            return indicators;
        }
        int[] indicators = new int[types.size()];
        int i = 0;
        for (Object type : types) {
            // Each element must be a Number, such as an Integer type indicator; anything else
            // throws ClassCastException.
            indicators[i++] = ((Number) type).intValue();
        }
        return indicators;
    }

    /**
     * The physical names of the tables the items of each job group of the types given run on, by
     * group rowid, the groups in name order.
     */
    private static Map<String, Set<String>> groupTables(ConnectionData conn, Collection types) throws SipException {
        DataAccessManager dam = new DataAccessManager(conn);
        Set<Integer> indicators = new TreeSet<Integer>();
        for (int indicator : typeIndicators(types)) {
            indicators.add(Integer.valueOf(indicator));
        }
        // Keyed by name for name order. Two groups with the same name keep only the later one.
        Map<String, ReposJobGroupDataObject> groups = new TreeMap<String, ReposJobGroupDataObject>();
        for (Object each : new ReposJobGroup().selectJobGroups(conn)) {
            ReposJobGroupDataObject group = (ReposJobGroupDataObject) each;
            // Groups without a type are left out, even when all types are asked for.
            if (group.getType() != null && indicators.contains(group.getType())) {
                groups.put(group.getName(), group);
            }
        }
        Map<String, Set<String>> tables = new LinkedHashMap<String, Set<String>>();
        for (ReposJobGroupDataObject group : groups.values()) {
            Set<String> names = new TreeSet<String>();
            for (Object each : group.getJobGroupItems()) {
                // Each item costs one table object query plus a table lookup.
                ReposTableObjectDataObject job = dam.loadDataObject(DataObjectType.TABLE_OBJECT,
                        new QueryCriteriaTableObject(((ReposJobGroupItemDataObject) each).getRowidTableObject()));
                // Items whose table object or table no longer exists are skipped without error.
                ReposTable table = job == null ? null : ReposTable.getTableByRowId(conn, job.getOwningTableRowId());
                if (table != null) {
                    names.add(table.getPhysicalName());
                }
            }
            // Keys are trimmed rowids. They go into the IN comparison on ROWID_JOB_GROUP in
            // groupLogsOfTable.
            tables.put(group.getRowid().trim(), names);
        }
        return tables;
    }

    /**
     * The group control rows of the job groups whose items run on the table, of the type given
     * (any type for null), newest first.
     */
    private static List<ReposJobGroupControlDataObject> groupLogsOfTable(ConnectionData conn, String tableName,
                                                                        Integer type) throws SipException {
        List<String> rowids = new ArrayList<String>();
        // A null type gives a null collection, which typeIndicators reads as all types.
        Collection types = type == null ? null : Collections.singleton(type);
        for (Map.Entry<String, Set<String>> group : groupTables(conn, types).entrySet()) {
            for (String name : group.getValue()) {
                // Table names are matched ignoring case. The break keeps a group from being listed
                // twice when several of its items run on the table.
                if (name.equalsIgnoreCase(tableName)) {
                    rowids.add(group.getKey());
                    break;
                }
            }
        }
        // No matching group returns an empty list, without running a query with an empty IN list.
        if (rowids.isEmpty()) {
            return new ArrayList<ReposJobGroupControlDataObject>();
        }
        // false sorts START_RUN_DATE descending, giving newest first, as in selectGroupLogs where
        // true means ASC.
        return new DataAccessManager(conn).loadDataObjects(DataObjectType.JOB_GROUP_CONTROL,
                new QueryCriteriaDecorator(new QueryCriteriaBuilderForDatabase[] {
                        new QueryCriteriaSimple(new InComparison(ROWID_JOB_GROUP, rowids, true)),
                        new QueryCriteriaOrderBy(START_RUN_DATE, false)}));
    }

    /**
     * Deletes the group control rows with the rowids, with their parameters and the job control
     * rows of their jobs, in one transaction.
     */
    private static void deleteControls(ConnectionData conn, Collection<String> rowids) throws SipException {
        // An empty list does nothing, and no transaction is started.
        if (rowids.isEmpty()) {
            return;
        }
        DataAccessManager dam = new DataAccessManager(conn);
        ((ConnectionDataDetails) conn).startSingleTransaction();
        // The transaction is ended in finally, so it ends even when a delete fails.
        try {
            // Rows that carry the group control rowid go before the group control rows themselves;
            // keep this order.
            for (DataObjectType type : new DataObjectType[] {DataObjectType.JOB_CONTROL,
                    DataObjectType.JOB_GROUP_CONTROL_PARAM, DataObjectType.JOB_GROUP_CONTROL}) {
                dam.commitBulkProcess(dam.createDataObjectBulkDelete(type,
                        new QueryCriteriaSimple(new InComparison(ROWID_JOB_GROUP_CONTROL, rowids, true))));
            }
        } finally {
            ((ConnectionDataDetails) conn).endSingleTransaction();
        }
    }

    /**
     * The job groups of the type, all groups for null, each with its items.
     */
    @Override
    public List selectGroups(ConnectionData conn, MrmJobGroup.Type type) throws SipException {
        try {
            // Reading calls need READ on batch groups, and running, cancelling or deleting logs
            // needs EXECUTE.
            checkCaller(conn, PrivilegeType.READ);
            List<ReposJobGroupDataObject> groups = new ArrayList<ReposJobGroupDataObject>();
            for (Object each : new ReposJobGroup().selectJobGroups(conn)) {
                ReposJobGroupDataObject group = (ReposJobGroupDataObject) each;
                // A null type lists every group, including untyped ones, unlike typeIndicators,
                // which leaves untyped groups out.
                if (type == null || (group.getType() != null && group.getType().intValue() == type.getTypeInd())) {
                    groups.add(group);
                }
            }
            return groups;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The group control rows of the job groups of the types given (type indicators of
     * {@link MrmJobGroup.Type}; all types for none), sorted by the column named in orderBy
     * ("COLUMN" or "COLUMN DESC") when one is named.
     */
    @Override
    public List<ReposJobGroupControlDataObject> selectGroupLogs(ConnectionData conn, Collection<Integer> groupIds,
                                                                String orderBy) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.READ);
            List<QueryCriteriaBuilderForDatabase> criteria = new ArrayList<QueryCriteriaBuilderForDatabase>();
            criteria.add(new QueryCriteriaJobGroupControlByJobGroupType(typeIndicators(groupIds)));
            // A blank orderBy leaves the rows unsorted.
            if (StringUtils.isNotBlank(orderBy)) {
                String[] order = StringUtils.split(orderBy.trim());
                // A name must be one identifier, optionally followed by ASC or DESC. Only such
                // text reaches the ORDER BY, e.g. "START_RUN_DATE DESC".
                if (order.length > 2 || !order[0].matches("[A-Za-z_][A-Za-z0-9_]*")
                        || (order.length == 2 && !order[1].equalsIgnoreCase("ASC") && !order[1].equalsIgnoreCase("DESC"))) {
                    throw new ReposException("Cannot sort batch group logs by \"" + orderBy + "\".");
                }
                // true means ascending, the default when no direction is given.
                criteria.add(new QueryCriteriaOrderBy(order[0], order.length == 1 || order[1].equalsIgnoreCase("ASC")));
            }
            return new DataAccessManager(conn).loadDataObjects(DataObjectType.JOB_GROUP_CONTROL,
                    new QueryCriteriaDecorator(criteria));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The job group with the name, its latest run (group control row), the parameters of that run
     * and the job control rows of its jobs.
     */
    @Override
    public BatchGroupControlDTO getGroupControlDetails(ConnectionData conn, String groupName) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.READ);
            DataAccessManager dam = new DataAccessManager(conn);
            // An unknown name is refused before the DTO is built.
            String rowid = groupRowid(conn, groupName);
            BatchGroupControlDTO details = new BatchGroupControlDTO();
            details.setJobGroup((ReposJobGroupDataAccessObject) loadGroup(dam, rowid));
            ReposJobGroupControlDataObject control = new ReposJobGroup().getLatestJobGroupControl(conn, rowid);
            details.setReposJobGroupControl(control);
            // A group that has never run has a null control. Its parameters and job controls are
            // then left unset.
            if (control != null) {
                details.setJobGroupControlParameters(ReposJobGroup.extractJobControlParams(conn, control.getRowid()));
                details.setReposJobControls(dam.loadDataObjects(DataObjectType.JOB_CONTROL,
                        new QueryCriteriaSimple(ROWID_JOB_GROUP_CONTROL, ComparisonOperator.EQUALS, control.getRowid())));
            }
            return details;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The items of the job group with the rowid, by level in the order they run.
     */
    @Override
    public Map selectGroupItems(ConnectionData conn, String groupId) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.READ);
            ReposJobGroupDataObject group = loadGroup(new DataAccessManager(conn), groupId);
            if (group == null) {
                throw new ReposException("There is no batch group " + groupId + ".");
            }
            // The empty map passed in is what makeExecutionMap fills and returns.
            return new ReposJobGroup().makeExecutionMap(new HashMap(), group);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The jobs a group can run: the public table objects with their tables.
     */
    @Override
    public List selectJobs(ConnectionData conn) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.READ);
            return ReposTableObject.getPublicTableObjectsWithOwningTables(conn);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Saves the job group and its items in one transaction.
     */
    @Override
    public ReposJobGroupDataObject saveGroup(ConnectionData conn, ReposJobGroupDataObject group) throws SipException {
        try {
            // Changing a definition needs the write lock, not a batch group privilege.
            checkOrsAccess(conn);
            checkWriteLock(conn);
            ((ConnectionDataDetails) conn).startSingleTransaction();
            try {
                new ReposJobGroup().saveJobGroup(conn, group);
                // This runs after saveJobGroup, so the items take the key the saved group now
                // carries before they are committed.
                group.updateJobGroupItemParentPrimaryKeys();
                new DataAccessManager(conn).commit(group.getJobGroupItems());
            } finally {
                ((ConnectionDataDetails) conn).endSingleTransaction();
            }
            return group;
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Starts a run of the job group in the background, resuming a failed run, and returns the
     * rowid of the run's group control row. Runs outside a container transaction, as
     * {@link #addToQueue} and {@link #startPendingJobGroup} do: the job group's status and the jobs
     * commit on their connections themselves.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public String executeGroupAsync(ConnectionData conn, String groupName, Map<String, String> parameters)
        throws SipException
    {
        try {
            checkCaller(conn, PrivilegeType.EXECUTE);
            return new ReposJobGroup().executeJobGroup(conn, groupRowid(conn, groupName), true, parameters, null)
                    .getRowid();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Registers a pending run of the job group and returns the rowid of its group control row.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public String addToQueue(ConnectionData conn, String groupName, Map<String, String> parameters) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.EXECUTE);
            return new ReposJobGroup().addToQueueJobGroup(conn, groupRowid(conn, groupName),
                    parameters == null ? new HashMap<String, String>() : parameters).getRowid();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Starts the oldest pending run of the job group and returns the rowid of its group control row.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public String startPendingJobGroup(ConnectionData conn, String groupName) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.EXECUTE);
            // Ascending START_RUN_DATE puts the oldest pending run first.
            ReposJobGroupControlDataObject pending = new DataAccessManager(conn).loadDataObject(
                    DataObjectType.JOB_GROUP_CONTROL, new QueryCriteriaDecorator(new QueryCriteriaBuilderForDatabase[] {
                            new QueryCriteriaCompound(LogicalOperator.AND,
                                    new QueryCriteriaSimple(ROWID_JOB_GROUP, ComparisonOperator.EQUALS,
                                            groupRowid(conn, groupName)),
                                    new QueryCriteriaSimple("RUN_STATUS", ComparisonOperator.EQUALS,
                                            JobRunStatus.PENDING.getId())),
                            new QueryCriteriaOrderBy(START_RUN_DATE, true)}));
            // Refused when the group has no pending run.
            if (pending == null) {
                throw new ReposException("The batch group " + groupName + " has no pending run.");
            }
            return new ReposJobGroup().startPendingJobGroup(conn, pending.getRowid()).getRowid();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Cancels the latest run of the job group and returns the rowid of its group control row.
     */
    @Override
    public String cancelJobGroup(ConnectionData conn, String groupName) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.EXECUTE);
            ReposJobGroup jobGroup = new ReposJobGroup();
            // This is the latest run, whatever its status.
            ReposJobGroupControlDataObject latest = jobGroup.getLatestJobGroupControl(conn, groupRowid(conn, groupName));
            if (latest == null) {
                throw new ReposException("The batch group " + groupName + " has not run.");
            }
            return jobGroup.cancelJobGroup(conn, latest.getRowid()).getRowid();
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Returns null when the group has never run, which cancelJobGroup checks for.
     */
    @Override
    public ReposJobGroupControlDataObject getLatestJobGroupControl(ConnectionData conn, String groupName)
        throws SipException
    {
        try {
            checkCaller(conn, PrivilegeType.READ);
            return new ReposJobGroup().getLatestJobGroupControl(conn, groupRowid(conn, groupName));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Lets a failed last run of the job group start over instead of resuming.
     */
    @Override
    public void resetGroupStatus(ConnectionData conn, String groupName) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.EXECUTE);
            new ReposJobGroup().resetJobGroup(conn, groupRowid(conn, groupName));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Marks the still processing run of the group whose log (group control row) is given, and its
     * processing jobs, as incomplete.
     */
    @Override
    public void setStatusToIncomplete(ConnectionData conn, String groupLogId) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.EXECUTE);
            // An unknown log is refused. The status change then works on the log's group rowid.
            ReposJobGroupControlDataObject control = loadControl(new DataAccessManager(conn), groupLogId);
            new ReposJobGroup().setStatusToIncomplete(conn, control.getRowidJobGroup());
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The logs (group control rows) of the job groups of the type given (any type for null)
     * whose jobs run on the table, newest first.
     */
    @Override
    public List selectGroupLogs(ConnectionData conn, String recordName, Integer parentId) throws SipException {
        try {
            // parentId is the job group type indicator; null means any type.
            checkCaller(conn, PrivilegeType.READ);
            return groupLogsOfTable(conn, recordName, parentId);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The rows startRow to endRow (counted from 0) of {@link #selectGroupLogs(ConnectionData, String, Integer)}.
     */
    @Override
    public List selectGroupLogs(ConnectionData conn, String tableName, Integer parentId, int startRow, int endRow)
        throws SipException
    {
        try {
            checkCaller(conn, PrivilegeType.READ);
            return AdminBatchBean.rows(groupLogsOfTable(conn, tableName, parentId), startRow, endRow);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The job control rows of the jobs of the group log (group control row) given, in the order
     * they started.
     */
    @Override
    public List selectJobLogsByGroup(ConnectionData conn, String jobGroupId) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.READ);
            return jobLogs(conn, jobGroupId);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The rows startRow to endRow (counted from 0) of {@link #selectJobLogsByGroup(ConnectionData, String)}.
     */
    @Override
    public List selectJobLogsByGroup(ConnectionData conn, String jobGroupId, int startRow, int endRow)
        throws SipException
    {
        try {
            checkCaller(conn, PrivilegeType.READ);
            return AdminBatchBean.rows(jobLogs(conn, jobGroupId), startRow, endRow);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    private static List<ReposJobControlDataObject> jobLogs(ConnectionData conn, String rowidControl)
        throws DataAccessException
    {
        QueryCriteria criteria = new QueryCriteriaDecorator(new QueryCriteriaBuilderForDatabase[] {
                new QueryCriteriaSimple(ROWID_JOB_GROUP_CONTROL, ComparisonOperator.EQUALS, rowidControl),
                new QueryCriteriaOrderBy(START_RUN_DATE, true)});
        return new DataAccessManager(conn).loadDataObjects(DataObjectType.JOB_CONTROL, criteria);
    }

    /**
     * Deletes the group log (group control row) given, with its parameters and its job logs.
     */
    @Override
    public void deleteGroupLogs(ConnectionData conn, String jobGroupId) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.EXECUTE);
            deleteControls(conn, Collections.singletonList(jobGroupId));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Deletes the group logs (rowids of group control rows) given, with their parameters and
     * their job logs.
     */
    @Override
    public void deleteGroupLogs(ConnectionData conn, List groupLogIds) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.EXECUTE);
            // Copied into a new list before the deletes.
            deleteControls(conn, new ArrayList<String>(groupLogIds));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Deletes the job logs (job control rows, as {@link #selectJobLogsByGroup(ConnectionData, String)}
     * returns them) given.
     */
    @Override
    public void deleteJobLogs(ConnectionData conn, List jobLogsToDelete) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.EXECUTE);
            List<String> rowids = new ArrayList<String>();
            for (Object jobLog : jobLogsToDelete) {
                // Each element must be a ReposJobControlDataObject; anything else throws
                // ClassCastException.
                rowids.add(((ReposJobControlDataObject) jobLog).getRowId());
            }
            // An empty list runs no delete.
            if (!rowids.isEmpty()) {
                DataAccessManager dam = new DataAccessManager(conn);
                // Job logs are deleted by their own ROWID_JOB, outside any single transaction.
                dam.commitBulkProcess(dam.createDataObjectBulkDelete(DataObjectType.JOB_CONTROL,
                        new QueryCriteriaSimple(new InComparison("ROWID_JOB", rowids, true))));
            }
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * Deletes the job group with its items and its logs, in one transaction.
     */
    @Override
    public void deleteJobGroup(ConnectionData conn, ReposJobGroupDataObject group) throws SipException {
        try {
            checkOrsAccess(conn);
            checkWriteLock(conn);
            DataAccessManager dam = new DataAccessManager(conn);
            QueryCriteriaSimple byGroup = new QueryCriteriaSimple(ROWID_JOB_GROUP, ComparisonOperator.EQUALS,
                    group.getRowid());
            // Log rowids are read before the transaction starts.
            List<String> controls = new ArrayList<String>();
            for (ReposJobGroupControlDataObject control : dam.loadDataObjects(DataObjectType.JOB_GROUP_CONTROL, byGroup)) {
                controls.add(control.getRowid());
            }
            ((ConnectionDataDetails) conn).startSingleTransaction();
            try {
                // Deletion runs from the logs to the items to the group itself, and the group row
                // goes last.
                deleteControls(conn, controls);
                List<ReposJobGroupItemDataObject> items = dam.loadDataObjects(DataObjectType.JOB_GROUP_ITEM, byGroup);
                for (ReposJobGroupItemDataObject item : items) {
                    // Marked objects are removed by the commit that follows.
                    item.markAsDeleted();
                }
                dam.commit(items);
                group.markAsDeleted();
                dam.commit(group);
            } finally {
                ((ConnectionDataDetails) conn).endSingleTransaction();
            }
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The physical names of the tables the jobs of the job groups of the types given (type
     * indicators of {@link MrmJobGroup.Type}; all types for none) run on, sorted.
     */
    @Override
    public List selectTables(ConnectionData conn, Collection groupIds) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.READ);
            Set<String> names = new TreeSet<String>();
            // Tables shared by several groups are listed once, in TreeSet order, which is
            // case-sensitive.
            for (Set<String> tables : groupTables(conn, groupIds).values()) {
                names.addAll(tables);
            }
            return new ArrayList<String>(names);
        } catch (Throwable t) {
            throw handleException(t);
        }
    }

    /**
     * The job group with the name together with its items.
     */
    @Override
    public ReposJobGroupDataObject readGroup(ConnectionData conn, String name) throws SipException {
        try {
            checkCaller(conn, PrivilegeType.READ);
            // An unknown name is refused by groupRowid before loading.
            return loadGroup(new DataAccessManager(conn), groupRowid(conn, name));
        } catch (Throwable t) {
            throw handleException(t);
        }
    }
}
