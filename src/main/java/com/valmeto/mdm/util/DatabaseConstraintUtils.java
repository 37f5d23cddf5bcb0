/*
 * Turns the database constraints and indexes of one repository table off or on, as selected by a
 * ConstraintScope. disableConstraints and generateConstraints each build a
 * ConstraintsProcessorContext that holds the table, the adapter and one open connection,
 * optionally flip the table's FK_DISABLED_IND, run the per-kind helpers for the scope and sum
 * their ProcessResult counts. Only keys and indexes whose enforced method is "DB" are touched.
 * Errors become a negative code plus message in the returned ProcessResult. ctx.commit commits
 * after each step only when abortOnFail is false; otherwise the whole run commits or rolls back
 * together.
 */
package com.valmeto.mdm.util;

import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.admin.physical.AdminSchema;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.StringUtil;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.valmeto.mdm.datasource.DatabaseExceptionType;
import com.quanotro.common.db.CommonDBException;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmUniqueKey;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Utilities to enable/disable constraints for tables, method supports following types of constraints:
 * <ul>
 * <li><b>ALL</b> - all types of constraints including primary/unique key, foreign key and indexes(unique and
 * non-unique)</li>
 * <li><b>NP</b> - all types of constraints except primary key</li>
 * <li><b>PK</b> - primary key only</li>
 * <li><b>FK</b> - foreign key only</li>
 * <li><b>UK</b> - unique key only</li>
 * <li><b>NF</b> - all types of constraints except foreign key</li>
 * <li><b>UI</b> - unique index only</li>
 * <li><b>NI</b> - non-unique index only</li>
 * <li><b>NIUC</b> - non-unique index on user columns only</li>
 * </ul>
 */
public class DatabaseConstraintUtils {

    private static final Logger LOG = Logger.getLogger(DatabaseConstraintUtils.class);

    /**
     * Disable accepts seven of these nine values and rejects NF and UK with code -20130; generate
     * accepts all nine.
     */
    public static enum ConstraintScope {
        FK, NI, PK, UI, UK, NP, NF, ALL, NIUC
    }
    
    /**
     * ON maps to enable or create, OFF to disable or drop, in switchConstraint, buildConstraint
     * and buildIndex.
     */
    private static enum SwitchMode {
        ON, OFF
    }
    
    /**
     * Encapsulates disable constraints input data.
     */
    public static class DisableConstraintsInput {
        
        String tableName;
        ConstraintScope scope;
        /**
         * When true, the first failed step throws and the whole run is rolled back; when false,
         * failures are only counted and each step commits on its own.
         */
        boolean abortOnFail;
        /**
         * Asks the caller to also update FK_DISABLED_IND for base-object tables: set to 1 on
         * disable, 0 on generate, and only when the stored flag differs.
         */
        boolean setFkDisabled;
        
        /**
         * Leaves setFkDisabled false.
         */
        public DisableConstraintsInput(String aTableName, ConstraintScope aScope, boolean isAbortOnFail) {
            this(aTableName, aScope, isAbortOnFail, false);
        }
        
        public DisableConstraintsInput(String aTableName, ConstraintScope aScope, boolean isAbortOnFail, boolean isSetFkDisabled) {
            tableName = aTableName;
            scope = aScope;
            abortOnFail = isAbortOnFail;
            setFkDisabled = isSetFkDisabled;
        }

        public boolean isSetFkDisabled() {
            return setFkDisabled;
        }

        public void setFkDisabled(boolean isSetFkDisabled) {
            setFkDisabled = isSetFkDisabled;
        }

        public String getTableName() {
            return tableName;
        }

        public ConstraintScope getScope() {
            return scope;
        }

        public boolean isAbortOnFail() {
            return abortOnFail;
        }

    }

    /**
     * Encapsulates generate constraints input data.
     */
    public static class GenerateConstraintsInput extends DisableConstraintsInput {

        /**
         * Defaults to true, so the three-argument constructor analyzes the table after generation
         * unless setAnalyze(false) is called.
         */
        boolean analyze = true;
        
        public GenerateConstraintsInput(String aTableName, ConstraintScope aScope, boolean isAbortOnFail) {
            super(aTableName, aScope, isAbortOnFail);
        }
        
        /**
         * analyze is the only field this class adds; the other four arguments go to
         * DisableConstraintsInput.
         */
        public GenerateConstraintsInput(String aTableName, ConstraintScope aScope, boolean isAbortOnFail, boolean isSetFkDisabled, boolean isAnalyze) {
            super(aTableName, aScope, isAbortOnFail, isSetFkDisabled);
            this.analyze = isAnalyze;
        }

        public boolean isAnalyze() {
            return analyze;
        }

        public void setAnalyze(boolean isAnalyze) {
            this.analyze = isAnalyze;
        }

    }

    /**
     * Encapsulates process result data.
     */
    public static class ProcessResult {

        /**
         * 0 on success; otherwise a negative database code, -1 for an unclassified error, or one
         * of the fixed codes -20130 (unsupported scope) and -20131 (unknown table).
         */
        int code;
        String message;
        /**
         * Each single switch, build or index step sets exactly one of these two counters to 1, so
         * the totals count steps tried, not rows.
         */
        int processedCount;
        int failedCount;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public int getProcessedCount() {
            return processedCount;
        }

        public int getFailedCount() {
            return failedCount;
        }

