/*
 * Supports request processors that handle tasks. It links a task's records to rows of a base
 * object's match table, writes and deletes the task's task data rows, turns stored task
 * assignments back into TaskMetaData or TaskData messages, and validates task metadata before
 * copying it onto assignment and history objects. Subclasses set the protected fields taskData,
 * dam and taskId, and the instance helpers read them. changeInMatchTable fills targetRecordRowid,
 * baseTableName and sourceRecordRowid, and insertMatchTable and updateMatchTable then read those
 * fields, so those two private helpers only work once it has run. The static validation and copy
 * helpers need only a ConnectionData.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentHistDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchRecord;
import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchRecordByTaskRowid;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaXrefHubState;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaOrderByClause;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaDecorator;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.valmeto.mdm.sequence.SequenceManager;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.TaskData;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.TaskRecord;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Provides helper methods for task processors.
 */

public abstract class TaskProcessorAdaptor extends RequestProcessorAdaptor {
    private static final Logger log = Logger.getLogger(TaskProcessorAdaptor.class);

    /**
     * Request payload whose task records are read by changeInMatchTable and createTaskDataRecords;
     * in changeInMatchTable the first record is the target and the rest are sources.
     */
    protected TaskData taskData = null;

    /**
     * Used for repository loads and commits, and also as the source of the JDBC connection that
     * the match table statements run on; it must be set before any instance helper that touches it
     * is called.
     */
    protected DataAccessManager dam = null;
    
    /**
     * ROWID of the task being processed; it is written into ROWID_TASK of match rows and task data
     * rows, and it is the lookup key in setWorkflowProcessId.
     */
    protected String taskId = null;
    
    /**
     * Filled by setWorkflowProcessId from the active assignment row or, failing that, from the
     * history row.
     */
    protected String workflowProcessId = null;

    /**
     * Resolved from the first task record in changeInMatchTable, and written as
     * ROWID_OBJECT_MATCHED by insertMatchTable.
     */
    private String targetRecordRowid = null;

    /**
     * Overwritten for each source record inside the loop of changeInMatchTable, so
     * insertMatchTable writes the source currently being processed.
     */
    private String sourceRecordRowid = null;

    /**
     * Base object table name set by changeInMatchTable; the match table is this name plus the
     * MATCHED table suffix.
     */
    private String baseTableName = null;

    /**
     * Written into ROWID_MATCH_RULE when the source task record carries no match rule UID.
     */
    private static final String ROWID_MATCH_RULE_VALUE = "PUT";

    /**
     * Insert match table
     * 
     * @param sourceTaskRecord source task record to link to the target record
     * 
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException
     */

    private void insertMatchTable(TaskRecord sourceTaskRecord) throws DataAccessException {
        // Inserts one match row linking the current source ROWID to the current target ROWID under
        // this task, using the fields filled by changeInMatchTable.
        Connection conn = null;
        Statement statement = null;
        try {
            // The connection and statement are both closed in the finally block, whether the
            // insert succeeds or not.
            conn = dam.getConnectionData().getDatabaseConnection();
            statement = conn.createStatement();

            // The cast is needed because the SQL builder factory is only reachable through
            // ConnectionDataDetails; other connection data types would fail here with a
            // ClassCastException.
            InsertStatementBuilder matchRecordInsert = ((ConnectionDataDetails) dam.getConnectionData()).getSqlBuilderFactory()
                .createInsertStatementBuilder();

            matchRecordInsert.setTableToInsertInto(baseTableName + TableType.MATCHED.getTableSuffix());
            // Each column is added right before its value so that the column list and the value
            // list stay in the same order.
            matchRecordInsert.addToColumnList("ROWID_OBJECT_MATCHED");
            matchRecordInsert.addToValueList(targetRecordRowid);

            matchRecordInsert.addToColumnList("ROWID_OBJECT");
            matchRecordInsert.addToValueList(sourceRecordRowid);

            matchRecordInsert.addToColumnList("ROWID_TASK");
            matchRecordInsert.addToValueList(taskId);

            matchRecordInsert.addToColumnList("ROWID_MATCH_RULE");
            if(sourceTaskRecord.getMatchRuleUid() != null){
                // Segment 1 of the rule UID is used as the rule name and segment 2 is parsed as
                // the rule number; a segment that is not a whole number makes parseInt throw
                // NumberFormatException.
                String ruleName = QuanotroObjectType.getQuanotroObjectNameSegment(sourceTaskRecord.getMatchRuleUid(), 1);
                int ruleNumber = Integer.parseInt(QuanotroObjectType.getQuanotroObjectNameSegment(sourceTaskRecord.getMatchRuleUid(), 2));
                // The rule is looked up in the repository by base table, name and number, and its
                // rowid becomes the ROWID_MATCH_RULE value.
                ReposMatchRuleDataObject matchRuleSetDataObject = ReposFactory.getReposMatchRuleDataObject(this.connectionData, baseTableName, ruleName, ruleNumber);
                matchRecordInsert.addToValueList(matchRuleSetDataObject.getMatchRuleRowId());
            }else{
                matchRecordInsert.addToValueList(ROWID_MATCH_RULE_VALUE);
            }
            
            log.debug("Executing SQL for ROWID_TASK insert on base object: " + matchRecordInsert.getSqlStatement());
            statement.executeUpdate(matchRecordInsert.getSqlStatement());
        } catch (SQLException e) {
            // SQL failures become the unchecked SIP-14330 error, with the task id as its argument.
            throw new SipRuntimeException("SIP-14330", new String[] { taskId }, null, null);
        } finally {
            // close all
            DBUtil.closeQuietly(conn, statement, null);
        }
    }

