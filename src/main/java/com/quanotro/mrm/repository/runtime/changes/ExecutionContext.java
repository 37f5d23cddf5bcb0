/*
 * Holds the mutable state of one changelist run: a DDL connection opened on first use, the error
 * and warning list, sets of objects created during the run, progress and status values, cached
 * answers to data checks, and named post-processors. A context can be bound to the current thread
 * with setThreadContext so code without a reference can reach it through getThreadContext.
 * executeDdl and getDdlConnection share the one connection, which close releases. DDL failures
 * that only report a missing object being dropped are logged as warnings instead of thrown. The
 * second constructor shares the data-check caches with an earlier context, so a check already
 * answered there is not queried again.
 */
package com.quanotro.mrm.repository.runtime.changes;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.valmeto.mdm.datasource.DatabaseExceptionType;
import com.quanotro.common.db.CommonDBException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.xml.XmlSchemaModel;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * Context for the current execution run - passed around to everything involved in executing the changelist to provide
 * state across method invocations.
 */
public class ExecutionContext {
    private static final Logger LOG = Logger.getLogger(ExecutionContext.class);

    /**
     * Status codes kept in executionStatus and returned by getProgress; a new context starts at
     * IDLE.
     */
    public static final Integer IDLE = -1;
    public static final Integer SUCCESSFUL_ROLLBACK = 0;
    public static final Integer SUCCESSFUL_MIGRATION = 1;
    public static final Integer FAILED_ROLLBACK = 2;
    public static final Integer IN_ROLLBACK = 3;
    public static final Integer IN_MIGRATION = 4;
    public static final Integer IN_VALIDATION_OF_CHANGELIST = 5;

    private AbstractConnectionData connectionData;
    private MrmRepository repository;
    private Connection ddlConnection;
    private boolean skipDatabaseChecks;

    /**
     * Raw list filled by createError and createWarning; getErrors hands out this live list, not a
     * copy.
     */
    private List errors = new ArrayList();
    /**
     * The name sets below are filled through the add methods; being sets, adding the same name
     * twice keeps one entry.
     */
    private Set newTableIds = new HashSet();
    private Set newColumnIds = new HashSet();
    private Set newTablesNames = new HashSet();
    private Set newViewNames = new HashSet();
    private Set newSeqNames = new HashSet();
    private Set newIndexNames = new HashSet();
    private Set<String> packagesNeedUpdate = new HashSet<>();
    private Set<String> packagesNeedCreate = new HashSet<>();

    private String progressText = "";
    private String progressMessageKey = null;
    private int progressPercent = 0;
    private Integer executionStatus = ExecutionContext.IDLE;

    /**
     * Each thread sees only the context it set itself; a thread that never called setThreadContext
     * gets null from getThreadContext.
     */
    private static ThreadLocal g_threadContext = new ThreadLocal();

    private boolean applyToDatabase;
    private boolean validateDataIntegrity = false;

    /**
     * Caches of data checks keyed by table name or by "~"-joined names; once a key is stored,
     * later calls return the stored answer without querying again.
     */
    private HashMap<String, Boolean> tableHasDataMap = new HashMap<>();
    private HashMap<String, Boolean> columnHasNullValuesMap = new HashMap<>();
    private HashMap<String, Boolean> columnHasUniqueValuesMap = new HashMap<>();
    private HashMap<String, Boolean> fkCanBeAppliedMap = new HashMap<>();

    /**
     * Row ids fetched ahead of time and handed out one by one by getNewRowid.
     */
    private Queue<String> m_cachedKeys = new LinkedList<>();
    /**
     * Keyed by name, so adding a post-processor under an existing key replaces the earlier one;
     * HashMap gives no defined run order.
     */
    private Map<String, Callable<Boolean>> postProcessors = new HashMap<>();
    private long m_key = 0;
    private String m_metExecId;
    private int m_metExecItemNo;
    private String executionItemId;
    private String m_ownerPassword;
    public File m_snapshotBeforeExecution;
    public File m_snapshotAfterExecution;

    /**
     * Validation schema.
     */
    private XmlSchemaModel validationSchemaModel;

    public ExecutionContext(AbstractConnectionData connectionData, MrmRepository repository) {
        this.connectionData = connectionData;
        this.repository = repository;
    }

