/*
 * Wraps one repository table object, a batch job attached to an owning table, and runs it. Static
 * loaders build instances from TABLE_OBJECT data objects and may attach owning tables, and setters
 * store run parameters as properties. execute, executeSync and executeAsync all start with
 * assertCanExecute. They then either call a stored procedure through DataAccessManager or go
 * through executeReal, which picks one Java batch routine by the object function type code.
 * Routines register a job row and record its rowid in rowidJobControl, which executeReal uses to
 * read the final response back from the database. Results end up in the RETURN_CODE, ERR_MSG and
 * JOB_RUN_STATUS properties.
 */
package com.torsanor.cmx.server.datalayer.repository.object;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectExecuteProcedure;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.NullValueDescriptor;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaPublicRecords;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItem;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaTableObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaTableObjectByType;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobItem;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.DateUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.NestedException;
import com.torsanor.util.Tokenizer;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.TruncateTableBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.valmeto.mdm.batch.autopromote.AutoPromoteJob;
import com.valmeto.mdm.batch.backfill.BatchBackfill;
import com.valmeto.mdm.batch.extractbvtversions.BatchExtractBVTVersions;
import com.valmeto.mdm.batch.extractbvtversions.ExtractBVTVersionsConfig;
import com.valmeto.mdm.batch.extractbvtversions.extracttable.ExtractTableManager;
import com.valmeto.mdm.batch.load.BatchLoad;
import com.valmeto.mdm.batch.recalculate.BatchRecalculate;
import com.valmeto.mdm.batch.smartsearch.SmarReIndexInitialBatch;
import com.valmeto.mdm.batch.stage.BatchStage;
import com.valmeto.mdm.batch.sync.SyncJob;
import com.valmeto.mdm.batch.validatefkrelationships.ValidateFKRelationshipsJob;
import com.valmeto.mdm.dba.deala.CmxLock;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.jobcontrol.JobControlHelper;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.DatabaseConstraintUtils;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Equality uses the trimmed primary key, but ordering uses the description. Two objects with the
 * same description therefore compare as 0 without being equal, so sorted collections and
 * equals-based lookups can disagree.
 */