        /**
         * Sums only the counters; code and message of the appended result are dropped, so the
         * caller sets its own outcome. Example: appending {1,0} then {0,1} to a fresh result gives
         * processed 1 and failed 1.
         */
        void append(ProcessResult result) {
            this.processedCount += result.processedCount;
            this.failedCount += result.failedCount;
        }

    }

    /**
     * Base exception for database constraints utilities.
     */
    private static class DatabaseConstraintException extends Exception {

        private static final long serialVersionUID = 1L;

        /**
         * The group keeps the minus sign, so a code string such as "SIP-12345" parses to -12345;
         * the pattern must match the whole string.
         */
        private static final Pattern codePattern = Pattern.compile("SIP(-\\d{5})");

        private Integer code;
        private String message;
        private Throwable source;

        /**
         * An explicit code always wins. Otherwise the code comes from the source: a SQLException's
         * vendor code negated (1234 becomes -1234), a parsed "SIP-nnnnn" string for the two
         * data-access exception types, else -1. The message gets the source's message appended
         * after a space.
         */
        private DatabaseConstraintException(Integer errorCode, String errorMessage, Throwable errorSource) {
            this.source = errorSource;
            this.message = errorMessage + (errorSource != null ? " " + errorSource.getMessage() : "");
            if (errorCode != null) {
                this.code = errorCode;
            } else {
                if (source instanceof SQLException) {
                    this.code = -((SQLException) source).getErrorCode();
                } else if (source instanceof DataAccessException) {
                    this.code = parseErrorCode(((DataAccessException) source).getErrorCode());
                } else if (source instanceof CommonDBException) {
                    this.code = parseErrorCode(((CommonDBException) source).getErrorCode());
                } else {
                    this.code = -1;
                }
            }
        }

        DatabaseConstraintException(int errorCode, String errorMessage) {
            this(Integer.valueOf(errorCode), errorMessage, null);
        }

        DatabaseConstraintException(String errorMessage, Throwable errorSource) {
            this(null, errorMessage, errorSource);
        }

    }

    /**
     * Internal context for constraints processor methods.
     */
    private static class ConstraintsProcessorContext {

        /**
         * Shared by every helper of one run; the connection and the in-memory table are read and
         * changed through it, so helpers must run inside the try that ends in close().
         */
        MrmRepository repos;
        AbstractConnectionData connData;
        DatabaseAdapter dbAdapter;
        Connection connection;
        MrmTable mrmTable;
        /**
         * Copied from the input; commit() and the build helpers read it instead of taking a flag.
         */
        boolean abortOnFail;
        /**
         * Names of indexes this run created; analyzeTable passes the set to the adapter's analyze
         * call.
         */
        Set<String> skipIndexSet = new HashSet<String>();

        /**
         * The connection is opened before the table lookup, so an unknown table must release it
         * again here. A connection that belongs to a single outer transaction is left open for its
         * owner.
         */
        ConstraintsProcessorContext(ConnectionData connectionData, MrmRepository repository, String tableName, boolean isAbortOnFail) throws DatabaseConstraintException {
            this.repos = repository;
            this.connData = (AbstractConnectionData) connectionData;
            this.dbAdapter = connData.getDatabaseAdapter();
            try {
                this.connection = connectionData.getDatabaseConnection();
            } catch (DataAccessException dae) {
                throw new DatabaseConstraintException("Failing to get database connection.", dae);
            }
            // An unknown table is reported with code -20131 before any constraint work starts. The
            // connection is already open at that point and is released here unless it belongs to a
            // single outer transaction.
            this.mrmTable = repository.findTableByName(tableName);
            if (this.mrmTable == null) {
                if (!connData.isInSingleTransaction()) {
                    connData.endDatabaseConnectionQuietly(connection);
                }
                throw new DatabaseConstraintException(-20131, String.format("Table - %s does not exist in the MRM repository", tableName));
            }
            this.abortOnFail = isAbortOnFail;
        }

        /**
         * Commits whatever is still pending; this is where an abortOnFail run finally commits. If
         * that commit fails it rolls back, and a failing rollback propagates to the caller, which
         * only logs it.
         */
        void close() throws SQLException, DataAccessException {
            try {
                connection.commit();
            } catch (SQLException sqe) {
                LOG.error("Error during transaction commit at connection closing", sqe);
                connection.rollback();
            }
            if (!connData.isInSingleTransaction()) {
                connData.endDatabaseConnectionQuietly(connection);
            }
        }

        /**
         * With abortOnFail true this is a no-op, so work stays pending until close() commits it or
         * rollback() discards it.
         */
        void commit() throws SQLException {
            if (!abortOnFail) {
                connection.commit();
            }
        }

        /**
         * Swallows and logs its own error so the caller's catch blocks can always go on to
         * close().
         */
        void rollback() {
            try {
                connection.rollback();
            } catch (SQLException sqe) {
                LOG.error("Error during transaction rollback", sqe);
            }
        }

    }

