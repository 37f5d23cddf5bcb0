package com.quanotro.mrm.match.external;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.ExactMatchDetails;
import com.quanotro.mrm.match.ExactMatchTable;
import com.quanotro.mrm.match.MatchGatherer;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.MoveToHoldProcessor;
import com.quanotro.mrm.match.RangeSorter;
import com.quanotro.mrm.match.Ranger;
import com.quanotro.mrm.match.RangerWorker;
import com.quanotro.mrm.match.Rule;
import com.quanotro.mrm.match.RuleNode;
import com.quanotro.mrm.match.RuleSet;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.cmxma.VerifyNeedToStrip;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.uploader.DbUploaderHelper;
import com.quanotro.mrm.match.uploader.DbUploaderHelperImpl;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Top Level External Match Processor.
 */
public class ExternalMatch extends CmxmaBase {

    public char FLD_SEP;

    private static final Logger log = Logger.getLogger(ExternalMatch.class);

    // summary counts
    private long total_Candidates = 0;
    private long total_Auto_Matches = 0;
    private long total_Manual_Matches = 0;
    private long total_Match_Candidates = 0;
    private long total_matches = 0;

    private long matchesMovedToHold;
    private long recordsMovedToHold;

    private boolean hasFuzzyRules = false;
    private boolean hasExactRules = false;
    private boolean exact_match_object = false;
    private boolean matchAnalyze = false;

    private Stack<String> match_temp_tables = null;

    private String temp_space_name;
    private String data_space_name;
    private String base_object_name = null;

    private int parallel_degree;
    private int[] err_ret_code = new int[1];
    private String[] error_message = new String[1];

    private String sql_statement = null;
    // If an exact match rule takes longer than this many minutes, signal to abort execution
    private int max_elapsed_match_minutes;

    // Data structures to optimise Ordered Search of Ranges
    // This map will be used to save Search Ranges once they have been
    // calculated by a thread
    private ConcurrentHashMap<String, Ranger.CompsAndData> searchRangesMap = new ConcurrentHashMap<>();
    private ConnectionData cdata;

    private static final String CUSTOM_TEMP_TABLE_SUFFIX =
        AppProperties.getInstance().getProperty("cmx.cleanse.external_match.custom_temp_table_suffix");

    private String rowidJobCtrl;

    public ExternalMatch(ConnectionData connectionData, File tempfile, String serverURL, int serverThreadCount,
            boolean javaOnly) throws SipException {
        super(connectionData, tempfile, serverURL, serverThreadCount);
        setDebugLogModuleName("EXTERNAL_MATCH", "ExternalMatch");
        setJavaOnly(javaOnly);
        this.cdata = connectionData;
    }

    public long getTotalMatched() {
        return this.total_Match_Candidates;
    }

    public long getTotalMatches() {
        return this.total_matches;
    }

    public long getAutoMatches() {
        return this.total_Auto_Matches;
    }

    public long getManualMatches() {
        return this.total_Manual_Matches;
    }

    public long getTotalPossibleMatches() {
        return this.total_Candidates;
    }

    public long getMatchesMovedToHold() {
        return this.matchesMovedToHold;
    }

    public long getRecordsMovedToHold() {
        return this.recordsMovedToHold;
    }

    /**
     * 
     * @param bo_table base object table
     * @param boTableRowid rowid of the base object table
     * @param mtch_table output match table
     * @param externalTable table holding the external records to match
     * @param inRuleSetName match set to process, may be null meaning use the default
     * @param inUserName username of this run, saved as creator on each match record
     * @param rowidJobCtl job control rowid used for logging and metrics
     * @param matchAnalyze in boolean whether this is a match analyze only or not
     * @param serverThreadCount number of matching threads
     * @param out_error_msg - error msg if something goes wrong
     * @param rc, return code, 0 = OK
     */
    public void execute(String bo_table, String boTableRowid, String mtch_table, String externalTable,
            String inRuleSetName, String inUserName, String rowidJobCtl, boolean matchAnalyze, int serverThreadCount,
            String[] out_error_msg, int[] rc) {

        // Starts as a failure code, so any exit before the success block leaves a non-zero result.
        rc[0] = -1;
        this.matchAnalyze = matchAnalyze;

        try {
            changeDateFormat();

            int[] strip_count = new int[1];
            strip_count[0] = 0;
            // sets parm
            rowidJobCtrl = rowidJobCtl;

            logInfo("************* Start of External Match *************", rowidJobCtl);

            // check rule set to use, fall back to the default one
            inRuleSetName = checkRuleSetNameAndFilter(boTableRowid, inRuleSetName);

            // The stack must exist before any temp table is created, because each create pushes
            // onto it and the finally block drops whatever it holds.
            this.match_temp_tables = new Stack<>();

            // gatherRuleCounts and set the global control variable on exact and fuzzy rules
            gatherRuleCounts(boTableRowid, inRuleSetName);

            // Call method to retrieve base object's physical table name and
            // is_exact_match object indicator and also max_elapsed_match_minutes
            ReposBaseObject baseObject = getBaseObject(boTableRowid);
            this.base_object_name = baseObject.getPhysicalName();
            this.exact_match_object = baseObject.isExactMatch();
            this.max_elapsed_match_minutes = baseObject.getMaxElapsedMatchMinutes();

            // retrieve table extras
            parallel_degree = baseObject.getParallelDegree();
            this.temp_space_name = baseObject.getTempSpaceName();
            this.data_space_name = baseObject.getDataSpaceName();

            // A set with neither kind of rule, or an unknown set name, ends the run here before
            // any table is created.
            if (!this.hasFuzzyRules && !this.hasExactRules) {
                throw new SipException("SIP-16054", this.base_object_name, null, null);
            }

            // This needs exact_match_object and the rule flags set above. It throws on a failed
            // strip or on a match analyze run it does not allow.
            CallVerifyNeedToStripIfRequired(bo_table, boTableRowid, inUserName, strip_count, rowidJobCtl);

            // Match - optional verify_need_to_strip completed, record code could have been bad or good
            if (rc[0] != 2) {
                doExternalMatch(bo_table, boTableRowid, baseObject, mtch_table, externalTable, inRuleSetName,
                        inUserName, rowidJobCtl, serverThreadCount, strip_count);

            }

            if (rc[0] != 2) {
                out_error_msg[0] =
                    this.base_object_name + " - External Match on ruleset " + inRuleSetName + " successfully completed.";
                logInfo(out_error_msg[0], rowidJobCtl);
                rc[0] = 0;
                // The inserts have already been committed one by one; this final commit closes off
                // the run.
                this.conn.commit();
                logInfo("************** Completed External Match **************", rowidJobCtl);
            }
        } catch (SQLException sqle) {
            logInfo("Error when executing SQL", rowidJobCtl);
            sqle.printStackTrace();
            try {
                this.conn.rollback();
            } catch (SQLException f) {
                logInfo("Could Not Perform Rollback :" + f, rowidJobCtl);
                log.error("Could Not Perform Rollback :" + f);
            }

            logInfo(sqle.getSQLState(), rowidJobCtl);
            String sql_text = sqle.getMessage();
            logInfo("Error was : " + sql_text, rowidJobCtl);
            // Database error codes are passed back as negatives, so an error code of 942 returns
            // -942. A zero code stays 0.
            rc[0] = sqle.getErrorCode();
            if (rc[0] > 0) {
                rc[0] = rc[0] * -1;
            }
            out_error_msg[0] = sql_text;
            logInfo("rc=" + rc[0] + " " + out_error_msg[0], rowidJobCtl);

            logInfo("Out return code from external match is: " + rc[0], rowidJobCtl);
            return;
        } catch (SipException e) {
            logInfo("Error was " + e, rowidJobCtl);
            e.printStackTrace();
            try {
                this.conn.rollback();
            } catch (SQLException f) {
                loginfo("Could Not Perform Rollback :" + f);
                log.error("Could Not Perform Rollback :" + f);
            }
            // stash the code for return
            rc[0] = -99;
            out_error_msg[0] = e.getLocalizedMessage();
            // Pass back 1 for SIP-16026 and SIP-16036
            if (e.getErrorCode().equals("SIP-16026") || e.getErrorCode().equals("SIP-16036")) {
                rc[0] = 1;
            }
            return;
        } catch (Exception e) {
            logInfo("Exception was " + e, rowidJobCtl);
            e.printStackTrace();
            // stash the code for return
            out_error_msg[0] = "Exception During External Match :" + e.toString();
            rc[0] = -99;
            return;
        } catch (Error e) {
            logInfo("Error was " + e, rowidJobCtl);
            e.printStackTrace();
            // stash the code for return
            out_error_msg[0] = "Error During External Match :" + e.toString();
            rc[0] = -99;
            return;
        } finally {
            // Runs on success and on every failure, dropping the temp tables in the order they
            // were pushed, last first.
            drop_temp_tables(this.match_temp_tables);
        }

    }