    /**
     * The four cache maps are assigned by reference, so answers cached through either context are
     * seen by both; errors, name sets and the DDL connection start fresh.
     */
    public ExecutionContext(AbstractConnectionData connectionData, MrmRepository repository, ExecutionContext sourceContext) {
        this.connectionData = connectionData;
        this.repository = repository;
        this.tableHasDataMap = sourceContext.tableHasDataMap;
        this.columnHasNullValuesMap = sourceContext.columnHasNullValuesMap;
        this.columnHasUniqueValuesMap = sourceContext.columnHasUniqueValuesMap;
        this.fkCanBeAppliedMap = sourceContext.fkCanBeAppliedMap;
    }


    public boolean isSkipDatabaseChecks() {
        return skipDatabaseChecks;
    }

    public void setSkipDatabaseChecks(boolean skipDatabaseChecks) {
        this.skipDatabaseChecks = skipDatabaseChecks;
    }

    public AbstractConnectionData getConnectionData() {
        return connectionData;
    }

    public DataAccessManager getDam() {
        // Builds a new DataAccessManager on each call from the current connection data.
        return new DataAccessManager(getConnectionData());
    }

    public MrmRepository getRepository() {
        return repository;
    }

    /**
     * Unchecked view of the raw list as ChangeError; callers may add to it directly.
     */
    public List<ChangeError> getErrors() {
        return errors;
    }

    public Set getNewTableIds() {
        return newTableIds;
    }

    public Set getNewColumnIds() {
        return newColumnIds;
    }

    public Set<String> getPackagesNeedUpdate() {
        return packagesNeedUpdate;
    }

    public Set<String> getPackagesNeedCreate() {
        return packagesNeedCreate;
    }

    /**
     * Closes only the DDL connection; a SQLException here is logged and not rethrown, so closing
     * never fails the run.
     */
    public void close() {
        if (ddlConnection != null) {
            try {
                ddlConnection.close();
            } catch (SQLException e) {
                LOG.error("Error closing ddl connection.", e);
            }
        }
    }

    public DatabaseType getDatabaseType() {
        return connectionData.getDatabaseType();
    }

    /**
     * Logs the statement, opens the shared DDL connection if needed (as getDdlConnection does),
     * and sends failures through handleDBExecuteExceptions, which decides whether to rethrow.
     */
    public void executeDdl(String ddlText) throws DataAccessException {
        LOG.info(ddlText);

        if (ddlConnection == null) {
            ddlConnection = DataLayerUtil.getJdbcDdlConnection(connectionData, connectionData.getDatabaseUserName(),
                    connectionData
                            .getDatabasePassword());
        }

        try {
            DBUtil.executeUpdate(ddlConnection, ddlText);
        } catch (CommonDBException e) {
            handleDBExecuteExceptions(e, ddlText);
        }
    }

    /**
     * Rethrows e unless the statement drops an object the database reports as missing. Example:
     * "DROP VIEW V1" lowercases to "drop view v1", substring(4).trim() gives "view v1", and if the
     * vendor error code equals the adapter's code for TABLE_OR_VIEW_DOES_NOT_EXIST the failure
     * becomes a warning. The keyword tests use startsWith, so the text must begin with "drop" or
     * "alter table".
     */
    private void handleDBExecuteExceptions(CommonDBException e, String ddlText) {
        // We are going to throw the exception unless the statement drops an object that does not exist.
        if (StringUtil.isBlank(ddlText) || (e.getCause() == null)) {
            throw e;
        }

        Throwable cause = e.getCause();

        // Only a SQLException carries the vendor error code compared below.
        if (!(cause instanceof SQLException)) {
            throw e;
        }

        SQLException sql_cause = (SQLException) cause;
        String sql = ddlText.toLowerCase();

        DatabaseAdapter databaseAdapter = getConnectionData().getDatabaseAdapter();

        if (sql.startsWith("drop")) {

            // Drops the four letters of "drop" and the following spaces so the object kind can be
            // matched.
            String nextToken = sql.substring(4).trim();

            if ((nextToken.startsWith("view") || nextToken.startsWith("table")) &&
                    sql_cause.getErrorCode() == databaseAdapter.getSQLErrorCode(DatabaseExceptionType.TABLE_OR_VIEW_DOES_NOT_EXIST)) {
                LOG.warn(e.getLocalizedMessage(), cause);
                return;
            }

            if (nextToken.startsWith("index") &&
                    sql_cause.getErrorCode() == databaseAdapter.getSQLErrorCode(DatabaseExceptionType.INDEX_DOES_NOT_EXIST)) {
                LOG.warn(e.getLocalizedMessage(), cause);
                return;
            }
        }

        // Also tolerated: "alter table ... drop constraint" statements failing because the
        // constraint is absent.
        if (sql.startsWith("alter table") && sql.contains("drop constraint") &&
                sql_cause.getErrorCode() == databaseAdapter.getSQLErrorCode(DatabaseExceptionType.DROP_CONSTRAINT_DOES_NOT_EXIST)) {
            LOG.warn(e.getLocalizedMessage(), cause);
            return;
        }

        // Any other failure, including a drop of some other object kind, propagates unchanged.
        throw e;
    }

