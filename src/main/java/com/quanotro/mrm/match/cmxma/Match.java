/*
 * Runs one batch match job for a base object and records it as a job. execute registers the job,
 * resolves and checks the rule set, runs the pre-match user exit and counts exact and fuzzy rules.
 * It then either runs match analysis through Ranger, or queues records, runs distributed fuzzy
 * matching and SQL exact matching into temp tables, and keeps the best row per matched pair.
 * processNewMatches then splits auto, manual and pending matches, inserts them into the _MTCH
 * table, and marks the queued records consolidated. State is shared through instance fields that
 * execute sets first, and through a stack of temp table names that execute drops at the end.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.userexit.PostMatchUserExit;
import com.valmeto.mdm.userexit.PreMatchUserExit;
import com.valmeto.mdm.userexit.UserExitContext;
import com.valmeto.mdm.userexit.UserExitManager;
import com.valmeto.mdm.util.DatabaseConstraintUtils;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.match.ExactMatchDetails;
import com.quanotro.mrm.match.ExactMatchTable;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.Ranger;
import com.quanotro.mrm.match.Rule;
import com.quanotro.mrm.match.RuleNode;
import com.quanotro.mrm.match.RuleSet;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.distributed.DistMatch;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Holds per-job state that execute fills from the base object and the rule set before any helper
 * runs. The helpers read these fields rather than taking them as arguments, so they are only valid
 * after execute has set baseObjectName, baseObjectRowid, the space names and parallel_degree.
 */
public class Match extends CmxmaBase {

    /**
     * Both user-exit flags are read once, when the class loads. A flag counts only on Oracle: when
     * it is true there, the matching stored procedure in cmxue is called instead of the Java user
     * exit loaded through UserExitManager.
     */
    private static final boolean DB_PRE_MATCH_UE = AppProperties.getInstance()
                                                                .getBooleanProperty("cmx.server.dbuserexit.PreMatchUserExit", false);
    private static final boolean DB_POST_MATCH_UE = AppProperties.getInstance()
                                                                 .getBooleanProperty("cmx.server.dbuserexit.PostMatchUserExit", false);

    /**
     * Appended after every match column in the exact-rule comparisons and in the GROUP BY list of
     * grouped rules. With the default empty string those clauses get only extra spaces.
     */
    private static final String MATCH_CASE = AppProperties.getInstance().getProperty("cmx.server.match_case", "");
    /**
     * Sentinel used in place of NULL by the exact-rule SQL. Null-match columns wrap both sides
     * with this same value, so two NULLs compare equal. Other null modes prefix it with S on the
     * source side and T on the target side, so that two NULLs never compare equal.
     */
    private static final String NON_DATA_MATCHING_VALUE = "~!#*+";

    /**
     * Value put in rc when the job could not be registered, that is when the SipException raised
     * for SIP-16053 reaches execute.
     */
    private static final int ERROR_CODE = 16053;

    private boolean hasFuzzyRules = false; // do we have any fuzzy rules?
    private boolean hasExactRules = false; // do we have any exact rules?
    private boolean hasDistinctSystem = false; // Do we have any system level distinct constraints
    /**
     * Overwritten by every method that builds SQL, MatchTables.updateCounts included, so it only
     * ever holds the most recent statement. It is used for logging and for running that statement.
     */
    private String sql_statement = null; // last sql_statement executed

    private boolean exact_match_object = false; // taken from the base object
    private boolean matchAnalyze = false; // whether this is matchAnalyze
    /**
     * When true, processNewMatches sends auto-merge rows through BuildMatchGroups and builds a
     * separate manual table. When false, the full match table (or the pending plus non-pending
     * tables) is inserted as it is.
     */
    boolean hasBmgOnMatch = true; // taken from the base object
    /**
     * When true, the queue also takes HUB_STATE_IND 0 records, and MatchTables splits off the
     * matches that involve such records into a pending table with AUTOMERGE_IND 2.
     */
    boolean isMatchPendingEnabled = false; // taken from the base object

    // the match tables temp and data spaces
    private String temp_space_name;
    private String data_space_name;
    private String index_space_name; // indexes to be built for temp tables in this
    /**
     * Used in Oracle PARALLEL hints, in createTableExtras and in the noparallel and index helpers.
     * The MS SQL MAXDOP option reads the degree from the base object directly instead.
     */
    private int parallel_degree; // the degree of parallel hint for this match

    private boolean select_for_update;
    private String baseObjectName; // Baseobjectname - translated
    private String baseObjectRowid; // Baseobject rowid_table - translated

    /**
     * Set when DistMatch reports auto matches, or when an auto-merge exact rule inserts rows.
     * performMatch ORs the two into someAutoMatches.
     */
    boolean someAutoFuzzyMatches = false;
    boolean someAutoExactMatches = false;
    boolean someAutoMatches = false;

    // the total records flagged for match
    private int recordsToMatch = -1;

    /**
     * Every temp table this job creates is pushed here, and execute's finally passes the stack to
     * drop_temp_tables. It stays null until execute creates it, just before the rule counts are
     * gathered.
     */
    private Stack<String> match_temp_tables = null;
    /**
     * One-element out holders handed to the base-class job and metric routines, which report their
     * own error code and message through them.
     */
    private int[] err_ret_code = new int[1];
    private String[] error_message = new String[1];
    /**
     * SQL predicate from SSAMeta. When it is not null, flagBORecordsForMatch wraps it as AND (...)
     * so that only records inside the rule set's scope are queued.
     */
    private String ruleSetFilter = null;

    /**
     * Upper-cased physical names of the non-system string columns whose data type name starts with
     * N. It is filled only on Oracle and is rebuilt for each exact rule.
     */
    private Set<String> columnsWithUnicodeData = new HashSet<>();

    /**
     * Job severity passed to register_batch_status. It is 0 after a completed match, 1 when there
     * is nothing to match or the rule set is inactive or has no rules, and 3 for every other
     * failure.
     */
    private int error_level = 0;

    /**
     * Limit checked after each exact rule. When a rule's measured whole minutes exceed it, the
     * rule's rows are committed and SIP-16058 is thrown, ending the job.
     */
    private int max_elapsed_match_minutes;

    /**
     * SQL fragment appended after each segment column and each segment literal. It is empty except
     * on MS SQL and DB2, where it becomes the concat operator followed by ':'. With the operator
     * ||, for example, a filter becomes T.COL || ':' = 'A' || ':'.
     */
    private String concatColon;

    /**
     * Job id from register_start_batch. It is the log key, the default lock group and the id given
     * to the user exits, and it is null until registration returns.
     */
    private String rowidJobCtrl = null;

    /**
     * The super constructor runs first, because isMSSQL and isDb2, which pick concatColon here,
     * come from the base class.
     */
    public Match(ConnectionData connectionData, File tempfile, String serverURL, int serverThreadCount, boolean javaOnly) throws SipException {
        super(connectionData, tempfile, serverURL, serverThreadCount);
        setJavaOnly(javaOnly);
        setDebugLogModuleName("MATCH", "Match");

        // Only MS SQL and DB2 need the colon concatenated to segment values.
        if (!isMSSQL && !isDb2) {
            concatColon = "";
        } else {
            String concatOperator = ((AbstractConnectionData) connectionData).getQueryBuilderAdapter().getConcatOperator();

            concatColon = " " + concatOperator + " ':'";
        }
    }

    /**
     * Returns the job id when the job completes or finds nothing to queue, and null on any
     * exception. The outcome is in rc[0]: 0 for success, 2 for no records, 1 for an inactive or
     * empty rule set, ERROR_CODE for a failed registration, the negated vendor code for a
     * SQLException, and -99 for anything else. out_error_msg[0] gets the matching message.
     * Whatever the result, the finally block records the job status and drops the temp tables.
     */
    public String execute(String in_rowid_table, String inRuleSetName, String in_user_name, String[] out_error_msg, int[] rc,
                          String in_validate_table_name, boolean analyzeMatch, String in_job_grp_ctrl, String in_job_grp_item) {
        String[] rowid_job_ctl = new String[1];
        String matchAction = null;
        String module_name = "Match";
        // Reset first, so the later rc != 2 checks only see values set during this run.
        rc[0] = 0;

        matchAnalyze = analyzeMatch; // set the global

        this.baseObjectRowid = in_rowid_table;

        try {

            changeDateFormat();

            String beginJobString = null;

            // When a validate table name is passed, the banner and matchAction stay null.
            // register_start_batch then gets a null action, and the status-message update further
            // down is skipped because it needs cmxld_MATCH.
            if (in_validate_table_name == null) {
                if (!matchAnalyze) {
                    beginJobString = "************* Start of Match *************";
                    matchAction = cmxld_MATCH;
                } else {
                    beginJobString = "************** Start of Match Analyze **************";
                    matchAction = cmxld_MATCH_ANALYZE;
                }
            }

            // Every setting the helpers use is copied from the base object here, before the job is
            // registered, so a lookup failure happens before a job row exists.
            ReposBaseObject baseObject = getBaseObject(in_rowid_table);

            this.baseObjectName = baseObject.getPhysicalName();
            exact_match_object = baseObject.isExactMatch();
            max_elapsed_match_minutes = baseObject.getMaxElapsedMatchMinutes();
            parallel_degree = baseObject.getParallelDegree();
            temp_space_name = baseObject.getTempSpaceName();
            data_space_name = baseObject.getDataSpaceName();
            index_space_name = baseObject.getIndexSpaceName();
            hasBmgOnMatch = baseObject.isBmgOnMatch();
            isMatchPendingEnabled = baseObject.isMatchPendingEnabled();

            // Fills rowid_job_ctl[0] with the new job id, or with "-1" and an entry in
            // error_message when registration fails.
            register_start_batch(in_rowid_table, matchAction, sysdate(), in_job_grp_ctrl, in_job_grp_item, rowid_job_ctl, err_ret_code,
                    error_message);

            rowidJobCtrl = rowid_job_ctl[0];
            logInfo(beginJobString, rowidJobCtrl);
            logInfo("rowid_job_ctl for this job is: " + rowid_job_ctl[0], rowidJobCtrl);

            // "-1" becomes SIP-16053, which the SipException handler turns into ERROR_CODE. The
            // finally block then skips register_batch_status, since no job row exists.
            if (rowid_job_ctl[0].trim().equals("-1")) {
                String[] errs = { baseObjectName, error_message[0] };
                throw new SipException("SIP-16053", errs, null, null);
            }

            // A null name is replaced by the table's default rule set. Every later step, including
            // the exits and the rule counts, uses the resolved name.
            inRuleSetName = checkRuleSetNameAndFilter(inRuleSetName);

            logInfo(String.format("start batch matching on %s using match rule set %s", baseObjectName, inRuleSetName), rowidJobCtrl);

            // Also checks the set. An inactive set or a set without rules throws SIP-16026 or
            // SIP-16036, which the handler reports as rc 1 with error level 1 rather than as a
            // failure.
            ruleSetFilter = getRuleSetFilter(inRuleSetName);

            // update the status message to a localized "executing on match rule set"
            if (cmxld_MATCH.equals(matchAction)) {

                String executingRuleMsg = I18N.getFormattedString(I18N.string("executing_on_match_ruleset"), new Object[] { inRuleSetName });
                // Single quotes in the localized text are doubled so the text can sit inside the
                // UPDATE literal. The update is committed at once, so the status shows while the
                // job runs.
                executingRuleMsg = StringUtil.replace(executingRuleMsg, "'", "''");
                sql_statement = "UPDATE C_REPOS_JOB_CONTROL  SET STATUS_MESSAGE = '" + executingRuleMsg + "' WHERE ROWID_JOB = '" +
                        rowid_job_ctl[0] + "'";

                logInfo(sql_statement, rowidJobCtrl);
                int rowCount = stmt.executeUpdate(sql_statement);
                logInfo("Updated " + rowCount + " job status record", rowidJobCtrl);
                conn.commit();
            }

            // The pre-match exit runs before any temp table is made. A database exit returning a
            // negative code aborts the job with SIP-16061.
            processPreMatchUserExit(inRuleSetName, rowid_job_ctl, out_error_msg, rc);

            // Created here, so every temp table pushed from now on is dropped in execute's
            // finally.
            match_temp_tables = new Stack<>();

            // Must run before the strip check and before matching, because both read hasFuzzyRules
            // and hasExactRules, which only this call sets.
            gatherRuleCounts(inRuleSetName);

            // Filled by VerifyNeedToStrip with the number of stripped records. It is reported as
            // metric 8 by both the analyze path and the match path.
            int[] strip_count = new int[1];
            strip_count[0] = 0;

            // java code to call and process verify_need_to_strip
            CallVerifyNeedToStripIfRequired(in_user_name, strip_count, rowid_job_ctl[0]);

            // Analyze only runs Ranger to gather statistics and metrics. No records are queued or
            // matched, and no _MTCH rows are written.
            if (matchAnalyze) {
                performAnalyze(rowid_job_ctl, strip_count);
            } else {
                hasDistinctSystem = checkDistinctSystem(in_rowid_table);

                // A rule set with neither exact nor fuzzy rules cannot match. SIP-16054 ends the
                // job with rc -99 and error level 3.
                if (!(hasFuzzyRules || hasExactRules)) {
                    throw new SipException("SIP-16054", this.baseObjectName, null, null);
                }

                // Builds the match queue table. It sets rc[0] to 2 and error_level to 1 when no
                // record qualifies.
                flagBORecordsForMatch(baseObjectName, baseObject, rc, out_error_msg);

                // rc 2 means there are no more records to match
                if (rc[0] != 2) {
                    performMatch(inRuleSetName, in_user_name, baseObject, rowid_job_ctl, out_error_msg, rc, strip_count);
                }

            }
            // With rc 2 the post-match exit, the success message and the final commit are skipped.
            // The job id is still returned, and the finally block records the job at error level
            // 1.
            if (rc[0] != 2) {
                processPostMatchUserExit(inRuleSetName, rowid_job_ctl, out_error_msg, rc);

                out_error_msg[0] = I18N.getFormattedString(I18N.string("match_on_ruleset_successfully_completed"), new Object[] {
                        baseObjectName,
                        inRuleSetName });
                logInfo(out_error_msg[0], rowidJobCtrl);

                error_level = 0;
                conn.commit();
                logInfo("************** Completed Match **************", rowidJobCtrl);
            }
            return rowidJobCtrl;
        } // try
        catch (SQLException sqle) {
            logInfo("Error when executing SQL", rowidJobCtrl);
            sqle.printStackTrace();

            try {
                conn.rollback();
            } catch (SQLException f) {
                loginfo("Could Not Perform Rollback :" + f);
                log.error("Could Not Perform Rollback :" + f);
            }

            logInfo(sqle.getSQLState(), rowidJobCtrl);
            String sql_text = sqle.getMessage();
            logInfo("Error was : " + sql_text, rowidJobCtrl);
            rc[0] = sqle.getErrorCode();

            // A positive vendor code is negated, so callers always see failure as a value of zero
            // or less. For example, 1234 becomes -1234.
            if (rc[0] > 0) {
                rc[0] = rc[0] * -1;
            }
            out_error_msg[0] = sql_text;
            logInfo("rc=" + rc[0] + " " + out_error_msg[0], rowidJobCtrl);
            error_level = 3;

            logInfo("Out return code from match is: " + rc[0], rowidJobCtrl);
            return null;

        } catch (SipException e) {
            // Work done so far is committed, not rolled back. Each user-facing SipException then
            // maps to an rc value: SIP-16053 to ERROR_CODE, SIP-16026 and SIP-16036 to 1 at error
            // level 1, and every other code stays -99 at error level 3.
            logInfo("Error was " + e, rowidJobCtrl);
            e.printStackTrace();

            try {
                conn.commit();
            } catch (SQLException f) {
                logInfo("Could Not Perform Rollback :" + f, rowidJobCtrl);
                log.error("Could Not Perform Rollback :" + f);
            }

            rc[0] = -99;
            out_error_msg[0] = e.getMessage();

            if (e.getErrorCode().equals("SIP-16053")) {
                rc[0] = ERROR_CODE;
            }

            if (e.getErrorCode().equals("SIP-16026") ||
                    e.getErrorCode().equals("SIP-16036"))
            {
                error_level = 1;
                rc[0] = 1;
            } else {
                error_level = 3;
            }
            return null;

        } catch (Exception e) {
            // Any other exception is wrapped in the localized exception_during_match message and
            // gives rc -99 with error level 3. Unlike the SQL branch, no rollback is done here.
            logInfo("Exception was " + e, rowidJobCtrl);
            e.printStackTrace();
            out_error_msg[0] = I18N.getFormattedString(I18N.string("exception_during_match"), new Object[] { e.toString() });
            rc[0] = -99;
            error_level = 3;
            return null;

        } catch (Error e) {
            // Errors such as running out of memory are caught as well, so the finally block can
            // still record the job status and drop the temp tables.
            logInfo("Error was " + e, rowidJobCtrl);
            e.printStackTrace();
            out_error_msg[0] = I18N.getFormattedString(I18N.string("error_during_match"), new Object[] { e.toString() });
            rc[0] = -99;
            error_level = 3;
            return null;

        } finally {
            // Runs on every outcome. The status is written only when a real job id exists, and
            // drop_temp_tables runs afterwards in every case, including after success.
            if ((rowid_job_ctl[0] == null) || (rowid_job_ctl[0].equals("-1"))) {
                logInfo("Register job failed!", rowidJobCtrl);
                log.error("Register job failed!");
            } else {
                register_batch_status(rowid_job_ctl[0], error_level, rc[0], out_error_msg[0], err_ret_code, error_message);
            }
            drop_temp_tables(match_temp_tables);

        }
    }