    /**
     * Update match table
     * 
     * @param matchRecord match table record
     * 
     * @param taskId task ID to set, or null to clear it
     * 
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException
     */

    private void updateMatchTable(ObjectDataObject matchRecord, String taskId) throws DataAccessException {
        // Sets ROWID_TASK on the one match row identified by the given record's source and target
        // ROWIDs, with the same connection handling as insertMatchTable.
        Connection conn = null;
        Statement statement = null;
        try {
            conn = dam.getConnectionData().getDatabaseConnection();
            statement = conn.createStatement();

            UpdateStatementBuilder matchRecordUpdate = ((ConnectionDataDetails) dam.getConnectionData()).getSqlBuilderFactory()
                .createUpdateStatementBuilder();
            matchRecordUpdate.setTableToUpdate(baseTableName + TableType.MATCHED.getTableSuffix());

            // adding columns to update
            matchRecordUpdate.addValueToSet("ROWID_TASK", taskId);
            // LAST_UPDATE_DATE is stamped on every update, including updates that clear the task
            // id.
            matchRecordUpdate.addValueToSetToToday("LAST_UPDATE_DATE");
            // adding the where clause
            matchRecordUpdate.getWhereClause().addOpenBracket();
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS,
                (String) matchRecord.getColumnObject("ROWID_OBJECT"));
            matchRecordUpdate.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            matchRecordUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"),
                ComparisonOperator.EQUALS, (String) matchRecord.getColumnObject("ROWID_OBJECT_MATCHED"));
            matchRecordUpdate.getWhereClause().addCloseBracket();

            log.debug("Executing SQL for ROWID_TASK update on base object: " + matchRecordUpdate.getSqlStatement());