    /**
     * Do the actual matching: exact rules and fuzzy rules each fill their own temp table, the results are combined
     * (UNION ALL when both exist), reduced to the best match per pair and inserted into the match table.
     * 
     * @param bo_table
     * @param boTableRowid
     * @param baseObject
     * @param mtch_table
     * @param externalTable
     * @param inRuleSetName
     * @param inUserName
     * @param rowidJobCtl - logging
     * @param serverThreadCount
     * @param strip_count
     * @throws SipException
     * @throws SQLException
     */
    public void doExternalMatch(String bo_table, String boTableRowid, ReposBaseObject baseObject, String mtch_table,
            String externalTable, String inRuleSetName, String inUserName, String rowidJobCtl, int serverThreadCount,
            int[] strip_count) throws SipException, SQLException {

        // Each table stays null unless its kind of rule exists. Only the table that exists is
        // named in the combined select below.
        String temp_exact_match_table = null;
        String temp_fuzzy_match_table = null;

        if (this.hasExactRules) {
            temp_exact_match_table =
                doExactMatch(boTableRowid, baseObject.getPhysicalName(), externalTable, inRuleSetName, rowidJobCtl);
        }

        if (this.hasFuzzyRules) {
            temp_fuzzy_match_table =
                doFuzzyMatch(bo_table, boTableRowid, externalTable, inRuleSetName, inUserName, rowidJobCtl,
                        this.matchAnalyze, serverThreadCount);
        }

        String temp_match_data = null;

        if (this.hasExactRules && !this.hasFuzzyRules) {
            logInfo("Match from exact rules only.", rowidJobCtl);
            temp_match_data =
                " (  SELECT   ROWID_OBJECT  ,ROWID_OBJECT_MATCHED  ,MATCH_SCORE  ,ROWID_MATCH_RULE  ,AUTOMERGE_IND  FROM "
                    + temp_exact_match_table + " ) ";

            logInfo("About to analyze " + temp_exact_match_table, rowidJobCtl);
            analyzeTable(temp_exact_match_table, 1);
        } else if (!this.hasExactRules && this.hasFuzzyRules) {
            logInfo("Match from fuzzy rules only.", rowidJobCtl);
            temp_match_data =
                " (  SELECT   ROWID_OBJECT  ,ROWID_OBJECT_MATCHED  ,MATCH_SCORE  ,ROWID_MATCH_RULE  ,AUTOMERGE_IND  FROM "
                    + temp_fuzzy_match_table + " ) ";

            logInfo("About to analyze " + temp_fuzzy_match_table, rowidJobCtl);
            analyzeTable(temp_fuzzy_match_table, 1);
        } else if (this.hasExactRules && this.hasFuzzyRules) {
            logInfo("Match from both exact and fuzzy rules.", rowidJobCtl);
            temp_match_data =
                " (  SELECT   ROWID_OBJECT  ,ROWID_OBJECT_MATCHED  ,MATCH_SCORE  ,ROWID_MATCH_RULE  ,AUTOMERGE_IND  FROM "
                    + temp_fuzzy_match_table
                    + " UNION ALL  SELECT   ROWID_OBJECT  ,ROWID_OBJECT_MATCHED  ,MATCH_SCORE  ,ROWID_MATCH_RULE  ,AUTOMERGE_IND  FROM "
                    + temp_exact_match_table + " ) ";

            logInfo("About to analyze " + temp_fuzzy_match_table + " and " + temp_exact_match_table, rowidJobCtl);
            analyzeTable(temp_exact_match_table, 1);
            analyzeTable(temp_fuzzy_match_table, 1);

        }

        String match_tables_select = "";
        // Only generate match_tables_select if there was at least either exact or fuzzy match
        if (this.hasExactRules || this.hasFuzzyRules) {
            // The first bind parameter limits rules to this base object when rule numbers are
            // joined back onto the matches.
            match_tables_select =
                " SELECT  M.ROWID_OBJECT, ROWID_OBJECT_MATCHED  ,M.MATCH_SCORE  ,M.ROWID_MATCH_RULE  ,M.AUTOMERGE_IND  ,R.RULE_NO  FROM "
                    + temp_match_data + " M, C_REPOS_MATCH_RULE R  WHERE R.MATCH_FOR_ROWID_TABLE =  ?"
                    + " AND R.ROWID_MATCH_RULE = M.ROWID_MATCH_RULE";
        }
        // The score is the highest across all rules that matched a pair, and the rule is the
        // lowest-numbered one. These can come from different rules. For example, a pair that rule
        // 2 scored 90 and rule 5 scored 100 is stored with score 100 and rule 2's rowid and
        // automerge flag.
        String sql_body =
            "SELECT  BEST.ROWID_OBJECT ,BEST.ROWID_OBJECT_MATCHED ,BEST.MATCH_SCORE ,Z.ROWID_MATCH_RULE ,Z.AUTOMERGE_IND , "
                + getDBDate() + " CREATE_DATE," + toSqlLiteral(inUserName)
                + " CREATOR  FROM ( SELECT  ROWID_OBJECT, ROWID_OBJECT_MATCHED"

                // best score and lowest rule number per matching pair
                + ", MAX(MATCH_SCORE) MATCH_SCORE, MIN(RULE_NO) RULE_NO "

                + " FROM  (" + match_tables_select
                + "  ) A  GROUP BY ROWID_OBJECT, ROWID_OBJECT_MATCHED) BEST " + " ,(  SELECT DISTINCT R.ROWID_MATCH_RULE, "
                + "R.RULE_NO, R.AUTOMERGE_IND, R.MATCH_FOR_ROWID_TABLE  FROM C_REPOS_MATCH_RULE R, C_REPOS_MATCH_SET S "
                + " WHERE R.MATCH_FOR_ROWID_TABLE = ?"
                + " AND R.ROWID_MATCH_SET = S.ROWID_MATCH_SET   AND S.MATCH_SET_NAME = ?"
                + " ) Z  WHERE Z.RULE_NO = BEST.RULE_NO ";

        String sql_statement =
            "insert /*+ APPEND */ into "
                + mtch_table
                + "(ROWID_OBJECT, ROWID_OBJECT_MATCHED, MATCH_SCORE, ROWID_MATCH_RULE, AUTOMERGE_IND, CREATE_DATE, CREATOR) ("
                + sql_body + ")";

        logInfo(sql_statement, rowidJobCtl);
        // Binding follows placeholder order: first the base object rowid in the rule join, then
        // the rowid and the rule set name in subquery Z.
        try (PreparedStatement ps = this.conn.prepareStatement(sql_statement)) {
            int idx = 1;
            if (this.hasExactRules || this.hasFuzzyRules) {
                ps.setString(idx++, boTableRowid);
            }
            ps.setString(idx++, boTableRowid);
            ps.setString(idx, inRuleSetName);
            ps.executeUpdate();
        }
        // The direct-path insert is committed at once so the table can be read back in the count
        // below.
        this.conn.commit();
        logInfo("commit after insert /* append */", rowidJobCtl);

        // get total rows inserted into _MTCH table
        sql_statement =
            " SELECT   SUM( CASE AUTOMERGE_IND WHEN 1 THEN 1 ELSE 0 END )   ,SUM( CASE AUTOMERGE_IND "
                + "WHEN 0 THEN  1 ELSE 0 END )  from " + mtch_table;

        logInfo(sql_statement, rowidJobCtl);

        try (ResultSet rs = stmt.executeQuery(sql_statement)) {
            rs.next();
            // A table with no rows gives SUM of null, which getInt reads as 0.
            this.total_Auto_Matches = rs.getInt(1);
            this.total_Manual_Matches = rs.getInt(2);
        }
        total_matches = total_Auto_Matches + total_Manual_Matches;

        logInfo(+this.total_Auto_Matches + " records queued for automerge (new) ", rowidJobCtl);
        logInfo(this.total_Manual_Matches + " records queued for manual merge (new) ", rowidJobCtl);

        // Set External Match Metrics
        set_metric_value(rowidJobCtl, CmxmaBase.cmxld_MATCHED_RECORDS, total_matches, err_ret_code, error_message);
        set_metric_value(rowidJobCtl, CmxmaBase.cmxld_RECORDS_STRIPPED, strip_count[0], err_ret_code, error_message);
        set_metric_value(rowidJobCtl, CmxmaBase.cmxld_AUTO_MATCHES, total_Auto_Matches, err_ret_code, error_message);
        set_metric_value(rowidJobCtl, CmxmaBase.cmxld_MANUAL_MATCHES, total_Manual_Matches, err_ret_code, error_message);


    }