    /**
     * Loads the table's columns from the repository and adds a column's trimmed, upper-cased name
     * when its data type name starts with N. For example, an NVARCHAR2 column named "first_name "
     * is stored as FIRST_NAME.
     */
    private void fillColumnsWithUnicodedate(ExactMatchTable table) throws SQLException, SipException {
        ReposTable reposTable = getTableByName(table.getTableName());
        List<ReposColumn> columns = reposTable.getColumns();
        for (ReposColumn column : columns) {
            if (!column.isSystemColumn() && column.isStringType()) {
                if (column.getDataType().toString().toUpperCase().startsWith("N")) {
                    this.columnsWithUnicodeData.add(column.getPhysicalName().trim().toUpperCase());
                }
            }
        }
    }

    /**
     * Runs only on Oracle, the only database whose literals getLiteralForColumn prefixes. The set
     * is cleared first, so it holds only the columns of the rule being built. Null entries in the
     * table array are skipped.
     */
    private void fillColumnsWithUnicodedate(ExactMatchDetails exDets) throws SipException, SQLException {
        if (!isOracle) {
            return;
        }
        this.columnsWithUnicodeData.clear();
        for (ExactMatchTable table : exDets.getTableArray()) {
            if (table != null) {
                fillColumnsWithUnicodedate(table);
            }
        }
    }

    private boolean isColumnWithUnicode(String columnName) {
        return this.columnsWithUnicodeData.contains(columnName);
    }

    /**
     * Doubles single quotes, so O'Brien becomes O''Brien. A null stays null, and concatenating it
     * into SQL gives the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : StringUtil.replace(value, "'", "''");
    }

    /**
     * The column name is trimmed and upper-cased to match the keys stored by
     * fillColumnsWithUnicodedate. On Oracle a listed column gets a national literal N'x', and
     * every other case gets 'x'. The literal is not escaped here.
     */
    private String getLiteralForColumn(String literal, String columnName) {
        if (isOracle && isColumnWithUnicode(columnName.trim().toUpperCase())) {
            return " N'" + literal + "' ";
        }
        return " '" + literal + "' ";
    }

    /**
     * The database exit is chosen only when its property is set and the database is Oracle.
     * Otherwise a Java exit runs, if the manager reports one, with a context built from the job
     * id, the base object name and this connection.
     */
    private void processPreMatchUserExit(String ruleSetName, String[] rowidJobCtl, String[] outErrorMsg, int[] rc) throws Exception {
        if (DB_PRE_MATCH_UE && DatabaseType.ORACLE.equals(dbConnect.getDatabaseType())) {
            processDbPreMatchUserExit(ruleSetName, rowidJobCtl, outErrorMsg, rc);
        } else {
            UserExitManager<PreMatchUserExit> userPreMatchExitManager = new UserExitManager<>(dbConnect.getDatabaseId(), PreMatchUserExit.class);
            if (userPreMatchExitManager.canProcessUserExit()) {
                PreMatchUserExit preMatchUserExit = userPreMatchExitManager.getUserExit();
                // Build user exit context.
                UserExitContext userExitContext = new UserExitContext(rowidJobCtrl, baseObjectName, conn);
                preMatchUserExit.processUserExit(userExitContext, ruleSetName);
            }
        }
    }

    /**
     * Calls cmxue.pre_match with the job id, the base object and the rule set, and reads
     * out-parameter 4 as the message and 5 as the code. A negative code throws SIP-16061. A zero
     * or positive code is left in rc[0] and outErrorMsg[0].
     */
    private void processDbPreMatchUserExit(String ruleSetName, String[] rowidJobCtl, String[] outErrorMsg, int[] rc) throws SipException,
            SQLException {
        loginfo("************** NOW call pre_match **************");

        CallableStatement pstmt = conn.prepareCall("{call cmxue.pre_match (?,?,?,?,?)}");

        pstmt.setString(1, rowidJobCtl[0]);
        pstmt.setString(2, baseObjectName);
        pstmt.setString(3, ruleSetName);
        pstmt.registerOutParameter(4, Types.VARCHAR);
        pstmt.registerOutParameter(5, Types.INTEGER);
        pstmt.executeUpdate();
        outErrorMsg[0] = pstmt.getString(4);
        rc[0] = pstmt.getInt(5);
        pstmt.close();

        if (rc[0] < 0) {
            String[] errs = { String.valueOf(rc[0]), outErrorMsg[0] };
            throw new SipException("SIP-16061", errs, null, null);
        }

        loginfo("************** finished pre_match **************");
    }

    /**
     * Same dispatch as the pre-match exit. It runs only when matching did not stop with rc 2.
     */
    private void processPostMatchUserExit(String ruleSetName, String[] rowidJobCtl, String[] outErrorMsg, int[] rc) throws Exception {
        if (DB_POST_MATCH_UE && DatabaseType.ORACLE.equals(dbConnect.getDatabaseType())) {
            processDbPostMatchUserExit(ruleSetName, rowidJobCtl, outErrorMsg, rc);
        } else {
            UserExitManager<PostMatchUserExit> userPostMatchExitManager = new UserExitManager<>(dbConnect.getDatabaseId(),
                    PostMatchUserExit.class);
            if (userPostMatchExitManager.canProcessUserExit()) {
                PostMatchUserExit postMatchUserExit = userPostMatchExitManager.getUserExit();
                // Build user exit context.
                UserExitContext userExitContext = new UserExitContext(rowidJobCtrl, baseObjectName, conn);
                postMatchUserExit.processUserExit(userExitContext, ruleSetName);
            }
        }

    }

    /**
     * Mirror of processDbPreMatchUserExit for cmxue.post_match, with the same out-parameter layout
     * and the same SIP-16061 rule for negative codes.
     */
    private void processDbPostMatchUserExit(String ruleSetName, String[] rowidJobCtl, String[] outErrorMsg, int[] rc) throws SipException,
            SQLException {
        loginfo("************** NOW call post_match **************");

        CallableStatement pstmt = conn.prepareCall("{call cmxue.post_match (?,?,?,?,?)}");

        pstmt.setString(1, rowidJobCtl[0]);
        pstmt.setString(2, baseObjectName);
        pstmt.setString(3, ruleSetName);
        pstmt.registerOutParameter(4, Types.VARCHAR);
        pstmt.registerOutParameter(5, Types.INTEGER);
        pstmt.executeUpdate();
        outErrorMsg[0] = pstmt.getString(4);
        rc[0] = pstmt.getInt(5);
        pstmt.close();

        if (rc[0] < 0) {
            String[] errs = { String.valueOf(rc[0]), outErrorMsg[0] };
            throw new SipException("SIP-16061", errs, null, null);
        }

        loginfo("************** exit from post_match **************");
    }

    /**
     * Commits first, then has Ranger compute analysis totals for the base object using the server
     * thread count. It records four metrics: strip count as 8, then records moved to hold, records
     * to match and the number of comparisons required.
     */
    private void performAnalyze(String[] rowid_job_ctl, int[] strip_count) throws SipException, SQLException {

        loginfo("About to call doRanger for Fuzzy match Analysis, after commit");
        this.conn.commit();
        Ranger match = new Ranger(this.dbConnect, this.tempBaseFile, isJavaOnly());
        match.doRanger(this.baseObjectName, this.baseObjectRowid, null, null, matchAnalyze, null, this.serverThreadCount, -1, -1,
                rowid_job_ctl[0]);
        loginfo("...Back from doRanger for match Analysis.");
        long matchesMovedToHold = match.getMatchesMovedToHold();
        long recordsMovedToHold = match.getRecordsMovedToHold();
        // This local shadows the recordsToMatch field, which analysis leaves untouched.
        long recordsToMatch = match.getTotalMatched();
        long matchesRequiredToBePerformed = match.getTotalPossibleMatches();

        loginfo("After analysis: Records to be Matched:" + recordsToMatch + " Matches moved to hold:" + matchesMovedToHold +
                " Records moved to hold:" + recordsMovedToHold + " Matches Required to be performed:" + matchesRequiredToBePerformed);

        loginfo("About to set match metrics for rowid_job_ctl: " + rowid_job_ctl[0]);
        set_metric_value(rowid_job_ctl[0], 8, strip_count[0], this.err_ret_code, this.error_message);
        set_metric_value(rowid_job_ctl[0], cmxld_MOVED_TO_HOLD, recordsMovedToHold, this.err_ret_code, this.error_message);
        set_metric_value(rowid_job_ctl[0], cmxld_RECORDS_TO_MATCH, recordsToMatch, this.err_ret_code, this.error_message);

        set_metric_value(rowid_job_ctl[0], cmxld_NUMBER_OF_MATCH_COMPARISONS, matchesRequiredToBePerformed, this.err_ret_code,
                this.error_message);

    }

    private void doBMG(String in_rowid_table, String in_user_name, ReposBaseObject baseObject, String in_validate_table_name,
                       String[] rowid_job_ctl, String[] out_error_msg, int[] rc, int[] strip_count) throws SipException, SQLException {

        loginfo("About to call build_match_group ");

        int fullCount = 400000;

        String temp_full_match_table = "c_customer_mtch_pre_bmg";
        String myTable = "c_customer_mat_bmg";

        BuildMatchGroups bmgResult = null;

        try {
            bmgResult = new BuildMatchGroups(this.dbConnect, this.conn, this.tempBaseFile, false);
            bmgResult.setCallerType(this.getCallerType());
            bmgResult.execute(in_rowid_table, temp_full_match_table, rowid_job_ctl[0], myTable, fullCount);
            fullCount = bmgResult.getFinalCount();
        } finally {
            if (bmgResult != null) {
                bmgResult.close();
            }
        }

        loginfo("Build_match_group generated " + fullCount + " matches");

    }