    public String getProgressMessageKey() {
        return progressMessageKey;
    }

    public void setProgressMessageKey(String progressMessageKey) {
        this.progressMessageKey = progressMessageKey;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public Integer getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(Integer executionStatus) {
        this.executionStatus = executionStatus;
    }

    /**
     * Order is fixed: percent, text, status, message key; readers pick values by position.
     */
    public Object[] getProgress() {
        return new Object[] {progressPercent, progressText, executionStatus, progressMessageKey};
    }

    /**
     * Level 3 marks an error, while createWarning uses level 1; both add the entry to the list and
     * return it so the caller can attach parameters.
     */
    public ChangeError createError(String id) {
        ChangeError error = new ChangeError();
        error.setErrorId(id);
        error.setLevel(3);
        getErrors().add(error);
        return error;
    }

    public ChangeError createWarning(String id) {
        ChangeError error = new ChangeError();
        error.setErrorId(id);
        error.setLevel(1);
        getErrors().add(error);
        return error;
    }


    public static void setThreadContext(ExecutionContext context) {
        g_threadContext.set(context);
    }


    public static ExecutionContext getThreadContext() {
        return (ExecutionContext) g_threadContext.get();
    }


    public boolean isApplyToDatabase() {
        return applyToDatabase;
    }

    public void setApplyToDatabase(boolean applyToDatabase) {
        this.applyToDatabase = applyToDatabase;
    }

    /**
     * Looks the name up as a system id; when none is found it records "system.systemNotFound" with
     * the name as parameter and still returns null, so callers must check.
     */
    public MrmSystem findSystem(String name) {
        MrmRepository repos = getRepository();
        MrmSystem sys = repos.findSystemById(name);

        if (sys == null) {
            // createError already registers the error in the error list
            ChangeError error = createError("system.systemNotFound");
            error.getParameters().add(name);
        }

        return sys;
    }

    public Set getNewTablesNames() {
        return newTablesNames;
    }

    public void addNewTableName(String newTableName) {
        newTablesNames.add(newTableName);
    }

    public Set getNewViewNames() {
        return newViewNames;
    }

    public void addNewViewName(String newViewName) {
        newViewNames.add(newViewName);
    }

    public Set getNewSeqNames() {
        return newSeqNames;
    }

    public void addNewSeqName(String newSeqName) {
        newSeqNames.add(newSeqName);
    }

    public Set getNewIndexNames() {
        return newIndexNames;
    }

    public void addNewIndexName(String newIndexName) {
        newIndexNames.add(newIndexName);
    }

    /**
     * Same on-demand opening as executeDdl; the connection stays open until close.
     */
    public Connection getDdlConnection() throws DataAccessException {
        if (ddlConnection == null) { //Only connect on-demand
            ddlConnection = DataLayerUtil.getJdbcDdlConnection(connectionData, connectionData.getDatabaseUserName(),
                    connectionData
                            .getDatabasePassword());
        }

        return ddlConnection;
    }

    /**
     * When the queue is empty it is refilled from ChangeUtil.generateRowIdArray, then the head is
     * removed and trimmed, so a key returned with surrounding spaces comes back without them.
     */
    public String getNewRowid() throws DataAccessException {
        if (m_cachedKeys.isEmpty()) {
            String[] keys = ChangeUtil.generateRowIdArray(connectionData, 1, 200);
            m_cachedKeys.addAll(Arrays.asList(keys));
        }
        String key = m_cachedKeys.remove();
        return key.trim();
    }

    public String getExecId() {
        return m_metExecId;
    }

    public void setExecId(String mMetExecId) {
        m_metExecId = mMetExecId;
    }

    public int getExecItemNo() {
        return m_metExecItemNo;
    }

    public void setExecItemNo(int metExecItemNo) {
        this.m_metExecItemNo = metExecItemNo;
    }

    /**
     * @return the executionItemId
     */
    public String getExecutionItemId() {
        return executionItemId;
    }

    /**
     * @param executionItemId the executionItemId to set
     */
    public void setExecutionItemId(String executionItemId) {
        this.executionItemId = executionItemId;
    }

    /**
     * Read from the connection properties under "ownerPassword" and cast to String.
     */
    public String getOwnerPassword() {
        return (String) getConnectionData().getConnectionProperties().get("ownerPassword");
    }


    /**
     * Checks if simulation mode.
     */
    public boolean isSimulating() {
        // True only when the connection property "simulationMode" compares equal to Boolean.TRUE
        // through UberUtil.safeEqual.
        return UberUtil.safeEqual(getConnectionData().getProperty("simulationMode"), Boolean.TRUE);
    }

    public boolean isValidateDataIntegrity() {
        return validateDataIntegrity;
    }

    public void setValidateDataIntegrity(boolean validateDataIntegrity) {
        this.validateDataIntegrity = validateDataIntegrity;
    }

    /**
     * Queried once per table name through TableUtil; a later call returns the first answer even if
     * rows changed during the run.
     */
    public boolean doesTableHaveData(String tableName) throws ReposException {
        if (!tableHasDataMap.containsKey(tableName)) {
            tableHasDataMap.put(tableName, TableUtil.doesTableHaveData(tableName, getConnectionData()));
        }
        return tableHasDataMap.get(tableName).booleanValue();
    }

    public boolean doesColumnHaveNullValues(String tableName, String columnName)
            throws ReposException {
        // Key joins both names, e.g. table ORDERS and column ID give "ORDERS~ID".
        String key = tableName + "~" + columnName;
        if (!columnHasNullValuesMap.containsKey(key)) {
            columnHasNullValuesMap.put(key, TableUtil.doesColumnHaveNullValues(
                    tableName, columnName, getConnectionData()));
        }
        return columnHasNullValuesMap.get(key).booleanValue();
    }

    public boolean doesColumnHaveUniqueValues(String tableName, String columnName)
            throws ReposException {
        String key = tableName + "~" + columnName;
        if (!columnHasUniqueValuesMap.containsKey(key)) {
            columnHasUniqueValuesMap.put(key, TableUtil.doesColumnHaveUniqueValues(
                    tableName, columnName, getConnectionData()));
        }
        return columnHasUniqueValuesMap.get(key).booleanValue();
    }

    public boolean doesFkCanBeApplied(String constraintTableName, String constraintColumnName,
                                      String parentTableName, String parentColumnName)
            throws ReposException {
        // Key joins all four names with "~". A fresh database connection is opened for the check
        // and closed by try-with-resources; a DataAccessException or SQLException becomes a
        // ReposException and nothing is cached, so the next call retries.
        String key = constraintTableName + "~" + constraintColumnName + "~" + parentTableName + "~" + parentColumnName;
        if (!fkCanBeAppliedMap.containsKey(key)) {
            try (Connection conn = getConnectionData().getDatabaseConnection()) {
                fkCanBeAppliedMap.put(key, TableUtil.doesFkCanBeApplied(
                        constraintTableName, constraintColumnName,
                        parentTableName, parentColumnName, conn));
            } catch (DataAccessException | SQLException e) {
                throw new ReposException(e, "Error executing method.");
            }
        }
        return fkCanBeAppliedMap.get(key).booleanValue();
    }

    public void addPostProcessor(String key, Callable<Boolean> runnable) {
        postProcessors.put(key, runnable);
    }

    /**
     * Returns the map's live values view, not a snapshot.
     */
    public Iterable<Callable<Boolean>> getPostProcessors() {
        return postProcessors.values();
    }

    public XmlSchemaModel getValidationSchemaModel() {
        return validationSchemaModel;
    }

    public void setValidationSchemaModel(XmlSchemaModel validationSchemaModel) {
        this.validationSchemaModel = validationSchemaModel;
    }
}