    /**
     * Run the exact rules of the rule set into a new temp table.
     * 
     * @param in_rowid_table rowid of the base object table
     * @param base_object_name base object table name
     * @param externalTable
     * @param inRuleSetName
     * @param rowidJobCtrl
     * @return name of the temp table holding the exact matches
     * @throws SQLException
     * @throws SipException
     */
    private String doExactMatch(String in_rowid_table, String base_object_name, String externalTable,
            String inRuleSetName, String rowidJobCtrl) throws SQLException, SipException {

        String tempExactMatchTable = null;
        String temp_table_suffix = null;

        // Without a configured suffix, a random 25-character suffix keeps concurrent runs apart. A
        // configured suffix gives a fixed name, so two runs using it share the same table.
        if (CUSTOM_TEMP_TABLE_SUFFIX == null) {
            temp_table_suffix = getRandomString(25);
        } else {
            temp_table_suffix = CUSTOM_TEMP_TABLE_SUFFIX + "_exact";
            temp_table_suffix = temp_table_suffix.toUpperCase();
            logInfo("Custom temp table suffix configured: " + temp_table_suffix, rowidJobCtrl);
        }

        logInfo("Proceeding with exact match rules.", rowidJobCtrl);
        tempExactMatchTable = TEMP_EXACT_MATCH_TABLE_PREFIX + temp_table_suffix;
        // Drops any table left under this name before creating it again.
        drop_table(tempExactMatchTable);
        // Copies only the column layout of the base object's _MTCH table; where 1 = 0 means no
        // rows are copied.
        createTemporaryTable(tempExactMatchTable, temp_space_name, createTableExtras(false, temp_space_name,
                data_space_name, parallel_degree), " SELECT  ROWID_OBJECT ,ROWID_OBJECT_MATCHED "
                + ",MATCH_SCORE ,ROWID_MATCH_RULE ,AUTOMERGE_IND FROM " + base_object_name + "_MTCH where 1 = 0 ");

        alterTableToNoparallel(tempExactMatchTable, parallel_degree);
        // Pushed for cleanup by execute's finally block.
        this.match_temp_tables.push(tempExactMatchTable);

        SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(this.dbConnect, in_rowid_table);

        RuleSet ruleSet = RuleSet.getRuleSetByRowid(this.dbConnect, in_rowid_table, inRuleSetName, mmeta, false, 0);
        int numberOfRules = ruleSet.getNumberOfRules();
        // Iterate over each rule and dispatch it for processing if
        // it is exact; the rules are run consecutively
        for (int i = 1; i <= numberOfRules; i++) {
            Rule rule = ruleSet.getRule(i);
            if (rule.isExact()) {
                processAsymetricalRule(rule, mmeta, base_object_name, externalTable, tempExactMatchTable, rowidJobCtrl);
            }
        }

        return tempExactMatchTable;
    }