    /**
     * Matching proper, after the queue exists. Fuzzy and exact rules each produce a temp table,
     * and distinct-system violators are removed from them. The union is reduced to the best row
     * per pair, and the surviving rows go through processNewMatches into the _MTCH table. Every
     * queued record is then set to CONSOLIDATION_IND 2, and the metrics are written.
     */
    private void performMatch(String inRuleSetName, String in_user_name, ReposBaseObject baseObject, String[] rowid_job_ctl,
                              String[] out_error_msg, int[] rc, int[] strip_count) throws SipException, SQLException {

        String match_tables_select = null;
        String temp_match_data = null;
        String sql_body = null;

        // for statistics and return function
        long totalRecordsMatched = 0;
        long fullCount = 0;

        int directDSVOnlyInd = 0;

        long overallStartTime = System.currentTimeMillis();
        long overallEndTime = 0;
        long startTime = 0;
        long endTime = 0;

        logInfo("Match BO - " + this.baseObjectName, rowidJobCtrl);

        // Match begins here
        logInfo("Exact Match Object Ind: " + exact_match_object, rowidJobCtrl);
        // Fuzzy match runs only for fuzzy rules on a non exact-match base object,
        // exact match only when there are exact rules
        startTime = System.currentTimeMillis();
        // Returns an empty string when fuzzy matching is skipped. It runs only for a base object
        // that is not exact-match and only when the rule set has fuzzy rules.
        String temp_fuzzy_match_table = callFuzzyMatchIfRequired(this.baseObjectName, this.baseObjectRowid, inRuleSetName, rowid_job_ctl);
        endTime = System.currentTimeMillis();
        logInfo("callFuzzyMatchIfRequired completed in: " + (endTime - startTime) + " ms.", rowidJobCtrl);
        startTime = System.currentTimeMillis();
        // Returns null when the rule set has no exact rules. Otherwise it returns one temp table
        // holding the rows of every exact rule.
        String temp_exact_match_table = callExactMatchIfRequired(this.baseObjectRowid, this.baseObjectName, inRuleSetName);
        endTime = System.currentTimeMillis();
        logInfo("callExactMatchIfRequired completed in: " + (endTime - startTime) + " ms.", rowidJobCtrl);

        // Only records whether auto matches appeared. Nothing else in this method reads
        // someAutoMatches.
        if (this.someAutoFuzzyMatches || this.someAutoExactMatches) {
            this.someAutoMatches = true;
        }

        // Figure out what we should put in match_table
        if (this.hasExactRules && !this.hasFuzzyRules) {
            // temp_match_data becomes an inline view over whichever tables exist: exact only,
            // fuzzy only, or a UNION ALL of both. The same seven columns are taken in each case,
            // and each source table is analyzed before it is queried.
            logInfo("Match from exact rules only.", rowidJobCtrl);
            temp_match_data =
                    " (  SELECT   ROWID_OBJECT  ,ROWID_OBJECT_MATCHED  ,ORIG_ROWID_OBJECT_MATCHED  ,MATCH_REVERSE_IND  ,ROWID_MATCH_RULE " +
                            " ,MATCH_SCORE  ,AUTOMERGE_IND  FROM " + temp_exact_match_table + " ) ";
            logInfo("About to analyze " + temp_exact_match_table, rowidJobCtrl);
            analyzeTable(temp_exact_match_table, 3);
        } else if (!this.hasExactRules && this.hasFuzzyRules) {
            logInfo("Match from fuzzy rules only.", rowidJobCtrl);
            temp_match_data =
                    " (  SELECT   ROWID_OBJECT  ,ROWID_OBJECT_MATCHED  ,ORIG_ROWID_OBJECT_MATCHED  ,MATCH_REVERSE_IND  ,ROWID_MATCH_RULE " +
                            " ,MATCH_SCORE  ,AUTOMERGE_IND  FROM " + temp_fuzzy_match_table + " ) ";
            logInfo("About to analyze " + temp_fuzzy_match_table, rowidJobCtrl);
            analyzeTable(temp_fuzzy_match_table, 3);
        } else if (this.hasExactRules && this.hasFuzzyRules) {
            logInfo("Match from both exact and fuzzy rules.", rowidJobCtrl);
            temp_match_data =
                    " (  SELECT   ROWID_OBJECT  ,ROWID_OBJECT_MATCHED  ,ORIG_ROWID_OBJECT_MATCHED  ,MATCH_REVERSE_IND  ,ROWID_MATCH_RULE " +
                            " ,MATCH_SCORE  ,AUTOMERGE_IND  FROM " +
                            temp_fuzzy_match_table +
                            " UNION ALL " +
                            " SELECT   ROWID_OBJECT  ,ROWID_OBJECT_MATCHED  ,ORIG_ROWID_OBJECT_MATCHED  ,MATCH_REVERSE_IND  ,ROWID_MATCH_RULE " +
                            " ,MATCH_SCORE  ,AUTOMERGE_IND  FROM " + temp_exact_match_table + " ) ";
            logInfo("About to analyze " + temp_fuzzy_match_table + " and " + temp_exact_match_table, rowidJobCtrl);
            analyzeTable(temp_exact_match_table, 3);
            analyzeTable(temp_fuzzy_match_table, 3);
        }

        // Violators are removed from each source table separately, before the tables are combined
        // and reduced to one row per pair.
        if (this.hasDistinctSystem) {
            startTime = System.currentTimeMillis();
            logInfo("About to remove distinct system match violators ", rowidJobCtrl);
            if (this.hasFuzzyRules) {
                removeDistinctSystemViolators(this.baseObjectRowid, this.baseObjectName, temp_fuzzy_match_table, directDSVOnlyInd,
                        createTableExtras(false, this.temp_space_name, this.data_space_name, this.parallel_degree), out_error_msg, rc,
                        rowidJobCtrl);
            }
            if (this.hasExactRules) {
                removeDistinctSystemViolators(this.baseObjectRowid, this.baseObjectName, temp_exact_match_table, directDSVOnlyInd,
                        createTableExtras(false, this.temp_space_name, this.data_space_name, this.parallel_degree), out_error_msg, rc,
                        rowidJobCtrl);
            }
            endTime = System.currentTimeMillis();
            logInfo("hasFuzzyRules: " + this.hasFuzzyRules + ", hasExactRules: " + this.hasExactRules +
                    ", hasDistinctSystem completed in: " + (endTime - startTime) + " ms.", rowidJobCtrl);
        }

        // Joins each candidate row to its rule, restricted to rules of this table, so that each
        // row carries RULE_NO for the reduction below.
        match_tables_select =
                " SELECT  M.ROWID_OBJECT, ROWID_OBJECT_MATCHED  ,ORIG_ROWID_OBJECT_MATCHED  ,MATCH_REVERSE_IND  ,M.ROWID_MATCH_RULE " +
                        " ,M.MATCH_SCORE  ,M.AUTOMERGE_IND  ,R.RULE_NO  from " + temp_match_data + " M, C_REPOS_MATCH_RULE R  " +
                        "WHERE R.MATCH_FOR_ROWID_TABLE =  '" + this.baseObjectRowid + "' " +
                        "AND R.ROWID_MATCH_RULE = M.ROWID_MATCH_RULE";

        // keep the best score and lowest rule number per matched pair
        sql_body =
                "SELECT  BEST.ROWID_OBJECT " +
                        ",BEST.ROWID_OBJECT_MATCHED " +
                        ",BEST.ORIG_ROWID_OBJECT_MATCHED " +
                        ",BEST.MATCH_REVERSE_IND " +
                        ",BEST.MATCH_SCORE " +
                        ",Z.ROWID_MATCH_RULE " +

                        ",Z.AUTOMERGE_IND " +
                        ", " +
                        getDBDate() +
                        " CREATE_DATE" +
                        ",'" + escapeLiteral(in_user_name) + "' CREATOR" +
                        "  FROM ( SELECT  ROWID_OBJECT, ROWID_OBJECT_MATCHED, ORIG_ROWID_OBJECT_MATCHED, MATCH_REVERSE_IND, MAX(MATCH_SCORE) MATCH_SCORE, MIN(RULE_NO) RULE_NO  FROM  (" +
                        match_tables_select +
                        "  ) A  " +
                        "GROUP BY ROWID_OBJECT, ROWID_OBJECT_MATCHED,ORIG_ROWID_OBJECT_MATCHED, MATCH_REVERSE_IND ) BEST  " +
                        ",(  SELECT DISTINCT R.ROWID_MATCH_RULE, R.RULE_NO, R.AUTOMERGE_IND, R.MATCH_FOR_ROWID_TABLE  FROM C_REPOS_MATCH_RULE R, C_REPOS_MATCH_SET S  " +
                        "WHERE R.MATCH_FOR_ROWID_TABLE = '" + this.baseObjectRowid + "' " +
                        "AND R.ROWID_MATCH_SET = S.ROWID_MATCH_SET   " +
                        "AND S.MATCH_SET_NAME = '" + escapeLiteral(inRuleSetName) + "' ) Z  " +
                        "WHERE Z.RULE_NO = BEST.RULE_NO ";

        // The name drops the first two characters of the base object name, so C_PARTY gives the
        // prefix plus PARTY. Any table left with that name is dropped first. sql_body keeps, for
        // each pair, MAX(MATCH_SCORE) and MIN(RULE_NO) independently. Rule 1 at 80 and rule 3 at
        // 95 give one row with score 95 but rule 1's id and AUTOMERGE_IND, and only rules in the
        // named set survive the join to Z.
        String temp_full_match_table = (TEMP_FULL_MATCH_TABLE_PREFIX + this.baseObjectName.substring(2));
        this.err_ret_code[0] = drop_table(temp_full_match_table);

        logInfo("Match about to create full_temp_match table from sql_body: " + sql_body, rowidJobCtrl);

        startTime = System.currentTimeMillis();

        // Returns the number of rows written. That count decides whether processNewMatches runs at
        // all.
        fullCount = createTemporaryTable(temp_full_match_table, this.temp_space_name, createTableExtras(false, this.temp_space_name,
                this.data_space_name, this.parallel_degree), sql_body);
        alterTableToNoparallel(temp_full_match_table, this.parallel_degree);
        match_temp_tables.push(temp_full_match_table);

        logInfo("Row count for temp_full_match_table is: " + fullCount, rowidJobCtrl);

        endTime = System.currentTimeMillis();

        logInfo("Create temp_full_match_table completed in: " + (endTime - startTime) + " ms.", rowidJobCtrl);

        startTime = System.currentTimeMillis();
        long autoCount;
        long manualCount;

        // With no candidate pairs, the _MTCH insert and analyze are skipped, but the queued
        // records are still updated to consolidated below.
        if (fullCount == 0) {
            // simple and rare case, just report auto and manual counts
            autoCount = 0;
            manualCount = 0;
            logInfo(autoCount + " records queued for automerge (new) ", rowidJobCtrl);
            logInfo(manualCount + " records queued for manual merge (new) ", rowidJobCtrl);
        } else {
            String match_table_name = this.baseObjectName + "_MTCH";
            MatchTables mT = processNewMatches(temp_full_match_table, match_table_name, in_user_name, out_error_msg, rc, rowid_job_ctl);
            // The cast widens autoCount before the addition, so the three int counts are summed as
            // long. The pending rows are part of the total reported as matched records.
            totalRecordsMatched = (long) mT.autoCount + mT.manualCount + mT.pendingCount;
            autoCount = mT.autoCount;
            manualCount = mT.manualCount;
            logInfo("About to analyze match table", rowidJobCtrl);
            analyzeTable(match_table_name, 3);
        }

        endTime = System.currentTimeMillis();

        logInfo("processNewMatches completed in: " + (endTime - startTime) + " ms.", rowidJobCtrl);

        logInfo("Matched " + totalRecordsMatched + " new records for all rules ", rowidJobCtrl);
        startTime = System.currentTimeMillis();

        // Every queued record becomes CONSOLIDATION_IND 2 whether or not it matched. The queue
        // size decides whether indexes are dropped first.
        int updCount = updateConsolidationInd(in_user_name, recordsToMatch);

        endTime = System.currentTimeMillis();

        logInfo("Updated " + updCount + " " + this.baseObjectName + " records to consolidated (2) in: " + (endTime - startTime) + " ms.",
                rowidJobCtrl);

        conn.commit();

        // Now update metrics for this match job
        logInfo("About to set match metrics for rowid_job_ctl: " + rowid_job_ctl[0], rowidJobCtrl);
        // Metrics written together: matched records, strip count as 8, auto count as 14 and manual
        // count as 15. The commit afterwards makes them visible.
        set_metric_value(rowid_job_ctl[0], cmxld_MATCHED_RECORDS, totalRecordsMatched, err_ret_code, error_message);
        set_metric_value(rowid_job_ctl[0], 8, strip_count[0], err_ret_code, error_message);
        set_metric_value(rowid_job_ctl[0], 14, autoCount, err_ret_code, error_message);
        set_metric_value(rowid_job_ctl[0], 15, manualCount, err_ret_code, error_message);

        conn.commit();

        overallEndTime = System.currentTimeMillis();
        logInfo("performMatch completed in: " + (overallEndTime - overallStartTime) + " ms.", rowidJobCtrl);

    }