            statement.executeUpdate(matchRecordUpdate.getSqlStatement());

        } catch (SQLException e) {
            // The taskId here is the parameter rather than the field, so when a clear fails the
            // SIP-14325 message carries null.
            throw new SipRuntimeException("SIP-14325", new String[] { taskId }, null, null);
        } finally {
            // close all
            DBUtil.closeQuietly(conn, statement, null);
        }
    }

    /**
     * Check match table & update taskId accordingly.
     * 
     * When unmerging - clear the task id from the match table(s) we're about to unmerge.
     * 
     * @param clearTaskIdFromMatchTable - if true, we're probably unmerging.
     * 
     * @throws com.torsanor.cmx.server.datalayer.access.DataAccessException
     */

    protected void changeInMatchTable(boolean clearTaskIdFromMatchTable) throws DataAccessException {

        // check that the there are at least two records.
        List<TaskRecord> taskRecords = this.taskData.getTaskRecords();
        // A task needs a target and at least one source; with only one record this throws
        // SIP-14326 with the argument "1".
        if (taskRecords.size() < 2) {
            throw new SipRuntimeException("SIP-14326", new String[] { Integer.toString(taskRecords.size()) }, null, null);
        }

        // Index 0 is always the target; the loop below treats indexes 1 and up as sources.
        TaskRecord targetTaskRecord = taskRecords.get(0);

        // The SifTable built for the target's object UID turns the record key into a base object
        // ROWID.
        SifTable targetSifTable = SifTable.create(getConnectionData(), this.request, targetTaskRecord.getQuanotroObjectUid(), false);

        this.targetRecordRowid = targetSifTable.rowid(targetTaskRecord.getRecordKey());

        log.debug("Target Record: " + targetTaskRecord);

        // get table by base object name
        String uid = validateUid(targetTaskRecord.getQuanotroObjectUid(), QuanotroObjectType.BASE_OBJECT);
        log.debug("validate uid - " + uid);

        ReposTableDataObject baseObject = ReposFactory.getReposTableDataObject(this.dam.getConnectionData(), uid);
        // Logging-only block; it runs only at debug level and does not change state.
        if (log.isDebugEnabled()) {
            if (baseObject != null) {
                if (baseObject.getTableName() != null) {
                    log.debug("base object name - " + baseObject.getTableName());
                }
                if (baseObject.getRowId() != null) {
                    log.debug("base object rowid - " + baseObject.getRowId());
                }

                if (baseObject.getDisplayName() != null) {
                    log.debug("base object display name - " + baseObject.getDisplayName());
                }

            } else {
                log.debug("base object is null.");
            }
        }
        // baseTableName must be set here, before either match table helper is called below.
        baseTableName = baseObject.getTableName();

        // Find out if any existing match table record is involved
        List<ObjectDataObject> matchRecords = this.dam.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaMatchRecordByTaskRowid(
            baseObject, taskId));

        // clear the task id from match records already linked to this task
        if (matchRecords != null && matchRecords.size() > 0) {
            // First pass: every match row already tied to this task has its ROWID_TASK cleared.
            // When merging, the links are then set again from the request's record list; when
            // unmerging, they stay cleared.
            log.debug("Found " + matchRecords.size() + " match records with taskid " + taskId);
            for (ObjectDataObject matchRecord : matchRecords) {
                updateMatchTable(matchRecord, null);
            }
        }

        // loop thru the source records
        for (int i = 1; i < taskRecords.size(); i++) {
            // Each iteration handles one source against the single target.
            TaskRecord sourceTaskRecord = taskRecords.get(i);

            // Every source must have the same object UID as the target, or SIP-14327 is thrown.
            // Rows written for earlier sources in this loop are not undone by that throw.
            if (!targetTaskRecord.getQuanotroObjectUid().equals(sourceTaskRecord.getQuanotroObjectUid())) {
                throw new SipRuntimeException("SIP-14327", null, null, null);
            }

            SifTable sourceSifTable = SifTable.create(getConnectionData(), this.request, sourceTaskRecord.getQuanotroObjectUid(), false);

            // Setting this field is what lets insertMatchTable write the right ROWID_OBJECT.
            this.sourceRecordRowid = sourceSifTable.rowid(sourceTaskRecord.getRecordKey());
            log.debug("Source Record: " + sourceTaskRecord);

            // If we're unmerging, we do not have to continue here, since we already
            // cleared the task IDs above.
            if (!clearTaskIdFromMatchTable) {
                // check match table if record exist
                matchRecords = this.dam.loadDataObjects(DataObjectType.OBJECT, new QueryCriteriaMatchRecord(baseObject,
                    this.sourceRecordRowid, this.targetRecordRowid));

                // With target T and sources S1 and S2, if S1 has no match row for T it is inserted
                // with ROWID_TASK set to taskId. If S2's row exists, checkAndUpdateMatchTable
                // decides whether to claim it or reject it.
                if (matchRecords == null || matchRecords.size() == 0) {
                    // looks like we have a new entry so lets insert it!
                    insertMatchTable(sourceTaskRecord);
                } else {
                    checkAndUpdateMatchTable(matchRecords);
                }
            }
        }
    }

    /**
     * @param matchRecords
     * @throws DataAccessException
     */
    private void checkAndUpdateMatchTable(List<ObjectDataObject> matchRecords) throws DataAccessException {
        // We got a match. We may be in a "No-op" scenario, so do some
        // checking.

        // checkAndUpdate each match record
        for (ObjectDataObject matchRecord : matchRecords) {
            // Checks each existing match row for this source and target: an unowned row is claimed
            // for this task, a row already owned by this task is left as it is, and a row owned by
            // any other task stops processing.
            String tid = (String) matchRecord.getColumnObject("ROWID_TASK");

            if (tid == null) {
                // null tid means it's safe to update
                updateMatchTable(matchRecord, taskId);
            } else {
                log.debug("tid - " + tid + ", taskId - " + taskId + ".");

                // Both ids are trimmed first, so a difference only in leading or trailing blanks
                // is not treated as a conflict. A real mismatch throws SIP-14329, naming the
                // owning task and both ROWIDs.
                if (!tid.trim().equals(taskId.trim())) {
                    // if tid and taskId are difference, error!
                    throw new SipRuntimeException("SIP-14329", new String[] { tid.toString(),
                        matchRecord.getColumnObject("ROWID_OBJECT_MATCHED").toString(),
                        matchRecord.getColumnObject("ROWID_OBJECT").toString() }, null, null);
                }
                // else, if tid == taskId, we can "no-op" the
                // update! Don't bother doing anything
            }
        }
    }

    /**
     * Generates a ROWID_TASK_DATA for the task data records from the task data sequence.
     * 
     * @return a String representing the ROWID_TASK_DATA.
     * @throws DataAccessException
     *             if there is an error trying to get the next sequence.
     */
    private String generateRowIdTaskData() throws DataAccessException {
        // Gets the next value of C_REPOS_TASK_DATA_SEQ for this connection's database and returns
        // it as a decimal string; each task data row gets its own value.
        Long seq = SequenceManager.getNextSequence(dam.getConnectionData().getDatabaseId(), "C_REPOS_TASK_DATA_SEQ");
        return Long.toString(seq);
    }

    /**
     * Creates and commits TaskData records from the TaskData object in the request.
     * 
     * @throws ReposException
     * @throws DataAccessException
     */
    protected void createTaskDataRecords() throws ReposException, DataAccessException {
        // All rows are collected first and committed in one call at the end, so a throw on any
        // record means this method commits none of them.
        ArrayList<ReposTaskDataDataAccessObject> taskDAOSet = new ArrayList<ReposTaskDataDataAccessObject>();

        if (taskData.getTaskRecords() != null) {
            SifTable sifTable;
            Iterator<TaskRecord> iter = taskData.getTaskRecords().iterator();
            while (iter.hasNext()) {
                // The id is generated before the row is built, and setToInitialValues runs before
                // any field is assigned, so the explicit values below are not overwritten by it.
                ReposTaskDataDataAccessObject taskDAO = new ReposTaskDataDataAccessObject(generateRowIdTaskData());
                taskDAO.setToInitialValues();
                taskDAO.setRowidTask(this.taskId);
                TaskRecord record = iter.next();
                // The table is found by the name held in the record's object UID. If it is
                // missing, or is not a base object, SIP-14335 is thrown.
                ReposTable table = ReposTable.getTableByName(getConnectionData(),
                    QuanotroObjectType.getQuanotroObjectName(record.getQuanotroObjectUid()));
                if (table == null) {
                    throw new SipRuntimeException("SIP-14335", new String[] { record.getQuanotroObjectUid() }, null, null);
                }
                if (!(table instanceof ReposBaseObject)) {
                    throw new SipRuntimeException("SIP-14335", new String[] { record.getQuanotroObjectUid() }, null, null);
                }
                // ROWID_TABLE is the table's primary key; getTableUid later turns that key back
                // into a UID.
                taskDAO.setRowidTable(table.getPrimaryKey());
                log.debug("taskDAO rowidTable=" + taskDAO.getRowidTable());
                sifTable = SifTable.create(getConnectionData(), this.request, record.getQuanotroObjectUid(), false);
                taskDAO.setRowidObject(sifTable.rowid(record.getRecordKey()));
                // The xref id is taken straight from the record key when given. Otherwise it is
                // looked up from the source key and system name, and it stays null when neither is
                // available.
                String rowidXref = null;
                if (record.getRecordKey().getRowidXref() != null) {
                    rowidXref = record.getRecordKey().getRowidXref();
                } else if (record.getRecordKey().getSourceKey() != null && record.getRecordKey().getSystemName() != null) {
                    String rowidSystem = getRowidSystem(record.getRecordKey().getSystemName());
                    QueryCriteriaXrefHubState criteria = new QueryCriteriaXrefHubState(table.getPhysicalName(), rowidSystem, record
                        .getRecordKey().getSourceKey(), record.getRecordKey().getPeriodStartDate(), record.getRecordKey()
                        .getPeriodEndDate());
                    // A separate DataAccessManager over the same connection data runs the xref hub
                    // state query.
                    DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
                    List<ObjectDataObject> dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, criteria);
                    // An empty result throws; when several rows match, only the first is used.
                    if (dataObjectList.isEmpty()) {
                        throw new RuntimeException("Can not retrieve an XREF record");
                    }
                    ObjectDataObject dataObject = dataObjectList.iterator().next();
                    // ROWID_XREF is converted to a Long and then to its decimal string before it
                    // is stored.
                    rowidXref = String.valueOf(DataLayerUtil.object2Long(dataObject.getColumnObject("ROWID_XREF")));
                }
                taskDAO.setRowidXref(rowidXref);
                taskDAOSet.add(taskDAO);
            }
            // A non-null but empty record list reaches this point with nothing to commit, so no
            // commit call is made.
            if (!taskDAOSet.isEmpty()) {
                dam.commit(taskDAOSet);
            }
        }
    }

    /**
     * clearTaskDataRecords clears the tasks' data records. Deletes these records.
     * 
     * @param taskRowid
     * @throws DataAccessException
     *             if the data can not be loaded.
     */
    protected void clearTaskDataRecords(String taskRowid) throws DataAccessException {
        // Loads every task data row whose ROWID_TASK equals taskRowid, marks each one deleted, and
        // commits all of the deletions in one call.
        HashSet<ReposTaskDataDataAccessObject> taskDAOSet = new HashSet<ReposTaskDataDataAccessObject>();
        List<ReposTaskDataDataAccessObject> taskDataDOList = dam.loadDataObjects(DataObjectType.TASK_DATA, new QueryCriteriaSimple(
            "ROWID_TASK", ComparisonOperator.EQUALS, taskRowid));
        if ((taskDataDOList != null) && (!taskDataDOList.isEmpty())) {
            for (ReposTaskDataDataAccessObject taskDAO : taskDataDOList) {
                taskDAO.markAsDeleted();
                taskDAOSet.add(taskDAO);
            }

            if (!taskDAOSet.isEmpty()) {
                dam.commit(taskDAOSet);
            }
        } else {
            // Finding no rows is not an error; it is only logged.
            log.debug("No task data found to delete for ROWID_TASK=" + taskRowid);
        }
    }

    /**
     * Builds a system UID from the name and returns that system's repository rowid; an unknown
     * name throws a non-externalized SipRuntimeException that names the system.
     */
    protected String getRowidSystem(String systemName) {
        ReposSystemDataObject dataObject = ReposFactory.getReposSystemDataObject(connectionData, QuanotroObjectType.SYSTEM.makeUid(systemName));
        if(dataObject == null){
            throw SipRuntimeException.createNotExternalized("System data object not found for name: " + systemName, "", null);
        }
        return dataObject.getRowId();
    }

    /**
     * Validates every UID in the string but returns only the rowid of the first subject area
     * found; an empty list throws SIP-14351.
     */
    protected static String getSubjectAreaRowid(ConnectionData connectionData, String subjectAreaUID) {
        List<ReposSubjectAreaDataObject> subjectAreas = getSubjectArea(connectionData, subjectAreaUID);
        if (subjectAreas.isEmpty()) {
            throw new SipRuntimeException("SIP-14351", (Object) null, (Object) null);
        }
        return subjectAreas.get(0).getRowId();
    }

    // pass in comma-separated Subject Area UIDs
    protected static List<ReposSubjectAreaDataObject> getSubjectArea(ConnectionData connectionData, String subjectAreaUIDStr) {
        List<ReposSubjectAreaDataObject> areaDataObjects = new ArrayList<ReposSubjectAreaDataObject>();
        String[] subjectAreaUIDs = subjectAreaUIDStr.split(",");

        Map<String, List<ReposSubjectAreaDataObject>> dsi2saList = new HashMap<String, List<ReposSubjectAreaDataObject>>();

        for (String subjectAreaUID : subjectAreaUIDs) {
            String subjectAreaName = QuanotroObjectType.getQuanotroObjectName(subjectAreaUID, QuanotroObjectType.SUBJECT_AREA);
            // The object name must contain '|', since segment 0 is read as the DSI name and
            // segment 1 as the subject area name.
            if (subjectAreaName.indexOf('|') == -1) {
                throw new SipRuntimeException("SIP-14349", (Object) subjectAreaUID, (Object) null);
            }

            String dsiName = QuanotroObjectType.getQuanotroObjectNameSegment(subjectAreaUID, 0);
            subjectAreaName = QuanotroObjectType.getQuanotroObjectNameSegment(subjectAreaUID, 1);

            // Lists are cached per DSI name, so two UIDs that share a DSI cause only one
            // getSubjectAreas call.
            List<ReposSubjectAreaDataObject> saList = dsi2saList.get(dsiName);
            if (saList == null) {
                saList = ReposFactory.getSubjectAreas(connectionData, dsiName);
                dsi2saList.put(dsiName, saList);
            }

            if (saList == null) {
                throw new SipRuntimeException("SIP-14351", (Object) null, (Object) null);
            }

            boolean found = false;
            // The first entry whose name matches exactly is taken; if none matches, SIP-14350 is
            // thrown with that UID.
            for (ReposSubjectAreaDataObject saDO : saList) {
                if (saDO.getName().equals(subjectAreaName)) {
                    areaDataObjects.add(saDO);
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new SipRuntimeException("SIP-14350", (Object) subjectAreaUID, (Object) null);
            }
        }

        return areaDataObjects;
    }

    /**
     * Copies due date, priority and status from task metadata onto an assignment. A missing
     * priority becomes 0 and a missing status becomes OPEN, and only OPEN, CLOSED and OBSOLETE are
     * accepted.
     */
    protected static void setDefaultTaskDataValues(TaskMetaData taskData, ReposTaskAssignmentDataObject taskAssignmentDO) {
        if (taskData.getDueDate() == null) {
            taskAssignmentDO.setDueDate(null);
        } else {
            // The java.util date is rebuilt as a Timestamp from its millisecond value.
            taskAssignmentDO.setDueDate(new java.sql.Timestamp(taskData.getDueDate().getTime()));
        }

        if (taskData.getPriorityEnum() == null) {
            taskAssignmentDO.setPriority(0);
        } else {
            taskAssignmentDO.setPriority(taskData.getPriorityEnum().getValue());
        }

        if (taskData.getStatusEnum() == null) {
            taskAssignmentDO.setStatus(TaskStatusEnum.OPEN.name());
        } else {
            String status = taskData.getStatusEnum().name();
            // Any other status name, even one TaskStatusEnum defines, is rejected with SIP-14336.
            if (status.equals(TaskStatusEnum.OPEN.name()) || status.equals(TaskStatusEnum.CLOSED.name())
                    || status.equals(TaskStatusEnum.OBSOLETE.name())) {
                taskAssignmentDO.setStatus(status);
            } else {
                throw new SipRuntimeException("SIP-14336", new String[] { taskData.getStatusEnum().name() }, null, null);
            }
        }
    }

    /**
     * Applies the same due date, priority and status rules as setDefaultTaskDataValues to a
     * history row, then copies comment, type, title and the subject area rowid.
     */
    protected static void setTaskHistoryDataValues(ConnectionData connectionData, TaskData taskData,
            ReposTaskAssignmentHistDataObject taskHistoryDO) {
        if (taskData.getDueDate() == null) {
            taskHistoryDO.setDueDate(null);
        } else {
            taskHistoryDO.setDueDate(new java.sql.Timestamp(taskData.getDueDate().getTime()));
        }

        if (taskData.getPriorityEnum() == null) {
            taskHistoryDO.setPriority(0);
        } else {
            taskHistoryDO.setPriority(taskData.getPriorityEnum().getValue());
        }

        if (taskData.getStatusEnum() == null) {
            taskHistoryDO.setStatus(TaskStatusEnum.OPEN.name());
        } else {
            String status = taskData.getStatusEnum().name();
            if (status.equals(TaskStatusEnum.OPEN.name()) || status.equals(TaskStatusEnum.CLOSED.name())
                    || status.equals(TaskStatusEnum.OBSOLETE.name())) {
                taskHistoryDO.setStatus(status);
            } else {
                throw new SipRuntimeException("SIP-14336", new String[] { taskData.getStatusEnum().name() }, null, null);
            }
        }

        taskHistoryDO.setComment(taskData.getComment());
        // The subject area rowid comes from getSubjectAreaRowid, so an unresolvable subject area
        // UID throws here.
        taskHistoryDO.setRowidSubjectArea(getSubjectAreaRowid(connectionData, taskData.getSubjectAreaUid()));
        taskHistoryDO.setTaskType(taskData.getTaskType());
        taskHistoryDO.setTitle(taskData.getTitle());
    }

    /**
     * Returns the object name held in the UID for the given type, after rejecting a null or empty
     * UID with SIP-14135.
     */
    private static String validateUid(String uid, QuanotroObjectType quanotroObjectType) {
        if (uid == null || uid.length() == 0) {
            throw new SipRuntimeException("SIP-14135", null, null, null);
        }
        return QuanotroObjectType.getQuanotroObjectName(uid, quanotroObjectType);
    }

    /**
     * Runs the metadata checks first; a non-empty comment is required only at this full TaskData
     * level.
     */
    protected static void basicValidation(ConnectionData connectionData, TaskData taskData) throws ReposException {
        basicValidationForTaskMetaData(connectionData, taskData);

        if (StringUtil.isEmpty(taskData.getComment())) {
            throw new SipRuntimeException("SIP-14331", "TaskData Comment", (Object) null);
        }
    }

    /**
     * The checks run in this order: the metadata itself, subject area UID, task type and title,
     * each of which raises SIP-14331 naming the empty field. After that the subject area must
     * resolve and the task type must exist as a custom resource.
     */
    protected static void basicValidationForTaskMetaData(ConnectionData connectionData, TaskMetaData taskMetaData) throws ReposException {

        if (taskMetaData == null) {
            throw new SipRuntimeException("SIP-14331", "TaskData", (Object) null);
        }

        if (StringUtil.isEmpty(taskMetaData.getSubjectAreaUid())) {
            throw new SipRuntimeException("SIP-14331", "TaskData SubjectAreaUid", (Object) null);
        }

        if (StringUtil.isEmpty(taskMetaData.getTaskType())) {
            throw new SipRuntimeException("SIP-14331", "TaskData TaskType", (Object) null);
        }

        if (StringUtil.isEmpty(taskMetaData.getTitle())) {
            throw new SipRuntimeException("SIP-14331", "TaskData TaskTitle", (Object) null);
        }

        // The returned rowid is only logged; the call itself is what proves the subject area
        // exists.
        String saRowid = getSubjectAreaRowid(connectionData, taskMetaData.getSubjectAreaUid());
        // verify that the task type is defined for the subject area
        log.debug("Subject Area - " + taskMetaData.getSubjectAreaUid() + ", rowid - " + saRowid + ".");
        String dsiName = QuanotroObjectType.getQuanotroObjectNameSegment(taskMetaData.getSubjectAreaUid(), 0);
        String subjectAreaName = QuanotroObjectType.getQuanotroObjectNameSegment(taskMetaData.getSubjectAreaUid(), 1);
        // The LIKE pattern is "TASK_TYPE/" + subject area name + ":" + task type + "%". For
        // subject area Cust and type Merge this gives TASK_TYPE/Cust:Merge%, which also matches a
        // resource named for type MergeAll.
        List<ReposSamResource> customResources = ReposSamResource.getCustomResources(connectionData, dsiName, ComparisonOperator.LIKE,
            "TASK_TYPE/" + subjectAreaName + ":" + taskMetaData.getTaskType() + "%");
        if (customResources.size() == 0) {
            throw new SipRuntimeException("SIP-14348", (Object) new Object[] { taskMetaData.getTaskType(),
                subjectAreaName, dsiName }, (Object) null);
        }
    }

    /**
     * Builds the task from the match table rather than the task data table. In summary mode the
     * match lookup is skipped and only metadata is returned.
     */
    protected TaskMetaData convertTaskDOToTaskForMerge(ReposTaskAssignmentDataObject taskDO, boolean summaryOnly)
            throws DataAccessException {
        List<ObjectDataObject> matchRecords = null;
        String rowidTable = null;
        log.debug("convertTaskDOToTaskForMerge(): Task Assignment Info: rowid - " + taskDO.getRowId() + ", interaction id - "
                + taskDO.getInteractionId() + ", rowid user - " + taskDO.getRowidUser() + ", subject area - "
                + taskDO.getRowidSubjectArea() + ", status - " + taskDO.getStatus() + ", title - " + taskDO.getTitle());

        if (!summaryOnly) {
            // The stored subject area rowid is run through StringUtil.pad to length 14 before the
            // equality lookup.
            QueryCriteria criteria = new QueryCriteriaSimple("ROWID_SUBJECT_AREA", ComparisonOperator.EQUALS, StringUtil.pad(taskDO
                .getRowidSubjectArea(), 14));
            ReposSubjectAreaDataObject subjectArea = dam.loadDataObject(DataObjectType.SUBJECT_AREA, criteria);
            // The subject area's ROWID_TABLE identifies the base object whose match rows for this
            // task are loaded.
            rowidTable = subjectArea.getRowidTable();
            log.debug("Subject area rowid table - " + rowidTable);

            ReposTableDataObject baseObject = ReposFactory.getReposTableDataObjectByRowid(this.getConnectionData(), rowidTable);
            log.debug("Base Object tablename - " + baseObject.getTableName());

            criteria = new QueryCriteriaMatchRecordByTaskRowid(baseObject, taskDO.getRowId());
            matchRecords = dam.loadDataObjects(DataObjectType.OBJECT, criteria);
            if ((matchRecords == null) || matchRecords.isEmpty()) {
                log.debug("No task data found for ROWID_TASK=" + taskDO.getRowId());
            }
        }

        TaskMetaData task = getTaskMetaDataFromDataObject(taskDO, summaryOnly);

        // In summary mode matchRecords and rowidTable stay null, and the task is plain
        // TaskMetaData, so setTaskDataInfoForMerge adds nothing.
        setTaskDataInfoForMerge(taskDO.getComment(), task, matchRecords, rowidTable);
        return task;
    }

    protected TaskMetaData convertTaskDOToTask(ReposTaskAssignmentDataObject taskDO, boolean summaryOnly)
            throws DataAccessException, ReposException {
        // Task data rows are ordered by ROWID_TASK_DATA cast to a number, so id 9 comes before id
        // 10, where plain string ordering would put "10" first.
        List<ReposTaskDataDataObject> taskDataDOList = dam.loadDataObjects(DataObjectType.TASK_DATA,
            new QueryCriteriaDecorator(new QueryCriteriaBuilderForDatabase[] {
                new QueryCriteriaSimple("ROWID_TASK", ComparisonOperator.EQUALS, taskDO.getRowId()),
                new QueryCriteriaOrderByClause("CAST(ROWID_TASK_DATA AS NUMERIC(14))") }));
        if ((taskDataDOList == null) || taskDataDOList.isEmpty()) {
            log.debug("No task data found for ROWID_TASK=" + taskDO.getRowId());
        }

        // The rows are loaded even in summary mode; setTaskDataInfo ignores them there because the
        // task is not a TaskData.
        TaskMetaData task = getTaskMetaDataFromDataObject(taskDO, summaryOnly);
        
        setTaskDataInfo(taskDO.getComment(), task, taskDataDOList);
        return task;
    }

    /**
     * Rebuilds the record list from match rows. The first record is the target, from the first
     * row's ROWID_OBJECT_MATCHED, followed by one record per row's ROWID_OBJECT; rows (T,S1) and
     * (T,S2) give records T, S1, S2.
     */
    private void setTaskDataInfoForMerge(String taskDOComment, TaskMetaData task, List<ObjectDataObject> matchRecordList,
            String rowidTable) throws DataAccessException {
        if (task instanceof TaskData) {
            TaskData taskData = (TaskData) task;

            // The comment is set even when there are no match rows to turn into records.
            taskData.setComment(taskDOComment);
            if( matchRecordList == null || matchRecordList.isEmpty()){
                return;
            }
            List<String> sources = new ArrayList<String>();
            TaskRecord targetTaskRecord = new TaskRecord();
            RecordKey targetRecordKey = RecordKey.rowid(matchRecordList.get(0).getColumnObject("ROWID_OBJECT_MATCHED").toString());
            targetTaskRecord.setRecordKey(targetRecordKey);
            targetTaskRecord.setQuanotroObjectUid(getTableUid(rowidTable, true));
            taskData.addTaskRecord(targetTaskRecord);

            if (matchRecordList.size() > 1) {
                for (ObjectDataObject matchInfo : matchRecordList) {
                    String targetRowid = matchInfo.getColumnObject("ROWID_OBJECT_MATCHED").toString();
                    // When there are several match rows, all of them must point at the same
                    // target, or SIP-14391 is thrown.
                    if (!targetRowid.equals(targetRecordKey.getRowid())) {
                        throw new SipRuntimeException("SIP-14391");
                    }

                    if (StringUtil.isEmpty(targetRecordKey.getRowid())) {
                        targetRecordKey.setRowid(targetRowid);
                    }

                    sources.add(matchInfo.getColumnObject("ROWID_OBJECT").toString());
                }
            } else {
                // A single row yields exactly one target and one source.
                targetRecordKey.setRowid(matchRecordList.get(0).getColumnObject("ROWID_OBJECT_MATCHED").toString());
                sources.add(matchRecordList.get(0).getColumnObject("ROWID_OBJECT").toString());
            }

            for (String rowid : sources) {
                TaskRecord sourceTaskRecord = new TaskRecord();
                RecordKey sourceRecordKey = RecordKey.rowid(rowid);
                sourceTaskRecord.setRecordKey(sourceRecordKey);
                // Sources get the same base object UID as the target, since all rows come from one
                // base object's match table.
                sourceTaskRecord.setQuanotroObjectUid(getTableUid(rowidTable, true));
                taskData.addTaskRecord(sourceTaskRecord);
            }
        }
    }

    /**
     * Adds one record per task data row, in list order, keeping both the object ROWID and the xref
     * ROWID.
     */
    private void setTaskDataInfo(String taskDOComment, TaskMetaData task, List<ReposTaskDataDataObject> taskDataDOList)
            throws DataAccessException, ReposException {
        if (task instanceof TaskData) {
            TaskData taskData = (TaskData) task;

            taskData.setComment(taskDOComment);
            if ((taskDataDOList != null) && !taskDataDOList.isEmpty()) {
                for (ReposTaskDataDataObject taskDataDO : taskDataDOList) {
                    TaskRecord taskRecord = new TaskRecord();
                    RecordKey recordKey = new RecordKey();
                    recordKey.setRowid(taskDataDO.getRowidObject());
                    recordKey.setRowidXref(taskDataDO.getRowidXref());
                    // The UID type follows the xref: no xref gives a base object UID, and an xref
                    // gives an XREF UID for the same table.
                    taskRecord.setQuanotroObjectUid(getTableUid(taskDataDO.getRowidTable(), taskDataDO.getRowidXref() == null));
                    taskRecord.setRecordKey(recordKey);

                    taskData.addTaskRecord(taskRecord);
                }
            }
        }
    }

    /**
     * Summary mode gives a TaskMetaData; full mode gives a TaskData, which the setTaskDataInfo
     * helpers can then fill with records.
     */
    protected TaskMetaData getTaskMetaDataFromDataObject(ReposTaskAssignmentDataObject taskDO, boolean summaryOnly)
            throws DataAccessException {
        TaskMetaData task;

        if (summaryOnly) {
            task = new TaskMetaData();
        } else {
            task = new TaskData();
        }

        if (taskDO.getRowidSubjectArea() != null) {
            QueryCriteria criteria = new QueryCriteriaSimple("ROWID_SUBJECT_AREA", ComparisonOperator.EQUALS, StringUtil.pad(taskDO
                .getRowidSubjectArea(), 14));
            ReposSubjectAreaDataObject subjectArea = dam.loadDataObject(DataObjectType.SUBJECT_AREA, criteria);

            // The UID is rebuilt as DSI name, '|', subject area name, the same two segments
            // getSubjectArea splits apart.
            String subjectAreaUid = QuanotroObjectType.SUBJECT_AREA.makeUid(subjectArea.getDSIName() + '|' + subjectArea.getName());
            task.setSubjectAreaUid(subjectAreaUid);
        }
        task.setTaskId(taskDO.getRowId());
        // The interaction id is converted to its string form only when present, and otherwise
        // stays unset.
        if (taskDO.getInteractionId() != null) {
            task.setInteractionId(String.valueOf(taskDO.getInteractionId()));
        }

        if (taskDO.getRowidUser() == null) {
            task.setOwnerUid(null);
        } else {
            // Stored user rowids are turned into user UIDs; an unknown rowid throws SIP-14345.
            task.setOwnerUid(getUserUid(taskDO.getRowidUser()));
        }

        if (taskDO.getRowidPreviousUser() == null) {
            task.setPreviousOwnerUid(null);
        } else {
            task.setPreviousOwnerUid(getUserUid(taskDO.getRowidPreviousUser()));
        }
        task.setDueDate(taskDO.getDueDate());
        task.setPriority(taskDO.getPriority());
        task.setStatus(taskDO.getStatus());
        task.setTaskType(taskDO.getTaskType());
        task.setTitle(taskDO.getTitle());

        task.setCreateDate(taskDO.getCreateDate());
        task.setCreator(taskDO.getCreator());
        task.setLastUpdateDate(taskDO.getLastUpdateDate());
        task.setLastUpdatedBy(taskDO.getUpdatedBy());

        // Previous task and workflow process ids are copied unchanged.
        task.setPreviousTaskId(taskDO.getRowidPreviousTask());
        task.setWorkflowProcessId(taskDO.getRowidWorkflowProcess());
        
        return task;
    }

    /**
     * Maps a user UID to its rowid, throwing a non-externalized SipRuntimeException when the user
     * is not found.
     */
    protected String getUserRowid(String userUid) {
        ReposUserInDatabaseDataObject userDO = ReposFactory.getUser(this.connectionData, ReposFactory.makeUserUid(userUid));
        if(userDO != null){
            return userDO.getRowId();
        }
        throw SipRuntimeException.createNotExternalized("UserDO not found for userUid: " + userUid, "", null);
    }

    /**
     * Reverse of getUserRowid: from a rowid it builds a USER UID out of the user name.
     */
    private String getUserUid(String userRowid) {
        ReposUserInDatabaseDataObject userDO = ReposFactory.getUserByRowid(this.connectionData, userRowid);
        if(userDO == null){
            throw new SipRuntimeException("SIP-14345", (Object) userRowid, (Object) null);
        }
        return QuanotroObjectType.USER.makeUid(userDO.getUserName());
    }

    /**
     * The same table yields either a BASE_OBJECT or an XREF UID, depending on the flag; an unknown
     * rowid throws SIP-14346.
     */
    private String getTableUid(String rowidTable, boolean baseObject) {
        ReposTableDataObject tableDO = ReposFactory.getReposTableDataObjectByRowid(this.connectionData, rowidTable);
        if(tableDO == null){
            throw new SipRuntimeException("SIP-14346", (Object) rowidTable, (Object) null);
        } 
        if (baseObject) {
            return QuanotroObjectType.BASE_OBJECT.makeUid(tableDO.getTableName());
        }
        return QuanotroObjectType.XREF.makeUid(tableDO.getTableName());
    }
    
    /**
     * Needs a non-empty taskId. It reads the workflow process id from the active assignment row
     * first and falls back to the history row, throwing SIP-14364 when the result is empty.
     */
    protected void setWorkflowProcessId() throws DataAccessException{
        if(StringUtil.isEmpty(taskId)){
            // An empty taskId fails before any query runs, and the literal string "null" is passed
            // as the message argument.
            throw new SipRuntimeException("SIP-14363", "null", (Object) null);
        }
        
        QueryCriteria criteria = new QueryCriteriaSimple("ROWID_TASK", ComparisonOperator.EQUALS, this.taskId);
        // The same criteria object is reused for the history lookup below.
        ReposTaskAssignmentDataObject taskDO = dam.loadDataObject(DataObjectType.TASK_ASSIGNMENT, criteria);
        if(taskDO != null){
            workflowProcessId = taskDO.getRowidWorkflowProcess();
        }else {
            // if not found look in history table...
            ReposTaskAssignmentHistDataObject taskHistDO = dam.loadDataObject(DataObjectType.TASK_ASSIGNMENT_HIST, criteria);
            if(taskHistDO != null){
                workflowProcessId = taskHistDO.getRowidWorkflowProcess();
            }
        }
        if(StringUtil.isEmpty(workflowProcessId)){
            throw new SipRuntimeException("SIP-14364", (Object) this.workflowProcessId, (Object) null);
        }
    }
}