    /**
     * Responsible for processing an exact rule asymmetrically: the external records are joined to the base object
     * match data using a plain WHERE clause.
     * 
     * @param rule the rule to be processed
     * @param mmeta SSAMeta object for current base object
     * @param base_object_name base object table name
     * @param externalTable the table containing the external vitual records
     * @param temp_exact_match_table the temp table for storing matches - actual table name
     * @param rowidJobCtrl log job control
     * @throws SQLException
     * @throws SipException
     */
    private void processAsymetricalRule(Rule rule, SSAMeta mmeta, String base_object_name, String externalTable,
            String temp_exact_match_table, String rowidJobCtrl) throws SQLException, SipException {

        // Segment matches with multiple segment values are translated to
        // "in" lists, a single segment value results in an = compare.

        String left_match_table = "";
        int temp_auto_merge_ind = 0;
        // string constant used in place of null data
        String non_data_matching_value = "~!#*+";

        // Reset after each column, so an in list applies only to the column that built it.
        int segment_multi_value_ind = 0;

        logDebug(rule.toString(), rowidJobCtrl);
        logDebug("This rule is Asymetrical we will process with a normal select join clause", rowidJobCtrl);

        String leftTableSegmentFilter = ""; // segment for left side
        String rightTableSegmentFilter = ""; // segment for right side

        ExactMatchDetails exDets = mmeta.getDetailsForRule(rule);
        ExactMatchTable[] exactArr = exDets.getTableArray();

        String rightSegWhereORAnd = " WHERE ";
        String leftSegWhereORAnd = " WHERE ";

        int non_equal_match_ind = 0;
        String combined_match_clause = "";

        logInfo("rule_no: " + rule.getRuleNumber(), rowidJobCtrl);

        // Build the comma separated string containing the non_equal_match rule_id list

        String non_equal_rule_list = " ";
        char ne_comma_or_blank = ' ';

        int matchColumnCount = 0;
        for (int i = 0; i < exDets.getNumberOfTables(); i++) {
            Set entries = exactArr[i].getRuleNodeMap().entrySet();
            Iterator ruleIt = entries.iterator();
            while (ruleIt.hasNext()) {
                Map.Entry entry = (Map.Entry) ruleIt.next();
                RuleNode rNode = (RuleNode) entry.getValue();

                matchColumnCount++;

                String cur_match_column_name = rNode.getMatchColumnName();
                logInfo("In match column loop: " + matchColumnCount + ", Column: " + cur_match_column_name, rowidJobCtrl);

                // Build the nonequal rules string once
                if (non_equal_match_ind == 0) {
                    if (rNode.getAntiMatchInd()) { // match on not equal means anti match
                        non_equal_rule_list = non_equal_rule_list + ne_comma_or_blank + "'" + rule.getRuleRowID() + "'";
                        ne_comma_or_blank = ',';
                        non_equal_match_ind = 1;
                    }
                }

                String match_operator;
                if (rNode.getAntiMatchInd()) {
                    match_operator = " != ";
                } else {
                    match_operator = " = ";
                }

                String match_source = "B1." + cur_match_column_name; // external data object
                String match_target;

                if (rNode.getNumberofSegments() > 0) {

                    logInfo("This column (" + rNode.getMatchColumnName() + ") is segment match", rowidJobCtrl);

                    logInfo("Must check segment values for multiple values", rowidJobCtrl);

                    // Segment match cannot be combined with null match; the rule is rejected.
                    if (rNode.getNullMatchInd() == 1) {
                        // invalid combination
                        throw new SipException("SIP-16056", match_source, null, null);
                    }

                    String target_segment_value = "";
                    String spaceOrComma = "";

                    String[] segValue = rNode.getMatchSegmentValues();

                    // Several values become an in list, for example ('A','B'). A single value uses
                    // a plain comparison with the operator chosen above.
                    if (rNode.getNumberofSegments() > 1) {
                        target_segment_value = "(";
                        for (int k = 0; k < rNode.getNumberofSegments(); k++) {
                            target_segment_value = target_segment_value + spaceOrComma + "'" + segValue[k] + "'";
                            spaceOrComma = ",";
                        }
                        target_segment_value = target_segment_value + ")";

                        segment_multi_value_ind = 1;
                        match_operator = " in ";
                    } else {
                        // single segment use the first one
                        target_segment_value = "'" + segValue[0] + "'";
                        segment_multi_value_ind = 0;
                    }

                    logInfo("Target segment value: " + target_segment_value, rowidJobCtrl);

                    // filter the external table on the segment values
                    match_target = target_segment_value;
                    leftTableSegmentFilter =
                        leftTableSegmentFilter + leftSegWhereORAnd + externalTable + "." + cur_match_column_name
                            + match_operator + match_target + " ";

                    leftSegWhereORAnd = " AND ";

                    // for a partial segment match also filter the match data side
                    if (!rNode.isSegMatchFull()) {

                        rightTableSegmentFilter =
                            rightTableSegmentFilter + rightSegWhereORAnd + exactArr[i].getTableName() + "."
                                + cur_match_column_name + match_operator + match_target + " ";

                        rightSegWhereORAnd = " AND ";
                    }

                } else {
                    // not segment match
                    match_target = "B2." + cur_match_column_name;
                }
                // check for null match, anti match, null matches non-null

                logInfo("About to check for null match...", rowidJobCtrl);

                // Null match maps nulls on both sides to the same marker, so two nulls compare as
                // equal.
                if (rNode.getNullMatchInd() == 1) {

                    // matching nulls replace nulls with the same non-data value on both sides

                    logInfo("This column (" + rNode.getMatchColumnName() + ") is null match", rowidJobCtrl);
                    match_source = nvl() + "(B1." + cur_match_column_name + ", '" + non_data_matching_value + "') ";
                    match_target = nvl() + "(B2." + cur_match_column_name + ", '" + non_data_matching_value + "') ";

                } else if ((rNode.getNullMatchInd() == 0) && rNode.getAntiMatchInd()) {

                    // anti match uses different non-data values on each side
                    logInfo("This column (" + rNode.getMatchColumnName() + ") is anti match", rowidJobCtrl);
                    String source_ndmv = 'S' + non_data_matching_value;
                    String target_ndmv = 'T' + non_data_matching_value;
                    match_source = nvl() + "(" + match_source + ", '" + source_ndmv + "') ";
                    match_target = nvl() + "(" + match_target + ", '" + target_ndmv + "') ";

                } else if ((rNode.getNullMatchInd() == 2) && !rNode.getAntiMatchInd()) {

                    // null matches not null will produce a coalesce to return non
                    // nulls
                    logInfo("This column (" + rNode.getMatchColumnName() + ") is null matches non-null", rowidJobCtrl);
                    String source_ndmv = 'S' + non_data_matching_value;
                    String target_ndmv = 'T' + non_data_matching_value;
                    String save_match_source = match_source;
                    match_source =
                        "coalesce(" + match_source + ", coalesce(" + match_target + ", '" + source_ndmv + "')) ";
                    match_target =
                        "coalesce(" + match_target + ", coalesce(" + save_match_source + ", '" + target_ndmv + "')) ";
                }

                // Anti and multi conflict, priority to anti operator default
                // for multi
                // is equal and then it is changed to in if needed

                if (!rNode.getAntiMatchInd()) {
                    // segment_multi_value_ind only for for regular rules
                    if (segment_multi_value_ind == 1) {
                        match_operator = " in ";
                    } else {
                        match_operator = " = ";
                    }
                } else {
                    match_operator = " != ";
                }
                // Pad end with blank for readability mostly during testing
                if (rNode.getNumberofSegments() == 0) {
                    if (combined_match_clause.length() > 0)
                        combined_match_clause = combined_match_clause + " and ";
                    combined_match_clause +=
                        match_source + match_operator + match_target + " ";
                }
                // now done with target segment values reset for source segments
                segment_multi_value_ind = 0;

            }
        }

        if (rule.isAutoMerge()) {
            temp_auto_merge_ind = 1;
        } else {
            temp_auto_merge_ind = 0;
        }


        // A rule without match columns can't be processed

        if (matchColumnCount == 0) {
            throw new SipException("SIP-16057", String.valueOf(rule.getRuleNumber()), null, null);
        }

        // Select into temp table the external data used for matching,
        // filtered on the segment values

        left_match_table = TEMP_LEFT_MATCH_TABLE_PREFIX + base_object_name.substring(2);
        drop_table(left_match_table);
        logInfo("Creating Left match table", rowidJobCtrl);
        int rowCount =
            createTemporaryTable(left_match_table, temp_space_name, createTableExtras(false,
                    temp_space_name, data_space_name, parallel_degree), " select  b1.*   FROM (SELECT * FROM "
                    + externalTable + leftTableSegmentFilter + ") b1");

        alterTableToNoparallel(left_match_table, parallel_degree);

        logInfo("Left match table has " + rowCount + " rows ", rowidJobCtrl);

        // No external rows pass this rule's segment filter, so no join is run.
        if (rowCount == 0) {
            // no external records to match for this rule
            logInfo("Nothing in Left match table - early exit ", rowidJobCtrl);
            return;
        }


        this.match_temp_tables.push(left_match_table);
        analyzeTable(left_match_table, 1);

        // FORCE ORDER is added only when there is a WHERE clause to attach it to. Without a clause
        // the select is an unfiltered cross join.
        if (combined_match_clause.length() > 0) {
            combined_match_clause = " WHERE " + combined_match_clause;
            if (this.isMSSQL) {
                combined_match_clause = combined_match_clause + " OPTION (FORCE ORDER)  ";
            }
        }


        this.sql_statement =
            "insert /*+ APPEND */ into "
                + temp_exact_match_table
                + " (ROWID_OBJECT, ROWID_OBJECT_MATCHED, MATCH_SCORE, ROWID_MATCH_RULE, AUTOMERGE_IND) "

                + " SELECT /*+ USE_HASH (B1, B2) */  DISTINCT  B1.EXTERNAL_ROWID_OBJECT ROWID_OBJECT"
                + ", B2.ROWID_OBJECT , 100 , '" + rule.getRuleRowID() + "' , " + temp_auto_merge_ind + " from "

                + left_match_table + " B1, (" + exDets.getSelectStmt() + rightTableSegmentFilter + ") B2 "
                + combined_match_clause;

        logInfo("Combined match clause:" + combined_match_clause, rowidJobCtrl);

        logInfo(this.sql_statement, rowidJobCtrl);
        long before_time = System.currentTimeMillis();
        rowCount = this.stmt.executeUpdate(this.sql_statement);
        logInfo("Matched " + rowCount + " records for rule " + rule.getRuleNumber(), rowidJobCtrl);
        long after_time = System.currentTimeMillis();
        // Truncated to whole minutes
        int elapsed_minutes = (int) ((after_time - before_time) / 1000 / 60);
        logInfo("Elapsed minutes for all 100% match rule (" + rule.getRuleNumber() + ") is: " + elapsed_minutes,
                rowidJobCtrl);

        logInfo("Max elapsed match minutes is: " + this.max_elapsed_match_minutes, rowidJobCtrl);

        // The commit happens before the time check, so rows from a rule that runs too long are
        // kept.
        this.conn.commit();
        logInfo("commit after insert /* append */", rowidJobCtrl);

        // Only a strictly greater time aborts; a run equal to the limit goes on to the next rule.
        if (elapsed_minutes > this.max_elapsed_match_minutes) {
            // Raise error to stop processing
            logInfo("About to abort due to excessive regular match time ", rowidJobCtrl);
            String[] errs = {String.valueOf(this.max_elapsed_match_minutes), String.valueOf(rule.getRuleNumber()),
                    String.valueOf(elapsed_minutes)};
            throw new SipException("SIP-16058", errs, null, null);
        }

    }