    /**
     * Turns the reduced pair table into _MTCH rows. MatchTables counts the rows and may split off
     * pending matches. With BMG on, auto rows pass through BuildMatchGroups and manual rows are
     * deduplicated. The parts are joined with UNION ALL and inserted in one statement. Constraints
     * are disabled around large inserts, and the counts in the returned MatchTables reflect these
     * steps.
     */
    private MatchTables processNewMatches(String temp_full_match_table, String match_table_name, String in_user_name,
                                          String out_error_msg[], int rc[], String[] rowid_job_ctl) throws SipException, SQLException {
        String auto_match_select = null;
        String manual_match_select = null;
        String optional_union_all = " ";
        String temp_manual_match_table = null;
        String temp_bmg_table = null;

        long totalRecordsMatched = 0;

        int directDSVOnlyInd = 0;
        boolean recreate_match_indexes = false;

        String tempFinalMatchTableSQL = null; // holds the set operator query for insert of auto and
                                              // manual matches
        int rowCount = 0;

        // After construction, getMatchTable may name the non-pending table instead of
        // temp_full_match_table. This happens when pending records exist.
        MatchTables mT = new MatchTables(temp_full_match_table);

        // Without BMG, auto and manual rows go to _MTCH unchanged, and no manual deduplication is
        // done.
        if (this.hasBmgOnMatch) {
            // === BEGIN: IS AUTOCOUNT > 0
            if (mT.autoCount > 0) {

                // If we have matches in BMG then call BMG

                temp_bmg_table = TEMP_BMG_TABLE_PREFIX + this.baseObjectName.substring(2);

                // BMG output goes to an empty table built with WHERE 1 = 0, so it has the match
                // table's seven columns and no rows. Any earlier table with this name is dropped
                // first.
                drop_table(temp_bmg_table);

                logInfo("About to call java build_match_group ", rowid_job_ctl[0]);

                // just create empty table
                createTableAs(temp_bmg_table, createTableExtras(false, this.temp_space_name, this.data_space_name, this.parallel_degree),
                        " select  ROWID_OBJECT " +
                                ",ROWID_OBJECT_MATCHED " +
                                ",ORIG_ROWID_OBJECT_MATCHED " +
                                ",MATCH_REVERSE_IND" +
                                ",ROWID_MATCH_RULE " +
                                ",MATCH_SCORE " +
                                ",AUTOMERGE_IND from " + mT.getMatchTable() + " where 1 = 0 ");

                this.alterTableToNoparallel(temp_bmg_table, this.parallel_degree);
                match_temp_tables.push(temp_bmg_table);

                BuildMatchGroups bmgResult = null;

                try {
                    // BuildMatchGroups reads the current match table and writes to temp_bmg_table.
                    // Its final count replaces autoCount, and it is closed even when it fails.
                    bmgResult = new BuildMatchGroups(this.dbConnect, this.conn, this.tempBaseFile, this.isJavaOnly());
                    bmgResult.setCallerType(this.getCallerType());
                    bmgResult.execute(this.baseObjectRowid, mT.getMatchTable(), rowid_job_ctl[0], temp_bmg_table, mT.autoCount);
                    mT.autoCount = bmgResult.getFinalCount();
                } finally {
                    if (bmgResult != null) {
                        bmgResult.close();
                    }
                }

                // Add indexes for build_match_groups table
                String randomSuffix = getRandomString(20);

                // Both index names share one random 20-character suffix and differ only by R1_ and
                // R2_. The table is analyzed before the two single-column indexes are built.
                String indexName1 = TEMP_BMG_TABLE_PREFIX + "R1_" + randomSuffix;
                String indexName2 = TEMP_BMG_TABLE_PREFIX + "R2_" + randomSuffix;
                String indexCol1 = "ROWID_OBJECT";
                String indexCol2 = "ROWID_OBJECT_MATCHED";
                loginfo("Build_match_group generated " + mT.autoCount + " AutoMerge matches now building indexes");
                analyzeTable(temp_bmg_table, 3);
                logInfo("Creating index1: " + indexName1 + " on : " + temp_bmg_table + "." + indexCol1, rowid_job_ctl[0]);
                createIndex(temp_bmg_table, indexName1, indexCol1, this.index_space_name, this.parallel_degree, false);
                logInfo("Creating index2: " + indexName2 + " on : " + temp_bmg_table + "." + indexCol2, rowid_job_ctl[0]);
                createIndex(temp_bmg_table, indexName2, indexCol2, this.index_space_name, this.parallel_degree, false);

                // removeDistinctSystemViolators returns the number of rows it removed, which is
                // subtracted from autoCount and the result cast back to int.
                if (this.hasDistinctSystem) {
                    logInfo("After calling java BMG, remove distinct system violators from " + temp_bmg_table, rowid_job_ctl[0]);
                    mT.autoCount = (int) (mT.autoCount - removeDistinctSystemViolators(this.baseObjectRowid, this.baseObjectName,
                            temp_bmg_table, directDSVOnlyInd, createTableExtras(false, this.temp_space_name, this.data_space_name,
                                    this.parallel_degree), out_error_msg, rc, rowid_job_ctl[0]));
                }

                // auto merge
                auto_match_select =
                        " sELECT ROWID_OBJECT" +
                                ", ROWID_OBJECT_MATCHED" +
                                ", ORIG_ROWID_OBJECT_MATCHED" +
                                ", MATCH_REVERSE_IND" +
                                ", ROWID_MATCH_RULE, MATCH_SCORE" +
                                ", AUTOMERGE_IND " +
                                "  from " + temp_bmg_table + " ";

            }

            // === END: IS AUTOCOUNT > 0
            // manual merge
            if (mT.manualCount > 0) {
                // The manual table keeps AUTOMERGE_IND 0 rows and drops one row of each reverse
                // pair. For rows ('10','20') and ('20','10'), the row ('10','20') has a reverse
                // with a greater ROWID_OBJECT and is removed, so ('20','10') stays.
                logInfo("There are some manual matches, so creating manual match table", rowid_job_ctl[0]);

                temp_manual_match_table = TEMP_MANUAL_MATCH_TABLE_PREFIX + baseObjectName.substring(2);

                String sqlStmt =
                        " select    ROWID_OBJECT" +
                                ", ROWID_OBJECT_MATCHED" +
                                ", ORIG_ROWID_OBJECT_MATCHED" +
                                ", MATCH_REVERSE_IND" +
                                ", ROWID_MATCH_RULE" +
                                ", MATCH_SCORE" +
                                ", AUTOMERGE_IND " +
                                " from " + mT.getMatchTable() + " m " +
                                " where AUTOMERGE_IND = 0 " +
                                " and not exists " +
                                " ( " +
                                "     select 1 from " + mT.getMatchTable() + " m2 " +
                                "     where m2.ROWID_OBJECT = m.ROWID_OBJECT_MATCHED " +
                                "     and m2.ROWID_OBJECT_MATCHED = m.ROWID_OBJECT " +
                                "     and m2.ROWID_OBJECT > m.ROWID_OBJECT " +
                                "     and m2.AUTOMERGE_IND = 0 " +
                                " ) ";

                // When BMG produced auto rows, a manual pair is also dropped if temp_bmg_table
                // holds it, in either direction, with AUTOMERGE_IND 1. This keeps a pair from
                // being queued both ways.
                if (auto_match_select != null) {
                    sqlStmt +=
                            " and not exists " +
                                    " ( " +
                                    "     select 1 from " + temp_bmg_table + " b1 " +
                                    "     where b1.AUTOMERGE_IND = 1 " +
                                    "       and ((b1.ROWID_OBJECT = m.ROWID_OBJECT and b1.ROWID_OBJECT_MATCHED = m.ROWID_OBJECT_MATCHED) " +
                                    "           ) " +
                                    " ) ";

                    sqlStmt +=
                            " and not exists " +
                                    " ( " +
                                    "     select 1 from " + temp_bmg_table + " b1 " +
                                    "     where b1.AUTOMERGE_IND = 1 " +
                                    "         and ((b1.ROWID_OBJECT = m.ROWID_OBJECT_MATCHED and b1.ROWID_OBJECT_MATCHED = m.ROWID_OBJECT) " +
                                    "           ) " +
                                    " ) ";
                }

                // manualCount becomes the rows actually written, and so can fall below the count
                // MatchTables made before deduplication.
                mT.manualCount =
                        createTemporaryTable(temp_manual_match_table, this.temp_space_name, createTableExtras(false, this.temp_space_name,
                                this.data_space_name, this.parallel_degree), sqlStmt);
                // lessen query hints for following queries
                alterTableToNoparallel(temp_manual_match_table, this.parallel_degree);

                logInfo("Temp manual match table has " + mT.manualCount + " rows ", rowid_job_ctl[0]);
                match_temp_tables.push(temp_manual_match_table);

                if (this.hasDistinctSystem) {
                    mT.manualCount = (int) (mT.manualCount - removeDistinctSystemViolators(this.baseObjectRowid, this.baseObjectName,
                            temp_manual_match_table, directDSVOnlyInd, createTableExtras(false, this.temp_space_name, this.data_space_name,
                                    this.parallel_degree), out_error_msg, rc, rowid_job_ctl[0]));
                }

                manual_match_select =
                        " SELECT    ROWID_OBJECT" +
                                ", ROWID_OBJECT_MATCHED" +
                                ", ORIG_ROWID_OBJECT_MATCHED" +
                                ", MATCH_REVERSE_IND" +
                                ", ROWID_MATCH_RULE" +
                                ", MATCH_SCORE" +
                                ", AUTOMERGE_IND " +
                                " from " + temp_manual_match_table;
            } // END: IS MANUALCOUNT > 0

            // The union starts with " ( " and ends with " ) x ". When there is no part, the result
            // is exactly " (  ) x ", the value the insert guard checks for.
            tempFinalMatchTableSQL = " ( ";

            if (manual_match_select != null) {
                tempFinalMatchTableSQL += manual_match_select;
            }

            if (auto_match_select != null) {
                if (manual_match_select != null) {
                    tempFinalMatchTableSQL += "  union all ";
                }
                tempFinalMatchTableSQL += auto_match_select;
            }

            // Pending rows carry AUTOMERGE_IND 2 from splitMatchTable. They are added after the
            // manual and auto parts, with UNION ALL only when an earlier part exists.
            if (mT.pendingCount > 0) {
                String pendingMatchSelect =
                        " SELECT    ROWID_OBJECT" +
                                ", ROWID_OBJECT_MATCHED" +
                                ", ORIG_ROWID_OBJECT_MATCHED" +
                                ", MATCH_REVERSE_IND" +
                                ", ROWID_MATCH_RULE" +
                                ", MATCH_SCORE" +
                                ", AUTOMERGE_IND " +
                                " FROM " + mT.pendingMatchTable;
                if (manual_match_select != null || auto_match_select != null) {
                    tempFinalMatchTableSQL += "  union all ";
                }
                tempFinalMatchTableSQL += pendingMatchSelect;
            }

            tempFinalMatchTableSQL += " ) x ";
        } else {
            // Without BMG and with pending rows, the pending table is combined with getMatchTable,
            // which by then names the non-pending table.
            if (mT.pendingCount > 0) {
                tempFinalMatchTableSQL = " ( " +
                        " SELECT    ROWID_OBJECT" +
                        ", ROWID_OBJECT_MATCHED" +
                        ", ORIG_ROWID_OBJECT_MATCHED" +
                        ", MATCH_REVERSE_IND" +
                        ", ROWID_MATCH_RULE" +
                        ", MATCH_SCORE" +
                        ", AUTOMERGE_IND " +
                        " FROM " + mT.pendingMatchTable + " union all " +
                        " SELECT    ROWID_OBJECT" +
                        ", ROWID_OBJECT_MATCHED" +
                        ", ORIG_ROWID_OBJECT_MATCHED" +
                        ", MATCH_REVERSE_IND" +
                        ", ROWID_MATCH_RULE" +
                        ", MATCH_SCORE" +
                        ", AUTOMERGE_IND " +
                        " FROM " + mT.getMatchTable() + " ) x ";
            } else {
                // With no pending rows, the reduced pair table name is used directly as the insert
                // source.
                tempFinalMatchTableSQL = temp_full_match_table;
            }
        }

        logInfo("Temp match table SQL is : " + tempFinalMatchTableSQL, rowid_job_ctl[0]);
        logInfo(mT.autoCount + " records queued for automerge (new) ", rowid_job_ctl[0]);
        logInfo(mT.manualCount + " records queued for manual merge (new) ", rowid_job_ctl[0]);

        // Disable constraints only for large numbers of new matches
        if (mT.autoCount + mT.manualCount > 50000) {
            // The 50000-row threshold counts only auto and manual rows, not pending rows. Above
            // it, every constraint on _MTCH is disabled before the insert and regenerated
            // afterwards.
            recreate_match_indexes = true;
            disableContraints(match_table_name, "ALL", out_error_msg, rc);
        }
        logInfo("About to insert into real match table ...", rowid_job_ctl[0]);

        // The Oracle APPEND hint is added only when the repository's global no-logging indicator
        // is set.
        DataAccessManager dataAccessManager = new DataAccessManager(dbConnect);
        ReposDatabaseVersionDataObject databaseVersionDataObject = dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
        boolean globalNoLoggingIndicator = databaseVersionDataObject.getGlobalNoLoggingIndicator();

        sql_statement =
                "insert  " + (globalNoLoggingIndicator ? " /*+ APPEND */ " : "") + " into " + match_table_name +
                        "(ROWID_OBJECT, ROWID_OBJECT_MATCHED, ORIG_ROWID_OBJECT_MATCHED, MATCH_REVERSE_IND, ROWID_MATCH_RULE, MATCH_SCORE, AUTOMERGE_IND, CREATE_DATE, CREATOR) " +
                        " SELECT ROWID_OBJECT" +
                        ", ROWID_OBJECT_MATCHED" +
                        ",  ORIG_ROWID_OBJECT_MATCHED" +
                        ", MATCH_REVERSE_IND" +
                        ", ROWID_MATCH_RULE" +
                        ", MATCH_SCORE" +
                        ", AUTOMERGE_IND " +
                        ", " +
                        getDBDate() +
                        " CREATE_DATE" +
                        ",'" + escapeLiteral(in_user_name) + "' CREATOR " +
                        " from " + tempFinalMatchTableSQL;

        logInfo(sql_statement, rowid_job_ctl[0]);
        // The insert runs only when some part was added. The commit runs either way.
        if (!tempFinalMatchTableSQL.equals(" (  ) x ")) {
            rowCount = stmt.executeUpdate(sql_statement);
            logInfo("inserted " + rowCount + " records into " + match_table_name, rowid_job_ctl[0]);
        }
        conn.commit();

        // Constraints are regenerated only when they were disabled above. db2commit follows the
        // regeneration.
        if (recreate_match_indexes) {
            generateContraints(match_table_name, "ALL", out_error_msg, rc);
            db2commit();
        }
        return mT;
    }

    /**
     * Java-only mode uses DatabaseConstraintUtils with ConstraintScope.ALL, and options then only
     * appears in the log. Otherwise the procedure gets the table and options, with 0 in parameters
     * 3 and 8. Its out parameters are counted and failed objects, a message and the code put in
     * rc[0].
     */
    protected void disableContraints(String tableName, String options, String[] out_error_msg, int[] rc) throws SQLException, ReposException {
        int dropIndexCount = 0;
        int failedCount = 0;
        loginfo("About to disable constraints for table " + tableName + " Options:" + options);
        if (isJavaOnly()) {
            MrmRepository repos = MetaDataUtils.getMrmRepository(this.dbConnect);
            DatabaseConstraintUtils.GenerateConstraintsInput input = new DatabaseConstraintUtils.GenerateConstraintsInput(tableName,
                    DatabaseConstraintUtils.ConstraintScope.ALL, false);
            DatabaseConstraintUtils.ProcessResult result = DatabaseConstraintUtils.disableConstraints(dbConnect, repos, input);
            dropIndexCount = result.getProcessedCount();
            failedCount = result.getFailedCount();
            rc[0] = result.getCode();
        } else {
            CallableStatement pstmt = conn.prepareCall("{call " + this.procName + ".disable_constraints (?,?,?,?,?,?,?,?)}");
            pstmt.setString(1, tableName);
            pstmt.setString(2, options);
            pstmt.setInt(3, 0);
            pstmt.registerOutParameter(4, Types.INTEGER);
            pstmt.registerOutParameter(5, Types.INTEGER);
            pstmt.registerOutParameter(6, Types.VARCHAR);
            pstmt.registerOutParameter(7, Types.INTEGER);
            pstmt.setInt(8, 0);
            pstmt.executeUpdate();
            dropIndexCount = pstmt.getInt(4);
            failedCount = pstmt.getInt(5);
            out_error_msg[0] = pstmt.getString(6);
            rc[0] = pstmt.getInt(7);
            pstmt.close();
        }
        loginfo("Dropped " + dropIndexCount + " indexes/constraints for table " + tableName + "failed on " + failedCount);
    }

    /**
     * A null name triggers a query for the table's rule set with DEFAULT_IND 1. If there are none,
     * SIP-16147 is thrown, and if there are several, the first row returned is used. A given name
     * is returned unchanged after the LWM settings are logged.
     */
    private String checkRuleSetNameAndFilter(String inRuleSetName) throws SipException, SQLException {
        if (inRuleSetName == null) {
            sql_statement =
                    " SELECT " +
                            "MATCH_SET_NAME" +
                            " FROM C_REPOS_MATCH_SET" +
                            " WHERE ROWID_TABLE = '" + this.baseObjectRowid + "' " +
                            " AND DEFAULT_IND = 1";
            loginfo(sql_statement);

            try (ResultSet rs = stmt.executeQuery(sql_statement)) {
                if (!rs.next()) {
                    throw new SipException("SIP-16147", this.baseObjectRowid, null, null);
                }

                final String ruleSetName = rs.getString(1);
                loginfo("Using default ruleset:" + ruleSetName);
                return ruleSetName;
            }

        } else {
            loginfo("Using ruleset:" + inRuleSetName);
            loginfo("LWM: " + MatchProperties.isLwmEnabled());

            if (MatchProperties.isLwmEnabled()) {
                loginfo("LWM parameter: " + MatchProperties.getLwmParameter());
            }

            return inRuleSetName;
        }
    }

    /**
     * SSAMeta for the table decides. An inactive set throws SIP-16026, and a set without rules
     * throws SIP-16036. The local variable shadows the field, which execute assigns from the
     * return value.
     */
    private String getRuleSetFilter(String inRuleSetName) throws SipException, SQLException {
        SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, baseObjectRowid, rowidJobCtrl);

        if (!mmeta.isRuleSetActive(inRuleSetName)) {
            log.error("No Active Ruleset for matching no need to match");
            throw new SipException("SIP-16026", this.baseObjectRowid, null, null);
        }

        if (!mmeta.areThereAnyRules(inRuleSetName)) {
            log.error("No Rules for matching");
            throw new SipException("SIP-16036", null, null, null);
        }

        String ruleSetFilter = mmeta.getRuleSetFilter(inRuleSetName);