public class ReposTableObject extends ReposObjectControlAdapter
            implements ReposObject, Serializable, ConvertableDataObject, Comparable<ReposTableObject> {

    /**
     * Offset added to the next sequence value before numbering external match rows. With a next
     * value of 5000, num becomes 6000 and the first Oracle row gets 6001 (ROWNUM starts at 1).
     */
    private static final int SEQ_DELTA = 1000;

    /**
     * Backing data object that nearly every getter reads through. It stays null after the
     * no-argument constructor until duplicate assigns it directly.
     */
    private ReposTableObjectDataObject tableObjectDataObject;

    /**
     * Resolved from getTypeId when the object is loaded. If the lookup misses, only a warning is
     * logged and the field stays null.
     */
    private ReposDatabaseObjectType tableObjectType = null;
    /**
     * Set by the job-item constructor, setOwningTable, the typed getPublicTableObject, or
     * getPublicTableObjectsWithOwningTables. The plain loading constructor leaves it null.
     */
    private ReposTable owningTable = null;
    /**
     * False only for instances built from a job item. assertCanExecute refuses those, and
     * determineCurrentStatus reports them as NOT_AVAILABLE.
     */
    private boolean exists = true;
    /**
     * Public, but the setters below also mirror it into a property. The Java routines read the
     * field, while procedure parameters read the property.
     */
    public String jobGroupControlRowId = null;
    public String jobGroupItemRowId = null;
    /**
     * Only setRegenerateMatchTokens changes this, and only executeJavaGenerateMatchTokens reads
     * it. duplicate does not copy it.
     */
    private boolean regenerateMatchTokens = false;

    /**
     * Leaves every reference null; duplicate fills the fields directly afterwards.
     */
    public ReposTableObject() {
    }

    /**
     * The type id (object type code plus function type code) is looked up in the type map for this
     * connection. A missing type is logged but not fatal.
     */
    public ReposTableObject(ConnectionData connectionData, ReposTableObjectDataObject tableObjectDataObject) throws ReposException {
        this.tableObjectDataObject = tableObjectDataObject;
        tableObjectType = ReposDatabaseObjectType.getDatabaseObjectTypes(connectionData).get(getTypeId());
        if (tableObjectType == null) {
            LOG.warn("couldn't find type '" + getTypeId() + "'");
        }
    }
    /**
     * Builds a stand-alone object from a job item record, marked as not existing so it can never
     * run. A data access failure is rethrown unchecked, carrying the job item key and the table
     * object rowid.
     */
    public ReposTableObject(ReposJobItem jobItem) {
        try {
            exists = false;
            DataAccessManager dataAccessManager = new DataAccessManager();
            this.tableObjectDataObject = dataAccessManager.createDataObject(DataObjectType.TABLE_OBJECT, jobItem.getTableObjectRowId());
            tableObjectDataObject.setDescription(jobItem.getObjectDescription());
            owningTable = ReposTable.createReposTableInstanceWithName(jobItem.getOwningTableDisplayName());
            tableObjectType = jobItem.getTableObjectType();
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-10303", new String[]{jobItem.getPrimaryKey(), jobItem.getTableObjectRowId()}, null, e);
        }
    }

    /**
     * Checks run in this order: the object must exist, be valid, be a procedure (object type "P")
     * and pass the SQL Server stage rule. Only then does the running-job check hit the database.
     * Missing, invalid and already-running objects raise SipRuntimeException, which execute turns
     * into false. The UnsupportedOperationException and ReposException cases propagate to every
     * caller.
     */
    private void assertCanExecute(ConnectionData connectionData) throws ReposException {
        if (!exists) {
            throw SipRuntimeException.createNotExternalized("Table object can not be executed: " + getDescription() + '(' + getPrimaryKey() + ") because object is only a manufactured one.", this, null);
        }
        if (!isValid()) {
            throw SipRuntimeException.createNotExternalized("Table object can not be executed: " + getDescription() + '(' + getPrimaryKey() + ") because object is invalid.", this, null);
        }
        if (!getTableObjectType().getObjectTypeCode().equals("P")) {
            throw new UnsupportedOperationException("This object cannot be executed as it is not a procedure.");
        }
        if (getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.CLEANSE) &&
                DatabaseType.SQLSERVER.isSameDatabase(connectionData.getDatabaseType()) &&
                !useJavaStage()) {
            throw new ReposException("SIP-11145", new Object[]{"cmx.server.java_stage", "True",
                    "cmxserver.properties", "MS SQL"}, null, null);
        }
        try {
            int runningJobCount;
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Counts JOB_CONTROL rows for this object's key that have PROCESSING status. Any
            // nonzero count refuses a second concurrent run.
            runningJobCount = dataAccessManager.getRowCount(DataObjectType.JOB_CONTROL, new QueryCriteriaJobItem(getPrimaryKey(), JobRunStatus.PROCESSING.getId()));
            if (runningJobCount != 0) {
                throw SipRuntimeException.createNotExternalized("Table object can not be executed: " + getDescription() + '(' + getPrimaryKey() + ") because already running.",
                        this + " runningJobCount=" + runningJobCount, null);
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't determine if the procedure is executing due to data access error: " + getDescription() + '(' + getPrimaryKey() + ')');
        }
    }

    /**
     * Rowid of the job control row for the current run. It is set by whichever routine registers
     * the job, makes writeJobFailure update that row instead of inserting one, and lets
     * executeReal fetch the stored response. It is not cleared between runs.
     */
    private String rowidJobControl;

    /**
     * Writes a FAILED job control entry for this object. When rowidJobControl is known,
     * forceExisting makes the commit update that row; otherwise a new row is created. Every
     * exception is caught and logged along with the connection URL, so this never throws. That
     * lets callers rethrow their original exception.
     */
    private void writeJobFailure(ConnectionData connectionData, String failureMessage) {
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ReposJobControlDataObject jobControlItem = dataAccessManager.createDataObject(DataObjectType.JOB_CONTROL);
            if (rowidJobControl != null) {
                jobControlItem.setPrimaryKey(rowidJobControl);
                jobControlItem.forceExisting();
            }
            jobControlItem.setRunStatus(JobRunStatus.FAILED.getId());
            jobControlItem.setOwningTableDisplayName(getOwningTable().getDisplayName());
            jobControlItem.setOwningTableRowId(getOwningTable().getPrimaryKey());
            jobControlItem.setSystemName(ReposSystem.getDefaultSystem(connectionData).getName());

            //truncate failureMessage if it is longer than 1024 characters
            //to fit into C_REPOS_JOB_CONTROL.STATUS_MESSAGE
            if (failureMessage != null && failureMessage.length() > 1024) {
                // Keeps the first 1023 characters; for example, a 1500-character message is stored
                // as 1023 characters.
                LOG.warn("Job for " + getOwningTable().getDisplayName() + ": truncating failure message too large for C_REPOS_JOB_CONTROL: " + failureMessage);
                failureMessage = failureMessage.substring(0, 1023);
            }

            jobControlItem.setStatusMessage(failureMessage);
            jobControlItem.setObjectDescription(getDescription());
            jobControlItem.setTableObjectRowId(getPrimaryKey());
            jobControlItem.setObjectTypeCode(getTableObjectType().getObjectTypeCode());
            jobControlItem.setObjectFunctionTypeCode(getTableObjectType().getObjectFunctionTypeCode());
            jobControlItem.setEndRunDateTime(new Timestamp(System.currentTimeMillis()));
            // Group rowids are only copied when present; otherwise the data object's own values
            // are left in place.
            if(jobGroupControlRowId != null){
                jobControlItem.setRowidJobGroupControl(jobGroupControlRowId);
            }
            if(jobGroupItemRowId != null){
                jobControlItem.setRowidJobGroupItem(jobGroupItemRowId);
            }
            dataAccessManager.commit(jobControlItem);
        } catch (Exception e) {
            // The logged message includes the failure text, so the lost status can still be
            // recovered from the log.
            String url = connectionData.getConnectionUrl();
            String errorMsg = "Unable to write failure message to MDM Hub job control table."
                    + "\nVerify stable database connection and try running the job again."
                    + "\nThe message that failed to write was: " + failureMessage
                    + "\n Connection URL used:" + url;
            LOG.error(errorMsg, e);
        }

    }

    @Override
    public String getPrimaryKey() {
        // Trimmed so that padded key values compare equal in equals, identifyJobItems and the
        // job-control queries.
        return tableObjectDataObject.getPrimaryKey().trim();
    }

    @Override
    public ReposObject duplicate() {
        // Copies the data object, type and owning table through their own duplicate methods, so
        // owningTable and tableObjectType must both be non-null. Job group rowids, rowidJobControl
        // and regenerateMatchTokens are not carried over.
        ReposTableObject newTO = new ReposTableObject();
        newTO.tableObjectDataObject = (ReposTableObjectDataObject) tableObjectDataObject.duplicate();
        newTO.tableObjectType = (ReposDatabaseObjectType) tableObjectType.duplicate();
        newTO.owningTable = (ReposTable) owningTable.duplicate();
        newTO.exists = exists;
        return newTO;
    }

    @Override
    public void commit(ConnectionData connectionData) throws ReposException {
        // Table objects are read-only here: commit always throws.
        throw new UnsupportedOperationException("This object cannot be committed.");
    }

    @Override
    public void delete(ConnectionData connectionData) throws ReposException {
        // delete always throws as well, so table objects cannot be removed through this class.
        throw new UnsupportedOperationException("This object cannot be committed.");
    }

    @Override
    public Element toXml(Document targetDocument) {
        // No XML form exists: toXml returns null and fromXml ignores its input.
        return null;
    }

    @Override
    public void fromXml(Element xmlElement) {
    }

    @Override
    public boolean equals(Object obj) {
        // Only an object of exactly this class can be equal; subclasses and null give false. The
        // comparison uses trimmed primary keys.
        if (obj != null && getClass().equals(obj.getClass())) {
            return ((ReposTableObject) obj).getPrimaryKey().equals(this.getPrimaryKey());
        }
        return false;
    }

    @Override
    public int compareTo(ReposTableObject obj) {
        // A null description on either side throws NullPointerException.
        return getDescription().compareTo(obj.getDescription()); // sort by description
    }
    public String getObjectName() {
        return tableObjectDataObject.getObjectName();
    }

    public String getParameter() {
        return tableObjectDataObject.getParameter();
    }

    public String getDescription() {
        return tableObjectDataObject.getDescription();
    }

    public String getTypeId() {
        // Both codes are trimmed before joining; object type "P" with function "PR" gives "PPR".
        // The typed getPublicTableObject splits an id back after its first character.
        return tableObjectDataObject.getObjectTypeCode().trim() + tableObjectDataObject.getObjectFunctionTypeCode().trim();
    }

    public ReposDatabaseObjectType getTableObjectType() {
        return tableObjectType;
    }

    public ReposTable getOwningTable() {
        return owningTable;
    }

    public boolean isValid() {
        // A null public indicator marks the object as invalid even when it exists.
        return this.exists && (tableObjectDataObject.getPublicIndicator() != null);
    }

    public int isValidToExecute() {
        // Parses the valid indicator's text as an int; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(tableObjectDataObject.getValidIndicator().toString());
    }

    private boolean useJavaLoad() {
        // Each useJava* predicate compares the function type code with exactly one code.
        // executeReal tests them in a fixed order and runs the first routine that matches.
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.LOAD);
    }

    private boolean useJavaAutomerge() {
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.MERGE);
    }

    private boolean useJavaGenerateMatchTokens() {
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.GEN_MATCH_TOKENS);
    }

    private boolean useJavaMatch() {
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.MATCH);
    }

    private boolean useJavaMatchAnalyze() {
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.MATCH_ANALYZE);
    }

    private boolean useJavaMatchMerge() {
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.MATCH_MERGE);
    }

    private boolean useJavaKeyMatch() {
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.KEY_MATCH);
    }

    private boolean useJavaExternalMatch() {
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.EXTERNAL_MATCH);
    }

    private boolean useJavaStage() {
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.CLEANSE);
    }

    private boolean useJavaSync() {
        // Compares with the literal "S", which is not one of the ObjectFunctionTypeCode constants.
        return getTableObjectType().getObjectFunctionTypeCode().equals("S");
    }
    
    private boolean useJavaPromote() {
        // "PR" is the same code as ObjectFunctionTypeCode.PROMOTE.
        return getTableObjectType().getObjectFunctionTypeCode().equals("PR");
    }
    
    private boolean useJavaRevalidate() {
        // "H" is not one of the ObjectFunctionTypeCode constants.
        return getTableObjectType().getObjectFunctionTypeCode().equals("H");
    }

    private boolean useJavaValidateFKRelationships() {
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.VALIDATE_FK_RELATIONSHIP);
    }

    private boolean useCleanStrp(){
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.CLEAN_STRP);
    }

    private boolean useExtractBVTVersions() {
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.EXTRACT_BVT_VERSIONS);
    }

    private BatchResponse executeJavaStage(ConnectionData connectionData) throws SipException {

        // For stage objects, the owning table rowid identifies the stage table itself.
        String rowidStg = tableObjectDataObject.getOwningTableRowId().trim();
        String userName = connectionData.getConnectedUser().getName();
        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        MrmTable stageTable = repos.findTableById(rowidStg);
        String stageTableName = stageTable.getName();
        JobControl jobControl = null;
        StreamDeala deala = null;

        try {
            ReposCleanseMatchServer cleanseMatchServer = getCleanseMatchServer(connectionData);

            // The job is registered on its own StreamDeala, committed so the PROCESSING row is
            // visible, and then that StreamDeala is closed. BatchStage receives the connection
            // data and the job rowid instead.
            deala = new StreamDeala(connectionData.getDatabaseConnection(), repos);
            jobControl = new JobControl(deala, repos, userName, stageTableName,
                    ObjectFunctionTypeCode.CLEANSE,
                    jobGroupControlRowId, jobGroupItemRowId);
            jobControl.registerJob(deala);
            deala.commit();
            deala.close();

            // Recorded only after registration succeeds, so any earlier failure makes
            // writeJobFailure insert a new row rather than update one.
            rowidJobControl = jobControl.getRowidJob();

            BatchStage batchStage = new BatchStage(connectionData, tableObjectDataObject, jobGroupControlRowId,
                    jobGroupItemRowId, cleanseMatchServer, rowidJobControl);

            return batchStage.run();

        } catch (SipException e) {
            // Failure handling shared by most routines: write a failure entry first, then rethrow.
            // SipException passes through unchanged, SipRuntimeException is wrapped, and any other
            // exception is wrapped with the table name.
            writeJobFailure(connectionData, I18N.string("bm_job_error") + NestedException.extractMainMessage(e));
            throw e;
        } catch (SipRuntimeException e) {
            writeJobFailure(connectionData, I18N.string("bm_job_error") + NestedException.extractMainMessage(e));
            throw new SipException(e);
        } catch (Exception e) {
            writeJobFailure(connectionData, I18N.string("bm_job_error") + NestedException.extractMainMessage(e));
            throw new SipException(stageTableName, stageTableName, e, e, exists);
        } finally {
            // A non-null jobControl means registration was attempted. Locks for that job rowid are
            // released on success and failure alike, and a release error is only logged.
            if (jobControl != null) {
                try {
                    // Remove locks.
                    CmxLock.release_locks(deala, jobControl.getRowidJob(), false);
                } catch (Exception e) {
                    LOG.error("Failed to clean up locks after Stage for " + stageTableName, e);
                }
            }
        }
    }

    private BatchResponse executeJavaLoad(ConnectionData connectionData) throws SipException {

        // The stage table rowid comes from stripping the owning base object rowid out of this
        // object's rowid. A rowid "BO1STG7" with owner "BO1" gives "STG7". replace removes every
        // occurrence.
        String rowidBO = tableObjectDataObject.getOwningTableRowId().trim();
        String rowidStg = tableObjectDataObject.getRowId().replace(rowidBO, "");
        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        MrmTable stageTable = repos.findTableById(rowidStg);
        String stageTableName = stageTable.getName();

        try {

            // Force update is on only when FORCE_UPDATE_IND is both listed in the parameter string
            // and set to "1".
            BatchLoad load = new BatchLoad(connectionData, stageTableName, isForceUpdateEnabled(),
                    jobGroupControlRowId, jobGroupItemRowId);
            load.execute();
            // Only read when execute returns normally; this routine writes no failure entry of its
            // own.
            rowidJobControl = load.getRowidJob();

            return new BatchResponseImpl(load.getReturnCode(), load.getStatusMessage());

        } catch (SipException e) {
            throw e;
        } catch (SipRuntimeException e) {
            throw new SipException(e);
        } catch (Exception e) {
            throw new SipException(stageTableName, stageTableName, e, e, exists);
        }
    }

    private BatchResponse executeJavaAutomerge(ConnectionData connectionData) throws SipException {

        String rowidTable = tableObjectDataObject.getOwningTableRowId().trim();
        String userName = connectionData.getConnectedUser().getName();

        // Runs before the try, so a missing match server raises SIP-28070 without writing a job
        // failure.
        ReposCleanseMatchServer cleanseMatchServer = getCleanseMatchServer(connectionData);
        String url = cleanseMatchServer.getServerUrl();

        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        MrmTable table = repos.findTableById(rowidTable);

        InteractCleanseClient interactCleanse = new InteractCleanseClient(url);
        StreamDeala deala = null;
        try {
            deala = new StreamDeala(connectionData.getDatabaseConnection(), repos);
            JobControl jobControl = new JobControl(deala, repos, userName, table.getName(),
                    ObjectFunctionTypeCode.MERGE, jobGroupControlRowId, jobGroupItemRowId);
            // Registered and committed before the work starts, so the job row shows PROCESSING
            // while automerge runs.
            jobControl.registerJob(deala);
            deala.commit();
            rowidJobControl = jobControl.getRowidJob();

            //Get threadsNum and blockSize
            int threadsNum = AppProperties.getInstance().getIntProperty("cmx.server.automerge.threads_per_job", 10);
            // Thread count and block size come from application properties, defaulting to 10 and
            // 250. executeJavaMatchMerge reads the same two keys.
            int blockSize = AppProperties.getInstance().getIntProperty("cmx.server.automerge.block_size", 250);

            LOG.info("automerge threads: " + threadsNum);
            LOG.info("automerge block size: " + blockSize);

            BatchResponse batchResponse = interactCleanse.executeAutomerge(connectionData, rowidTable, userName, deala, jobControl, threadsNum, blockSize);
            // Second commit, persisting what the automerge wrote through the shared StreamDeala;
            // the finally block closes it whether the run succeeded or failed.
            deala.commit();
            return batchResponse;
        } catch (SipException e) {
            writeJobFailure(connectionData, I18N.string("bm_job_error") + NestedException.extractMainMessage(e));
            throw e;
        } catch (SipRuntimeException e) {
            writeJobFailure(connectionData, I18N.string("bm_job_error") + NestedException.extractMainMessage(e));
            throw new SipException(e);
        } catch (Exception e) {
            writeJobFailure(connectionData, I18N.string("bm_job_error") + NestedException.extractMainMessage(e));
            throw new SipException(table.getName(), table.getName(), e, e, exists);
        } finally {
            if (deala != null) {
                deala.close();
            }
        }
    }

    private BatchResponse executeJavaMatch(ConnectionData connectionData, boolean analyzeOnly) throws SipException {

        // Serves both MATCH and MATCH_ANALYZE; analyzeOnly is true only for the analyze code. This
        // routine registers no job itself and leaves rowidJobControl untouched.
        String rowidTable = tableObjectDataObject.getOwningTableRowId().trim();
        String userName = connectionData.getConnectedUser().getName();

        ReposCleanseMatchServer cleanseMatchServer = getCleanseMatchServer(connectionData);
        String url = cleanseMatchServer.getServerUrl();

        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        MrmTable table = repos.findTableById(rowidTable);

        // One match thread per server node reported by the chosen cleanse match server.
        int nThreads = cleanseMatchServer.getServerNodeCount();
        LOG.info("match server url: " + url);
        LOG.info("match threads: " + nThreads);

        InteractCleanseClient interactCleanse = new InteractCleanseClient(url);
        try {
            // Null when setMatchSetName was never called; the value is passed to the client as is.
            String matchSetName = getProperty("IN_MATCH_SET_NAME");
            return interactCleanse.executeMatch(connectionData, rowidTable, userName,
                    matchSetName, analyzeOnly, url, jobGroupControlRowId, jobGroupItemRowId, nThreads);

        } catch (SipException e) {
            throw e;
        } catch (SipRuntimeException e) {
            throw new SipException(e);
        } catch (Exception e) {
            throw new SipException(table.getName(), table.getName(), e, e, exists);
        }
    }

    private BatchResponse executeJavaMatchMerge(ConnectionData connectionData) throws SipException {

        String rowidTable = tableObjectDataObject.getOwningTableRowId().trim();
        String userName = connectionData.getConnectedUser().getName();

        ReposCleanseMatchServer cleanseMatchServer = getCleanseMatchServer(connectionData);
        String url = cleanseMatchServer.getServerUrl();

        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        MrmTable table = repos.findTableById(rowidTable);

        //Get automergeThreadsNum and automergeBlockSize
        int automergeThreadsNum = AppProperties.getInstance().getIntProperty("cmx.server.automerge.threads_per_job", 10);
        // Same automerge settings and defaults as executeJavaAutomerge, passed along with the node
        // count to the combined match and merge call.
        int automergeBlockSize = AppProperties.getInstance().getIntProperty("cmx.server.automerge.block_size", 250);

        InteractCleanseClient interactCleanse = new InteractCleanseClient(url);
        try {
            String matchSetName = getProperty("IN_MATCH_SET_NAME");
            return interactCleanse.executeMatchMerge(connectionData, rowidTable, userName,
                    matchSetName, url, jobGroupControlRowId, jobGroupItemRowId, cleanseMatchServer.getServerNodeCount(), automergeThreadsNum, automergeBlockSize);

        } catch (SipException e) {
            throw e;
        } catch (SipRuntimeException e) {
            throw new SipException(e);
        } catch (Exception e) {
            throw new SipException(table.getName(), table.getName(), e, e, exists);
        }
    }

    private BatchResponse executeJavaGenerateMatchTokens(ConnectionData connectionData) throws SipException {

        String rowidTable = tableObjectDataObject.getOwningTableRowId().trim();
        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        MrmTable table = repos.findTableById(rowidTable);

        String userName = connectionData.getConnectedUser().getName();

        try {
            ReposCleanseMatchServer cleanseMatchServer = getCleanseMatchServer(connectionData);
            String url = cleanseMatchServer.getServerUrl();

            InteractCleanseClient interactCleanse = new InteractCleanseClient(url);
            // The thread count equals the server's node count, as in match.
            Integer nThreads = cleanseMatchServer.getServerNodeCount();
            LOG.info("tokenize threads: " + nThreads);

            // The flag set through setRegenerateMatchTokens decides whether tokens are
            // regenerated.
            return interactCleanse.executeGenerateMatchTokens(connectionData, rowidTable, userName,
                    regenerateMatchTokens, url, jobGroupControlRowId, jobGroupItemRowId, nThreads);

        } catch (SipException e) {
            throw e;
        } catch (SipRuntimeException e) {
            throw new SipException(e);
        } catch (Exception e) {
            throw new SipException(table.getName(), table.getName(), e, e, exists);
        }
    }

    private BatchResponse executeCleanStrp(ConnectionData connectionData) throws SipException {
        String rowidTable = tableObjectDataObject.getOwningTableRowId().trim();
        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        MrmTable table = repos.findTableById(rowidTable);

        String userName = connectionData.getConnectedUser().getName();

        try {
            ReposCleanseMatchServer cleanseMatchServer = getCleanseMatchServer(connectionData);
            String url = cleanseMatchServer.getServerUrl();

            InteractCleanseClient interactCleanse = new InteractCleanseClient(url);

            // Delegates entirely to the cleanse client, passing the table, user, server URL and
            // job group rowids.
            return interactCleanse.executeCleanStrp(connectionData, rowidTable, userName,
                    url, jobGroupControlRowId, jobGroupItemRowId);

        } catch (SipException e) {
            throw e;
        } catch (SipRuntimeException e) {
            throw new SipException(e);
        } catch (Exception e) {
            throw new SipException(table.getName(), table.getName(), e, e, exists);
        }

    }

    private BatchResponse executeExtractBVTVersions(ConnectionData connectionData) throws SipException {
        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        String rowidTable = tableObjectDataObject.getOwningTableRowId().trim();
        MrmTable table = repos.findTableById(rowidTable);
        String boName = table.getName();

        //Create Extract tables
        ExtractTableManager extractTableManager = new ExtractTableManager(connectionData);

        try {
            // The lock covers the creation of all three extract tables. The finally block releases
            // it even after a failure, and the failure is rethrown with the base object name.
            extractTableManager.acquireLock();
            extractTableManager.createHistoricalBOExtractTable();
            extractTableManager.createBOExtractTable(table);
            extractTableManager.createBOExtractRejectTable(table);
        } catch (Exception e) {
            throw new SipException(boName, boName, e, e, exists);
        } finally {
            extractTableManager.releaseLock();
        }

        //Get Job Parameters
        Date limitDate = (Date) getPropertyObject("LIMIT_DATE");
        // Both values are read back from the typed properties written by setLimitDate and
        // setUseHistory. Either is null when its setter was never called.
        Boolean useHistory = (Boolean) getPropertyObject("USE_HISTORY");

        ExtractBVTVersionsConfig config = new ExtractBVTVersionsConfig();
        config.setConnectionData(connectionData);
        config.setRepository(repos);
        config.setBoName(boName);
        config.setLimitDate(limitDate);
        config.setUseHistory(useHistory);
        config.setJobGroupControlRowid(jobGroupControlRowId);
        config.setJobGroupItemRowid(jobGroupItemRowId);

        // Logs the assembled configuration before the job starts.
        LOG.info(config);

        try {
            BatchExtractBVTVersions job = new BatchExtractBVTVersions(config);
            job.execute();
            return new BatchResponseImpl(job.getReturnCode(), job.getStatusMessage());
        } catch (SipException e) {
            throw e;
        } catch (SipRuntimeException e) {
            throw new SipException(e);
        } catch (Exception e) {
            throw new SipException(boName, boName, e, e, exists);
        }
    }

    private BatchResponse executeJavaKeyMatch(ConnectionData connectionData) throws SipException {

        String rowidTable = tableObjectDataObject.getOwningTableRowId().trim();
        String userName = connectionData.getConnectedUser().getName();

        ReposCleanseMatchServer cleanseMatchServer = getCleanseMatchServer(connectionData);
        String url = cleanseMatchServer.getServerUrl();

        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        MrmTable table = repos.findTableById(rowidTable);
        InteractCleanseClient interactCleanse = new InteractCleanseClient(url);
        try {
            // Key match needs no match set name or thread count, only the table, user and group
            // rowids.
            return interactCleanse.executeKeyMatch(connectionData, rowidTable, userName, jobGroupControlRowId,
                    jobGroupItemRowId);
        } catch (SipException e) {
            throw e;
        } catch (SipRuntimeException e) {
            throw new SipException(e);
        } catch (Exception e) {
            throw new SipException(table.getName(), table.getName(), e, e, exists);
        }

    }

    private BatchResponse executeJavaSync(ConnectionData connectionData) throws SipException {

        String rowidBO           = tableObjectDataObject.getOwningTableRowId().trim();
        MrmRepository repos      = MetaDataUtils.getMrmRepository(connectionData);
        MrmTable boTable         = repos.findTableById(rowidBO);
        // The table name is only used to label a wrapped failure.
        String boTableName       = boTable.getName();

        LOG.debug("Calling Java Sync using " + rowidBO + " BO table.");
        try {
            SyncJob sync = new SyncJob(connectionData, rowidBO, 0,
                jobGroupControlRowId, jobGroupItemRowId);

            // SyncJob's own response is returned unchanged; rowidJobControl is not set here.
            return sync.execute();
        } catch (SipException e) {
            throw e;
        } catch (SipRuntimeException e) {
            throw new SipException(e);
        } catch (Exception e) {
            throw new SipException(boTableName, boTableName, e, e, exists);
        }
    }


    private BatchResponse executeJavaExternalMatch(ConnectionData connectionData) throws SipException {

        String rowidTable = tableObjectDataObject.getOwningTableRowId().trim();
        String userName = connectionData.getConnectedUser().getName();
        // Read before any database work; it may be null when setMatchSetName was not called.
        String matchSetName = getProperty("IN_MATCH_SET_NAME");

        ReposCleanseMatchServer cleanseMatchServer = getCleanseMatchServer(connectionData);
        String url = cleanseMatchServer.getServerUrl();

        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        MrmTable table = repos.findTableById(rowidTable);
        String boTableName= table.getName();
        // All working table names derive from the base object name; for C_PARTY they are
        // C_PARTY_EMI, C_PARTY_TEMI, C_PARTY_EMO and C_PARTY_TEMO.
        String extTableName= boTableName + "_EMI";
        String tempExtTableName = boTableName + "_TEMI";
        String outTable= boTableName  + "_EMO";
        String tempOutTable = boTableName  + "_TEMO";

        // Holds the client's return code; only a value of exactly 0 counts as success below.
        Long retCode = null;

        // The connection and statement close automatically. The outer SQLException catch sees
        // errors from opening or closing them, because the inner catches handle everything thrown
        // in between.
        try(Connection conn = connectionData.getDatabaseConnection();
            Statement st = conn.createStatement()) {

            StreamDeala deala = null;
            try {
                String sql = null;
                ResultSet rs;

                //1. Check that the "_EMI" table exists
                try {
                    // Used only to read the column metadata, so no rows are fetched. Any SQL error
                    // here is reported as a missing EMI table.
                    rs = st.executeQuery("select * from " + extTableName);
                } catch (SQLException e) {
                    throw new SipException("SIP-10399", new String[]{extTableName}, null, e);
                }

                //2. check that the EMI table contains the required columns and the columns listed in C_REPOS_MATCH_COLUMN_V
                List<String> emiColumns = new ArrayList<>();
                // Names are upper-cased so the checks below ignore case.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    emiColumns.add(rs.getMetaData().getColumnName(i).toUpperCase());
                }
                rs.close();

                // The three required columns are checked in a fixed order; the first missing one
                // is reported.
                if (!emiColumns.contains("FILE_NAME")) {
                    throw new SipException("SIP-10400", new String[]{"FILE_NAME"}, null, null);
                }
                if (!emiColumns.contains("SOURCE_KEY")) {
                    throw new SipException("SIP-10400", new String[]{"SOURCE_KEY"}, null, null);
                }
                if (!emiColumns.contains("SOURCE_NAME")) {
                    throw new SipException("SIP-10400", new String[]{"SOURCE_NAME"}, null, null);
                }
                // Every match column configured for this base object must also exist in EMI. The
                // result set is closed before the exception is thrown.
                rs = st.executeQuery("SELECT MATCH_COLUMN_NAME FROM " +
                        "C_REPOS_MATCH_COLUMN_V " +
                        "WHERE  " +
                        "SRC_BO_TABLE = '" + boTableName + '\'');
                while (rs.next()) {
                    String matchColName = rs.getString(1).toUpperCase();
                    if (!emiColumns.contains(matchColName)) {
                        rs.close();
                        throw new SipException("SIP-10400", new String[]{matchColName}, null, null);
                    }
                }
                rs.close();

                //3. create temporary tables, the input one populated from EMI
                boolean isOracle = connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
                // Exactly one of these flags selects the SQL dialect for each statement built
                // below.
                boolean isDB2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
                boolean isMSSQL = connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER);

                try {
                    // Drops a temporary table left by an earlier run; the failure raised when none
                    // exists is ignored.
                    st.executeUpdate("drop table " + tempExtTableName);
                } catch (SQLException e) {
                    //not existed
                }

                // The base object's sequence is found through the table's base-36 key. Adding
                // SEQ_DELTA to its next value places the temporary EXTERNAL_ROWID_OBJECT numbers
                // above it.
                Integer seqId = table.getTable().getBase36Key();
                MrmSequence seq = repos.findSequenceByNumber(seqId);
                String databaseId = connectionData.getDatabaseId();
                long num = SequenceManager.getNextSequence(databaseId, seq.getName());
                num += SEQ_DELTA;

                if (isOracle) {
                    // Oracle numbers rows with ROWNUM inside CREATE TABLE AS. The index on
                    // EXTERNAL_ROWID_OBJECT serves the later join back from TEMO.
                    sql = "create table " + tempExtTableName + " as ( select " + num + "+ROWNUM as EXTERNAL_ROWID_OBJECT, e.* from " + extTableName + " e )";
                    st.executeUpdate(sql);

                    // constructIndexName keeps the index name within 30 characters.
                    sql = "create index "+constructIndexName(tempExtTableName, "_indx1")+" on " + tempExtTableName + " (EXTERNAL_ROWID_OBJECT) ";
                    st.executeUpdate(sql);
                } else if (isMSSQL) {
                    // SQL Server creates and fills the table in one SELECT INTO, numbering rows by
                    // FILE_NAME order.
                    sql = "select " + num + "+row_number() over (order by e.FILE_NAME) as EXTERNAL_ROWID_OBJECT, e.* into " + tempExtTableName + " from " + extTableName + " e";
                    st.executeUpdate(sql);
                    sql = "create index "+constructIndexName(tempExtTableName, "_indx1")+" on " + tempExtTableName + " (EXTERNAL_ROWID_OBJECT) ";
                    st.executeUpdate(sql);
                } else if (isDB2) {
                    // DB2 first creates the table empty (WITH NO DATA) and then inserts the
                    // numbered rows in a second statement.
                    sql = "create table " + tempExtTableName + " as ( select " + num + "+row_number() over (order by e.FILE_NAME) as EXTERNAL_ROWID_OBJECT, e.* from " + extTableName + " e ) WITH NO DATA";
                    st.executeUpdate(sql);
                    sql = "insert into " + tempExtTableName + " ( select " + num + "+row_number() over (order by e.FILE_NAME) as EXTERNAL_ROWID_OBJECT, e.* from " + extTableName + " e ) ";
                    st.executeUpdate(sql);
                    sql = "create index "+constructIndexName(tempExtTableName, "_indx1")+" on " + tempExtTableName + " (EXTERNAL_ROWID_OBJECT) ";
                    st.executeUpdate(sql);
                }

                // This row count is recorded as a job metric once the job is registered.
                rs = st.executeQuery("select count(*) from "+tempExtTableName);
                rs.next();
                int cnt = rs.getInt(1);
                rs.close();

                try {
                    // Same tolerant drop, this time for the temporary output table.
                    st.executeUpdate("drop table " + tempOutTable);
                } catch (SQLException e) {
                    //not existed
                }

                if (isOracle) {
                    // The predicate 1=2 copies the _MTCH table's structure without any rows.
                    sql = "create table "+tempOutTable+" as select *  from " + boTableName+"_MTCH where 1=2";
                } else if (isMSSQL) {
                    sql = "select * into "+tempOutTable+" from " + boTableName+"_MTCH where 1=2";
                } else if (isDB2) {
                    sql = "create table "+tempOutTable+" as (select *  from " + boTableName+"_MTCH) WITH NO DATA";
                }
                st.executeUpdate(sql);
                // Commits the temporary tables before the job is registered on the same
                // connection.
                conn.commit();

                //4. create job control record with type = 'E' : starts processing
                InteractCleanseClient interactCleanse = new InteractCleanseClient(url);
                deala = new StreamDeala(conn, repos);
                JobControl jobControl = new JobControl(deala, repos, userName, table.getName(),
                        ObjectFunctionTypeCode.EXTERNAL_MATCH, jobGroupControlRowId, jobGroupItemRowId);
                jobControl.registerJob(deala); //starts processing
                // Records the TEMI row count through updateJobMetric immediately after
                // registration.
                jobControl.updateJobMetric(deala, 1L, cnt);
                deala.commit();
                // Set only once registration is committed, so any earlier failure inserts a fresh
                // failure row.
                rowidJobControl = jobControl.getRowidJob();

                //5. run the external match on the temporary EMI and EMO tables
                BatchResponse batchResponse = interactCleanse.executeExternalMatch(connectionData, deala, jobControl, boTableName,
                        rowidTable, tempExtTableName, tempOutTable, matchSetName, userName, url, cleanseMatchServer.getServerNodeCount());

                //6. on success move the results into the EMO table, then update the job control status
                retCode = batchResponse.getReturnCode();
                // A null return code counts as failure, like any nonzero value.
                boolean ok = retCode != null && retCode == 0;
                deala.commit();
                if (!ok) {
                    // On failure the job is marked failed with the client's message, and the EMO
                    // table is left untouched.
                    jobControl.setJobStatusToFail(deala, batchResponse.getMessage());
                } else {
                    //move records into EMO table
                    try {
                        // remove records
                        conn.commit();
                        // Empties EMO using truncate DDL built for this database type. An
                        // SQLException here is ignored, so the insert below still runs.
                        TruncateTableBuilder targetTable = new TruncateTableBuilder(outTable);
                        sql = targetTable.getDdlText(connectionData.getDatabaseType());
                        LOG.info(sql);
                        st.execute(sql);
                        conn.commit();
                    } catch (SQLException se) {
                        // ignore if doesn't exists
                    }


                    sql = "";
                    // Cast types used in the insert: NUMBER(38,0) and varchar2(50) on Oracle,
                    // BIGINT and varchar(50) on the other databases.
                    String ruleType = isOracle ? "NUMBER(38,0)" : "BIGINT";
                    String stringType = isOracle ? "varchar2(50)" : "varchar(50)";
                    SqlStatementBuilderHelper sqlHelper = SqlBuilderFactory.getSqlStatementBuilderHelper(connectionData.getDatabaseType());
                    // A database-specific expression for today's date, placed directly into the
                    // SQL text.
                    String currentDate = sqlHelper.getTodayRepresentation(DataType.DATE);
                    // user name is embedded as a string literal, so quotes are doubled
                    String creator = StringUtils.replace(userName, "'", "''");

                    // Joins TEMO to TEMI on the temporary rowid to restore each record's source
                    // keys. The left join to C_REPOS_MATCH_RULE yields RULE_NO, or 0 when no rule
                    // row matches.
                    if (isOracle) {
                        sql = "INSERT INTO " + outTable;
                        sql += " ( SOURCE_KEY, SOURCE_NAME, FILE_NAME, ROWID_OBJECT_MATCHED, ";
                        sql += "   RULE_NO, ROWID_MATCH_RULE, MATCH_SCORE, AUTOMERGE_IND, CREATOR , CREATE_DATE ) ";
                        sql += " SELECT   E.SOURCE_KEY, E.SOURCE_NAME, E.FILE_NAME, O.ROWID_OBJECT_MATCHED,  " +
                                "CAST(CASE WHEN R.RULE_NO IS NOT NULL THEN R.RULE_NO ELSE 0 END AS " + ruleType + ") RULE_NO, " +
                                "O.ROWID_MATCH_RULE, O.MATCH_SCORE, O.AUTOMERGE_IND,  CAST('" + creator +
                                "' as " + stringType + ") as CREATOR , " + currentDate +
                                " AS CREATE_DATE ";
                        sql += " from " + tempOutTable + " O inner join " + tempExtTableName + " E ON O.ROWID_OBJECT = E.EXTERNAL_ROWID_OBJECT  " +
                                "LEFT OUTER JOIN C_REPOS_MATCH_RULE R ON R.ROWID_MATCH_RULE = O.ROWID_MATCH_RULE ";
                    } else if (isMSSQL) {
                        sql = "INSERT INTO " + outTable;
                        // This insert names no target columns, so EMO's columns must be in the
                        // same order as the select list.
                        sql += " SELECT   E.SOURCE_KEY, E.SOURCE_NAME, E.FILE_NAME, O.ROWID_OBJECT_MATCHED,  " +
                                "CAST(CASE WHEN R.RULE_NO IS NOT NULL THEN R.RULE_NO ELSE 0 END AS " + ruleType + ") RULE_NO, " +
                                "O.ROWID_MATCH_RULE, O.MATCH_SCORE, O.AUTOMERGE_IND,  CAST('" + creator +
                                "' as " + stringType + ") as CREATOR , " + currentDate +
                                " AS CREATE_DATE ";
                        sql += " from " + tempOutTable + " O inner join " + tempExtTableName + " E ON O.ROWID_OBJECT = E.EXTERNAL_ROWID_OBJECT  " +
                                "LEFT OUTER JOIN C_REPOS_MATCH_RULE R ON R.ROWID_MATCH_RULE = O.ROWID_MATCH_RULE ";
                    } else if (isDB2) {
                        sql = "INSERT INTO " + outTable;
                        sql += " ( SOURCE_KEY, SOURCE_NAME, FILE_NAME, ROWID_OBJECT_MATCHED, ";
                        sql += "   RULE_NO, ROWID_MATCH_RULE, MATCH_SCORE, AUTOMERGE_IND, CREATOR , CREATE_DATE ) ";
                        sql += "SELECT   E.SOURCE_KEY, E.SOURCE_NAME, E.FILE_NAME, O.ROWID_OBJECT_MATCHED,  " +
                                "CAST(CASE WHEN R.RULE_NO IS NOT NULL THEN R.RULE_NO ELSE 0 END AS " + ruleType + ") RULE_NO, " +
                                "O.ROWID_MATCH_RULE, O.MATCH_SCORE, O.AUTOMERGE_IND,  CAST('" + creator +
                                "' as " + stringType + ") as CREATOR , " + currentDate +
                                " AS CREATE_DATE ";
                        sql += " from " + tempOutTable + " O inner join " + tempExtTableName + " E ON O.ROWID_OBJECT = E.EXTERNAL_ROWID_OBJECT  " +
                                "LEFT OUTER JOIN C_REPOS_MATCH_RULE R ON R.ROWID_MATCH_RULE = O.ROWID_MATCH_RULE ";
                    }
                    LOG.info(sql);
                    st.executeUpdate(sql);
                    conn.commit();

                    //Re-generate constraints EMO table
                    DatabaseConstraintUtils.GenerateConstraintsInput input = new DatabaseConstraintUtils.GenerateConstraintsInput(
                            outTable, DatabaseConstraintUtils.ConstraintScope.ALL, false);
                    // Rebuilds all constraints on EMO after the reload; only after that is the job
                    // marked successful.
                    DatabaseConstraintUtils.generateConstraints(connectionData, repos, input);
                    jobControl.setJobStatusToSuccessful(deala);
                }
                // Commits the final job status on both the failure and the success path.
                deala.commit();
                return batchResponse;
            } catch (SipException e) {
                // If the job was already registered, writeJobFailure updates that row through
                // rowidJobControl; otherwise it inserts a new row.
                writeJobFailure(connectionData, I18N.string("bm_job_error") + NestedException.extractMainMessage(e));
                throw e;
            } catch (SipRuntimeException e) {
                writeJobFailure(connectionData, I18N.string("bm_job_error") + NestedException.extractMainMessage(e));
                throw new SipException(e);
            } catch (Exception e) {
                writeJobFailure(connectionData, I18N.string("bm_job_error") + NestedException.extractMainMessage(e));
                throw new SipException(table.getName(), table.getName(), e, e, exists);
            } finally {
                try {
                    // Both temporary tables are dropped and committed whatever the outcome. An
                    // error on the first drop skips the second, and errors are ignored.
                    st.executeUpdate("drop table " + tempExtTableName);
                    st.executeUpdate("drop table " + tempOutTable);
                    conn.commit();
                } catch (SQLException e) {
                    //no action
                }
            }
        } catch (SQLException e) {
            // Reached only by SQL errors from opening or closing the connection or statement.
            throw new SipException("SIP-11118", "Error closing database resources.", "Error closing database resources.", e);
        }

    }

    private String constructIndexName(String tableName, String suffix) {
        // Trims the table name so that name plus suffix fits in 30 characters. A 28-character name
        // with "_indx1" (6 characters) totals 34, so the first 24 characters plus the suffix give
        // exactly 30.
        if (tableName.length() + suffix.length() > 30) {
            return tableName.substring(0, 30 - suffix.length()) + suffix;
        } else {
            return tableName + suffix;
        }
    }
    private BatchResponse executeJavaPromote(ConnectionData connectionData) throws SipException {
        
        // The xref list is passed through to AutoPromoteJob as is and may be null.
        String xrefListToBePromoted = getProperty("XREF_LIST_TO_BE_PROMOTED");
        String allowCommitProp = getProperty("ALLOW_COMMIT_IND");
        // A missing ALLOW_COMMIT_IND counts as "1"; any value other than "1" turns committing off.
        allowCommitProp = allowCommitProp == null ? "1" : allowCommitProp;
        Boolean allowCommitInd = new Boolean("1".equals(allowCommitProp));
        StreamDeala deala = null;
        JobControl jobControl = null;
        String rowidTable = tableObjectDataObject.getOwningTableRowId().trim();
        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        String userName = connectionData.getConnectedUser().getName();
        // The cast assumes the table is a base object. A missing table is reported inside the try
        // below, where the null StreamDeala makes rollbackAndSetToFail a no-op.
        MrmBaseObject boTable = (MrmBaseObject) repos.findTableById(rowidTable);
        String batchRowidLock = null;
        
        try(Connection conn = connectionData.getDatabaseConnection()){
            try {
                if(boTable == null){
                    throw new SipRuntimeException("SIP-14508", new String[]{"ExecuteBatchPromote"}, null, null);
                }
                else{
                    try{
                        deala = new StreamDeala(conn, repos);
                        jobControl = new JobControl(deala, repos, userName, boTable.getName(),
                                                    ObjectFunctionTypeCode.PROMOTE, jobGroupControlRowId,
                                                    jobGroupItemRowId);
                        jobControl.registerJob(deala);
                        // A null job rowid after registerJob is treated as a registration failure
                        // (SIP-14510).
                        if(jobControl.getRowidJob() != null){
                            deala.commit();
                            rowidJobControl = jobControl.getRowidJob();
                            //Check applied lock
                            CmxLock.ReposAppliedLockRow lockExist = deala.querySingle(null, CmxLock.ReposAppliedLockRow.class, "C_REPOS_APPLIED_LOCK",
                            "ROWID_TABLE=? AND JOB_TYPE_STR='B'", rowidTable);
                            // Looks up an applied lock for this table with JOB_TYPE_STR 'B'. When
                            // one exists, its rowid is handed to the promote job; otherwise null
                            // is passed.
                            if(lockExist != null){
                                batchRowidLock = lockExist.getRowidLock();
                            }            
                        }
                        else{
                            throw new SipRuntimeException("SIP-14510", new String[]{"ExecuteBatchPromote", boTable.getName(), ObjectFunctionTypeCode.PROMOTE}, null, null);
                        }
                    }catch(SQLException e){
                        // SQL errors during registration are wrapped as SIP-14509.
                        throw new SipRuntimeException("SIP-14509", new String[]{"ExecuteBatchPromote"}, null, e);
                    }
                    catch (SipException e){
                        //commit before rethrowing on SIP-20881 and SIP-20880
                        if(e.getLocalizedMessage().contains("SIP-20881") ||
                                (e.getLocalizedMessage().contains("SIP-20880")) && deala!=null){
                            deala.commit();
                        }
                        throw e;
                    }
                    catch(Exception e){
                        // Also catches the SIP-14510 thrown above for a null job rowid and wraps
                        // it again with that exception as the cause.
                        throw new SipRuntimeException("SIP-14510", new String[]{"ExecuteBatchPromote", boTable.getName(), ObjectFunctionTypeCode.PROMOTE}, null, e);
                    }
                    AutoPromoteJob job = new AutoPromoteJob(repos);
                    // Runs on the same StreamDeala and connection that registered the job,
                    // together with the lock rowid found above.
                    job.execute(boTable, deala, connectionData, conn, jobControl, xrefListToBePromoted, allowCommitInd, batchRowidLock);
                    // Without ALLOW_COMMIT_IND the job leaves its work and final status to this caller to commit.
                    deala.commit();
                    // The response comes from the JobControl state that the promote job left
                    // behind.
                    return new BatchResponseImpl(jobControl.getReturnCode(), jobControl.getStatusMessage());
                }
            } catch (SipException e) {
                // Each failure path rolls back the uncommitted work and marks the registered job
                // failed before rethrowing.
                rollbackAndSetToFail(deala, jobControl, e);
                throw e;
            } catch (SipRuntimeException e) {
                rollbackAndSetToFail(deala, jobControl, e);
                throw new SipException(e);
            } catch (Exception e) {
                rollbackAndSetToFail(deala, jobControl, e);
                throw new SipException(boTable.getName(), boTable.getName(), e, e, exists);
            }
        } catch (SQLException e) {
            throw new SipException("SIP-11118", "Error closing database resources.", "Error closing database resources.", e);
        }
    }

    private BatchResponse executeInitialSmartSearchReIndexLoad(ConnectionData connectionData) throws SipException{
        // The smart search batch registers its own job; its rowid is copied into rowidJobControl
        // so executeReal can read the stored response.
        String rowidBO = tableObjectDataObject.getOwningTableRowId().trim();
        try {
            SmarReIndexInitialBatch batch = new SmarReIndexInitialBatch(connectionData, rowidBO, jobGroupControlRowId,
                    jobGroupItemRowId);
            batch.execute();
            rowidJobControl = batch.getRowidJob();
            return new BatchResponseImpl(batch.getReturnCode(), batch.getStatusMessage());
        } catch (SipException e) {
            throw e;
        } catch (SipRuntimeException e) {
            throw new SipException(e);
        } catch (SQLException e ) {
            // SQL errors are rethrown as DataAccessException carrying the SQL message.
            throw new DataAccessException(e, e.getLocalizedMessage());
        }
    }

    private void rollbackAndSetToFail(StreamDeala deala, JobControl jobControl, Exception e) {
        if (deala == null) {
            // the job was never started, nothing to roll back
            return;
        }
        try {
            // A failed rollback is only logged; the status update below is still attempted.
            deala.rollback();
        } catch (SQLException e1) {
            LOG.error("Unable to rollback.", e1);
        }
        try {
            // The status update and commit share one try. A failure there, including a null
            // jobControl when registration never completed, is logged and never thrown.
            jobControl.setJobStatusToFail(deala, NestedException.extractMainMessage(e));
            deala.commit();
        } catch (Exception e1) {
            LOG.error("Unable to set Job Status.", e1);
        }
    }
    
    private BatchResponse executeJavaRevalidate(ConnectionData connectionData) throws SipException {

        // Each flag is true only when its property equals "1"; an absent property gives false.
        Boolean onlyCmDirtyInd = new Boolean("1".equals(getProperty("ONLY_CM_DIRTY_IND")));
        Boolean recalcBvtInd = new Boolean("1".equals(getProperty("RECALC_BVT_IND")));
        String rowidTable = tableObjectDataObject.getOwningTableRowId().trim();
        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        MrmBaseObject boTable = (MrmBaseObject) repos.findTableById(rowidTable);
        
        if(boTable == null){
            // Thrown before any try, so this unchecked exception reaches the caller unwrapped.
            throw new SipRuntimeException("SIP-14508", new String[]{"ExecuteBatchRevalidate"}, null, null);
        }
        else{
            String boName = boTable.getName();
            try {
                BatchRecalculate revalidate = new BatchRecalculate(connectionData, boName, 
                        jobGroupControlRowId, jobGroupItemRowId, onlyCmDirtyInd, recalcBvtInd);
                // BatchRecalculate handles its own job control, and its return code and message
                // form the response.
                revalidate.execute();
                return new BatchResponseImpl(revalidate.getReturnCode(), revalidate.getStatusMessage());
            } catch (SipException e) {
                throw e;
            } catch (SipRuntimeException e) {
                throw new SipException(e);
            } catch (Exception e) {
                throw new SipException(boName, boName, e, e, exists);
            }
        }
    }

    private BatchResponse executeJavaValidateFKRelationships(ConnectionData connectionData) throws SipException {

        // Passed to the FK validation job as is; may be null.
        String listRowidColumn = getProperty("LIST_ROWID_COLUMN");
        Boolean cascadeValidateInd = new Boolean("1".equals(getProperty("CASCADE_VALIDATE_IND")));

        StreamDeala deala = null;
        JobControl jobControl = null;
        String rowidTable = tableObjectDataObject.getOwningTableRowId().trim();
        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        String userName = connectionData.getConnectedUser().getName();
        MrmBaseObject boTable = (MrmBaseObject) repos.findTableById(rowidTable);

        try(Connection conn = connectionData.getDatabaseConnection()){
            try {
                if(boTable == null){
                    throw new SipRuntimeException("SIP-14508", new String[]{"ExecuteBatchRevalidateFKRelationships"}, null, null);
                }
                else{
                    try{
                        deala = new StreamDeala(conn, repos);
                        jobControl = new JobControl(deala, repos, userName, boTable.getName(),
                                ObjectFunctionTypeCode.VALIDATE_FK_RELATIONSHIP, jobGroupControlRowId,
                                jobGroupItemRowId);
                        jobControl.registerJob(deala);
                        // As in promote, a null job rowid after registration counts as a failure.
                        if(jobControl.getRowidJob() != null){
                            deala.commit();
                            rowidJobControl = jobControl.getRowidJob();
                        }
                        else{
                            throw new SipRuntimeException("SIP-14510", new String[]{"ExecuteBatchRevalidateFKRelationships",
                                    boTable.getName(), ObjectFunctionTypeCode.VALIDATE_FK_RELATIONSHIP},
                                    null, null);
                        }
                    }catch(SQLException e){
                        throw new SipRuntimeException("SIP-14509", new String[]{"ExecuteBatchRevalidateFKRelationships"}, null, e);
                    }
                    catch(Exception e){
                        // Also catches and rewraps the SIP-14510 thrown above for a null job
                        // rowid.
                        throw new SipRuntimeException("SIP-14510", new String[]{boTable.getName(),
                                ObjectFunctionTypeCode.VALIDATE_FK_RELATIONSHIP}, null, e);
                    }
                    ValidateFKRelationshipsJob job = new ValidateFKRelationshipsJob();
                    // Runs on the StreamDeala and connection used for registration. This method
                    // does not commit afterwards; the response comes from the JobControl state.
                    job.execute(rowidTable, deala, connectionData, conn, jobControl, listRowidColumn, cascadeValidateInd);
                    return new BatchResponseImpl(jobControl.getReturnCode(), jobControl.getStatusMessage());
                }
            } catch (SipException e) {
                rollbackAndSetToFail(deala, jobControl, e);
                throw e;
            } catch (SipRuntimeException e) {
                rollbackAndSetToFail(deala, jobControl, e);
                throw new SipException(e);
            } catch (Exception e) {
                rollbackAndSetToFail(deala, jobControl, e);
                throw new SipException(boTable.getName(), boTable.getName(), e, e, exists);
            }
        } catch (SQLException e) {
            throw new SipException("SIP-11118", "Error closing database resources.", "Error closing database resources.", e);
        }

    }

    /**
     * execute batch backfill
     */
    private BatchResponse executeJavaBatchBackfill(ConnectionData connectionData) throws SipException {
        // Both inputs come from properties. Dirty-only mode is on only when IN_DIRTY_ONLY_IND is
        // "1"; a missing row-id table property is passed as null.
        String rowidBO = tableObjectDataObject.getOwningTableRowId().trim();
        MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
        MrmTable tableBO = repos.findTableById(rowidBO);
        String tableNameBO = tableBO.getName();

        String rowidObjectTable = getProperty("IN_ROWID_OBJECT_TABLE");
        String dirtyOnlyEnabled = getProperty("IN_DIRTY_ONLY_IND");

        try {
            BatchBackfill batchBackfill = new BatchBackfill(connectionData, rowidBO, rowidObjectTable,
                    dirtyOnlyEnabled != null && dirtyOnlyEnabled.equals("1"), jobGroupControlRowId, jobGroupItemRowId);
            batchBackfill.execute();
            // The response is read from the backfill's configuration object after execute returns.
            return new BatchResponseImpl(batchBackfill.getM_config().getReturnCode(), batchBackfill.getM_config().getStatusMessage());

        } catch (SipException e) {
            throw e;
        } catch (SipRuntimeException e) {
            throw new SipException(e);
        } catch (Exception e) {
            throw new SipException(tableNameBO, tableNameBO, e, e, exists);
        }
    }

    /**
     * Selects an online match server of this node from the configured cleanse servers.
     *
     * @return ReposCleanseMatchServer match server
     * @throws SipException when no available server is found
     */
    public static ReposCleanseMatchServer getCleanseMatchServer(ConnectionData connectionData) throws SipException {
        List<ReposCleanseMatchServer> list
                = ReposCleanseMatchServer.getCleanseDaemons(connectionData);
        List<ReposCleanseMatchServer> servers = new ArrayList<>();
        for (ReposCleanseMatchServer cleanseMatchServer : list) {
            // Candidates must be match servers that are online, use execution mode 1 or 3, and
            // have a URL whose node id equals this server's node name.
            if (cleanseMatchServer.isMatchServer() && !cleanseMatchServer.isOffline() && (cleanseMatchServer.getCleanseExecutionMode() == 1
                    || cleanseMatchServer.getCleanseExecutionMode() == 3)) {
                if (ServerUtil.identifyCleanseServersNodeId(cleanseMatchServer.getServerUrl()).equals(ServerCache.getServerCache().retreiveNodeName())) {
                    servers.add(cleanseMatchServer);
                }
            }
        }
        // A single candidate is returned directly. Several are chosen by a sequence value, and
        // none raises SIP-28070.
        if (servers.size() > 0) {
            if (servers.size() == 1) {
                return servers.get(0);
            }
            int numberInList = selectSeverFromList(connectionData, servers.size());
            ReposCleanseMatchServer server = servers.get(numberInList);
            LOG.debug(server.getServerName() + ":" + server.getServerPort() + " was selected");
            return server;
        } else {
            throw new SipException("SIP-28070", new Object[]{"MATCH", "BATCH"},
                    null, null);
        }
    }

    /**
     * Picks a server index from the next value of C_REPOS_BATCH_CLEANSE_SEQ.
     */
    private static int selectSeverFromList(ConnectionData connectionData, int countOfServer) {
        // The sequence value modulo the server count gives an index. With 3 servers, value 17
        // picks index 2 and value 18 picks index 0, so successive calls rotate through the list.
        long seq = SequenceManager.getNextSequence(connectionData.getDatabaseId(), "C_REPOS_BATCH_CLEANSE_SEQ");
        return (int) (seq % countOfServer);
    }

    private boolean isCleanseFunction() {
        // The same test as useJavaStage: the function type code equals CLEANSE.
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.CLEANSE);
    }

    private boolean isForceUpdateEnabled() {
        // The cast assumes the property holds a String; setForceUpdate stores "1" or "0".
        String value = (String) getParameterValueOf("FORCE_UPDATE_IND");
        return value != null && value.equals("1");
    }

    private Object getParameterValueOf(String parameterName) {
        // Scans the comma-separated parameter string. The first token that starts with the name,
        // after left-trimming spaces, triggers a read of the property with that name. If no token
        // matches, the result is null even when the property is set. Being a prefix test,
        // "FORCE_UPDATE_IND_X" would also match "FORCE_UPDATE_IND".
        Object parameterValue = null;
        Tokenizer parameterTokenizer = new Tokenizer(tableObjectDataObject.getParameter(), ',');
        while (parameterTokenizer.hasMoreTokens()) {
            String string = StringUtil.leftTrim(parameterTokenizer.nextToken(), " ");
            if (string.startsWith(parameterName)) {
                parameterValue = getProperty(parameterName);
                break;
            }
        }
        return parameterValue;
    }

    public boolean execute(ConnectionData connectionData) throws ReposException {
        try {
            // Only SipRuntimeException becomes false here; the UnsupportedOperationException and
            // ReposException raised by the checks propagate.
            assertCanExecute(connectionData);
        } catch (SipRuntimeException e) {
            LOG.warn("unable to execute " + this, e);
            return false;
        }
        // && binds tighter than ||, so the procedure path is taken for a cleanse code without the
        // Java stage, or for any custom job.
        if (isCleanseFunction() && !useJavaStage() || isCustomJob()) {
            try {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                // Passing true for async makes IN_RUN_SYNCH default to "false" when the parameter
                // string lists it.
                DataAccessExecutionObject executionObject = createExecutionObject(connectionData, dataAccessManager, true);

                executeProc(connectionData, dataAccessManager, executionObject);

                // After a synchronous procedure call, its out parameters fill RETURN_CODE and
                // ERR_MSG.
                if (executionObject instanceof ExecutionObjectExecuteProcedure) {
                    ExecutionObjectExecuteProcedure proc = (ExecutionObjectExecuteProcedure) executionObject;
                    setProperty("RETURN_CODE", Integer.toString(proc.getOutParamReturnCode()));
                    setProperty("ERR_MSG", proc.getOutParamErrMsg());
                }

                return true;
            } catch (Exception e) {
                LOG.error("Failed executing procedure: " + getDescription(), e);
                return false;
            }
        } else {
            try {
                // Java routines run on a separate thread; this method only waits long enough to
                // see them start.
                TableObjectExecutionThread procedureExecutionThread = new TableObjectExecutionThread(connectionData);
                procedureExecutionThread.start();
                LOG.debug("Waiting to check procedure execute status: " + getDescription());
                // Polls every 10 ms until the thread marks itself started or records an exception.
                while (!(procedureExecutionThread.isProcedureStarted() || procedureExecutionThread.didProcedureExceptionOccur())) {
                    Thread.sleep(10);
                }
                LOG.debug("Procedure execute status (started OK?): " + !procedureExecutionThread.didProcedureExceptionOccur());
                // The extra 500 ms gives a failure raised right after start a chance to show. A
                // true result means the job started cleanly, not that it finished successfully.
                Thread.sleep(500);

                if (!procedureExecutionThread.didProcedureExceptionOccur()) {
                    return true;
                } else {
                    LOG.warn("Procedure exception occurred while waiting after executing procedure");
                    return false;
                }
            } catch (Exception e) {
                LOG.error("Failed executing procedure: " + getDescription(), e);
                // Covers failures in starting or waiting on the thread; the message is written to
                // job control and to ERR_MSG.
                writeJobFailure(connectionData, "Failed executing procedure: " + NestedException.extractMainMessage(e));
                setProperty("ERR_MSG", NestedException.extractMainMessage(e));
                return false;
            }
        }
    }

    private void executeProc(ConnectionData conn, DataAccessManager dam, DataAccessExecutionObject proc) throws SipException {
        try {
            // Runs the procedure synchronously. For a custom job, the out-parameter return code
            // then decides the completion status written to the row created by createCustomJob.
            dam.execute(proc);
            if (isCustomJob()) {
                ExecutionObjectExecuteProcedure proc2 = (ExecutionObjectExecuteProcedure) proc;
                com.torsanor.cmx.server.datalayer.batch.JobControl.writeCompletedJobControlEntry(conn,
                        rowidJobControl,
                        returnCodeToJobRunStatus(proc2.getOutParamReturnCode()),
                        proc2.getOutParamReturnCode(),
                        proc2.getOutParamErrMsg(),
                        true
                );
            }
        } catch (RuntimeException e) {
            // On failure a custom job records FAILED with return code 0, and a cleanse procedure
            // writes a failure entry; other procedures record nothing here. Every path rethrows.
            if (isCustomJob()) {
                com.torsanor.cmx.server.datalayer.batch.JobControl.writeCompletedJobControlEntry(conn,
                        rowidJobControl, JobRunStatus.FAILED, 0, e.getLocalizedMessage(), true);
            } else if (isCleanseFunction()) {
                writeJobFailure(conn, "Error executing cleanse: " + NestedException.extractMainMessage(e));
            }
            throw e;
        } catch (SipException e) {
            if (isCustomJob()) {
                com.torsanor.cmx.server.datalayer.batch.JobControl.writeCompletedJobControlEntry(conn, rowidJobControl, JobRunStatus.FAILED, 0, e.getLocalizedMessage(), true);
            } else if (isCleanseFunction()) {
                writeJobFailure(conn, "Error executing cleanse: " + NestedException.extractMainMessage(e));
            }
            throw e;
        }
    }

    private static JobRunStatus returnCodeToJobRunStatus(int outParamReturnCode) {
        // Any non-negative code counts as success: 0 and 4 both give COMPLETED_SUCCESSFULLY, while
        // -1 gives FAILED.
        if (outParamReturnCode >= 0) {
            return JobRunStatus.COMPLETED_SUCCESSFULLY;
        }
        return JobRunStatus.FAILED;
    }

    public void executeSync(ConnectionData conn) throws SipException {
        // Runs on the caller's thread with the caller's connection data; results are left in the
        // properties set by executeReal.
        assertCanExecute(conn);
        executeReal(conn);
    }

    public TableObjectExecutionThread executeAsync(ConnectionData connectionData) throws ReposException {
        // Unlike execute, this returns the running thread without waiting. Callers can join
        // through waitUntilFinished and then read the thread's error state and this object's
        // properties.
        assertCanExecute(connectionData);
        TableObjectExecutionThread thread = new TableObjectExecutionThread(connectionData);
        thread.start();
        return thread;
    }

    public List<ReposJobItem> identifyJobItems(List<ReposJobItem> jobItems) {
        List<ReposJobItem> tableObjectJobItems = new ArrayList<>();
        for (ReposJobItem jobItem : jobItems) {
            // Keeps list order and compares against this object's trimmed key.
            if (this.getPrimaryKey().equals(jobItem.getTableObjectRowId())) {
                tableObjectJobItems.add(jobItem);
            }
        }
        return tableObjectJobItems;
    }

    public ReposJobItem identifyProcessingJobItem(List<ReposJobItem> jobItems) {
        for (ReposJobItem jobItem : jobItems) {
            // Returns the first PROCESSING item for this object, or null when there is none.
            if (this.getPrimaryKey().equals(jobItem.getTableObjectRowId()) && jobItem.getRunStatus().equals(JobRunStatus.PROCESSING)) {
                return jobItem;
            }
        }
        return null;
    }

    public TableObjectStatus determineCurrentStatus(List<ReposJobItem> jobItems) {
        // Non-existent objects report NOT_AVAILABLE before any job item is examined.
        if (!exists) {
            return TableObjectStatus.NOT_AVAILABLE;
        }
        if (jobItems.isEmpty()) {
            return TableObjectStatus.NOT_EXECUTING;
        }
        List<ReposJobItem> objectJobItems = identifyJobItems(jobItems);
        if (objectJobItems.isEmpty()) {
            return TableObjectStatus.NOT_EXECUTING;
        }
        // Starts from the first item for this object. A later item replaces the current pick only
        // when DateUtil.secondsBetween(current, candidate) is -5 or less, so start times within
        // five seconds keep the earlier pick in list order.
        ReposJobItem mostRecentJobItem = objectJobItems.get(0);
        for (ReposJobItem jobItem : objectJobItems) {
            if (DateUtil.secondsBetween(mostRecentJobItem.getStartRunDateTime(), jobItem.getStartRunDateTime()) <= -5) {
                mostRecentJobItem = jobItem;
            }
        }
        // Only the chosen item's status counts; a PROCESSING item that was not chosen still yields
        // NOT_EXECUTING.
        if(mostRecentJobItem.getRunStatus().equals(JobRunStatus.PROCESSING)) {
            return TableObjectStatus.EXECUTING;
        }
        return TableObjectStatus.NOT_EXECUTING;
    }

    //Based on Object Function Type Code return whether or not a procedure can set force update argument
    public boolean canSetForceUpdate() {
        // Requires a load code and an owning table of type XO or BASE_OBJECT.
        return (ObjectFunctionTypeCode.LOAD.equals(tableObjectType.getObjectFunctionTypeCode()) && checkOwingTable());
    }

    public boolean canSetDirtyRecords() {
        // Requires a backfill code and an owning table of type XO or BASE_OBJECT.
        return (ObjectFunctionTypeCode.BACKFILL.equals(tableObjectType.getObjectFunctionTypeCode()) && checkOwingTable());
    }

    public boolean canRegenerateMatchTokens() {
        // Requires a generate-match-tokens code and an owning table of type XO or BASE_OBJECT.
        return (ObjectFunctionTypeCode.GEN_MATCH_TOKENS.equals(tableObjectType.getObjectFunctionTypeCode()) && checkOwingTable());
    }

    public boolean canSetMatchSet() {
        // Unlike the other can* checks, this one reads the function code from the data object
        // rather than from tableObjectType. It accepts MATCH, MATCH_MERGE and EXTERNAL_MATCH.
        return ((ObjectFunctionTypeCode.MATCH.equals(tableObjectDataObject.getObjectFunctionTypeCode()) ||
                ObjectFunctionTypeCode.MATCH_MERGE.equals(tableObjectDataObject.getObjectFunctionTypeCode())
                || ObjectFunctionTypeCode.EXTERNAL_MATCH.equals(tableObjectDataObject.getObjectFunctionTypeCode()))
                && checkOwingTable());
    }

    private boolean checkOwingTable() {
        // owningTable must be set before any can* check is called; a null owning table throws
        // NullPointerException.
        return (TableType.XO.equals(getOwningTable().getType()) ||
                TableType.BASE_OBJECT.equals(getOwningTable().getType()));
    }

    public void setForceUpdate(boolean forceUpdate) {
        // "L" is the LOAD code. The flag is stored as "1" or "0", the values isForceUpdateEnabled
        // and createExecutionObject read.
        if (!tableObjectType.getObjectFunctionTypeCode().equals("L")) {
            throw new UnsupportedOperationException("Can only set FORCE UPDATE on load procedures, not " + tableObjectType.getPrimaryKey());
        }
        setProperty("FORCE_UPDATE_IND", forceUpdate ? "1" : "0");
    }

    public void setDirtyRecords(boolean dirtyRecords) {
        // "ZB" is the BACKFILL code; executeJavaBatchBackfill treats only "1" as dirty-only.
        if (!tableObjectType.getObjectFunctionTypeCode().equals("ZB")) {
            throw new UnsupportedOperationException("Can only set Dirty records on backfill procedures, not " + tableObjectType.getPrimaryKey());
        }
        setProperty("IN_DIRTY_ONLY_IND", dirtyRecords ? "1" : "0");
    }

    public void setRegenerateMatchTokens(boolean flag) {
        if (!tableObjectType.getObjectFunctionTypeCode().equals("N")) {
            throw new UnsupportedOperationException("Can only set Regenerate Match Tokens on generate match tokens procedures, not "
                    + tableObjectType.getPrimaryKey());
        }
        // Sets both the field used by the Java routine and the IN_FULL_RESTRIP_IND property used
        // as a procedure parameter.
        this.regenerateMatchTokens = flag;
        setProperty("IN_FULL_RESTRIP_IND", flag ? "1" : "0");
    }

    public void setMatchSetName(String matchSetName) {
        // "M", "E" and "B" are MATCH, EXTERNAL_MATCH and MATCH_MERGE. MATCH_ANALYZE ("Z") is
        // rejected, so analyze runs read an unset match set name.
        if (!tableObjectType.getObjectFunctionTypeCode().equals("M") &&
                !tableObjectType.getObjectFunctionTypeCode().equals("E") &&
                !tableObjectType.getObjectFunctionTypeCode().equals("B")) {
            throw new UnsupportedOperationException("Can only set Match Set on Match procedures, not " + tableObjectType.getPrimaryKey());
        }
        setProperty("IN_MATCH_SET_NAME", matchSetName);
    }

    public void setLimitDate(Date limitDate) {
        if (!tableObjectType.getObjectFunctionTypeCode().equals("EB")) {
            throw new UnsupportedOperationException("Can only set Limit Date on extract bvt versions, not " + tableObjectType.getPrimaryKey());
        }
        // Stored as a typed object property; executeExtractBVTVersions casts it back to Date.
        setPropertyObject("LIMIT_DATE", limitDate);
    }

    public void setUseHistory(boolean useHistory) {
        if (!tableObjectType.getObjectFunctionTypeCode().equals("EB")) {
            throw new UnsupportedOperationException("Can only set Use History on extract bvt versions"
                    + ", not " + tableObjectType.getPrimaryKey());
        }
        // Stored as a Boolean object property; executeExtractBVTVersions casts it back.
        setPropertyObject("USE_HISTORY", useHistory);
    }

    public void setJobGroupControlRowId(String jobGroupControlRowId) {
        this.jobGroupControlRowId = jobGroupControlRowId;
        // The property copy feeds the ROWID_JOB_GRP_CTRL procedure parameter.
        setProperty("ROWID_JOB_GRP_CTRL", jobGroupControlRowId);
    }

    public void setJobGroupItemRowId(String jobGroupItemRowId) {
        this.jobGroupItemRowId = jobGroupItemRowId;
        // The property copy feeds the ROWID_JOB_GRP_ITEM procedure parameter.
        setProperty("ROWID_JOB_GRP_ITEM", jobGroupItemRowId);
    }

    public boolean exists() {
        return exists;
    }

    public ReposJobItem markAsIncomplete(ConnectionData connectionData) throws ReposException {
        ReposJobItem jobItem = null;
        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try {
                // The lookup and the update share one transaction, which the finally block always
                // ends, including on the early null return. The connection data must be a
                // ConnectionDataDetails.
                List<ReposJobItem> jobItems = ReposJobItem.getJobItemsForTableObject(connectionData , this);
                jobItem = identifyProcessingJobItem(jobItems);
                if (jobItem == null) {
                    // No PROCESSING item means nothing to mark, so the method returns null.
                    return null;
                }
                jobItem.markAsIncomplete(connectionData);
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to mark table object as incomplete due to data error", LOG);
        }
        return jobItem;
    }

    public static List<ReposTableObject> getPublicTableObjects(ConnectionData connectionData) throws ReposException {
        LOG.debug("Getting public table object information");
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // Loads every public table object row; the resulting objects have no owning table set.
            List<ReposTableObjectDataObject> tableObjectsList = dataAccessManager.loadDataObjects(DataObjectType.TABLE_OBJECT, new QueryCriteriaPublicRecords());
            // Marks the type cache for reload before the constructors look up their types.
            ReposDatabaseObjectType.markDatabaseObjectTypesForReload();
            List<ReposTableObject> tableObjects = new ArrayList<>();
            for (ReposTableObjectDataObject tableObjectDataObject : tableObjectsList) {
                tableObjects.add(new ReposTableObject(connectionData, tableObjectDataObject));
            }
            return tableObjects;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't load the table object information due to data access error.", LOG);
        }
    }

    public static ReposTableObject getPublicTableObject(ConnectionData connectionData, String tableObjectTypeId, ReposTable table) throws ReposException {
        LOG.debug("Getting public table object of type " + tableObjectTypeId + " for table " + table.getPhysicalName());
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            ReposTableObjectDataObject tableObjectDataObject = dataAccessManager.loadDataObject(DataObjectType.TABLE_OBJECT,
                    new QueryCriteriaTableObjectByType(tableObjectTypeId.substring(0, 1), tableObjectTypeId.substring(1), table.getPrimaryKey()));
            if (tableObjectDataObject == null) {
                return null;
            }
            ReposDatabaseObjectType.markDatabaseObjectTypesForReload();
            ReposTableObject tableObject = new ReposTableObject(connectionData, tableObjectDataObject);
            // Assigned directly, without the rowid check setOwningTable performs.
            tableObject.owningTable = table;
            return tableObject;
        } catch (DataAccessException e) {
            throw new ReposException(e, "There was a problem querying for the table object of type " + tableObjectTypeId + " for table " +
                    table.getPhysicalName() + " due to data access error.", LOG);
        }
    }

    public static ReposTableObject getPublicTableObject(ConnectionData connectionData, String tableObjectId) throws ReposException {
        LOG.debug("Getting public table object by id " + tableObjectId);
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteriaTableObject criteria = new QueryCriteriaTableObject(tableObjectId);
            // Returns null when no row matches; the owning table is left unset.
            ReposTableObjectDataObject tableObjectDataObject = dataAccessManager.loadDataObject(DataObjectType.TABLE_OBJECT, criteria);
            if (tableObjectDataObject == null) {
                return null;
            }
            ReposDatabaseObjectType.markDatabaseObjectTypesForReload();
            return new ReposTableObject(connectionData, tableObjectDataObject);
        } catch (DataAccessException e) {
            throw new ReposException(e, "There was a problem querying for the table object by id " + tableObjectId +
                    " due to data access error.", LOG);
        }
    }

    public void setOwningTable(ReposTable owningTable) {
        // Accepts the table only when its trimmed primary key equals the trimmed owning table
        // rowid; otherwise it throws SipRuntimeException.
        if (tableObjectDataObject.getOwningTableRowId().trim().equals(owningTable.getPrimaryKey().trim())) {
            this.owningTable = owningTable;
        } else {
            throw SipRuntimeException.createNotExternalized("Internal error: Can not set owningTable if rowid does not match, pk=" +
                    this.getPrimaryKey() + "owningTable=" + tableObjectDataObject.getOwningTableRowId(), owningTable.getPrimaryKey(), null);
        }
    }

    public static List<ReposTableObject> getPublicTableObjectsWithOwningTables(ConnectionData connectionData) throws ReposException {
        LOG.debug("Getting public table objects with owning tables.");
        List<ReposTableObject> tableObjects = getPublicTableObjects(connectionData);
        if (tableObjects.isEmpty()) {
            return tableObjects;
        }
        // Owning tables are loaded in batches of at most 1000 rowids; 2500 objects take batches of
        // 1000, 1000 and 500.
        int batchStartIndex = 0;
        int batchSize = 0;
        List<? extends ReposTable> owningTables = null;
        while (batchStartIndex < tableObjects.size()) {
            // The smaller of the remaining count and 1000.
            batchSize = (tableObjects.size() - batchStartIndex) < 1000 ? (tableObjects.size() - batchStartIndex) : 1000;
            String[] owningTableRowIds = new String[batchSize];
            for (int index = 0; index < batchSize; index++) {
                int tableIndex = batchStartIndex + index;
                // Rowids are passed to the query untrimmed, while the matching below trims the
                // object's side.
                owningTableRowIds[index] = tableObjects.get(tableIndex).tableObjectDataObject.getOwningTableRowId();
            }
            owningTables = ReposTable.getTables(connectionData, new QueryCriteriaTableByRowId(owningTableRowIds));
            // Every object is checked against each batch's tables. An object whose owning table
            // appears in no batch keeps a null owning table.
            for (ReposTableObject tableObject : tableObjects) {
                for (ReposTable columnOwningTable : owningTables) {
                    if (columnOwningTable.getPrimaryKey().equals(tableObject.tableObjectDataObject.getOwningTableRowId().trim())) {
                        tableObject.owningTable = columnOwningTable;
                        break;
                    }
                }
            }
            batchStartIndex += batchSize;
        }
        return tableObjects;
    }

    public static ReposTableObject identifyTableObject(List<ReposTableObject> tableObjectList, String tableObjectTypeId) {
        for (ReposTableObject tableObject : tableObjectList) {
            // Returns the first object whose concatenated type id matches, or null.
            if (tableObject.getTypeId().equals(tableObjectTypeId)) {
                return tableObject;
            }
        }
        return null;
    }

    public boolean isCustomJob() {
        // Custom jobs take the stored-procedure path in execute and write their own job control
        // entries.
        return getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.CUSTOM_BATCH_JOB);
    }

    private DataAccessExecutionObject createExecutionObject(ConnectionData connectionData, DataAccessManager dataAccessManager, boolean async) throws SipException {
        try {
            ExecutionObjectExecuteProcedure executeProcedure =
                    dataAccessManager.createExecutionObject(ExecutionObjectType.EXECUTE_PROCEDURE);
            // The procedure name is the object name. A custom job gets fixed parameters; otherwise
            // parameters are built from the comma-separated parameter string, and a null string
            // means no parameters at all.
            executeProcedure.setProcedure(getObjectName());
            if (isCustomJob()) {
                return createCustomJob(connectionData, executeProcedure);
            } else if (tableObjectDataObject.getParameter() != null) {
                List<Object> parameters = new ArrayList<>();
                Tokenizer parameterTokenizer = new Tokenizer(tableObjectDataObject.getParameter(), ',');
                while (parameterTokenizer.hasMoreTokens()) {
                    String string = StringUtil.leftTrim(parameterTokenizer.nextToken(), " ");
                    LOG.debug("Parameter = \"" + string + "\"");
                    Object parameterValue = string;
                    // Tokens are checked in order. Literal "NULL" becomes a typed VARCHAR null.
                    // Tokens starting with a known name are replaced by that property, or by a
                    // default when it is unset. Any other token is passed to the procedure as
                    // literal text.
                    if (string.equals("NULL")) {
                        parameterValue = new NullValueDescriptor(Types.VARCHAR);
                    } else if (string.startsWith("FORCE_UPDATE_IND")) {
                        parameterValue = getProperty("FORCE_UPDATE_IND");
                        if (parameterValue == null) {
                            // The unset default is the Integer 0, whereas setForceUpdate stores
                            // the strings "1" and "0".
                            parameterValue = 0;
                        }
                    } else if (string.startsWith("IN_FULL_RESTRIP_IND")) {
                        parameterValue = getProperty("IN_FULL_RESTRIP_IND");
                        if (parameterValue == null) {
                            parameterValue = 0;
                        }
                    } else if (string.startsWith("IN_VALIDATE_TABLE_NAME")) {
                        parameterValue = getProperty("IN_VALIDATE_TABLE_NAME");
                        if (parameterValue == null) {
                            parameterValue = new NullValueDescriptor(Types.VARCHAR);
                        }
                    } else if (string.startsWith("IN_VALIDATE_LEVEL_NO")) {
                        parameterValue = getProperty("IN_VALIDATE_LEVEL_NO");
                        if (parameterValue == null) {
                            parameterValue = new NullValueDescriptor(Types.INTEGER);
                        }
                    } else if (string.startsWith("IN_MATCH_SET_NAME")) {
                        parameterValue = getProperty("IN_MATCH_SET_NAME");
                        if (parameterValue == null) {
                            parameterValue = new NullValueDescriptor(Types.VARCHAR);
                        }
                    } else if (string.startsWith("ROWID_JOB_GRP_CTRL")) {
                        parameterValue = getProperty("ROWID_JOB_GRP_CTRL");
                        if (parameterValue == null) {
                            parameterValue = new NullValueDescriptor(Types.VARCHAR);
                        }
                    } else if (string.startsWith("ROWID_JOB_GRP_ITEM")) {
                        parameterValue = getProperty("ROWID_JOB_GRP_ITEM");
                        if (parameterValue == null) {
                            parameterValue = new NullValueDescriptor(Types.VARCHAR);
                        }
                    } else if (string.startsWith("IN_STG_ROWID_TABLE")) {
                        // Uses the owning table's key, so owningTable must be set when the
                        // parameter string lists IN_STG_ROWID_TABLE.
                        parameterValue = getOwningTable().getPrimaryKey();
                        if (parameterValue == null) {
                            parameterValue = new NullValueDescriptor(Types.VARCHAR);
                        }
                    } else if (string.startsWith("IN_RUN_SYNCH")) {
                        parameterValue = getProperty("IN_RUN_SYNCH");
                        if (parameterValue == null) {
                            // Defaults to the inverse of async: execute passes true, so an unset
                            // value becomes "false".
                            parameterValue = String.valueOf(!async);
                        }
                    } else if (string.startsWith("IN_DIRTY_ONLY_IND")) {
                        parameterValue = getProperty("IN_DIRTY_ONLY_IND");
                        if (parameterValue == null) {
                            parameterValue = new NullValueDescriptor(Types.INTEGER);
                        }
                    } else if (string.startsWith("IN_ROWID_OBJECT_TABLE")) {
                        parameterValue = getProperty("IN_ROWID_OBJECT_TABLE");
                        if (parameterValue == null) {
                            parameterValue = new NullValueDescriptor(Types.VARCHAR);
                        }
                    }
                    parameters.add(parameterValue);
                }
                // Parameter order follows the tokens in the parameter string.
                executeProcedure.setParameters(parameters.toArray(new Object[parameters.size()]));
            }
            return executeProcedure;
        } catch (SipException e) {
            // Only a SipException from building the call is recorded as a job failure before it is
            // rethrown.
            writeJobFailure(connectionData, "Couldn't start procedure execution: " + NestedException.extractMainMessage(e));
            throw e;
        }
    }

    private DataAccessExecutionObject createCustomJob(ConnectionData conn, ExecutionObjectExecuteProcedure proc) throws SipException {
        // Writes the starting job control entry first; its rowid is stored and becomes a procedure
        // parameter.
        rowidJobControl = com.torsanor.cmx.server.datalayer.batch.JobControl.writeStartingJobControlEntry(conn,
                owningTable,
                getDescription(),
                tableObjectDataObject.getObjectTypeCode(),
                tableObjectDataObject.getObjectFunctionTypeCode(),
                jobGroupControlRowId,
                jobGroupItemRowId,
                getPrimaryKey(),
                true
        );

        if (rowidJobControl == null) {
            throw new IllegalStateException("rowidJobControl required for a custom job");
        }

        // The procedure receives the owning table rowid, the job control rowid and the literal
        // strings "ERR_MSG" and "RETURN_CODE".
        proc.setParameters(new Object[]{tableObjectDataObject.getOwningTableRowId(), rowidJobControl, "ERR_MSG", "RETURN_CODE"});
        return proc;
    }

    /**
     * @return string description of the job type
     */
    private String executeReal(ConnectionData connectionData) throws SipException {
        // Dispatches on the function type code; the first matching branch runs. A code with no
        // branch leaves both locals null, so the FAILED defaults are stored at the end.
        String jobDescr = null;
        BatchResponse batchResponse=null;

        if (useJavaLoad()) {
            jobDescr = "load";
            batchResponse = executeJavaLoad(connectionData);
        } else if (useJavaAutomerge()) {
            jobDescr = "automerge";
            batchResponse = executeJavaAutomerge(connectionData);
        } else if (useJavaStage()) {
            jobDescr = "stage";
            batchResponse = executeJavaStage(connectionData);
        } else if (useJavaGenerateMatchTokens()) {
            jobDescr = "generate match tokens";
            batchResponse = executeJavaGenerateMatchTokens(connectionData);
        } else if (useCleanStrp()) {
            jobDescr = "clean STRP table";
            batchResponse = executeCleanStrp(connectionData);
        } else if (useExtractBVTVersions()) {
            jobDescr = "extract bvt versions";
            batchResponse = executeExtractBVTVersions(connectionData);
        } else if (useJavaMatch()) {
            jobDescr = "match";
            batchResponse = executeJavaMatch(connectionData, false);
        } else if (useJavaMatchAnalyze()) {
            jobDescr = "analyze";
            batchResponse = executeJavaMatch(connectionData, true);
        } else if (useJavaMatchMerge()) {
            jobDescr = "match merge";
            batchResponse = executeJavaMatchMerge(connectionData);
        } else if (useJavaKeyMatch()) {
            jobDescr = "key match";
            batchResponse = executeJavaKeyMatch(connectionData);
        } else if (useJavaSync()) {
            jobDescr = "synchronize";
            batchResponse = executeJavaSync(connectionData);
        } else if (useJavaExternalMatch()) {
            jobDescr = "external match";
            batchResponse = executeJavaExternalMatch(connectionData);
        } else if (useJavaPromote()) {
            jobDescr = "autopromote";
            batchResponse = executeJavaPromote(connectionData);
        } else if (useJavaRevalidate()) {
            jobDescr = "revalidate";
            batchResponse = executeJavaRevalidate(connectionData);
        } else if (useJavaValidateFKRelationships()){
            jobDescr = "validate fk relationships";
            batchResponse = executeJavaValidateFKRelationships(connectionData);
        }
        else if(getTableObjectType().getObjectFunctionTypeCode().equals(ObjectFunctionTypeCode.BACKFILL)){
            jobDescr = "batch Backfill";
            batchResponse = executeJavaBatchBackfill(connectionData);
        }
        else if (isCustomJob()) {
            jobDescr = "Custom Job";
            // The custom job goes through execute, and its boolean result is ignored.
            // createCustomJob sets rowidJobControl, so the database lookup below supplies the
            // response.
            execute(connectionData);
        }
        else if (ObjectFunctionTypeCode.INITIAL_SMART_SEARCH_REINDEX.equals(getTableObjectType().getObjectFunctionTypeCode())){
            jobDescr = "initial smart search data index";
            batchResponse = executeInitialSmartSearchReIndexLoad(connectionData);
        }
        else if(ObjectFunctionTypeCode.R2H.equals(getTableObjectType().getObjectFunctionTypeCode())){
            // These codes use starters from BatchStarterFactory, and the job control rowid comes
            // from the starter's response.
            BatchStarter batchStarter = BatchStarterFactory.get(ObjectFunctionTypeCode.R2H);
            jobDescr = batchStarter.jobName();
            batchResponse = batchStarter.start(connectionData, this);
            rowidJobControl = batchResponse.getJobControlId();
        }
        else if(ObjectFunctionTypeCode.LOAD_BE.equals(getTableObjectType().getObjectFunctionTypeCode())){
            BatchStarter batchStarter = BatchStarterFactory.get(ObjectFunctionTypeCode.LOAD_BE);
            jobDescr = batchStarter.jobName();
            batchResponse = batchStarter.start(connectionData, this);
            rowidJobControl = batchResponse.getJobControlId();
        }
        else if(ObjectFunctionTypeCode.MATCH_BE.equals(getTableObjectType().getObjectFunctionTypeCode())){
            BatchStarter batchStarter = BatchStarterFactory.get(ObjectFunctionTypeCode.MATCH_BE);
            jobDescr = batchStarter.jobName();
            batchResponse = batchStarter.start(connectionData, this);
            rowidJobControl = batchResponse.getJobControlId();
        }
        else if(ObjectFunctionTypeCode.FIND_REPLACE.equals(getTableObjectType().getObjectFunctionTypeCode())){
            BatchStarter batchStarter = BatchStarterFactory.get(ObjectFunctionTypeCode.FIND_REPLACE);
            jobDescr = batchStarter.jobName();
            batchResponse = batchStarter.start(connectionData, this);
            rowidJobControl = batchResponse.getJobControlId();
        }
        else if(ObjectFunctionTypeCode.REPORT_METRIC_COLLECTION.equals(getTableObjectType().getObjectFunctionTypeCode())){
            BatchStarter batchStarter = BatchStarterFactory.get(ObjectFunctionTypeCode.REPORT_METRIC_COLLECTION);
            // Unlike the other starter branches, this one leaves rowidJobControl unchanged.
            batchResponse = batchStarter.start(connectionData, this);
            jobDescr = batchStarter.jobName();
        }
        
        // When a job control rowid is known, the stored database response replaces the routine's
        // own. An SQL error is logged and the routine's response is kept.
        if (StringUtils.isNotEmpty(rowidJobControl)) {
            try {
                BatchResponse batchResponseFromDb = JobControlHelper.getBatchResponse(connectionData, rowidJobControl);
                if (batchResponseFromDb != null) {
                    batchResponse = batchResponseFromDb;
                }
            } catch (SQLException e) {
                LOG.error("Error retrieving Job Control information", e);
            }

        }
        // RETURN_CODE and JOB_RUN_STATUS are only set when non-null, while ERR_MSG is always set,
        // even to null. Without any response, the FAILED id and its status message are stored.
        if (batchResponse != null) {
            if (batchResponse.getReturnCode() != null) {
                setProperty("RETURN_CODE", Long.toString(batchResponse.getReturnCode()));
            }
            setProperty("ERR_MSG", batchResponse.getMessage());
            if(batchResponse.getRunStatus()!=null){
                setProperty("JOB_RUN_STATUS", Long.toString(batchResponse.getRunStatus()));
            }
        } else {
            setProperty("RETURN_CODE", Integer.toString(JobRunStatus.FAILED.getId()));
            setProperty("ERR_MSG", JobRunStatus.FAILED.getBatchStatusMessage());
        }

        return jobDescr;
    }

    /**
     * Inner thread that runs executeReal for the enclosing object, so the run shares that object's
     * properties and rowidJobControl. Callers watch the flags below to follow progress.
     */
    public class TableObjectExecutionThread extends Thread {

        private final Logger log = Logger.getLogger(TableObjectExecutionThread.class);
        private ConnectionData connectionData;
        /**
         * Set just before executeReal, so it stays false if context setup fails.
         */
        private boolean procedureStarted = false;
        /**
         * Set only when executeReal returns without throwing.
         */
        private boolean procedureFinished = false;
        /**
         * A non-null value is what marks a run as failed.
         */
        private String exceptionMessage = null;
        /**
         * Holds only exceptions of type SipException that reach the run method's SipException
         * catch.
         */
        private SipException sipException = null;

        public SipException getSipException() {
            return sipException;
        }

        public void setSipException(SipException sipException) {
            this.sipException = sipException;
        }

        public TableObjectExecutionThread(ConnectionData connectionData)  throws ReposException {
            super(tableObjectDataObject.getDescription());
            log.debug("Table object execution thread instantiated");
            // The thread is named after the description and works on its own copy of the
            // connection data.
            this.connectionData = connectionData.duplicate();
        }

        private void processException(String jobDescr , Exception e) {
            String msg = "Failed to execute java " + jobDescr;
            SipRuntimeException sipe = SipRuntimeException.createNotExternalized(msg, msg, e);
            log.error(this, sipe);
            // Replaces exceptionMessage with every message in the wrapped chain, joined by
            // newlines.
            exceptionMessage = SipRuntimeException.getAllMessages(sipe, "\n");
        }

        @Override
        public void run() {
            // Cleared at the start of each run, so a reused thread object does not report an old
            // failure.
            exceptionMessage = null;
            String jobDescr = null;
                    
            try {
                LOG.info("start batch job: " + tableObjectDataObject.getDescription());

                // Versioning context is set up before the started flag, so a failure here is
                // reported only through exceptionMessage.
                VersioningUtil.setupContext(connectionData);
                
                procedureStarted = true;
                jobDescr = executeReal(connectionData);
                procedureFinished = true;
            } catch (ReposException e){
                // A ReposException is logged and recorded, but not stored for getSipException.
                processException(jobDescr,  e);
            } catch (SipException e) {
                setSipException(e);
                processException(jobDescr,  e);
            } catch (Exception e) {
                // The all-messages text set here is replaced by processException's own version.
                exceptionMessage = SipRuntimeException.getAllMessages(e, "\n");
                processException(jobDescr, e);
            }
            LOG.info("batch job ends : " + tableObjectDataObject.getDescription());
        } //end run
        
        public void waitUntilFinished() throws InterruptedException {
            // Blocks until run returns, whether it succeeded or failed.
            join();
        }

        public boolean isProcedureStarted() {
            return procedureStarted;
        }

        public boolean isProcedureFinished() {
            return procedureFinished;
        }

        public boolean didProcedureExceptionOccur() {
            return exceptionMessage != null;
        }

        public String getExceptionMessage() {
            return exceptionMessage;
        }
    }


    public ReposTableObjectDataObject getTableObjectDataObject() {
        // Returns the backing data object itself, so changes made through it affect this object.
        return tableObjectDataObject;
    }

    /**
     * Function type codes as stored on the data object. executeReal has no branch for GEN_BVT,
     * RESET_LINKS, AUTO_LINK or RECALCULATE_DIRTY_BVT.
     */
    public interface ObjectFunctionTypeCode{
        String CLEANSE = "C"; //Stage
        String LOAD = "L";
        String GEN_MATCH_TOKENS = "N";
        String MATCH_ANALYZE = "Z";
        String MATCH = "M";
        String MATCH_MERGE = "B";
        String MERGE = "G";
        String EXTERNAL_MATCH = "E";
        String CUSTOM_BATCH_JOB = "A";
        String GEN_BVT = "V";
        String RESET_LINKS = "W";
        String AUTO_LINK = "I";
        String PROMOTE = "PR";
        String VALIDATE_FK_RELATIONSHIP = "FK";
        String RECALCULATE_DIRTY_BVT = "BV";
        String BACKFILL = "ZB";
        String KEY_MATCH="K";
        String INITIAL_SMART_SEARCH_REINDEX = "SR";
        String CLEAN_STRP = "CS";
        String EXTRACT_BVT_VERSIONS = "EB";
        String R2H = "RH";
        String LOAD_BE = "LE";
        String MATCH_BE = "ME";
        String FIND_REPLACE = "FR";
        String REPORT_METRIC_COLLECTION = "RP";

        /**
         * Lists 19 of the 25 codes, leaving out KEY_MATCH, R2H, LOAD_BE, MATCH_BE, FIND_REPLACE
         * and REPORT_METRIC_COLLECTION.
         */
        String [] SORT_ORDER = {CLEANSE, LOAD, GEN_MATCH_TOKENS,
                MATCH_ANALYZE, MATCH, EXTERNAL_MATCH, MATCH_MERGE,
                MERGE, GEN_BVT, AUTO_LINK, RESET_LINKS,
                PROMOTE, CUSTOM_BATCH_JOB, VALIDATE_FK_RELATIONSHIP,
                RECALCULATE_DIRTY_BVT,BACKFILL, INITIAL_SMART_SEARCH_REINDEX, CLEAN_STRP, EXTRACT_BVT_VERSIONS};

        /**
         * Only four codes count as BE based. REPORT_METRIC_COLLECTION also starts through
         * BatchStarterFactory but is not in this list.
         */
        List<String> BE_BASED_JOB_TYPES = Arrays.asList(R2H, LOAD_BE, MATCH_BE, FIND_REPLACE);
        static boolean isBeBased(String objectFunctionTypeCode) {
            return BE_BASED_JOB_TYPES.contains(objectFunctionTypeCode);
        }
    }


    private static final long serialVersionUID = 1L;
    /**
     * Shared by the outer class and the thread's start and end log lines.
     */
    private static final Logger LOG = Logger.getLogger(ReposTableObject.class);
}