    /**
     * Run the fuzzy rules with the ranger worker threads and load the results into a new temp table.
     * 
     * @param bo_table
     * @param boTableRowid
     * @param externalTable
     * @param inRuleSetName
     * @param inUserName
     * @param rowidJobCtl
     * @param matchAnalyze
     * @param serverThreadCount
     * @return name of the temp table holding the fuzzy matches
     * @throws SQLException
     * @throws SipException
     */
    private String doFuzzyMatch(String bo_table, String boTableRowid, String externalTable, String inRuleSetName,
            String inUserName, String rowidJobCtl, boolean matchAnalyze, int serverThreadCount) throws SQLException,
            SipException {

        long timer = System.currentTimeMillis();

        long total_greater = 0; // initialise
        long total_ssa = 0; // initialise

        long total_ranges_created = 0;
        long total_ranges_processed = 0;

        String loadFileName = null;

        String tempFuzzyMatchTable = null;

        String temp_table_suffix = null;

        // Same naming rule as the exact table, with "_fuzzy" on a configured suffix so the two
        // names differ.
        if (CUSTOM_TEMP_TABLE_SUFFIX == null) {
            temp_table_suffix = getRandomString(25);
        } else {
            temp_table_suffix = CUSTOM_TEMP_TABLE_SUFFIX + "_fuzzy";
            temp_table_suffix = temp_table_suffix.toUpperCase();
            logInfo("Custom temp table suffix configured: " + temp_table_suffix, rowidJobCtl);
        }

        logInfo("Proceeding with fuzzy match rules.", rowidJobCtl);
        // Uses the same prefix as the exact table; only the suffix tells the two apart.
        tempFuzzyMatchTable = TEMP_EXACT_MATCH_TABLE_PREFIX + temp_table_suffix;
        drop_table(tempFuzzyMatchTable);
        createTemporaryTable(tempFuzzyMatchTable, temp_space_name, createTableExtras(false,
                temp_space_name, data_space_name, parallel_degree), " SELECT  ROWID_OBJECT ,ROWID_OBJECT_MATCHED "
                + ",MATCH_SCORE ,ROWID_MATCH_RULE ,AUTOMERGE_IND FROM " + bo_table + "_MTCH where 1 = 0 ");

        alterTableToNoparallel(tempFuzzyMatchTable, parallel_degree);
        this.match_temp_tables.push(tempFuzzyMatchTable);

        // Only one of these is used:
        // the move to hold processor for match analyze,
        // the match gatherer otherwise
        MatchGatherer matchGatherer = null;
        MoveToHoldProcessor moveToHoldProcessor = null;

        // The filename is used as the base to the producer /consumer queue
        // The child threads will create sub task names
        // during the thread processing

        String baseLoaderFilename = tempBaseFile.getPath() + "-matchf";
        String baseSorterFilename = tempBaseFile.getPath() + "-RS";

        // Match gatherer uses direct load
        int directLoadInd = 1;

        // Create the DBHelper object with the correct direct load setting
        DbUploaderHelper dbL = new DbUploaderHelperImpl(this.dbConnect, directLoadInd);
        // The separator used by the workers must match the one the loader expects when reading the
        // file.
        this.FLD_SEP = dbL.getFieldSeperator();

        // Thread settings, workers, gatherer and loader flush to disk
        // record count
        // Last one is used for identifying large range to move to HOLD
        int threads = serverThreadCount;

        int maxMatchRecords = MatchProperties.getMaxMatchRecords();
        int maxRangerRecords = MatchProperties.getMaxRangerRecords();
        int maxRecordsPerRangerNode = MatchProperties.getMaxRecordsPerRangerNode(cdata.getDatabaseId(), bo_table);
        int thresholdToMove = MatchProperties.getThresholdToMoveRangeToHold(cdata.getDatabaseId(), bo_table);
        int ssaDataSampleSize = MatchProperties.matchAnalyzeSampleSize(cdata.getDatabaseId(), bo_table);

        // Make sure there is a ruleset that is Active for the base object
        SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(this.dbConnect, boTableRowid);

        // These checks come before any thread is built, so a failed check leaves no thread
        // running.
        if (!mmeta.isRuleSetActive()) {
            log.error("No Active Ruleset for matching no need to match");

            // execute maps this code and SIP-16036 to return code 1.
            throw new SipException("SIP-16026", boTableRowid, null, null);
        }
        if (!mmeta.areThereAnyRules()) {
            log.error("No Rules for matching");

            throw new SipException("SIP-16036", null, null, null);
        }

        // Get the correct number of minutes for ThreadMonitor time out
        int maxElapsedMatchMinutes = mmeta.getMaxElapsedMatchMinutes();

        // Workers used to match the records and create candidates
        RangerWorker[] rworker = new RangerWorker[threads];

        // This is responsible for reading the external records and delivering to workers
        ExternalMatchProducer externalProducer = new ExternalMatchProducer(this.dbConnect, externalTable, mmeta,
                serverThreadCount);

        // This is responsible for gathering the results
        if (matchAnalyze) {

            // Exactly one of the gatherer and the hold processor is non-null; every later use
            // branches on matchAnalyze the same way.
            moveToHoldProcessor = new MoveToHoldProcessor(bo_table, threads, this.dbConnect, boTableRowid, rowidJobCtl);

        } else {
            matchGatherer = new MatchGatherer(baseLoaderFilename, threads, "MatchGatherer", maxMatchRecords, true);
        }

        // This is responsible for sorting the ranges
        RangeSorter rSorter =
            new RangeSorter(threads, "RangeSorter", baseSorterFilename, maxRangerRecords, maxRecordsPerRangerNode,
                    this.cdata, bo_table, rowidJobCtl);

        // Each Array element is column attributes ColumnName, DataType, and
        // Size
        String[][] LoadColumns = {{"ROWID_OBJECT", "char", "14"}, {"ROWID_OBJECT_MATCHED", "char", "14"},
                {"ROWID_MATCH_RULE", "char", "14"}, {"MATCH_SCORE", "int", "0"}, {"AUTOMERGE_IND", "int", "0"}};

        // This fragment kicks off the threads and joins them all again waiting
        // for them to complete

        // Monitor the other threads so they don't run too long and we can
        // handle death gracefully
        String rangerName = "RangerManger";
        ThreadMonitor rMonitor = new ThreadMonitor(rangerName, maxElapsedMatchMinutes, rowidJobCtl);

        // Each worker is registered with the monitor before it starts, so no running worker goes
        // unwatched.
        for (int i = 0; i < threads; i++) {
            try {
                rworker[i] =
                    new RangerWorker(bo_table, boTableRowid, inRuleSetName, i, externalProducer, rSorter,
                            matchGatherer, moveToHoldProcessor, this.dbConnect, this.FLD_SEP, mmeta, matchAnalyze,
                            thresholdToMove, -1, -1, this.searchRangesMap, tempFuzzyMatchTable, ssaDataSampleSize,
                            rowidJobCtl);
            } catch (SipException e) {
                log.error("Failed to create worker");
                e.printStackTrace();
                throw new SipException("SIP-16021", e.getLocalizedMessage(), null, e);
            }
            rMonitor.add(rworker[i]);
            // Workers start before the producer they read from, so they are waiting when the first
            // records arrive.
            rworker[i].start();
        }
        // Monitor external match table processing
        rMonitor.add(externalProducer);

        if (matchAnalyze) {
            // Monitor Hold processor
            rMonitor.add(moveToHoldProcessor);

        } else {
            // Monitor Match Gatherer
            rMonitor.add(matchGatherer);

        }
        // Monitor Rangesorter thread
        rMonitor.add(rSorter);

        // Start reading records from Reader
        externalProducer.start();

        // Start thread monitor
        rMonitor.start();


        // Start the sorter so that
        // it can get the first ranges as soon as they are created
        rSorter.start();

        if (matchAnalyze) {
            // Start Hold processor
            moveToHoldProcessor.start();

        } else {
            // Start Match Gatherer
            matchGatherer.start();
        }

        // Now we can proceed and get blocked while we wait for
        // process to finish by joining them

        try {
            // Joins wait for every thread in turn; the order only affects which thread is waited
            // on first.
            rSorter.join();
            externalProducer.join();
            // Read after the producer's join, so the count is final.
            this.total_Match_Candidates = externalProducer.getMatchCandidates();

            if (matchAnalyze) {
                moveToHoldProcessor.join();
            } else {
                matchGatherer.join();
            }

            for (int i = 0; i < threads; i++) {
                rworker[i].join();
            }

            // Stop the Thread Monitor
            rMonitor.interrupt();
            rMonitor.join();

            // If one of the threads failed then quit
            if (rMonitor.getFailedInd()) {
                Exception problemException = rMonitor.getFailureException();
                Error problemError = null;
                if (problemException != null) {
                    log.error("At least one thread had an Exception and the job was shut down, "
                            + "check logs for further details");
                    String[] err = {"ExternalMatch", problemException.getLocalizedMessage()};
                    throw new SipException("SIP-16034", err, null, null);
                } else {
                    problemError = rMonitor.getFailureError();
                    if (problemError != null) {
                        log.error("At least one thread had an Error and the job was shut down, "
                                + "check logs for further details");
                        String[] err = {"ExternalMatch", problemError.getLocalizedMessage()};
                        throw new SipException("SIP-16034", err, null, null);
                    }
                    log.error("At least one thread failed without an Exception or Error and the job was shut down, "
                            + "check logs for further details");
                    String[] err = {"ExternalMatch", "thread failed without an Exception or Error"};
                    throw new SipException("SIP-16034", err, null, null);
                }
            }

        } catch (InterruptedException e) {
            log.error("Could not join " + e.getLocalizedMessage());
            String[] err = {"ExternalMatch", e.getLocalizedMessage()};
            throw new SipException("SIP-16024", err, null, e);

        }
        // Now that all the worker threads are finished and joined
        // it is time to get the results

        if (!matchAnalyze) {
            loadFileName = matchGatherer.getFilename();
        }
        if (matchAnalyze) {
            this.recordsMovedToHold = moveToHoldProcessor.getRecordsMovedToHold();
        } else {
            // These totals are later replaced by the counts read back from the match table in
            // doExternalMatch.
            this.total_matches = matchGatherer.getMatches();
            this.total_Auto_Matches = matchGatherer.getAutoMatches();
            this.total_Manual_Matches = matchGatherer.getManualMatches();
        }
        // Sums per-worker counters after all joins, so no worker is still updating them.
        for (int i = 0; i < threads; i++) {
            this.total_Candidates += rworker[i].getCandidates();
            total_greater = total_greater + rworker[i].getGreater();
            total_ssa = total_ssa + rworker[i].getSSA();

            total_ranges_processed = total_ranges_processed + rworker[i].getRangesProcessed();
            total_ranges_created = total_ranges_created + rworker[i].getRangesCreated();
            // Adds onto the field without resetting it, so reusing the instance makes the count
            // grow across runs.
            this.matchesMovedToHold = this.matchesMovedToHold + rworker[i].getMatchesMovedToHold();

        }

        // Load direct file only if there are matches
        if ((this.total_matches > 0) && !matchAnalyze) {
            dbL.setTruncateFlag(false).loadIntoDatabase(tempFuzzyMatchTable, LoadColumns, loadFileName, 1);
        }

        timer = System.currentTimeMillis() - timer;

        if (matchAnalyze) {
            logInfo("**********************************************", rowidJobCtl);
            logInfo("*   External Match Analysis Run Only         *", rowidJobCtl);
            logInfo("**********************************************", rowidJobCtl);
            logInfo("Total Matches moved to hold :" + matchesMovedToHold, rowidJobCtl);
            logInfo("Total Records moved to hold :" + recordsMovedToHold, rowidJobCtl);

        }

        logInfo("Total Records to Match      :" + this.total_Match_Candidates, rowidJobCtl);
        logInfo("Total Possible Matches      :" + this.total_Candidates, rowidJobCtl);
        logInfo("Total Greater               :" + total_greater, rowidJobCtl);
        logInfo("Total SSA                   :" + total_ssa, rowidJobCtl);
        logInfo("Total Matches               :" + this.total_matches, rowidJobCtl);
        logInfo("Total Auto Matches          :" + this.total_Auto_Matches, rowidJobCtl);
        logInfo("Total Manual Matches        :" + this.total_Manual_Matches, rowidJobCtl);
        logInfo("Total Ranges Created        :" + total_ranges_created, rowidJobCtl);
        logInfo("Total Ranges Processed      :" + total_ranges_processed, rowidJobCtl);
        logInfo("Total time used " + timer / 1000 + " secs", rowidJobCtl);
        return tempFuzzyMatchTable;
    }