        loginfo("Using ruleSetFilter :" + ruleSetFilter);
        return ruleSetFilter;
    }

    /**
     * One parameterized query counts the set's rules by EXACT_RULE_IND, 1 for exact and 0 for
     * fuzzy. Rules 1, 0, 0 give exact 1 and fuzzy 2. When no rule joins, both SUMs are SQL NULL,
     * getInt reads them as 0, and both flags stay as they were.
     */
    private void gatherRuleCounts(String inRuleSetName) throws SQLException {
        int exact_rule_count = -1;
        int fuzzy_rule_count = -1;

        sql_statement =
                "SELECT " +
                        " SUM( CASE R.EXACT_RULE_IND WHEN 1 THEN 1 ELSE 0 END ) EXACT_RULE_COUNT " +
                        ",SUM( CASE R.EXACT_RULE_IND WHEN 0 THEN 1 ELSE 0 END ) FUZZY_RULE_COUNT " +
                        " FROM C_REPOS_MATCH_RULE R, C_REPOS_MATCH_SET S " +
                        " WHERE R.MATCH_FOR_ROWID_TABLE = ? " +
                        "AND R.ROWID_MATCH_SET = S.ROWID_MATCH_SET " +
                        "  AND S.MATCH_SET_NAME = ?";

        loginfo(sql_statement);
        try (PreparedStatement ps = conn.prepareStatement(sql_statement)) {
            ps.setString(1, this.baseObjectRowid);
            ps.setString(2, inRuleSetName);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                exact_rule_count = rs.getInt(1);
                fuzzy_rule_count = rs.getInt(2);
            }
        }

        loginfo("Exact rule count: " + exact_rule_count + ", Fuzzy rule count: " + fuzzy_rule_count);
        if (exact_rule_count > 0) {
            this.hasExactRules = true;
        }

        if (fuzzy_rule_count > 0) {
            this.hasFuzzyRules = true;
        }
    }

    /**
     * Stripping is needed only for fuzzy matching. Exact-match base objects and rule sets without
     * fuzzy rules skip it, and there match analysis is refused with SIP-16063. A non-zero rc from
     * VerifyNeedToStrip throws SIP-16062 carrying its code and message.
     */
    private void CallVerifyNeedToStripIfRequired(String in_user_name, int[] strip_count, String rowid_job_ctl) throws SQLException,
            SipException {
        String[] out_error_msg = new String[1];
        int[] rc = new int[1];

        if (exact_match_object || (!this.hasFuzzyRules)) {
            loginfo("No verify_need_to_strip since this is an exact_match base object or no fuzzy rules");
            if (matchAnalyze) {
                loginfo("ERROR - Match Analyze is invalid on exact match BO or where no fuzzy rules");
                throw new SipException("SIP-16063", this.baseObjectName, null, null);
            }
        } else {
            loginfo("Before matching, call verify_need_to_strip for " + baseObjectName);
            VerifyNeedToStrip verifyneedtostrip =
                    new VerifyNeedToStrip(dbConnect, conn, tempBaseFile, this.serverURL, this.serverThreadCount, this.isJavaOnly());
            verifyneedtostrip.setCallerType(this.getCallerType());
            verifyneedtostrip.execute(this.baseObjectName, this.baseObjectRowid, in_user_name, rowid_job_ctl, strip_count, out_error_msg, rc);
            verifyneedtostrip.close();
            if (rc[0] != 0) {
                String[] errs = { String.valueOf(rc[0]), out_error_msg[0] };
                throw new SipException("SIP-16062", errs, null, null);
            } else {
                loginfo("Match - Done verify_need_to_strip with " + strip_count[0] + " records stripped.");
            }
        }
    } // end CallVerifyNeedToStripIfRequired

    /**
     * Sets CONSOLIDATION_IND 2 on every record in the match queue table and returns the update
     * count. The threshold, when not 0, decides whether indexes are dropped first. For example, a
     * threshold of 10000 with 25000 queued records drops the base object's consolidation-ind
     * indexes and adds a NOINDEX hint on Oracle, unless API batch interop is on.
     */
    private int updateConsolidationInd(String inUserName, int recordsToChange) throws SQLException, SipException {
        int rowsUpdated = 0;
        boolean enableConstraint = false;
        int disableThreshold = MatchProperties.getBOConstraintThreshold();
        String lockGroup = this.rowidJobCtrl;
        ArrayList<ReposKeyConstraint> indexesToDrop = null;
        try {
            // prepare and execute the real SQL for updateConsolidationInd and log it
            loginfo("Testing condition whether to disable constrains...");

            // Check conditions for disabling indexes...
            if (disableThreshold != 0 && recordsToChange > disableThreshold &&
                    !LockUtil.getApiBatchIterop(this.dbConnect, this.conn)) {
                // Only the indexes returned here are dropped. The same list is recreated in the
                // finally block, so none of the base object's other indexes are touched.
                loginfo("ENTERING block of constraints disabling,because <disableThreshold=" + disableThreshold + ">,<recordsToChange=" +
                        recordsToChange + ">");
                indexesToDrop = this.getIndexesWithConsolidationInd(baseObjectRowid);
                dropIndexes(indexesToDrop);
                enableConstraint = true;
                loginfo("END of disabling constraints block!");
            } else {
                loginfo("Constraints will NOT be disabled,because: <disableThreshold=" + disableThreshold + ">,<recordsToChange=" +
                        recordsToChange + ">!");
            }

            // Same queue table name as flagBORecordsForMatch builds, so the update only touches
            // the records queued by this job.
            String matchQueueTable = TEMP_MATCH_QUEUE_TABLE_PREFIX + this.baseObjectName.substring(2);
            String whereClause = String.format("ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM %s)", matchQueueTable);

            StringBuilder dml = new StringBuilder();
            dml.append("UPDATE ");
            // The hints are Oracle-only. NOINDEX is added only when indexes were dropped above.
            if (isOracle) {
                dml.append("/*+ ");
                dml.append(" PARALLEL (" + this.baseObjectName + ", " + this.parallel_degree + ")  ");
                if (enableConstraint) {
                    dml.append("NOINDEX(").append(this.baseObjectName).append(") ");
                }
                dml.append("*/ ");
            }

            dml.append(this.baseObjectName).append(" ");
            dml.append("SET CONSOLIDATION_IND = 2, ");
            dml.append("LAST_UPDATE_DATE = CURRENT_TIMESTAMP, ");
            dml.append("UPDATED_BY = '").append(escapeLiteral(inUserName)).append("' ");
            dml.append("WHERE ").append(whereClause);

            this.sql_statement = dml.toString();

            // With API batch interop, the queued rows are locked through RowsLocker under the same
            // filter before the update. applyLock returns the lock group actually used, and the
            // locks are removed in that group after the update.
            if (LockUtil.getApiBatchIterop(this.dbConnect, this.conn)) {
                // apply locks
                RowsLocker rowsLocker = new RowsLocker(this.conn, this.baseObjectName);
                rowsLocker.setFilter(whereClause);
                rowsLocker.setHint("/*+ PARALLEL (" + this.baseObjectName + ", " + this.parallel_degree + ") */");
                Object[] applyLock =
                        LockUtil.applyLock(this.dbConnect, this.baseObjectRowid, BooleanUtil.I_FALSE, "B", "Match", -1L, rowsLocker,
                                lockGroup, BooleanUtil.I_TRUE);
                lockGroup = (String) applyLock[0];
            }
            loginfo(this.sql_statement);

            rowsUpdated = this.stmt.executeUpdate(this.sql_statement);

            if (LockUtil.getApiBatchIterop(this.dbConnect, this.conn)) {
                LockUtil.removeLocks(this.dbConnect, lockGroup, BooleanUtil.I_TRUE);
            }
        } catch (ReposException e) {
            log.error(" Timeout Exception in updateConsolidationInd processing ", e);
            throw e;
        } finally {
            // Commits even when the update failed, then recreates the dropped indexes. This way a
            // failure does not leave the base object without them.
            conn.commit();
            //only create the indexes that were previously dropped by the method
            if (enableConstraint) {
                this.createIndexes(this.baseObjectRowid, this.baseObjectName, indexesToDrop);
            }

        }

        return rowsUpdated;
    }

    /**
     * Two passes. The first counts records at CONSOLIDATION_IND 3, and records at 4 inside the
     * rule-set filter. The second copies into the queue table, capped by the match batch size, the
     * records at 3 if any exist and otherwise those at 4. rc 2 signals an empty queue.
     */
    private void flagBORecordsForMatch(String baseObjectName, ReposBaseObject baseObject, int[] rc, String[] out_error_msg)
            throws SQLException, SipException {
        String hsiFilter;
        // With pending matching enabled, records at HUB_STATE_IND 0 are queued along with those at
        // 1.
        if (isMatchPendingEnabled) {
            hsiFilter = " AND HUB_STATE_IND IN (0,1) ";
        } else {
            hsiFilter = " AND HUB_STATE_IND = 1 ";
        }

        String ruleFilter = "";

        if (ruleSetFilter != null) {
            ruleFilter = " AND (" + ruleSetFilter + ") ";
        }

        // The count query applies the rule filter only to the CONSOLIDATION_IND 4 branch, so every
        // record at 3 is counted.
        StringBuilder select = new StringBuilder();
        select.append("SELECT ");
        if (isOracle) {
            select.append("/*+ PARALLEL (").append(baseObjectName).append(", ");
            select.append(this.parallel_degree).append(") */ ");
        }
        select.append("COUNT (CASE WHEN CONSOLIDATION_IND = 3 THEN 1 END) AS THREE_CNT, ");
        select.append("COUNT (CASE WHEN CONSOLIDATION_IND = 4 THEN 1 END) AS FOUR_CNT ");
        select.append("FROM ").append(baseObjectName).append(" ");
        select.append("WHERE ((CONSOLIDATION_IND = 3) ");
        select.append("OR (CONSOLIDATION_IND = 4 ").append(ruleFilter).append(" )) ");
        select.append(hsiFilter);

        if (isMSSQL) {
            select.append("OPTION (MAXDOP ").append(baseObject.getParallelDegree()).append(") ");
        }

        this.sql_statement = select.toString();

        loginfo(this.sql_statement);

        int threeState;
        int fourState;

        ResultSet rs = null;
        try {
            rs = this.stmt.executeQuery(this.sql_statement);
            rs.next();

            threeState = rs.getInt(1);
            fourState = rs.getInt(2);

            rs.close();
        } finally {
            DBUtil.closeQuietly(rs);
        }

        loginfo("There are " + threeState + " records at consolidation_ind 3");
        loginfo("There are " + fourState + " records at consolidation_ind 4");

        // The copy query applies the rule filter and the batch size to records at 3 as well. With
        // 1500 records at 3 and a batch size of 1000, 1000 are copied, the counts differ, and
        // SIP-16162 is raised below.
        boolean alreadyHasQueuedRecords = (threeState > 0);
        this.recordsToMatch = 0;

        int batchSize = baseObject.getMatchBatchSize();
        // Records at 3 are taken before any new ones at 4. The state of a record at 4 is not
        // changed here; updateConsolidationInd later moves queued records to 2.
        int consolidationInd = (alreadyHasQueuedRecords ? 3 : 4);

        // Queue the already queued records (3) or else the unmatched ones (4)

        select = new StringBuilder();
        select.append("SELECT ");
        if (isOracle) {
            select.append("/*+ PARALLEL (").append(baseObjectName).append(", ");
            select.append(this.parallel_degree).append(") */ ");
        }
        // The batch cap is expressed per database: TOP on MS SQL, ROWNUM on Oracle, FETCH FIRST on
        // DB2. A size of 0 or less queues every qualifying row.
        if ((batchSize > 0) && isMSSQL) {
            select.append("TOP ").append(batchSize).append(" ");
        }
        select.append("ROWID_OBJECT ");
        select.append("FROM ").append(baseObjectName).append(" ");
        select.append("WHERE CONSOLIDATION_IND = ").append(consolidationInd).append(" ");
        select.append(hsiFilter);
        select.append(ruleFilter);

        if (batchSize > 0) {
            if (isOracle) {
                select.append("AND ROWNUM <= ").append(batchSize).append(" ");
            } else if (isDb2) {
                select.append("FETCH FIRST ").append(batchSize).append(" ROWS ONLY ");
            }
        }

        if (isMSSQL) {
            select.append(" OPTION (MAXDOP ").append(baseObject.getParallelDegree()).append(") ");
        }

        String ctas = select.toString();

        // Any earlier queue table is dropped. The new one is pushed even when empty, so execute's
        // finally still drops it.
        String matchQueueTable = TEMP_MATCH_QUEUE_TABLE_PREFIX + baseObjectName.substring(2);
        String tableExtra = createTableExtras(false, this.temp_space_name, this.data_space_name, this.parallel_degree);

        this.drop_table(matchQueueTable);
        this.recordsToMatch = this.createTemporaryTable(matchQueueTable, this.temp_space_name, tableExtra, ctas);
        this.match_temp_tables.push(matchQueueTable);

        // Every record at 3 must be requeued. A differing count aborts with SIP-16162, giving the
        // two counts and the query.
        if (alreadyHasQueuedRecords && (threeState != this.recordsToMatch)) {

            String[] errs = { String.valueOf(threeState), String.valueOf(this.recordsToMatch), ctas };
            throw new SipException("SIP-16162", errs, null, null);
        }

        // An empty queue is not an error. error_level 1 and rc 2 make execute skip matching and
        // report the localized message.
        if (this.recordsToMatch == 0) {
            this.error_level = 1;
            rc[0] = 2; // signal to outer scope that there are no more records to match
            String localizeMsg = I18N.string("no_more_records_to_match");
            out_error_msg[0] = I18N.getFormattedString(localizeMsg, new Object[] { baseObjectName });
        } else {
            // Build indexes for this table
            String matchQueueIndex = matchQueueTable + "_I";
            // The ROWID_OBJECT index is built and the table analyzed only when the queue has rows.
            String indexSpaceName = baseObject.getIndexSpaceName();
            createIndex(matchQueueTable, matchQueueIndex, "ROWID_OBJECT", indexSpaceName, this.parallel_degree);
            analyzeTable(matchQueueTable, 3);
            loginfo(this.recordsToMatch + " records flagged for match");
        }
    }

    /**
     * Creates an empty copy of the _MTCH layout, plus one empty table per DistMatch server, so
     * each server writes its own results. After DistMatch, the method returns a single table
     * holding the results, or an empty string when fuzzy matching does not apply.
     */
    private String callFuzzyMatchIfRequired(String baseObjectName, String in_rowid_table, String inRuleSetName, String[] rowid_job_ctl)
            throws SQLException, SipException {
        long total_match_count = 0;
        long total_auto_match_count = 0;
        long totalRecordsMatched = 0;
        String temp_fuzzy_mtch_table = "";
        if ((!this.exact_match_object) && (this.hasFuzzyRules)) {
            temp_fuzzy_mtch_table = TEMP_FUZZY_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
            drop_table(temp_fuzzy_mtch_table);
            createTableAs(temp_fuzzy_mtch_table,
                    createTableExtras(false, this.temp_space_name, this.data_space_name, this.parallel_degree),
                    " SELECT  ROWID_OBJECT " +
                            ",ROWID_OBJECT_MATCHED " +
                            ",ORIG_ROWID_OBJECT_MATCHED " +
                            ",MATCH_REVERSE_IND " +
                            ",ROWID_MATCH_RULE " +
                            ",MATCH_SCORE " +
                            ",AUTOMERGE_IND FROM " + baseObjectName + "_MTCH where 1 = 0 ");
            // lessen query hints for following queries
            alterTableToNoparallel(temp_fuzzy_mtch_table, this.parallel_degree);
            match_temp_tables.push(temp_fuzzy_mtch_table);
            // For each server create a table as well to give each one a unique place to
            // write its results
            DistMatch match = new DistMatch(dbConnect, this.tempBaseFile, this.serverURL, isJavaOnly(), rowid_job_ctl[0]);
            // The server tables are named from their index, so with two servers they are the N
            // prefix followed by 0_ and 1_ and the base object name without its first two
            // characters.
            for (int i = 0; i < match.getNumberOfServers(); i++) {
                String temp_fuzzy_mtch_table_N = TEMP_FUZZY_MATCH_TABLE_N_PREFIX + i + "_" + baseObjectName.substring(2);
                drop_table(temp_fuzzy_mtch_table_N);
                createTableAs(temp_fuzzy_mtch_table_N,
                        createTableExtras(false, this.temp_space_name, this.data_space_name, this.parallel_degree),
                        " SELECT  ROWID_OBJECT " +
                                ",ROWID_OBJECT_MATCHED " +
                                ",ORIG_ROWID_OBJECT_MATCHED " +
                                ",MATCH_REVERSE_IND " +
                                ",ROWID_MATCH_RULE " +
                                ",MATCH_SCORE " +
                                ",AUTOMERGE_IND FROM " + baseObjectName + "_MTCH WHERE 1 = 0 ");
                alterTableToNoparallel(temp_fuzzy_mtch_table_N, this.parallel_degree);
                match_temp_tables.push(temp_fuzzy_mtch_table_N);
                loginfo("Created empty temp table " + temp_fuzzy_mtch_table_N + " to hold fuzzy match results ");
            }
            loginfo("About to call Distributed Fuzzy match logic (after commit).");
            this.conn.commit();
            // Pending work is committed before the distributed run. Afterwards, with one server
            // its own table becomes the result, and the empty table created above stays on the
            // stack only to be dropped.
            match.doDistMatch(baseObjectName, in_rowid_table, inRuleSetName, this.recordsToMatch, this.serverThreadCount, rowid_job_ctl[0]);
            // check if distributed mode is being used
            if (match.getNumberOfServers() == 1) {
                // Using local mode so only one server/slave
                temp_fuzzy_mtch_table = TEMP_FUZZY_MATCH_TABLE_N_PREFIX + "0_" + baseObjectName.substring(2);
            } else {
                // Distributed mode: create a temp table that contains the concatenation of all
                // individual server tables and use THAT as the temp fuzzy match table

                temp_fuzzy_mtch_table = TEMP_FUZZY_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
                // With several servers, the first table is dropped and rebuilt as a UNION ALL of
                // all server tables. Three servers give three SELECT * parts.
                drop_table(temp_fuzzy_mtch_table);
                StringBuilder concatSelectBuilder = new StringBuilder();
                for (int i = 0; i < match.getNumberOfServers(); i++) {
                    if (i > 0) {
                        concatSelectBuilder.append(" UNION ALL ");
                    }
                    concatSelectBuilder.append(" SELECT * FROM ").append(TEMP_FUZZY_MATCH_TABLE_N_PREFIX).append(i);
                    concatSelectBuilder.append("_").append(baseObjectName.substring(2));
                }
                String concatSelect = concatSelectBuilder.toString();
                loginfo("Created concatenated fuzzy temp table " + temp_fuzzy_mtch_table + " to hold fuzzy match results, sql:" + concatSelect);
                createTableAs(temp_fuzzy_mtch_table,
                        createTableExtras(false, this.temp_space_name, this.data_space_name, this.parallel_degree), concatSelect);
                alterTableToNoparallel(temp_fuzzy_mtch_table, this.parallel_degree);
                loginfo("Done creating concatenated fuzzy temp table " + temp_fuzzy_mtch_table);
                match_temp_tables.push(temp_fuzzy_mtch_table);
            }

            loginfo("...Back from Fuzzy Match Logic.");
            total_match_count = match.getTotalMatches();
            total_auto_match_count = match.getAutoMatches();
            // Only totals are read back from DistMatch. The manual count logged is total matches
            // minus auto matches.
            if (total_auto_match_count > 0) {
                this.someAutoFuzzyMatches = true;
            }
            totalRecordsMatched = total_match_count;
            loginfo("After external fuzzy match with auto matches: " + total_auto_match_count + ", and manual matches: " +
                    (totalRecordsMatched - total_auto_match_count));
            // Run after fuzzy matching, whose writes can leave indexes on the _MTCH table invalid.
            rebuild_invalid_indexes(baseObjectName + "_MTCH", this.parallel_degree);
        }
        return temp_fuzzy_mtch_table;
    } // END CALL FUZZY MATCH IF REQUIRED

    /**
     * Exact matching runs whenever exact rules exist. Unlike fuzzy matching, it is not skipped for
     * exact-match base objects.
     */
    private String callExactMatchIfRequired(String in_rowid_table, String baseObjectName, String inRuleSetName) throws SQLException,
            SipException {
        String tempExactMatchTable = null;
        if (this.hasExactRules) {
            tempExactMatchTable = callExactMatch(in_rowid_table, baseObjectName, inRuleSetName);
        }

        return tempExactMatchTable;
    }

    /**
     * Used for exact rules that are auto-merge and not asymmetrical. Records are grouped on the
     * rule's match columns into a left table with a GROUP_ID. Each group is then paired with every
     * other record whose columns compare as the rule demands, at score 100. The temp exact table
     * receives the group id, the record, the rule id, score 100 and the auto-merge flag.
     */
    private void processGroupRule(Rule rule, SSAMeta mmeta, String baseObjectName, String temp_exact_match_table) throws SQLException,
            SipException {

        ExactMatchDetails exDets;
        String left_match_table = "";
        // For temp table for holding records....
        String tempExactMatchHOLDTable = null;
        String notNullCheck = "";

        int temp_auto_merge_ind = 0; // value required for getting merge_ind;

        logDebug(rule.toString(), rowidJobCtrl);

        logDebug("This rule will be processed with a group by clause", rowidJobCtrl);
        exDets = mmeta.getDetailsForRule(rule, rowidJobCtrl);
        ExactMatchTable[] exactArr = exDets.getTableArray();
        ExactMatchTable exTable;

        // One left table name serves every rule of this base object. It is dropped before each
        // rule rebuilds it.
        left_match_table = TEMP_LEFT_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
        this.drop_table(left_match_table);

        // collect all of the match columns into a string along with
        // checks for (=or !=)'NOT SPECIFIED' values
        int non_equal_match_ind = 0;
        String leftTableSegmentFilter = "";
        String rightTableSegmentFilter = "";
        String rightSegWhereORAnd = " WHERE ";
        String leftSegWhereORAnd = " WHERE ";
        String combined_match_clause = "";
        String match_operator;
        String source_ndmv;
        String target_ndmv;
        logInfo("rule_no: " + rule.getRuleNumber(), rowidJobCtrl);

        String non_equal_rule_list = " ";
        char ne_comma_or_blank = ' ';
        int matchColumnCount = 0;

        String blankOrComma = " ";

        // collects only regular columns no segmented columns allowed in bo
        String regularColList = "";

        int i;
        // Must run before the column loop, because getLiteralForColumn reads the set this call
        // rebuilds for the rule's tables.
        fillColumnsWithUnicodedate(exDets);
        for (i = 0; i < exDets.getNumberOfTables(); i++) {
            exTable = exactArr[i];
            Set entries = exTable.getRuleNodeMap().entrySet();

            for (Iterator it = entries.iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                RuleNode rNode = (RuleNode) entry.getValue();
                String columnName = rNode.getMatchColumnName();
                // Source and target sentinels differ in their first letter, so a NULL replaced on
                // both sides never compares equal unless a rule uses the shared unprefixed
                // sentinel.
                source_ndmv = getLiteralForColumn("S" + NON_DATA_MATCHING_VALUE, columnName);
                target_ndmv = getLiteralForColumn("T" + NON_DATA_MATCHING_VALUE, columnName);
                matchColumnCount++;
                String cur_match_column_name = rNode.getMatchColumnName();

                // upper case
                cur_match_column_name = cur_match_column_name.toUpperCase();
                logInfo("In match column loop: " + matchColumnCount + ", Column: " + cur_match_column_name, rowidJobCtrl);

                // Every match column enters the GROUP BY list qualified by its table and followed
                // by MATCH_CASE, including segment columns.
                regularColList = regularColList + blankOrComma + exTable.getTableName() + "." + cur_match_column_name + " " + MATCH_CASE +
                        " ";
                blankOrComma = " , ";

                // Each match column takes != when its node is an anti-match, and = otherwise.
                if ((non_equal_match_ind == 0) && (rNode.getAntiMatchInd())) {
                    non_equal_rule_list = non_equal_rule_list + ne_comma_or_blank + "'" + rule.getRuleRowID() + "'";
                    ne_comma_or_blank = ',';
                    non_equal_match_ind = 1;
                }

                if (rNode.getAntiMatchInd()) {
                    match_operator = " != ";
                } else {
                    match_operator = " = ";
                }

                String match_source = "B1." + cur_match_column_name;
                int segment_multi_value_ind = 0;
                String match_target;
                String[] segValue;
                // A segment column is never put in the join clause. Its values become filters
                // instead. A null-match segment column is rejected with SIP-16056.
                if (rNode.getNumberofSegments() > 0) {
                    logInfo("This column (" + rNode.getMatchColumnName() + ") is segment match", rowidJobCtrl);
                    logInfo("Must check segment values for multiple values", rowidJobCtrl);

                    if (rNode.getNullMatchInd() == 1) {
                        throw new SipException("SIP-16056", match_source, null, null);
                    }

                    StringBuilder target_segment_value_builder = new StringBuilder();
                    String target_segment_value;
                    String spaceOrComma = "";

                    segValue = rNode.getMatchSegmentValues();
                    // Several segment values become an IN list with operator in. For values A and
                    // B on Oracle the target is ('A','B'). One value becomes a single literal,
                    // keeping the operator chosen above.
                    if (rNode.getNumberofSegments() > 1) {
                        target_segment_value_builder.append("(");
                        for (int k = 0; k < rNode.getNumberofSegments(); k++) {
                            target_segment_value_builder.append(spaceOrComma).append("'").append(segValue[k]).append("'");
                            target_segment_value_builder.append(concatColon);
                            spaceOrComma = ",";
                        }
                        target_segment_value_builder.append(")");

                        segment_multi_value_ind = 1;
                        match_operator = " in ";
                    } else {
                        target_segment_value_builder.append("'").append(segValue[0]).append("'");
                        target_segment_value_builder.append(concatColon);
                        segment_multi_value_ind = 0;
                    }

                    target_segment_value = target_segment_value_builder.toString();

                    logInfo("Target segment value: " + target_segment_value, rowidJobCtrl);

                    match_target = target_segment_value;
                    // The left filter always starts with AND, because it is appended after the
                    // group consolidation statement.
                    leftSegWhereORAnd = " AND ";
                    leftTableSegmentFilter =
                            leftTableSegmentFilter + leftSegWhereORAnd + exTable.getTableName() + "." + cur_match_column_name;
                    leftTableSegmentFilter += concatColon;
                    leftTableSegmentFilter += match_operator + match_target + " ";
                    // A partial segment match also filters the right side, starting with WHERE and
                    // then AND. A full segment match leaves the right side unfiltered.
                    if (!rNode.isSegMatchFull()) { // partial
                        rightTableSegmentFilter =
                                rightTableSegmentFilter + rightSegWhereORAnd + exTable.getTableName() + "." + cur_match_column_name;
                        rightTableSegmentFilter += concatColon;
                        rightTableSegmentFilter += match_operator + match_target + " ";
                        rightSegWhereORAnd = " AND ";
                    }

                } else {
                    match_target = "B2." + cur_match_column_name;
                }

                logInfo("About to check for null match...", rowidJobCtrl);

                // Null match compares both sides through nvl with the same sentinel, so NULL
                // equals NULL.
                if (rNode.getNullMatchInd() == 1) {
                    logInfo("This column (" + rNode.getMatchColumnName() + ") is null match", rowidJobCtrl);

                    match_source =
                            nvl() + "(B1." + cur_match_column_name + ", " + "'" + NON_DATA_MATCHING_VALUE + "') ";

                    match_target =
                            nvl() + "(B2." + cur_match_column_name + ", " + "'" + NON_DATA_MATCHING_VALUE + "') ";
                } else if ((rNode.getNullMatchInd() == 0) && (rNode.getAntiMatchInd())) {
                    // For an anti match with null mode 0, each side gets its own sentinel. Two
                    // NULLs then give 'S…' != 'T…', which is true, so NULLs count as different.
                    logInfo("This column (" + columnName + ") is anti match", rowidJobCtrl);

                    match_source = nvl() + "(" + match_source + ", " + source_ndmv + ") ";

                    match_target = nvl() + "(" + match_target + ", " + target_ndmv + ") ";
                } else if ((rNode.getNullMatchInd() == 2) && (!rNode.getAntiMatchInd())) {
                    // With null mode 2, each side falls back to the other side's value. Source
                    // NULL against target X compares X = X and matches, while two NULLs fall back
                    // to distinct sentinels and do not.
                    logInfo("This column (" + columnName + ") is null matches non-null", rowidJobCtrl);

                    String save_match_source = match_source;

                    match_source = "coalesce(" + match_source + ", " + "coalesce(" + match_target + ", " + source_ndmv + ")) ";

                    match_target =
                            "coalesce(" + match_target + ", " + "coalesce(" + save_match_source + ", " + target_ndmv + ")) ";
                } else if (rNode.getNullMatchInd() == 0) {
                    // Plain equality columns collect IS NOT NULL checks. Only the non-Oracle
                    // hold-table insert uses them; on Oracle, NULL = NULL already fails.
                    if (notNullCheck.equals("")) {
                        notNullCheck = exTable.getTableName() + "." + cur_match_column_name + " is not null";
                    } else {
                        notNullCheck = notNullCheck + " and " + exTable.getTableName() + "." + cur_match_column_name + " is not null";
                    }
                }
                if (!rNode.getAntiMatchInd()) {
                    match_operator = " = ";
                } else {
                    match_operator = " != ";
                }
                // Only non-segment columns add an AND term to the join clause, which is appended
                // after the B1 and B2 identity check.
                if (rNode.getNumberofSegments() == 0) {
                    combined_match_clause = combined_match_clause + " AND " + match_source + " " + MATCH_CASE + " " + match_operator + " " +
                            match_target + " " + MATCH_CASE + " ";
                }
            }
        }

        // === form the relationship clause...
        if (rule.isAutoMerge()) {
            temp_auto_merge_ind = 1;
        } else {
            temp_auto_merge_ind = 0;
        }
        // A rule without match columns cannot build a join, so SIP-16057 names the rule number.
        if (matchColumnCount == 0) {
            throw new SipException("SIP-16057", String.valueOf(rule.getRuleNumber()), null, null);

        }
        logInfo("Creating only left match tables since this is normal match", rowidJobCtrl);
        // The left table is the group consolidation statement, plus the left segment filter, plus
        // GROUP BY over all match columns. Its row count decides the early exit.
        int rowCount = createTemporaryTable(left_match_table, this.temp_space_name, createTableExtras(false, this.temp_space_name,
                this.data_space_name, this.parallel_degree), exDets.getGroupConsolidationStmt() + leftTableSegmentFilter + "GROUP BY " +
                regularColList);

        // lessen query hints for following queries
        alterTableToNoparallel(left_match_table, this.parallel_degree);

        logInfo("Left match table has " + rowCount + " rows ", rowidJobCtrl);

        // early exit

        if (rowCount == 0) {
            // An empty left table ends the rule before it is pushed or analyzed. The table is left
            // for the next rule's drop.
            logInfo("Nothing in Left match table - early exit ", rowidJobCtrl);
            return;
        }

        match_temp_tables.push(left_match_table);
        analyzeTable(left_match_table, 3);

        logInfo("Combined match clause: " + combined_match_clause, rowidJobCtrl);
        int elapsed_minutes;
        logInfo("Combined match clause:" + combined_match_clause, rowidJobCtrl);
        long before_time;
        long after_time;
        if (isOracle) {
            // On Oracle, one INSERT joins the left groups to the filtered select as inline view
            // B2. B1.GROUP_ID != B2.ROWID_OBJECT keeps a group from matching itself.
            sql_statement = "insert /*+ APPEND */ into " + temp_exact_match_table +
                    " (ROWID_OBJECT, ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE, MATCH_SCORE, AUTOMERGE_IND) " +
                    " SELECT /*+ NO_MERGE(B2)  */ B1.GROUP_ID, B2.ROWID_OBJECT,  " + "'" + rule.getRuleRowID() + "'" + " , 100 , " +
                    temp_auto_merge_ind +
                    " from " + left_match_table + " B1, ( " +
                    exDets.getSelectStmt() + rightTableSegmentFilter +
                    ") B2  WHERE B1.GROUP_ID != B2.ROWID_OBJECT " + combined_match_clause;

            logInfo("(grouped records check) " + sql_statement, rowidJobCtrl);
            before_time = System.currentTimeMillis();
            rowCount = stmt.executeUpdate(sql_statement);
            if (temp_auto_merge_ind == 1 && rowCount > 0) {
                this.someAutoExactMatches = true;
            }

            after_time = System.currentTimeMillis();
            // Integer division truncates to whole minutes: 179000 ms becomes 179 s and then 2
            // minutes. A rule under one minute therefore always counts 0.
            elapsed_minutes = (int) (((after_time - before_time) / 1000) / 60);
            logInfo("Final Elapsed minutes for all 100% match rule (" + rule.getRuleNumber() + ") is: " + elapsed_minutes, rowidJobCtrl);
        } else {
            // Create an empty hold table by giving where 1 = 0

            String temp_table_suffix = getRandomString(25);
            // Outside Oracle, the right side is first materialized into an empty hold table, named
            // with a random 25-character suffix and shaped by the select with WHERE 1 = 0.
            tempExactMatchHOLDTable = TEMP_EXACT_MATCH_TEMP_PREFIX + temp_table_suffix;

            err_ret_code[0] = drop_table(tempExactMatchHOLDTable);

            createTemporaryTable(tempExactMatchHOLDTable, this.temp_space_name, createTableExtras(false, this.temp_space_name,
                    this.data_space_name, this.parallel_degree), exDets.getSelectStmt() + " where 1 = 0 ");

            // lessen query hints for following queries
            match_temp_tables.push(tempExactMatchHOLDTable);
            alterTableToNoparallel(tempExactMatchHOLDTable, this.parallel_degree);

            // create the insert statement
            // insert into temp-exact(cols) select.... from joins
            int startPos = exDets.getSelectStmt().indexOf(" ", exDets.getSelectStmt().indexOf("SELECT"));
            if (startPos == -1) {
                startPos = exDets.getSelectStmt().indexOf(" ", exDets.getSelectStmt().indexOf("select"));
                if (startPos == -1) {
                    startPos = exDets.getSelectStmt().indexOf(" ", exDets.getSelectStmt().indexOf("Select"));
                }
            }
            int endPos = exDets.getSelectStmt().indexOf("FROM");
            if (endPos == -1) {
                endPos = exDets.getSelectStmt().indexOf("From");
                if (endPos == -1) {
                    endPos = exDets.getSelectStmt().indexOf("from");
                }
            }

            ExactMatchTable exMatch;
            StringBuilder tempCol = new StringBuilder();
            // The hold table's insert column list is ROWID_OBJECT followed by the rule-node map
            // keys of each table, in map order.
            for (ExactMatchTable element : exDets.getTableArray()) {
                exMatch = element;
                if (exMatch != null) {
                    if (tempCol.length() == 0) {
                        tempCol.append("ROWID_OBJECT");
                    }
                    HashMap colMap = exMatch.getRuleNodeMap();
                    Set colNames = colMap.keySet();
                    for (Iterator exMatchColumn = colNames.iterator(); exMatchColumn.hasNext();) {
                        tempCol.append(" , ");
                        tempCol.append(exMatchColumn.next());
                    }
                }
            }

            // The hold table gets the rule's select plus the right segment filter.
            sql_statement =
                    "insert /*+ APPEND */ into " + tempExactMatchHOLDTable + " ( " + tempCol.toString() + " ) " + exDets.getSelectStmt() +
                            " " + rightTableSegmentFilter;

            startPos = -1;
            // A lowercase search decides the connector. With no where in the statement the checks
            // start with Where, otherwise with and. For example, col IS NOT NULL becomes Where col
            // IS NOT NULL.
            startPos = sql_statement.toLowerCase(Locale.ENGLISH).indexOf("where");
            // Add the not null checks to the statement.
            if (!"".equals(notNullCheck)) {
                if (startPos == -1) { // doesn't exist
                    notNullCheck = " Where " + notNullCheck;
                } else {
                    notNullCheck = " and " + notNullCheck;
                }
                sql_statement += notNullCheck;
            }
            // On DB2 the read uses uncommitted-read isolation, and the hold table is locked and
            // altered to not logged before the insert.
            if (isDb2) {
                sql_statement += " with ur ";
            }
            logInfo(sql_statement, rowidJobCtrl);
            before_time = System.currentTimeMillis();

            if (isDb2) {
                logInfo("Performing table level lock on " + tempExactMatchHOLDTable, rowidJobCtrl);
                this.dbConnect.getDatabaseAdapter().lockTable(tempExactMatchHOLDTable, conn);
                alterTableNotLoggedForDB2(tempExactMatchHOLDTable);

            }
            rowCount = stmt.executeUpdate(sql_statement);

            after_time = System.currentTimeMillis();
            elapsed_minutes = (int) (((after_time - before_time) / 1000) / 60);
            logInfo("Time taken to create Hold Match table for rule :  (" + rule.getRuleNumber() + ") is: " + elapsed_minutes, rowidJobCtrl);

            before_time = System.currentTimeMillis();
            // The final insert joins the left groups to the hold table with the same clause as the
            // Oracle path. The temp exact table is altered to not logged first, for DB2.
            sql_statement = "insert /*+ APPEND */ into " + temp_exact_match_table +
                    " (ROWID_OBJECT, ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE, MATCH_SCORE, AUTOMERGE_IND) " +
                    " SELECT /*+ NO_MERGE(B2)  */ B1.GROUP_ID, B2.ROWID_OBJECT,  " + "'" + rule.getRuleRowID() + "'" + " , 100 , " +
                    temp_auto_merge_ind +
                    " from " + left_match_table + " B1," + tempExactMatchHOLDTable +
                    " B2  WHERE B1.GROUP_ID != B2.ROWID_OBJECT " + combined_match_clause;

            logInfo(sql_statement, rowidJobCtrl);
            alterTableNotLoggedForDB2(temp_exact_match_table); // added for the next insert
            rowCount = stmt.executeUpdate(sql_statement);
            logInfo("Inserted " + rowCount + " records for rule " + rule.getRuleNumber(), rowidJobCtrl);

            after_time = System.currentTimeMillis();
            logInfo("Final Elapsed minutes for all 100% match rule (" + rule.getRuleNumber() + ") is: " + elapsed_minutes, rowidJobCtrl);

        }
        logInfo("Max elapsed match minutes is: " + max_elapsed_match_minutes, rowidJobCtrl);
        this.conn.commit();
        // The commit comes before the limit check, so rows from a rule that ran too long are kept.
        // On the non-Oracle path the minutes checked are those of the hold-table fill.
        if (elapsed_minutes > max_elapsed_match_minutes) {
            logInfo("About to abort due to excessive regular match time ", rowidJobCtrl);
            String[] errs = { String.valueOf(max_elapsed_match_minutes), String.valueOf(rule.getRuleNumber()),
                    String.valueOf(elapsed_minutes) };
            throw new SipException("SIP-16058", errs, null, null);
        }
    }

    /**
     * Used for exact rules that are asymmetrical or not auto-merge. It builds the same comparison
     * clauses as processGroupRule, but joins record to record: the left table comes from the
     * consolidation statement without grouping, and DISTINCT pairs of B1 and B2 rows are inserted
     * at score 100.
     */
    private void processNonGroupRule(Rule rule, SSAMeta mmeta, String baseObjectName, String temp_exact_match_table) throws SQLException,
            SipException {

        ExactMatchDetails exDets;
        // temporaries to keep all relevant sql and table stuff together
        String left_match_table = "";

        // For temp table for holding records....
        String tempExactMatchHOLDTable = "";

        String notNullCheck = "";

        int temp_auto_merge_ind = 0; // value required for getting merge_ind;
        logDebug(rule.toString(), rowidJobCtrl);
        logDebug("This rule will be processed with a normal select join clause", rowidJobCtrl);

        String leftTableSegmentFilter = "";
        String rightTableSegmentFilter = "";
        exDets = mmeta.getDetailsForRule(rule, rowidJobCtrl);
        ExactMatchTable[] exactArr = exDets.getTableArray();
        ExactMatchTable exTable;

        // collect all of the match columns into a string along with
        // checks for (=or !=)'NOT SPECIFIED' values
        String rightSegWhereORAnd = " WHERE ";
        String leftSegWhereORAnd = " WHERE ";
        int non_equal_match_ind = 0;
        boolean match_rule_using_xref = false;
        String combined_match_clause = "";
        String match_operator;
        String source_ndmv;
        String target_ndmv;
        logInfo("rule_no: " + rule.getRuleNumber(), rowidJobCtrl);
        String non_equal_rule_list = " ";
        char ne_comma_or_blank = ' ';
        int matchColumnCount = 0;

        int i;
        // Rebuilds the N-column set for this rule's tables before any sentinel literal is made.
        fillColumnsWithUnicodedate(exDets);
        for (i = 0; i < exDets.getNumberOfTables(); i++) {
            exTable = exactArr[i];
            Set entries = exTable.getRuleNodeMap().entrySet();

            for (Iterator it = entries.iterator(); it.hasNext();) {
                int segment_multi_value_ind = 0;
                Map.Entry entry = (Map.Entry) it.next();
                RuleNode rNode = (RuleNode) entry.getValue();
                String columnName = rNode.getMatchColumnName();
                source_ndmv = getLiteralForColumn("S" + NON_DATA_MATCHING_VALUE, columnName);
                target_ndmv = getLiteralForColumn("T" + NON_DATA_MATCHING_VALUE, columnName);
                matchColumnCount++;
                String cur_match_column_name = rNode.getMatchColumnName();

                // upper case
                cur_match_column_name = cur_match_column_name.toUpperCase();
                logInfo("In match column loop: " + matchColumnCount + ", Column: " + cur_match_column_name, rowidJobCtrl);

                if ((non_equal_match_ind == 0) && (rNode.getAntiMatchInd())) {
                    non_equal_rule_list = non_equal_rule_list + ne_comma_or_blank + "'" + rule.getRuleRowID() + "'";
                    ne_comma_or_blank = ',';
                    non_equal_match_ind = 1;
                }

                if (rNode.getAntiMatchInd()) {
                    match_operator = " != ";
                } else {
                    match_operator = " = ";
                }

                String match_source = "B1." + cur_match_column_name;
                String match_target;
                String[] segValue;
                if (rNode.getNumberofSegments() > 0) {
                    logInfo("This column (" + rNode.getMatchColumnName() + ") is segment match", rowidJobCtrl);
                    logInfo("Must check segment values for multiple values", rowidJobCtrl);

                    if (rNode.getNullMatchInd() == 1) {
                        throw new SipException("SIP-16056", match_source, null, null);
                    }

                    StringBuilder target_segment_value_builder = new StringBuilder();
                    String target_segment_value;
                    String spaceOrComma = "";

                    segValue = rNode.getMatchSegmentValues();
                    if (rNode.getNumberofSegments() > 1) {
                        target_segment_value_builder.append("(");
                        for (int k = 0; k < rNode.getNumberofSegments(); k++) {
                            target_segment_value_builder.append(spaceOrComma).append("'").append(segValue[k]).append("'");
                            target_segment_value_builder.append(concatColon);
                            spaceOrComma = ",";
                        }
                        target_segment_value_builder.append(")");

                        segment_multi_value_ind = 1;
                        match_operator = " in ";
                    } else {
                        target_segment_value_builder.append("'").append(segValue[0]).append("'");
                        target_segment_value_builder.append(concatColon);
                        segment_multi_value_ind = 0;
                    }

                    target_segment_value = target_segment_value_builder.toString();
                    logInfo("Target segment value: " + target_segment_value, rowidJobCtrl);

                    match_target = target_segment_value;
                    leftSegWhereORAnd = " AND ";
                    leftTableSegmentFilter =
                            leftTableSegmentFilter + leftSegWhereORAnd + exTable.getTableName() + "." + cur_match_column_name;
                    leftTableSegmentFilter += concatColon;
                    leftTableSegmentFilter += match_operator + match_target + " ";

                    if (!rNode.isSegMatchFull()) { // partial
                        rightTableSegmentFilter =
                                rightTableSegmentFilter + rightSegWhereORAnd + exTable.getTableName() + "." + cur_match_column_name;
                        rightTableSegmentFilter += concatColon;
                        rightTableSegmentFilter += match_operator + match_target + " ";
                        rightSegWhereORAnd = " AND ";
                    }
                } else {
                    match_target = "B2." + cur_match_column_name;
                }
                logInfo("About to check for null match...", rowidJobCtrl);

                if (rNode.getNullMatchInd() == 1) {
                    logInfo("This column (" + columnName + ") is null match", rowidJobCtrl);

                    match_source = nvl() + "(B1." + cur_match_column_name + ", " + "'" + NON_DATA_MATCHING_VALUE + "') ";

                    match_target = nvl() + "(B2." + cur_match_column_name + ", " + "'" + NON_DATA_MATCHING_VALUE + "') ";
                } else if ((rNode.getNullMatchInd() == 0) && (rNode.getAntiMatchInd())) {
                    logInfo("This column (" + columnName + ") is anti match", rowidJobCtrl);

                    match_source = nvl() + "(" + match_source + ", " + source_ndmv + ") ";

                    match_target = nvl() + "(" + match_target + ", " + target_ndmv + ") ";
                } else if ((rNode.getNullMatchInd() == 2) && (!rNode.getAntiMatchInd())) {
                    logInfo("This column (" + columnName + ") is null matches non-null", rowidJobCtrl);

                    String save_match_source = match_source;
                    match_source = "coalesce(" + match_source + ", " + "coalesce(" + match_target + ", " + source_ndmv + ")) ";
                    match_target =
                            "coalesce(" + match_target + ", " + "coalesce(" + save_match_source + ", " + target_ndmv + ")) ";
                } else if (rNode.getNullMatchInd() == 0) {
                    if (notNullCheck.equals("")) {
                        notNullCheck = exTable.getTableName() + "." + cur_match_column_name + " is not null";
                    } else {
                        notNullCheck = notNullCheck + " AND " + exTable.getTableName() + "." + cur_match_column_name + " is not null";
                    }
                }
                // The operator is reset after the null handling. The in value from a multi-value
                // segment survives here, but segment columns never reach the join clause.
                if (!rNode.getAntiMatchInd()) {
                    if (segment_multi_value_ind == 1) {
                        match_operator = " in ";
                    } else {
                        match_operator = " = ";
                    }
                } else {
                    match_operator = " != ";
                }
                if (rNode.getNumberofSegments() == 0) {
                    combined_match_clause = combined_match_clause + " AND " + match_source + " " + MATCH_CASE + " " + match_operator + " " +
                            match_target + " " + MATCH_CASE + " ";
                }
            }
        }

        if (rule.isAutoMerge()) {
            temp_auto_merge_ind = 1;
        } else {
            temp_auto_merge_ind = 0;
        }
        if (matchColumnCount == 0) {
            throw new SipException("SIP-16057", String.valueOf(rule.getRuleNumber()), null, null);
        }

        // Unlike processGroupRule, the shared left table name is dropped only after the column
        // loop has validated the rule.
        left_match_table = TEMP_LEFT_MATCH_TABLE_PREFIX + baseObjectName.substring(2);
        this.drop_table(left_match_table);

        logInfo("Creating Left match table", rowidJobCtrl);

        // The left table is the consolidation statement plus the left segment filter, with no
        // GROUP BY.
        int rowCount = createTemporaryTable(left_match_table, this.temp_space_name, createTableExtras(false, this.temp_space_name,
                this.data_space_name, this.parallel_degree), exDets.getConsolidationStmt() + leftTableSegmentFilter);
        // lessen query hints for following queries
        alterTableToNoparallel(left_match_table, this.parallel_degree);

        logInfo("Left match table has " + rowCount + " rows ", rowidJobCtrl);

        // early exit
        if (rowCount == 0) {
            logInfo("Nothing in Left match table - early exit ", rowidJobCtrl);
            return;
        }

        match_temp_tables.push(left_match_table);
        analyzeTable(left_match_table, 3);

        logInfo("Combined match clause:" + combined_match_clause, rowidJobCtrl);

        long before_time;
        long after_time;
        int elapsed_minutes;
        if (isOracle) {
            // On Oracle, a single hinted INSERT with DISTINCT pairs each left record with every
            // other record that satisfies the clause. The != on ROWID_OBJECT excludes self-pairs.
            sql_statement =
                    "insert /*+ APPEND PARALLEL(" + baseObjectName + " " + parallel_degree + ") */ into " + temp_exact_match_table +
                            " (ROWID_OBJECT, ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE, MATCH_SCORE, AUTOMERGE_IND) " +
                            " SELECT /*+ USE_HASH (B1, B2) PARALLEL(" + baseObjectName + " " + parallel_degree +
                            ") */  DISTINCT  B1.ROWID_OBJECT, B2.ROWID_OBJECT  , " + "'" + rule.getRuleRowID() + "'" + " , 100 , " +
                            temp_auto_merge_ind + " from " + left_match_table +
                            " B1, (" + exDets.getSelectStmt() + rightTableSegmentFilter +
                            ") B2  WHERE B1.ROWID_OBJECT != B2.ROWID_OBJECT " + combined_match_clause;
            logInfo(sql_statement, rowidJobCtrl);
            before_time = System.currentTimeMillis();

            rowCount = stmt.executeUpdate(sql_statement);
            logInfo("Matched " + rowCount + " records for rule " + rule.getRuleNumber(), rowidJobCtrl);
            after_time = System.currentTimeMillis();
            if (temp_auto_merge_ind == 1 && rowCount > 0) {
                this.someAutoExactMatches = true;
            }
            elapsed_minutes = (int) (((after_time - before_time) / 1000) / 60);

            logInfo("Final Elapsed minutes for all 100% match rule (" + rule.getRuleNumber() + ") is: " + elapsed_minutes, rowidJobCtrl);
            logInfo("Elapsed minutes for all 100% match rule (" + rule.getRuleNumber() + ") is: " + elapsed_minutes, rowidJobCtrl);
            logInfo("Max elapsed match minutes is: " + max_elapsed_match_minutes, rowidJobCtrl);

        } else {
            // Creating a temp table to hold records for which non-group exact matching will be made
            String temp_table_suffix = getRandomString(25);
            // Outside Oracle, the right side goes through an empty hold table with a random
            // suffix, pushed for cleanup. Unlike processGroupRule, nothing here alters the table
            // to not logged.
            tempExactMatchHOLDTable = TEMP_EXACT_MATCH_TEMP_PREFIX + temp_table_suffix;

            err_ret_code[0] = drop_table(tempExactMatchHOLDTable);
            createTemporaryTable(tempExactMatchHOLDTable, this.temp_space_name, createTableExtras(false, this.temp_space_name,
                    this.data_space_name, this.parallel_degree), exDets.getSelectStmt() + " where 1 = 0 ");
            match_temp_tables.push(tempExactMatchHOLDTable);
            // lessen query hints for following queries
            alterTableToNoparallel(tempExactMatchHOLDTable, this.parallel_degree);

            // create the insert statement
            // insert into temp-exact(cols) select.... from joins
            int startPos =
                    exDets.getSelectStmt().indexOf(" ", exDets.getSelectStmt().indexOf("SELECT"));
            if (startPos == -1) {
                startPos =
                        exDets.getSelectStmt().indexOf(" ", exDets.getSelectStmt().indexOf("select"));
                if (startPos == -1) {
                    startPos =
                            exDets.getSelectStmt().indexOf(" ",
                                    exDets.getSelectStmt().indexOf("Select"));
                }
            }
            int endPos = exDets.getSelectStmt().indexOf("FROM");
            if (endPos == -1) {
                endPos = exDets.getSelectStmt().indexOf("From");
                if (endPos == -1) {
                    endPos = exDets.getSelectStmt().indexOf("from");
                }
            }

            ExactMatchTable exMatch;
            StringBuilder tempCol = new StringBuilder();
            for (ExactMatchTable element : exDets.getTableArray()) {
                exMatch = element;
                if (exMatch != null) {
                    if (tempCol.length() == 0) {
                        tempCol.append("ROWID_OBJECT");
                    }
                    HashMap colMap = exMatch.getRuleNodeMap();
                    Set colNames = colMap.keySet();
                    for (Iterator exMatchColumn = colNames.iterator(); exMatchColumn.hasNext();) {
                        tempCol.append(" , ");
                        tempCol.append(exMatchColumn.next());
                    }
                }
            }

            // Same hold-table fill as the grouped path: the select, the right segment filter, the
            // IS NOT NULL checks joined by Where or and, and with ur on DB2 after a table lock.
            sql_statement =
                    "insert /*+ APPEND */ into " + tempExactMatchHOLDTable + " ( " + tempCol.toString() + " ) " + exDets.getSelectStmt() +
                            " " + rightTableSegmentFilter;

            startPos = -1;
            startPos = sql_statement.toLowerCase(Locale.ENGLISH).indexOf("where");
            if (!"".equals(notNullCheck)) {
                if (startPos == -1) {
                    notNullCheck = " Where " + notNullCheck;
                } else {
                    notNullCheck = " and " + notNullCheck;
                }
                sql_statement = sql_statement + notNullCheck;
            }

            if (isDb2) {
                sql_statement = sql_statement + " with  ur ";
            }
            logInfo(sql_statement, rowidJobCtrl);
            before_time = System.currentTimeMillis();

            if (isDb2) {
                logInfo("Performing table level lock on " + tempExactMatchHOLDTable, rowidJobCtrl);
                this.dbConnect.getDatabaseAdapter().lockTable(tempExactMatchHOLDTable, conn);
            }

            rowCount = stmt.executeUpdate(sql_statement);
            logInfo("Inserted " + rowCount, rowidJobCtrl);
            after_time = System.currentTimeMillis();
            elapsed_minutes = (int) (((after_time - before_time) / 1000) / 60);
            logInfo("Time to execute Match Hold table Creation  for rule : (" + rule.getRuleNumber() + ") is: " + elapsed_minutes,
                    rowidJobCtrl);

            // Final query to create match data.
            before_time = System.currentTimeMillis();
            // The final insert joins the left table to the hold table, and sets
            // someAutoExactMatches when an auto-merge rule inserted rows.
            sql_statement =
                    "insert /*+ APPEND */ into " + temp_exact_match_table +
                            " (ROWID_OBJECT, ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE, MATCH_SCORE, AUTOMERGE_IND) " +
                            " SELECT /*+ USE_HASH (B1, B2) */  DISTINCT  B1.ROWID_OBJECT, B2.ROWID_OBJECT  , " + "'" +
                            rule.getRuleRowID() + "'" + " , 100 , " +
                            temp_auto_merge_ind + " from " + left_match_table + " B1 , " + tempExactMatchHOLDTable +
                            " B2  WHERE   B1.ROWID_OBJECT != B2.ROWID_OBJECT" + combined_match_clause;
            logInfo(sql_statement, rowidJobCtrl);
            rowCount = stmt.executeUpdate(sql_statement);
            logInfo("Inserted " + rowCount + " records for rule " + rule.getRuleNumber(), rowidJobCtrl);

            if (temp_auto_merge_ind == 1 && rowCount > 0) {
                this.someAutoExactMatches = true;
            }
            after_time = System.currentTimeMillis();
            logInfo("Final Elapsed minutes for all 100% match rule (" + rule.getRuleNumber() + ") is: " + elapsed_minutes, rowidJobCtrl);

        }

        this.conn.commit();
        // Checked after the commit. On the non-Oracle path the minutes checked are from the
        // hold-table fill.
        if (elapsed_minutes > max_elapsed_match_minutes) {
            logInfo("About to abort due to excessive regular match time ", rowidJobCtrl);
            String[] errs = { String.valueOf(max_elapsed_match_minutes), String.valueOf(rule.getRuleNumber()),
                    String.valueOf(elapsed_minutes) };
            throw new SipException("SIP-16058", errs, null, null);

        }
    }

    /**
     * Creates one temp table shaped like _MTCH with a random 25-character suffix, then runs the
     * exact rules in rule order into it. Each rule goes to the grouped or the plain join
     * processor. Fuzzy rules in the set are skipped here.
     */
    private String callExactMatch(String in_rowid_table, String baseObjectName, String inRuleSetName) throws SQLException, SipException {
        String tempExactMatchTable = null;
        String temp_table_suffix;
        String tempExactMatchHOLDTable = null;
        logInfo("Proceeding with exact match rules.", rowidJobCtrl);
        // give each exact match table a unique name
        temp_table_suffix = getRandomString(25);
        // The HOLD name with the same suffix is only dropped here. Each rule makes its own hold
        // table with a new suffix.
        tempExactMatchTable = TEMP_EXACT_MATCH_TABLE_PREFIX + temp_table_suffix;
        tempExactMatchHOLDTable = TEMP_EXACT_MATCH_TEMP_PREFIX + temp_table_suffix;

        err_ret_code[0] = drop_table(tempExactMatchTable);
        err_ret_code[0] = drop_table(tempExactMatchHOLDTable);

        createTemporaryTable(tempExactMatchTable, this.temp_space_name, createTableExtras(false, this.temp_space_name,
                this.data_space_name, this.parallel_degree), " SELECT  ROWID_OBJECT " +
                ",ROWID_OBJECT_MATCHED " +
                ",ORIG_ROWID_OBJECT_MATCHED " +
                ",MATCH_REVERSE_IND " +
                ",ROWID_MATCH_RULE " +
                ",MATCH_SCORE " +
                ",AUTOMERGE_IND FROM " + baseObjectName + "_MTCH where 1 = 0 ");

        // lessen query hints for following queries
        alterTableToNoparallel(tempExactMatchTable, this.parallel_degree);
        match_temp_tables.push(tempExactMatchTable);

        SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, in_rowid_table);

        RuleSet ruleSet = RuleSet.getRuleSetByRowid(dbConnect, in_rowid_table, inRuleSetName, mmeta, false, 0);

        int numberOfRules = ruleSet.getNumberOfRules();

        int i;
        Rule rule;

        // Rules are fetched by 1-based position, from 1 to the count the rule set reports.
        for (i = 1; i <= numberOfRules; i++) {
            rule = ruleSet.getRule(i);
            if (rule.isExact()) {
                if (!rule.isAsymetrical() && rule.isAutoMerge()) {
                    processGroupRule(rule, mmeta, baseObjectName, tempExactMatchTable);
                } else {
                    processNonGroupRule(rule, mmeta, baseObjectName, tempExactMatchTable);
                }
            }
        }
        return tempExactMatchTable;
    }

    /**
     * Counts a candidate pair table by AUTOMERGE_IND. When pending matching is on, it splits the
     * table into a pending part and a part with both records active, and getMatchTable then names
     * the active part. autoCount and manualCount are counted before any split.
     */
    private class MatchTables {

        boolean areAnyMatchesPending = false;

        int autoCount = 0;
        int manualCount = 0;
        int pendingCount = 0;

        String matchTable;
        String pendingMatchTable = null; // null unless there are pending records

        /**
         * Counts first, then records the table, then splits. The split may replace matchTable but
         * does not recount.
         */
        private MatchTables(String currentMatchTable) throws SQLException, SipException {
            updateCounts(currentMatchTable);

            loginfo(autoCount + " records queued for automerge in table " + currentMatchTable);
            loginfo(manualCount + " records queued for manual merge int table " + currentMatchTable);

            this.matchTable = currentMatchTable;

            if (isMatchPendingEnabled) {
                this.areAnyMatchesPending = splitMatchTable();
            }

        }

        /**
         * Builds the pending table: matches in which either record has HUB_STATE_IND 0, with
         * AUTOMERGE_IND forced to 2 and reverse duplicates dropped by the same
         * greater-ROWID_OBJECT rule as the manual table. When pending rows exist, a table of the
         * matches whose two records are both active is built and becomes the match table.
         */
        private boolean splitMatchTable() throws SipException, SQLException {

            loginfo("Create pending match table ");

            // will create a temp table containing the matches between pending records
            pendingMatchTable = TEMP_PENDING_MATCH_TABLE_PREFIX + baseObjectName.substring(2);

            // One of the records in the match has to be a Pending Record
            // for it to qualify as pending match.

            String sqlStmt =
                    " SELECT DISTINCT  M.ROWID_OBJECT, ROWID_OBJECT_MATCHED, ORIG_ROWID_OBJECT_MATCHED, MATCH_REVERSE_IND, " +
                            " ROWID_MATCH_RULE, MATCH_SCORE, 2 AUTOMERGE_IND " +
                            " FROM " + getMatchTable() + " M ," + baseObjectName + " BO1 " +
                            " WHERE  (((BO1.ROWID_OBJECT = M.ROWID_OBJECT)  OR (BO1.ROWID_OBJECT = M.ROWID_OBJECT_MATCHED))   AND BO1.HUB_STATE_IND = 0  ) " +
                            " AND NOT EXISTS " +
                            " ( " +
                            "     SELECT 1 FROM " + getMatchTable() + " M2 " +
                            "     WHERE M2.ROWID_OBJECT = M.ROWID_OBJECT_MATCHED " +
                            "     AND M2.ROWID_OBJECT_MATCHED = M.ROWID_OBJECT " +
                            "     AND M2.ROWID_OBJECT > M.ROWID_OBJECT " +
                            " ) ";
            // pendingCount is the number of rows written. The table is pushed even when it is
            // empty, so that it is dropped at the end.
            pendingCount =
                    createTemporaryTable(pendingMatchTable, temp_space_name, createTableExtras(false, temp_space_name, data_space_name,
                            parallel_degree), sqlStmt);
            // lessen query hints for following queries
            alterTableToNoparallel(pendingMatchTable, parallel_degree);

            loginfo("Temp pending match table has " + pendingCount + " rows ");
            match_temp_tables.push(pendingMatchTable);

            if (pendingCount > 0) {

                // Violators are removed from the pending table with local out holders, so their
                // code and message are not reported.
                if (hasDistinctSystem) {
                    String[] out_error_msg = new String[1];
                    int[] rc = new int[1];
                    removeDistinctSystemViolators(baseObjectRowid, baseObjectName, pendingMatchTable, 0, createTableExtras(false,
                            temp_space_name, data_space_name, parallel_degree), out_error_msg, rc, rowidJobCtrl);
                }

                // keep only the matches between two active records
                logInfo("Create match table with all pending removed", rowidJobCtrl);
                // A match lands in the non-pending table only when both records have HUB_STATE_IND
                // 1. Pairs involving other states are left out of the match table.
                String nonPendingMatchTable = TEMP_NON_PENDING_MATCH_TABLE_PREFIX + baseObjectName.substring(2);

                sqlStmt =
                        " select" +
                                "   m.ROWID_OBJECT" +
                                ", ROWID_OBJECT_MATCHED" +
                                ", ORIG_ROWID_OBJECT_MATCHED" +
                                ", MATCH_REVERSE_IND" +
                                ",  " +
                                "ROWID_MATCH_RULE" +
                                ", MATCH_SCORE" +
                                ", AUTOMERGE_IND " +
                                " from " + getMatchTable() + " m ," + baseObjectName + " bo1 ," +
                                baseObjectName + " bo2 " +
                                " where (bo1.ROWID_OBJECT = m.ROWID_OBJECT AND bo1.HUB_STATE_IND = 1) " +
                                " AND (bo2.ROWID_OBJECT = m.ROWID_OBJECT_MATCHED AND bo2.HUB_STATE_IND = 1) ";

                int nonPendingCount =
                        createTemporaryTable(nonPendingMatchTable, temp_space_name, createTableExtras(false, temp_space_name,
                                data_space_name, parallel_degree), sqlStmt);
                // lessen query hints for following queries
                alterTableToNoparallel(nonPendingMatchTable, parallel_degree);

                logInfo("Temp non pending match table has " + nonPendingCount + " rows ", rowidJobCtrl);
                match_temp_tables.push(nonPendingMatchTable);

                matchTable = nonPendingMatchTable;
            }

            if (pendingCount > 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns nothing. It sets autoCount from rows with AUTOMERGE_IND 1 and manualCount from
         * rows with 0. Rows with other values, such as pending 2, are in neither count.
         */
        public void updateCounts(String currentMatchTable) throws SQLException {

            sql_statement =
                    " SELECT   SUM( CASE AUTOMERGE_IND WHEN 1 THEN 1 ELSE 0 END )   " +
                            ",SUM( CASE AUTOMERGE_IND WHEN 0 THEN  1 ELSE 0 END ) " +
                            " FROM " + currentMatchTable;
            logInfo(sql_statement, rowidJobCtrl);

            try (ResultSet rs = stmt.executeQuery(sql_statement)) {
                // An empty table gives SQL NULL sums, which getInt reads as 0.
                rs.next();

                autoCount = rs.getInt(1);
                manualCount = rs.getInt(2);
            }
        }

        public String getMatchTable() {
            return this.matchTable;
        }
    }
}