    /**
     * Disables requested types of constraints for table.
     * @param connectionData
     * @param repository
     * @param input
     * @return
     */
    public static ProcessResult disableConstraints(ConnectionData connectionData, MrmRepository repository, DisableConstraintsInput input) {

        // Logs the request first; an empty or unknown table name is only reported later by the
        // context constructor.
        LOG.info(String.format("Disabling constraints for table %s with Scope: '%s'; Abort on fail: %b; Set fk ind: %b", input.tableName, input.scope, input.abortOnFail, input.setFkDisabled));

        ProcessResult result = new ProcessResult();

        // The outer try only catches failures from building the context (no connection, unknown
        // table); in that case there is nothing to roll back or close.
        try {
            ConstraintsProcessorContext ctx = new ConstraintsProcessorContext(connectionData, repository, input.tableName, input.abortOnFail);
            try {
                // process
                if (input.setFkDisabled
                    && ctx.mrmTable.getTableType() == TableType.BASE_OBJECT.getId()
                    && !ctx.mrmTable.isFkDisabled()) {
                    try {
                        // Runs before any constraint work and commits on its own when abortOnFail
                        // is false, so a later failure does not undo the flag in that mode.
                        setFkDisabledIndicator(ctx, 1);
                    } catch (Exception e) {
                        throw new DatabaseConstraintException("Failing to set FK_DISABLED_IND to 1.", e);
                    }
                }
                // ALL drops the primary key, the foreign keys and every index; NP skips the
                // primary key. NI and UI pass (false,true) and (true,false) to pick non-unique or
                // unique indexes only.
                switch (input.scope) {
                case ALL:
                    result.append(disablePrimaryKey(ctx));
                    result.append(disableForeignKeys(ctx));
                    result.append(disableIndexes(ctx, true, true));
                    break;
                case NP:
                    result.append(disableForeignKeys(ctx));
                    result.append(disableIndexes(ctx, true, true));
                    break;
                case FK:
                    result.append(disableForeignKeys(ctx));
                    break;
                case NI:
                    result.append(disableIndexes(ctx, false, true));
                    break;
                case UI:
                    result.append(disableIndexes(ctx, true, false));
                    break;
                case PK:
                    result.append(disablePrimaryKey(ctx));
                    break;
                case NIUC:
                    result.append(disableNonUniqueIndexOnUserColumns(ctx));
                    break;
                default:
                    // Reached for NF and UK, which have no disable branch here.
                    throw new DatabaseConstraintException(-20130, "Unsupported constraint scope: " + input.scope);
                }
                // outcome
                result.code = 0;
                // Code 0 is set even when some steps failed with abortOnFail false; callers must
                // read getFailedCount to spot partial failure.
                result.message = String.format("Successfully disabled %d constraints with %d failed for %s", result.getProcessedCount(), result.getFailedCount(), input.tableName);
                LOG.info(result.message);
            } catch (DatabaseConstraintException dce) {
                // Both catches roll back pending work, which matters only with abortOnFail true,
                // since otherwise each step has already been committed.
                result.code = dce.code;
                result.message = dce.message;
                LOG.error(result.message);
                ctx.rollback();
            } catch (Exception e) {
                result.code = -1;
                result.message = e.getMessage();
                LOG.error(result.message);
                ctx.rollback();
            } finally {
                // close() always runs after rollback as well, so the connection is released on
                // every path; its errors are only logged as warnings.
                if (ctx != null) {
                    try {
                        ctx.close();
                    } catch (Exception e) {
                        LOG.warn(e.getMessage());
                    }
                }
            }
        } catch (DatabaseConstraintException dce) {
            // Context build failures land here with code -20131 for an unknown table or the
            // connection error's code.
            result.code = dce.code;
            result.message = dce.message;
            LOG.error(result.message);
        }
        return result;
    }