    /**
     * Get the rule counts for exact rules and fuzzy rules.
     * @param rowid_table
     * @param inRuleSetName
     * @throws SQLException
     */
    private void gatherRuleCounts(String rowid_table, String inRuleSetName) throws SQLException {
        // -1 is replaced by the query. With no matching rules, SUM is null, getInt reads 0, and
        // both flags stay false.
        int exact_rule_count = -1;
        int fuzzy_rule_count = -1;

        sql_statement =
            "select  SUM( CASE R.EXACT_RULE_IND WHEN 1 THEN 1 ELSE 0 END ) EXACT_RULE_COUNT ,"
                + "SUM( CASE R.EXACT_RULE_IND WHEN 0 THEN 1 ELSE 0 END ) FUZZY_RULE_COUNT  FROM C_REPOS_MATCH_RULE R,"
                + " C_REPOS_MATCH_SET S  WHERE R.MATCH_FOR_ROWID_TABLE = ?"
                + " AND R.ROWID_MATCH_SET = S.ROWID_MATCH_SET   " + "AND S.MATCH_SET_NAME = ?";

        logInfo(sql_statement, rowidJobCtrl);
        try (PreparedStatement ps = this.conn.prepareStatement(sql_statement)) {
            ps.setString(1, rowid_table);
            ps.setString(2, inRuleSetName);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                exact_rule_count = rs.getInt(1);
                fuzzy_rule_count = rs.getInt(2);
            }
        }
        logInfo("Exact rule count: " + exact_rule_count + ", Fuzzy rule count: " + fuzzy_rule_count, rowidJobCtrl);
        // The flags are only ever set true here, never reset.
        if (exact_rule_count > 0) {
            this.hasExactRules = true;
        }
        if (fuzzy_rule_count > 0) {
            this.hasFuzzyRules = true;
        }
    }

    /**
     * Return the in rule set name, or the default rule set name of the base object when it is null.
     * @param rowid_table
     * @param inRuleSetName
     * @return String rule_set_name
     * @throws SipException
     * @throws SQLException
     */
    private String checkRuleSetNameAndFilter(String rowid_table, String inRuleSetName) throws SipException, SQLException {
        // If the inRuleSetName is null, then use the default rule set
        if (inRuleSetName == null) {
            // If several default sets exist, the first row returned is used.
            this.sql_statement = " SELECT MATCH_SET_NAME FROM C_REPOS_MATCH_SET " + "WHERE ROWID_TABLE = ?"
                + "  AND DEFAULT_IND = 1";

            logInfo(this.sql_statement, rowidJobCtrl);
            String ruleSetName = null;

            try (PreparedStatement ps = this.conn.prepareStatement(this.sql_statement)) {
                ps.setString(1, rowid_table);
                try (ResultSet rs = ps.executeQuery()) {
                    // A base object without a default set cannot be matched, so this fails with
                    // SIP-16147.
                    if (!rs.next()) {
                        throw new SipException("SIP-16147", rowid_table, null, null);
                    }
                    ruleSetName = rs.getString(1);
                }
            }

            logInfo("Using default ruleset:" + ruleSetName, rowidJobCtrl);
            return ruleSetName;
        } else {
            logInfo("Using ruleset:" + inRuleSetName, rowidJobCtrl);
            return inRuleSetName;
        }
    }

    /**
     * Call verify_need_to_strip when the base object is not an exact match object and there are fuzzy rules;
     * otherwise reject a match analyze run.
     * @param base_object_name
     * @param in_rowid_table
     * @param in_user_name
     * @param strip_count
     * @param rowid_job_ctl
     * @throws SQLException
     * @throws SipException
     */
    private void CallVerifyNeedToStripIfRequired(String base_object_name, String in_rowid_table, String in_user_name,
            int[] strip_count, String rowid_job_ctl) throws SQLException, SipException {
        // sets parms
        String[] out_error_msg = new String[1];
        int[] rc = new int[1];

        // Stripping runs only for fuzzy rules on a base object that is not marked exact match.
        if (!this.exact_match_object && this.hasFuzzyRules) {
            logInfo("Before matching, call verify_need_to_strip for " + base_object_name, rowid_job_ctl);

            VerifyNeedToStrip verifyneedtostrip =
                new VerifyNeedToStrip(this.dbConnect, this.conn, this.tempBaseFile, this.serverURL,
                        this.serverThreadCount, this.isJavaOnly());

            // consider the caller type
            verifyneedtostrip.setCallerType(this.getCallerType());


            // execute the verify_need_to_strip code
            verifyneedtostrip.execute(base_object_name, in_rowid_table, in_user_name, rowid_job_ctl, strip_count,
                    out_error_msg, rc);
            // Closed right after use; if execute throws, the close is skipped.
            verifyneedtostrip.close();


            // Any non-zero code from the strip stops the run, with that code and message kept in
            // SIP-16062.
            if (rc[0] != 0) {
                throw new SipException("SIP-16062", new String[]{String.valueOf(rc[0]), out_error_msg[0]},
                        base_object_name + " " + base_object_name + " " + rowid_job_ctl, null);
            }

            logInfo("Match - Done verify_need_to_strip with " + strip_count[0] + " records stripped.", this.rowidJobCtrl);

        } else {
            logInfo("No verify_need_to_strip since this is an exact_match base object or no fuzzy rules",
                this.rowidJobCtrl);
            // just checking it's not match Analyze
            if (this.matchAnalyze) {
                logInfo("ERROR - Match Analyze is invalid on exact match BO or where no fuzzy rules", this.rowidJobCtrl);
                throw new SipException("SIP-16063", base_object_name, null, null);
            }
            // allows things to continue
        }

    }

    /**
     * Render a value as a quoted SQL string literal.
     */
    private static String toSqlLiteral(String value) {
        // Quotes are doubled, so O'Brien becomes 'O''Brien'. String.valueOf turns null into the
        // text null inside quotes.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

}