    /**
     * Generates requested types of constraints for table.
     * @param connectionData
     * @param repository
     * @param input
     * @return
     */
    public static ProcessResult generateConstraints(ConnectionData connectionData, MrmRepository repository, GenerateConstraintsInput input) {

        LOG.info(String.format("Generating constraints for table %s with Scope: '%s'; Abort on fail: %b; Set fk ind: %b; Analyze ind: %b", input.tableName, input.scope, input.abortOnFail, input.setFkDisabled, input.analyze));

        ProcessResult result = new ProcessResult();

        try {
            // Same context setup and failure handling as disableConstraints.
            ConstraintsProcessorContext ctx = new ConstraintsProcessorContext(connectionData, repository, input.tableName, input.abortOnFail);
            try {
                // process
                if (input.setFkDisabled
                    && ctx.mrmTable.getTableType() == TableType.BASE_OBJECT.getId()
                    && ctx.mrmTable.isFkDisabled()) {
                    try {
                        // The mirror of the disable branch: the flag is cleared only when the
                        // stored value shows FKs as disabled.
                        setFkDisabledIndicator(ctx, 0);
                    } catch (Exception e) {
                        throw new DatabaseConstraintException("Failing to set FK_DISABLED_IND to 0.", e);
                    }
                }
                // Unlike disable, NF (primary key plus all indexes, no foreign keys) and UK
                // (unique keys only) are handled here.
                switch (input.scope) {
                case ALL:
                    // ALL creates the primary key, the foreign keys and all indexes; it does not
                    // call generateUniqueKeys.
                    result.append(generatePrimaryKey(ctx));
                    result.append(generateForeignKeys(ctx));
                    result.append(generateIndexes(ctx, true, true));
                    break;
                case NP:
                    result.append(generateForeignKeys(ctx));
                    result.append(generateIndexes(ctx, true, true));
                    break;
                case FK:
                    result.append(generateForeignKeys(ctx));
                    break;
                case NI:
                    result.append(generateIndexes(ctx, false, true));
                    break;
                case UI:
                    result.append(generateIndexes(ctx, true, false));
                    break;
                case PK:
                    result.append(generatePrimaryKey(ctx));
                    break;
                case NIUC:
                    result.append(generateNonUniqueIndexOnUserColumns(ctx));
                    break;
                case NF:
                    result.append(generatePrimaryKey(ctx));
                    result.append(generateIndexes(ctx, true, true));
                    break;
                case UK:
                    result.append(generateUniqueKeys(ctx));
                    break;
                default:
                    throw new DatabaseConstraintException(-20130, "Unsupported constraint scope: " + input.scope);
                }
                // Table statistics are gathered after every scope except FK, and only when analyze
                // is on, the table name does not end in "_STRP" and the table type is not 15. Any
                // analyze failure throws, whatever abortOnFail is set to.
                if (input.scope != ConstraintScope.FK) {
                    if (input.analyze
                        && !ctx.mrmTable.getName().endsWith("_STRP")
                        && ctx.mrmTable.getTableType() != 15) {
                        analyzeTable(ctx);
                    }
                }
                // outcome
                result.code = 0;
                result.message = String.format("Successfully generated %d constraints with %d failed for %s", result.getProcessedCount(), result.getFailedCount(), input.tableName);
                LOG.info(result.message);
            } catch (DatabaseConstraintException dce) {
                result.code = dce.code;
                result.message = dce.message;
                LOG.error(result.message);
                // An analyze failure also lands here, so with abortOnFail true the freshly created
                // constraints are rolled back with it.
                ctx.rollback();
            } catch (Exception e) {
                result.code = -1;
                result.message = e.getMessage();
                LOG.error(result.message);
                ctx.rollback();
            } finally {
                if (ctx != null) {
                    try {
                        ctx.close();
                    } catch (Exception e) {
                        LOG.warn(e.getMessage());
                    }
                }
            }
        } catch (DatabaseConstraintException dce) {
            result.code = dce.code;
            result.message = dce.message;
            LOG.error(result.message);
        }
        return result;
    }

    /**
     * Sets FK_DISABLED_IND in C_REPOS_TABLE database table.
     * @param ctx
     * @param fkDisabledInd
     * @throws Exception
     */
    private static void setFkDisabledIndicator(ConstraintsProcessorContext ctx, int fkDisabledInd) throws Exception {
        // Callers wrap any exception from here into a DatabaseConstraintException that carries the
        // source's code.
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Setting FK_DISABLED_IND to %d in C_REPOS_TABLE", fkDisabledInd));
        }
        // The stored row is updated through the repository object and the admin schema bean, using
        // the context's connection data.
        ReposBaseObject reposBO = new ReposBaseObject(ctx.mrmTable.getTable(), ctx.connData);
        reposBO.setFkDisabledIndicator(fkDisabledInd);
        AdminSchema adminSchemaBean = LocalEjbLookupFactory.getEjbLookup().lookup("AdminSchemaBean", AdminSchema.class);
        // The in-memory table is updated as well, so isFkDisabled checks on this MrmTable later in
        // the same run see the new value.
        adminSchemaBean.commitTable(ctx.connData, reposBO);
        // set indicator to memory object mrmTable
        ctx.mrmTable.getTable().setFkDisabledIndicator(fkDisabledInd);
        // commit
        ctx.commit();
    }

    /**
     * Disables DB-enforced primary key of table.
     * @param ctx
     * @return
     * @throws DatabaseConstraintException
     */
    private static ProcessResult disablePrimaryKey(ConstraintsProcessorContext ctx) throws DatabaseConstraintException {
        // getPrimaryKey may be null; isDBEnforced treats null as not enforced, so the result stays
        // empty with zero counts.
        MrmPrimaryKey pk = ctx.mrmTable.getPrimaryKey();
        ProcessResult result = new ProcessResult();
        if (isDBEnforced(pk)) {
            LOG.debug("Disabling primary key...");
            // Returns one processed or one failed step from disableConstraint, possibly after
            // falling back to a drop.
            result = disableConstraint(ctx, pk);
            LOG.info(result.failedCount == 0 ? "Disabled primary key" : "Failure disabling primary key");
        }
        return result;
    }

    /**
     * Disables DB-enforced foreign keys of table.
     * @param ctx
     * @return
     * @throws DatabaseConstraintException
     */
    private static ProcessResult disableForeignKeys(ConstraintsProcessorContext ctx) throws DatabaseConstraintException {
        ProcessResult result = new ProcessResult();
        // Copied into a new list so the non-DB-enforced keys can be removed without touching the
        // repository's collection.
        List<MrmForeignKey> foreignKeys = new ArrayList<MrmForeignKey>(ctx.repos.findForeignKeyByTableId(ctx.mrmTable.getId()));
        Iterator<MrmForeignKey> iter = foreignKeys.iterator();
        while (iter.hasNext()) {
            MrmForeignKey fk = iter.next();
            if (!isDBEnforced(fk)) {
                iter.remove();
            }
        }
        // nothing to do
        if (!foreignKeys.isEmpty()) {
            LOG.debug("Disabling foreign keys...");
            for (MrmForeignKey foreignKey : foreignKeys) {
                // Uses ctx.abortOnFail directly and has no drop fallback, unlike the primary key
                // path.
                result.append(switchConstraint(ctx, foreignKey.getName(), ctx.abortOnFail, SwitchMode.OFF));
            }
            LOG.info(String.format("Disabled %d foreign keys with %d failed", result.getProcessedCount(), result.getFailedCount()));
        }
        return result;
    }

    /**
     * Disables DB-enforced MRM KEY constraint.
     * @param ctx
     * @param constraint
     * @throws DatabaseConstraintException
     */
    private static ProcessResult disableConstraint(ConstraintsProcessorContext ctx, MrmKeyConstraint constraint) throws DatabaseConstraintException {
        // Passes abortOnFail false so that a failure comes back as a result code instead of an
        // exception, which lets the next line test for the "cannot disable" case.
        ProcessResult result = switchConstraint(ctx, constraint.getName(), false, SwitchMode.OFF);
        // Codes are compared in the negated form used by switchConstraint. A match drops the
        // constraint through buildConstraint, which then applies ctx.abortOnFail. Any other
        // failure is returned as one failed step.
        if (result.code == -ctx.dbAdapter.getSQLErrorCode(DatabaseExceptionType.CONSTRAINT_CANNOT_DISABLE)) {
            // constraint cannot be disabled, remove constraint
            result = buildConstraint(ctx, constraint, SwitchMode.OFF);
        }
        return result;
    }

    /**
     * Drops indexes defined on table.
     * @param ctx
     * @param ui
     * @param ni
     * @throws DatabaseConstraintException
     */
    private static ProcessResult disableIndexes(ConstraintsProcessorContext ctx, boolean ui, boolean ni) throws DatabaseConstraintException {
        // ui and ni select which indexes stay in the list, unique and non-unique; both false
        // selects nothing.
        return buildIndexes(ctx, ui, ni, SwitchMode.OFF);
    }

    /**
     * Drops non-unique INDEX defined on user columns only, if system columns of INDEX exists than leave INDEX.
     * @param ctx
     * @return
     * @throws DatabaseConstraintException
     */
    private static ProcessResult disableNonUniqueIndexOnUserColumns(ConstraintsProcessorContext ctx) throws DatabaseConstraintException {
        ProcessResult result = new ProcessResult();
        // The list holds only DB-enforced non-unique indexes made up only of user columns that are
        // not unique; an empty list yields zero counts.
        List<MrmIndex> indexes = getNonUniqueIndexOnUserColumns(ctx);
        // nothing to do
        if (!indexes.isEmpty()) {
            LOG.debug("Dropping non-unique user indexes...");
            for (MrmIndex index : indexes) {
                // Each index is dropped and committed on its own through buildIndex; a failure
                // either throws or is counted, depending on ctx.abortOnFail.
                result.append(buildIndex(ctx, index.getName(), SwitchMode.OFF));
            }
            LOG.info(String.format("Dropped %d non-unique indexes with %d failed", result.getProcessedCount(), result.getFailedCount()));
        }
        return result;
    }

    /**
     * Generates DB-enforced primary key for table.
     * @param ctx
     * @throws DatabaseConstraintException
     */
    private static ProcessResult generatePrimaryKey(ConstraintsProcessorContext ctx) throws DatabaseConstraintException {
        MrmPrimaryKey primaryKey = ctx.mrmTable.getPrimaryKey();
        ProcessResult result = new ProcessResult();
        // A null or non-DB-enforced primary key is skipped and yields an empty result.
        if (isDBEnforced(primaryKey)) {
            LOG.debug("Generate primary key...");
            result = generateConstraint(ctx, primaryKey);
            LOG.info(result.failedCount == 0 ? "Generated primary key" : "Failing generating primary key");
        }
        return result;
    }

    /**
     * Generates DB-enforced unique keys for table.
     * @param ctx
     * @throws DatabaseConstraintException
     */
    private static ProcessResult generateUniqueKeys(ConstraintsProcessorContext ctx) throws DatabaseConstraintException {
        ProcessResult result = new ProcessResult();
        // Unique keys come from the table object itself, while foreign keys are looked up by table
        // id in the repository.
        List<MrmUniqueKey> uniqueKeys = new ArrayList<MrmUniqueKey>(ctx.mrmTable.getUniqueKeys());
        Iterator<MrmUniqueKey> iter = uniqueKeys.iterator();
        while (iter.hasNext()) {
            MrmUniqueKey uk = iter.next();
            if (!isDBEnforced(uk)) {
                iter.remove();
            }
        }
        if (!uniqueKeys.isEmpty()) {
            LOG.debug("Generate unique keys...");
            for (MrmUniqueKey uniqueKey : uniqueKeys) {
                // Each key first tries an enable and is created only if the adapter reports that
                // it does not exist.
                result.append(generateConstraint(ctx, uniqueKey));
            }
            LOG.info(String.format("Generated %d unique keys with %d failed", result.getProcessedCount(), result.getFailedCount()));
        }
        return result;
    }

    /**
     * Generates DB-enforced foreign keys for table.
     * @param ctx
     * @throws DatabaseConstraintException
     */
    private static ProcessResult generateForeignKeys(ConstraintsProcessorContext ctx) throws DatabaseConstraintException {
        ProcessResult result = new ProcessResult();
        // Same filter as disableForeignKeys, so both paths touch the same set of keys.
        List<MrmForeignKey> foreignKeys = new ArrayList<MrmForeignKey>(ctx.repos.findForeignKeyByTableId(ctx.mrmTable.getId()));
        Iterator<MrmForeignKey> iter = foreignKeys.iterator();
        while (iter.hasNext()) {
            MrmForeignKey fk = iter.next();
            if (!isDBEnforced(fk)) {
                iter.remove();
            }
        }
        if (!foreignKeys.isEmpty()) {
            LOG.debug("Generating foreign keys...");
            for (MrmForeignKey foreignKey : foreignKeys) {
                // Foreign keys are only switched on; a missing foreign key is counted as failed,
                // not created.
                result.append(switchConstraint(ctx, foreignKey.getName(), ctx.abortOnFail, SwitchMode.ON));
            }
            LOG.debug(String.format("Generated %d foreign keys with %d failed", result.getProcessedCount(), result.getFailedCount()));
        }
        return result;
    }

    /**
     * Create indexes on table.
     * @param ctx
     * @param ui
     * @param ni
     * @throws DatabaseConstraintException
     */
    private static ProcessResult generateIndexes(ConstraintsProcessorContext ctx, boolean ui, boolean ni) throws DatabaseConstraintException {
        // Creation goes through the same filter as disableIndexes, so a scope creates exactly the
        // indexes it would drop.
        return buildIndexes(ctx, ui, ni, SwitchMode.ON);
    }

    /**
     * Creates non-unique INDEX defined on user columns only, if system columns of INDEX exists than leave INDEX.
     * @param ctx
     * @return
     * @throws DatabaseConstraintException
     */
    private static ProcessResult generateNonUniqueIndexOnUserColumns(ConstraintsProcessorContext ctx) throws DatabaseConstraintException {
        ProcessResult result = new ProcessResult();
        // Uses the same selection as the disable path, so NIUC creates the indexes that NIUC
        // drops.
        List<MrmIndex> indexes = getNonUniqueIndexOnUserColumns(ctx);
        if (!indexes.isEmpty()) {
            LOG.debug("Creating non-unique user indexes...");
            for (MrmIndex index : indexes) {
                result.append(buildIndex(ctx, index.getName(), SwitchMode.ON));
            }
            LOG.info(String.format("Created %d non-unique indexes with %d failed", result.getProcessedCount(), result.getFailedCount()));
        }
        return result;
    }

    /**
     * Generate MRM KEY constraint in database.
     * @param ctx
     * @param constraint
     * @throws DatabaseConstraintException
     */
    private static ProcessResult generateConstraint(ConstraintsProcessorContext ctx, MrmKeyConstraint constraint) throws DatabaseConstraintException {
        // Like disableConstraint, the attempt never throws, so the "does not exist" code can be
        // checked next.
        ProcessResult result = switchConstraint(ctx, constraint.getName(), false, SwitchMode.ON);
        // Only the adapter's "enable constraint does not exist" code leads to building the
        // constraint from repository DDL; other failures are returned as they are.
        if (result.code == -ctx.dbAdapter.getSQLErrorCode(DatabaseExceptionType.ENABLE_CONSTRAINT_DOES_NOT_EXIST)) {
            // constraint does not exist, generate it
            result = buildConstraint(ctx, constraint, SwitchMode.ON);
        }
        return result;
    }

    /**
     * Generic method to switch ON/OFF DB-enforced constraint.
     * @param ctx
     * @param constraintName
     * @param abortOnFail
     * @param mode
     * @throws DatabaseConstraintException
     */
    private static ProcessResult switchConstraint(ConstraintsProcessorContext ctx, String constraintName, boolean abortOnFail, SwitchMode mode) throws DatabaseConstraintException {
        // Also reused as the message text, e.g. "Successfully enabling FK_X" or "Failed enabling
        // FK_X".
        String operation = (mode == SwitchMode.ON ? "enabling " : "disabling ") + constraintName;
        LOG.debug(operation);
        ProcessResult result = new ProcessResult();
        try {
            // The last argument is true for ON; the adapter builds and runs the statement for this
            // table and constraint.
            ctx.dbAdapter.switchConstraint(ctx.connection, ctx.mrmTable.getName(), constraintName, mode == SwitchMode.ON);
            // Each successful switch commits at once when ctx.abortOnFail is false.
            ctx.commit();
            result.message = "Successfully " + operation;
            result.processedCount = 1;
            LOG.debug(result.message);
        } catch (SQLException e) {
            // Negated so it can be compared with -getSQLErrorCode(...) by the callers; non-SQL
            // exceptions from the adapter are not caught here.
            result.code = -e.getErrorCode();
            result.message = "Failed " + operation;
            result.failedCount = 1;
            if (abortOnFail) {
                LOG.error(e.getMessage());
                throw new DatabaseConstraintException(result.message, e);
            } else {
                // The two codes that callers handle through a fallback are logged only at debug,
                // so expected fallbacks do not show up as warnings.
                if (result.code == -ctx.dbAdapter.getSQLErrorCode(DatabaseExceptionType.CONSTRAINT_CANNOT_DISABLE)
                    || result.code == -ctx.dbAdapter.getSQLErrorCode(DatabaseExceptionType.ENABLE_CONSTRAINT_DOES_NOT_EXIST)) {
                    LOG.debug(e.getMessage());
                } else {
                    LOG.warn(e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Generic method to create/remove MRM KEY constraint in database.
     * @param ctx
     * @param constraint
     * @throws DatabaseConstraintException
     */
    private static ProcessResult buildConstraint(ConstraintsProcessorContext ctx, MrmKeyConstraint constraint, SwitchMode mode) throws DatabaseConstraintException {
        // For example "creating constraint T.PK_T".
        String operation = String.format("%s constraint %s.%s", mode == SwitchMode.ON ? "creating" : "removing", ctx.mrmTable.getName(), constraint.getName());
        LOG.debug(operation);
        ProcessResult result = new ProcessResult();
        try {
            String ddl = null;
            // The DDL is chosen by key type and mode from repository metadata; a unique key is
            // created with its multi-column DDL.
            if (constraint instanceof MrmPrimaryKey) {
                ddl = mode == SwitchMode.ON ? CompensationUtil.getAddPrimaryKeyDDL(ctx.mrmTable.getName(), ctx.repos) : CompensationUtil.getDropPrimaryKeyDDL(ctx.mrmTable.getName(), ctx.repos);
            } else if (constraint instanceof MrmUniqueKey) {
                ddl = mode == SwitchMode.ON ? CompensationUtil.getAddUniqueKeyMultiColsDDL(constraint.getName(), ctx.mrmTable.getName(), ctx.repos, true) : CompensationUtil.getDropUniquekeyDDL(constraint.getName(), ctx.mrmTable.getName(), ctx.repos);
            } else if (constraint instanceof MrmForeignKey) {
                ddl = mode == SwitchMode.ON ? CompensationUtil.getAddForeignKeyDDL(constraint.getName(), ctx.repos) : CompensationUtil.getDropForeignKeyDDL(constraint.getName(), ctx.repos);
            } else {
                // Thrown inside the try, so the catch below turns it into a counted failure, or
                // rethrows it when abortOnFail is set.
                throw new DatabaseConstraintException(-1, "Unsupported constraint type: " + constraint.getConstraintType());
            }
            // The statement is not committed here; it waits for a later step or for close().
            SqlHelper.executeDdl(ctx.connection, ddl);
            result.message = "Successfully " + operation;
            result.processedCount = 1;
            LOG.debug(result.message);
        } catch (Exception e) {
            // The code is derived from e, e.g. a SQLException with code 1234 gives -1234; a
            // DatabaseConstraintException thrown above has no recognized source type and so gets
            // -1.
            DatabaseConstraintException exception = new DatabaseConstraintException("Failed " + operation, e);
            result.code = exception.code;
            result.message = exception.message;
            result.failedCount = 1;
            // Unlike switchConstraint, this method reads ctx.abortOnFail directly, so the fallback
            // drop or create still honors the caller's setting.
            if (ctx.abortOnFail) {
                LOG.error(exception.source.getMessage());
                throw exception;
            } else {
                LOG.warn(exception.source.getMessage());
            }
        }
        return result;
    }

    /**
     * Generic method to drop/create indexes defined on table.
     * @param ctx
     * @param ui
     * @param ni
     * @param mode
     * @throws DatabaseConstraintException
     */
    private static ProcessResult buildIndexes(ConstraintsProcessorContext ctx, boolean ui, boolean ni, SwitchMode mode) throws DatabaseConstraintException {
        ProcessResult result = new ProcessResult();
        // Copied so the filter below can remove entries without touching the table's own index
        // list.
        List<MrmIndex> indexes = new ArrayList<MrmIndex>(ctx.mrmTable.getIndexes());
        Iterator<MrmIndex> iter = indexes.iterator();
        while (iter.hasNext()) {
            MrmIndex index = iter.next();
            // Keeps DB-enforced indexes only. Example: ui=true, ni=false keeps unique indexes and
            // removes every non-unique one.
            if (!isDBEnforced(index)) {
                iter.remove();
            } else if (index.isUnique()) {
                if (!ui) {
                    iter.remove();
                }
            } else if (!ni) {
                iter.remove();
            }
        }
        // nothing to do
        if (!indexes.isEmpty()) {
            LOG.debug(String.format("%s indexes...", mode == SwitchMode.ON ? "Creating" : "Dropping"));
            for (MrmIndex index : indexes) {
                // Indexes are handled one by one; with abortOnFail false a failed index does not
                // stop the rest.
                result.append(buildIndex(ctx, index.getName(), mode));
            }
            LOG.info(String.format("%s %d indexes with %d failed", mode == SwitchMode.ON ? "Created" : "Dropped", result.getProcessedCount(), result.getFailedCount()));
        }
        return result;
    }

    /**
     * Generic method to drop/create index defined on table.
     * @param ctx
     * @param indexName
     * @param mode
     * @throws DatabaseConstraintException
     */
    private static ProcessResult buildIndex(ConstraintsProcessorContext ctx, String indexName, SwitchMode mode) throws DatabaseConstraintException {
        String operation = null;
        if (mode == SwitchMode.ON) {
            // The parallel degree is looked up before the try, so a failure of that lookup goes
            // straight to the caller instead of being counted as a failed index.
            operation = String.format("creating index %s.%s with parallel degree %d", ctx.mrmTable.getName(), indexName, ReposUtil.findBaseObject(ctx.repos, ctx.mrmTable.getName()).getTable().getParallelDegree());
        } else {
            operation = String.format("removing index %s.%s", ctx.mrmTable.getName(), indexName);
        }
        LOG.info(operation);
        ProcessResult result = new ProcessResult();
        try {
            String ddl = null;
            if (mode == SwitchMode.ON) {
                // Creation uses the repository's parallel index DDL for this table.
                ddl = CompensationUtil.getAddIndexInParallelDDL(indexName, ctx.mrmTable.getName(), ctx.repos, true);
            } else {
                ddl = CompensationUtil.getDropIndexDDL(indexName, ctx.mrmTable.getName(), ctx.repos);
            }
            SqlHelper.executeDdl(ctx.connection, ddl);
            // reset parallel execution flag of the created index
            if (mode == SwitchMode.ON) {
                // The adapter's database type picks the follow-up statement that turns off
                // parallelism on the new index; an empty string means there is nothing to run.
                String noParallesDdl = BatchJobUtil.disableParallelismInIndex(ctx.dbAdapter.getDatabaseType(), indexName);
                if (!StringUtil.isEmpty(noParallesDdl)) {
                    SqlHelper.executeDdl(ctx.connection, noParallesDdl);
                }
            }
            // A failure in either DDL statement skips this commit and the skip-set entry, so only
            // fully built indexes are recorded.
            ctx.commit();
            if (mode == SwitchMode.ON) {
                // Only created indexes are recorded; analyzeTable passes this set on.
                ctx.skipIndexSet.add(indexName);
            }
            result.message = "Successfully " + operation;
            result.processedCount = 1;
            LOG.debug(result.message);
        } catch (Exception e) {
            DatabaseConstraintException exception = new DatabaseConstraintException("Failed " + operation, e);
            result.code = exception.code;
            result.message = exception.message;
            result.failedCount = 1;
            // The wrapped code follows the rules of the exception constructor; the log shows the
            // source's own message.
            if (ctx.abortOnFail) {
                LOG.error(exception.source.getMessage());
                throw exception;
            } else {
                LOG.warn(exception.source.getMessage());
            }
        }
        return result;
    }

    /**
     * Parse database error code specified in string.
     * @param sourceCode
     * @return
     */
    private static int parseErrorCode(String sourceCode) {
        // Matches against the whole string, so extra text around the code gives -1.
        Matcher matcher = DatabaseConstraintException.codePattern.matcher(sourceCode);
        if (matcher.matches()) {
            // group(1) includes the minus sign, so the result is already negative.
            return Integer.parseInt(matcher.group(1));
        } else {
            return -1;
        }
    }

    /**
     * Checks DB-ENFORCED flag for MRM KEY constraint.
     * @param constraint
     * @return
     */
    private static boolean isDBEnforced(MrmKeyConstraint constraint) {
        // True only for a non-null constraint flagged as enforced whose enforced method, after
        // trimming spaces, is exactly "DB".
        return constraint != null && constraint.isEnforced() && "DB".equals(constraint.getKeyConstraint().getEnforcedMethod().trim());
    }

    /**
     * Analyzes table.
     * @throws DatabaseConstraintException
     */
    private static void analyzeTable(ConstraintsProcessorContext ctx) throws DatabaseConstraintException {
        try {
            String tableName = ctx.mrmTable.getName();
            // Uses the base object's parallel degree; a null degree is passed to the adapter as it
            // is.
            Integer parallelDegree = ReposUtil.findBaseObject(ctx.repos, ctx.mrmTable.getName()).getTable().getParallelDegree();
            LOG.info("Analyzing table " + tableName + " with parallel degree " + parallelDegree);
            // Runs on the same connection, so with abortOnFail true the statistics work shares the
            // run's single transaction.
            ctx.dbAdapter.analyzeTable(ctx.connection, ctx.mrmTable.getName(), parallelDegree, ctx.skipIndexSet);
            ctx.commit();
            LOG.info("Successfully analyzed");
        } catch (Exception e) {
            // Always thrown, so a failed analyze turns the whole generate result into an error
            // even when abortOnFail is false.
            DatabaseConstraintException exception = new DatabaseConstraintException("Failed table analyze", e);
            LOG.error(e.getMessage());
            throw exception;
        }
    }

    /**
     * Get non-unique INDEX defined on user columns only, if system or unique columns of INDEX exist then exclude INDEX from list.
     * @param ctx
     * @return
     */
    private static List<MrmIndex> getNonUniqueIndexOnUserColumns(ConstraintsProcessorContext ctx) {
        // Works on a copy of the table's indexes; the caller gets this filtered copy.
        List<MrmIndex> indexes = new ArrayList<MrmIndex>(ctx.mrmTable.getIndexes());
        Iterator<MrmIndex> iter = indexes.iterator();
        while (iter.hasNext()) {
            MrmIndex index = iter.next();
            if (!isDBEnforced(index)) {
                iter.remove();
            } else if (index.isUnique()) {
                iter.remove();
            } else {
                // remove INDEX from list if at least one column is system or unique
                for (MrmColumn column : index.getColumns(ctx.mrmTable, false)) {
                    // A single system or unique column rules out the whole index; an index with no
                    // columns stays in the list.
                    if (column.isSystemColumn(ctx.mrmTable)) {
                        iter.remove();
                        break;
                    } else if (column.isUnique()) {
                        iter.remove();
                        break;
                    }
                }
            }
        }
        return indexes;
    }

}
