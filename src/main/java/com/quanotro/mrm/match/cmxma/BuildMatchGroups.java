package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.MatchTableLoader;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.cmxma.bmg.BMGContext;
import com.quanotro.mrm.match.cmxma.bmg.GroupMemberLong;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.mrm.util.OutputFile;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Builds match groups from the auto-merge rows of a base object's match table. Each row links two
 * records. Linked records are chained under a single parent in a BMGContext, and each group can
 * then be written to a loader file or read back in chunks.
 */
@SuppressWarnings("rawtypes")
public class BuildMatchGroups extends CmxmaBase {

    private String inMatchTable;

    //This represents the rowid of the BO we are running this process against
    private String boTableRowid;

    private ResultSet rs = null;
    private Statement stmt = null;

    private SSAMeta mmeta;

    //This stores the number of groups that have been written out
    private int totalGroups = 0;

    //The different match rules are being kept
    private HashMap ruleInfoMap = new HashMap(20);

    private BMGContext bmgC = null;
    private String ruleRowIdArray[];

    private char fieldSeperator;
    private int finalCount = -1;
    private int parallelDegree = 1;

    protected static final Logger log = Logger.getLogger(BuildMatchGroups.class);

    /**
     * Simple constructor allows the passing of parameters 
     * 
     * @param dbConnect ConnectionData for the repository being connected to
     * @param conn the java.sql connect to connect to the DB with
     * @param tempBaseFile File to use as part of the filename for the temp files created
     * @param javaOnly
     * @throws SipException
     */
    public BuildMatchGroups(ConnectionData dbConnect, Connection conn, File tempBaseFile, boolean javaOnly) throws SipException {
        super(dbConnect, conn, tempBaseFile);
        setJavaOnly(javaOnly);
        setDebugLogModuleName("MATCH", "BuildMatchGroups");
    }

    public BuildMatchGroups(ConnectionData dbConnect, File tempBaseFile, boolean javaOnly) throws SipException {
        super(dbConnect,tempBaseFile);
        setJavaOnly(javaOnly);
        setDebugLogModuleName("MATCH", "BuildMatchGroups");
    }

    /**
     * This version of execute builds the groups in memory without writing them out
     * 
     * The match count is read from the database within this method
     * 
     * @param baseObject
     * @param rowidJobCtrl
     * @throws SipException 
     */
    public void execute(ReposBaseObject baseObject, String rowidJobCtrl) throws SipException {

        //keep a copy of the rowid
        boTableRowid = baseObject.getPrimaryKey();

        //One time read of the SSA metadata
        mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, boTableRowid);

        // The match table name is derived from the base object's physical name, for example
        // C_PARTY gives C_PARTY_MTCH.
        inMatchTable = baseObject.getPhysicalName() + "_MTCH";

        // set the parallelDegree
        parallelDegree = baseObject.getParallelDegree();
        // A degree below 1 would produce a meaningless parallel hint, so it is raised to 1 and the
        // hint is skipped.
        if (parallelDegree < 1) {
            parallelDegree = 1;
        }

        int matchCount = 0;

        //Connect to DB
        connectToDB();

        //Get the number of entries
        matchCount = getCountFromDB();
        loginfo("Match count from  database is " + matchCount);

        //Do an estimate of the number of members of the group that will be initially required 
        bmgC = new BMGContext(matchCount * 2);

        // Reads every auto-merge row from the cursor opened by connectToDB and builds the groups
        // in memory. The cursor is closed inside the read. The return value replaces the count
        // from the database with the number of rows actually processed.
        matchCount = readDBLoadArrayLong();
        // Must run after the read, because rule item numbers are assigned as each new rule is
        // first seen. The array is sized from the final map.
        createRowidArray();
        finalCount = bmgC.getNumberOfRecords();
        loginfo("Number of unique records found by BMG is " + finalCount);
        loginfo("Number of groups created by BMG is " + getNumberOfGroups());

    }

    /**
     * This version of execute is used to write the groups to a file instead of the
     * database
     * 
     * @param bo_table_rowid
     * @param in_match_table
     * @param rowidJobCtrl
     * @param out_match_table
     * @param matchCount
     * @throws SipException 
     */
    public void execute(String bo_table_rowid, String in_match_table, String rowidJobCtrl, String out_match_table, int matchCount)
            throws SipException {
        /*
         * Lock the base object rows referenced by the match table before doing anything else.
         */
        ReposBaseObject baseObject;
        // Starts empty so the cleanup path can still call removeLocks when no lock was taken.
        String lockGroup = "";
        try {
            try {
                baseObject = getBaseObject(bo_table_rowid);

                parallelDegree = baseObject.getParallelDegree();
                if (parallelDegree < 1) {
                    parallelDegree = 1;
                }

                //Part ONE of Locking
                if (LockUtil.getApiBatchIterop(dbConnect, conn)) {
                    RowsLocker rowsLocker = new RowsLocker(baseObject.getPhysicalName());
                    rowsLocker.setHint("/*+ NO_INDEX (" + baseObject.getPhysicalName() + ") PARALLEL */");
                    // Locks both sides of every match pair, the source row and the matched row, so
                    // the records cannot change while the groups are built.
                    String rowsFilter = "ROWID_OBJECT in (select ROWID_OBJECT from " + in_match_table
                            + " UNION ALL  select ROWID_OBJECT_MATCHED from " + in_match_table + ")";
                    //Pass on the filter
                    rowsLocker.setFilter(rowsFilter);
                    Object applyLock[] = LockUtil.applyLock(dbConnect, bo_table_rowid, BooleanUtil.I_FALSE, "B", "Match", -1L,
                            rowsLocker, rowidJobCtrl, BooleanUtil.I_TRUE);
                    // The first element of the lock result is the lock group id. It is used later
                    // to release exactly these locks.
                    lockGroup = (String) applyLock[0];
                }

                // END LOCK

                //One time read of the SSA metadata
                mmeta = SSAMeta.getSSAMetaByRowid(dbConnect, bo_table_rowid);

                //keep a copy of these parameters
                boTableRowid = bo_table_rowid;
                inMatchTable = in_match_table;
                MatchTableLoader bmgLoader;

                String bmgFileName;

                bmgLoader = new MatchTableLoader(dbConnect);

                bmgFileName = tempBaseFile + "-BMG";

                // In test mode the count is replaced by the generated count, so the context is
                // sized for the random matches and not for the table.
                if (MatchProperties.getBMGTestGenCount() > 0) {
                    // the property table is set to test BMG with generated matches
                    matchCount = MatchProperties.getBMGTestGenCount();
                }

                //Determine the field seperator
                fieldSeperator = bmgLoader.getFieldSeperator();

                //Connect to DB
                connectToDB();

                //If the count is zero read it from the database
                if (matchCount == 0) {
                    // A count of zero from the caller means it is unknown. It only affects the
                    // initial capacity, not correctness.
                    matchCount = getCountFromDB();
                }

                //Do an estimate of the number of members of the group that will be initially required 
                bmgC = new BMGContext(matchCount * 2);

                matchCount = readDBLoadArrayLong();
                createRowidArray();
                // Reset here because writeChildrenToFileLong increments it once for every line
                // written.
                finalCount = 0;
                writeToLoaderFileLong(bmgFileName);

                log.debug("Total groups created: " + totalGroups + " with : " + bmgC.getNumberOfRecords()
                        + " unique records, records written is " + finalCount);

                // The file must be fully written and closed before it is loaded.
                bmgLoader.loadTable(out_match_table, bmgFileName);
            } catch (SQLException e) {
                // Database error, throw a well formed SIP exception
                throw new SipException("SIP-16139", e.getLocalizedMessage(), null, e);
            } catch (OutOfMemoryError e) {
                // out of memory error, throw a well formed SIP exception
                e.printStackTrace();
                // By this point bmgC is set whenever memory could run out while building groups.
                // The record count shows how far the build got.
                throw new SipException("SIP-16117", String.valueOf(bmgC.getNumberOfRecords()), null, e);
            }
        } catch (Throwable t) {
            // Any failure, including unchecked errors, releases the locks taken above before the
            // cursor is closed and the failure is rethrown.
            if (LockUtil.getApiBatchIterop(dbConnect, conn)) {
                LockUtil.removeLocks(dbConnect, lockGroup, BooleanUtil.I_TRUE);
            }

            //Ensure clean up of previously opened connections
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
            } catch (SQLException e) {
                throw new SipException("SIP-16139", e.getLocalizedMessage(), null, e);
            }

            //Throw back exception
            throw t;
        }

        /* Part 2 of Lock */
        if (LockUtil.getApiBatchIterop(dbConnect, conn)) {
            // On success the locks are held until the output table has been loaded, and only then
            // released.
            LockUtil.removeLocks(dbConnect, lockGroup, BooleanUtil.I_TRUE);
        }
        // END LOCK

        //Close the select result set and statement
        try {
            if (rs != null) {
                rs.close();
                rs = null;
            }
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }
        } catch (SQLException e) {
            throw new SipException("SIP-16139", e.getLocalizedMessage(), null, e);
        }

    }

    /**
     * @return
     */
    public int getFinalCount() {
        return finalCount;
    }

    /**
     * Creates the rule rowid array, indexed by rule item number, that will be used
     * when writing out the groups
     */
    private void createRowidArray() {
        // The array has one more slot than the number of rules, so that every item number, which
        // runs from 0 to size-1, is a valid index. Test mode writes rule 1 while the single test
        // rule is item 0, and the spare slot keeps that index in range.
        ruleRowIdArray = new String[ruleInfoMap.size() + 1];
        Set entries = ruleInfoMap.entrySet();
        Iterator it = entries.iterator();
        Map.Entry entry;
        RuleInfo current;

        while (it.hasNext()) {
            entry = (Map.Entry) it.next();
            current = (RuleInfo) entry.getValue();
            ruleRowIdArray[current.itemNumber] = current.Rowid;
        }
    }

    private void connectToDB() throws SipException {
        String fileSql;
        try {
            // The UNION ALL gives every match row an SRC/TGT direction. Rows with no original
            // matched rowid are used as they are. Rows with an original matched rowid point at it,
            // and the direction is reversed when MATCH_REVERSE_IND is 1. Only auto-merge rows
            // whose target exists in the base object are kept. The ordering by rule number, then
            // consolidation indicator, then SRC and TGT makes the group building deterministic and
            // applies earlier rules first.
            fileSql = "SELECT   M.SRC, M.TGT, M.ROWID_MATCH_RULE, M.MATCH_SCORE, B.CONSOLIDATION_IND,  RULE0.NULL_MATCHES_NOT_NULL_IND, RULE0.RULE_NO  "
                    + "FROM ( "
                    + "SELECT ROWID_OBJECT SRC, ROWID_OBJECT_MATCHED TGT, ROWID_MATCH_RULE, MATCH_SCORE, AUTOMERGE_IND FROM "
                    + inMatchTable
                    + " WHERE ORIG_ROWID_OBJECT_MATCHED IS NULL UNION ALL  "
                    + "SELECT ROWID_OBJECT SRC, ORIG_ROWID_OBJECT_MATCHED TGT, ROWID_MATCH_RULE, MATCH_SCORE, AUTOMERGE_IND FROM "
                    + inMatchTable
                    + " WHERE ORIG_ROWID_OBJECT_MATCHED IS NOT NULL AND MATCH_REVERSE_IND = 0 UNION ALL  "
                    + "SELECT ORIG_ROWID_OBJECT_MATCHED SRC, ROWID_OBJECT TGT, ROWID_MATCH_RULE, MATCH_SCORE, AUTOMERGE_IND FROM "
                    + inMatchTable
                    + " WHERE ORIG_ROWID_OBJECT_MATCHED IS NOT NULL AND MATCH_REVERSE_IND = 1  "
                    + ") M  "
                    + "LEFT OUTER JOIN      "
                    + "(      "
                    + "SELECT R.ROWID_MATCH_RULE, R.ROWID_MATCH_SET, R.RULE_NO,           SIGN(SUM(CASE C.NULL_MATCH_IND WHEN 2 THEN 1 ELSE 0 END)) NULL_MATCHES_NOT_NULL_IND      "
                    + "FROM  \t\tC_REPOS_MATCH_RULE R LEFT OUTER JOIN C_REPOS_MATCH_RULE_COMPONENT C "
                    + "     ON C.ROWID_MATCH_RULE  = R.ROWID_MATCH_RULE "
                    + "     GROUP BY R.ROWID_MATCH_RULE, R.ROWID_MATCH_SET, R.RULE_NO "
                    + "     )      "
                    + "RULE0  ON  M.ROWID_MATCH_RULE = RULE0.ROWID_MATCH_RULE  "
                    + "," + mmeta.getBOName() + " B " + "WHERE \tM.AUTOMERGE_IND = 1 AND\tM.TGT = B.ROWID_OBJECT" + "\tORDER BY "
                    + "RULE0.RULE_NO, " + "B.CONSOLIDATION_IND, " + "M.SRC, " + "M.TGT";

            log.debug("SQL STMT:" + fileSql);

            stmt = conn.createStatement();
            // The cursor is left open in a field, and readDBLoadArrayLong consumes it and closes
            // it.
            stmt.setFetchSize(MatchProperties.getDBfetchSize());
            log.debug("Execute SQL statement");

            try {
                rs = stmt.executeQuery(fileSql);
            } catch (SQLException e) {
                // A failure to execute reports the SQL text as well. The outer catch covers
                // failures to create the statement.
                String[] err = { fileSql, e.getMessage() };
                throw new SipException("SIP-16108", err, null, e);
            }
        } catch (SQLException e) {
            throw new SipException("SIP-16109", e.getMessage(), null, e);
        }
    }

    /**
     * Gets the number of auto-merge records in the match table by running a select count(0)
     * 
     * Having a count here allows storage for arrays to be allocated better
     * 
     * @return
     * @throws SipException
     */
    private int getCountFromDB() throws SipException {
        StringBuilder select = new StringBuilder();
        int countResult;

        select.append("SELECT ");

        // The parallel hints are Oracle comment syntax and the MAXDOP option is SQL Server syntax.
        // Each is added only for its own database and only when the degree is above 1.
        if (isOracle && parallelDegree > 1) {
            select.append("/*+ PARALLEL(A, ").append(parallelDegree).append(") ");
            select.append("PARALLEL(B, ").append(parallelDegree).append(") */ ");
        }

        select.append("COUNT(0) ");
        // Uses the same join and auto-merge filter as the main query, so the count matches the
        // rows that will be read, apart from the direction handling.
        select.append("FROM ").append(inMatchTable).append(" A, ");
        select.append(mmeta.getBOName()).append(" B ");
        select.append("WHERE B.ROWID_OBJECT = A.ROWID_OBJECT_MATCHED ");
        select.append("AND A.AUTOMERGE_IND = 1 ");

        /* hint master parallel degree for MSSQL */
        if (isMSSQL && parallelDegree > 1) {
            select.append("OPTION (MAXDOP ").append(parallelDegree).append(") ");
        }
        String countSql = select.toString();
        log.debug(countSql);

        log.debug("Execute SQL statement");
        try (Statement countStmt = conn.createStatement();
                ResultSet countRs = countStmt.executeQuery(countSql);) {
            // A COUNT query always returns exactly one row, so the result of next() is not
            // checked.
            countRs.next();
            countResult = countRs.getInt(1);
        } catch (SQLException e) {
            String[] err = { countSql, e.getMessage() };
            throw new SipException("SIP-16108", err, null, e);
        }
        log.debug("There are " + countResult + " records in the match table");
        return countResult;
    }

    /**
     * Returns the pointer to the rule information object.
     * 
     * If this is a new rule it will create a entry for it and return, otherwise it
     * will return the existing reference.
     * 
     * @param ruleRowid
     * @return
     * @throws SipException
     */
    private final RuleInfo getRuleInfo(String ruleRowid, boolean isNullToNonNull) throws SipException {
        RuleInfo tempRule = (RuleInfo) ruleInfoMap.get(ruleRowid);
        if (tempRule == null) {
            // New rules get sequential item numbers in the order they are first seen: 0, 1, 2 and
            // so on. The number is kept as a short, so it indexes ruleRowIdArray.
            log.debug("Rule " + ruleRowid + " Does not currently exist, creating it as object " + (short) ruleInfoMap.size());
            tempRule = new RuleInfo(ruleRowid, isNullToNonNull, (short) ruleInfoMap.size());
            ruleInfoMap.put(ruleRowid, tempRule);
        }
        return tempRule;
    }

    /**
     * Reads data from database and runs it through the Match logic
     * 
     * @return the number of match records processed
     * @throws SipException
     */
    private int readDBLoadArrayLong() throws SipException {

        String ruleRowid;

        long rowid;
        long rowidMatched;

        boolean nullToNonNullInd;
        boolean matchedIsFixed;

        RuleInfo tempRule;

        int consolidationInd;
        int nullIndicator;
        short matchScore;
        int countRecords;

        countRecords = 0;

        int BMGTestGenCount = MatchProperties.getBMGTestGenCount();
        if (BMGTestGenCount > 0) {
            log.warn("BMG being run in TEST mode");
            countRecords = generateRandomMatchesLong(BMGTestGenCount);

        } else {

            try {
                while (rs.next()) {

                    try {
                        // Rowids are stored as strings and may be padded, so they are trimmed
                        // before being parsed as long. A value that is not numeric aborts the
                        // whole build.
                        rowid = Long.parseLong(rs.getString(1).trim());
                    } catch (NumberFormatException e) {
                        throw new SipException("SIP-16157", rs.getString(1), null, e);
                    }

                    try {
                        rowidMatched = Long.parseLong(rs.getString(2).trim());
                    } catch (NumberFormatException e) {
                        throw new SipException("SIP-16158", rs.getString(2), null, e);
                    }

                    //Match rule
                    ruleRowid = rs.getString(3);

                    //Computed field of Match score
                    matchScore = rs.getShort(4);

                    consolidationInd = rs.getInt(5);
                    nullIndicator = rs.getInt(6);

                    // Consolidation indicator 1 or 9 marks the matched record as fixed, meaning it
                    // must stay the winner of its group.
                    if (consolidationInd == 1 || consolidationInd == 9) {
                        matchedIsFixed = true;
                    } else {
                        matchedIsFixed = false;
                    }

                    if (nullIndicator == 1) {
                        nullToNonNullInd = true;
                    } else {
                        nullToNonNullInd = false;
                    }

                    if (log.isDebugEnabled()) {
                        // Logs memory every 100000 rows, and also on the first row, because 0 %
                        // 100000 is 0.
                        if (countRecords % 100000 == 0) {
                            log.debug(bmgC.printMem("BMG up to " + countRecords + " Total records in all groups:" + bmgC.getNumberOfRecords()));
                        }
                    }

                    // Rule rowids are trimmed before the lookup, so padded and unpadded values map
                    // to the same rule.
                    tempRule = getRuleInfo(ruleRowid.trim(), nullToNonNullInd);

                    createGroups(rowid, rowidMatched, tempRule.itemNumber, matchScore, nullToNonNullInd, matchedIsFixed);
                    countRecords++;
                }

            } catch (SQLException e) {
                String[] errs = { inMatchTable, e.getMessage() };
                throw new SipException("SIP-16111", errs, null, e);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                    if (stmt != null) {
                        stmt.close();
                        stmt = null;
                    }
                } catch (SQLException f) {
                    String[] errs = { inMatchTable, f.getMessage() };
                    throw new SipException("SIP-16112", errs, null, f);
                }
            }
        }
        return countRecords;
    }

    /**
     * Generates random matches and runs them through the group creation for testing
     * 
     * @param testCount
     * @throws SipException
     */
    private int generateRandomMatchesLong(int testCount) throws SipException {
        int first, second;
        short randomScore;

        Random generator = new Random();
        getRuleInfo("bmgTest", false);

        for (int i = 0; i < testCount;) {

            if (log.isDebugEnabled()) {
                if (i % 100000 == 0) {
                    log.debug(bmgC.printMem("BMG up to " + i + " Total records in all groups:" + bmgC.getNumberOfRecords()));
                }
            }

            // Sources are drawn from the first quarter of the range and targets from five times
            // the range. For example, 1000 tests give sources 0 to 249 and targets 0 to 4999,
            // which forces many records to be shared across groups. testCount must be at least 4,
            // or nextInt throws.
            first = generator.nextInt(testCount / 4);
            second = generator.nextInt(testCount * 5);
            randomScore = (short) (generator.nextInt(100) + 1);

            // A self-match is avoided by shifting the target up by one.
            if (first == second) {
                second++;
            }
            try {
                createGroups(first, second, (short) 1, randomScore, false, false);
            } catch (SipException e) {
                log.info("Error trying to add match rowid " + first + " to rowidMatched" + second);
                log.info("first After : " + bmgC.dumpGroupContaining(first));
                log.info("second After: " + bmgC.dumpGroupContaining(second));
                throw e;
            }

            i++;
        }

        return testCount;
    }

    /**
     * This returns the number of groups
     * 
     * @return
     */
    private int getNumberOfGroups() {
        int numberOfGroups = 0;
        int limit = bmgC.getNumberOfRecords();

        // Member indexes are 1-based and run up to the record count inclusive.
        for (int i = 1; i <= limit; i++) {
            GroupMemberLong current = new GroupMemberLong(bmgC, i);

            if (current.isParent()) {
                numberOfGroups++;
            }
        }

        return numberOfGroups;
    }

    /**
     * This version will write the data in the correct format to be loaded up
     * into the group table
     * 
     * @param bmgFileName
     * @throws SipException
     */
    private void writeToLoaderFileLong(String bmgFileName) throws SipException {
        OutputFile outfile;

        GroupMemberLong current;
        int limit;

        outfile = new OutputFile(bmgFileName + "0.dat");
        limit = bmgC.getNumberOfRecords();

        log.debug("Number of record to write to file:" + limit);

        for (int i = 1; i <= limit; i++) {
            if (log.isDebugEnabled()) {
                if (i % 100000 == 0) {
                    log.debug("Writing out record " + i);
                }
            }

            current = new GroupMemberLong(bmgC, i);

            // Checks the structure of each member before anything is written, so a broken chain
            // fails before it reaches the loader file.
            current.validate();

            if (current.isParent()) {
                totalGroups++;
                // Only parents start a group. The parent's first child supplies the score that is
                // written on every line of that group.
                writeChildrenToFileLong(outfile, current.getChild(), current.getChild().getMatchScore());
            }
        }

        outfile.closeOutfile();
    }

    /**
     * Writes the record and all of its children to the loader file
     * 
     * @param out
     * @param record
     * @param matchScore
     * @throws SipException
     */

    private void writeChildrenToFileLong(OutputFile out, GroupMemberLong record, short matchScore) throws SipException {
        // Walks the child chain iteratively, writing one line per member until a member has no
        // child.
        while (true) {
            out.writeToOutfile(record.toFile(fieldSeperator, ruleRowIdArray, matchScore));
            finalCount++;
            if (record.hasNoChildren()) {
                return;
            } else {
                record = record.getChild();
            }
        }
    }

    /**
     * This method of creating groups will compare against rowid first then against
     * rowid_matched.
     * 
     * 
     * @param inRowid
     * @param inRowidMatched
     * @param inMatchRule
     * @param inMatchScore
     * @param isNullToNonNull
     * @param matchedIsFixed
     * @throws SipException
     */
    private void createGroups(long inRowid, long inRowidMatched, short inMatchRule, short inMatchScore, boolean isNullToNonNull,
            boolean matchedIsFixed) throws SipException {
        GroupMemberLong parent;
        GroupMemberLong rowid;
        GroupMemberLong rowidMatched;
        GroupMemberLong rowidParent;
        GroupMemberLong rowidMatchedParent;
        GroupMemberLong newGroupMember;

        rowid = bmgC.getGroupMemberFromHashMap(inRowid);
        rowidMatched = bmgC.getGroupMemberFromHashMap(inRowidMatched);

        if (rowid != null) {
            if (rowidMatched != null) {
                // When both records already belong to the same group, no new link is needed.
                if (!rowid.haveSameParent(rowidMatched)) {
                    joinGroups(rowid, rowid.getParent(), rowidMatched, rowidMatched.getParent(), inMatchRule, inMatchScore,
                            isNullToNonNull, matchedIsFixed);
                } //if they have the same parent no new links need to be inserted
            } else {
                // A new matched record is attached under the existing record's group only if the
                // fixed and null rules allow it. Otherwise the row is dropped silently.
                if (validateNewRecordJoin(rowid, matchedIsFixed, isNullToNonNull)) {
                    newGroupMember = bmgC.newGroupMember(rowid.getParent(), rowid, true, inRowidMatched, inMatchRule, inMatchScore,
                            matchedIsFixed, isNullToNonNull);
                }
            }
        } else {
            //rowid is new record, check to see if rowidMatched is already in group
            if (rowidMatched == null) {
                //If neither record exists create the link onto the map
                parent = null;
                rowid = null;
                // When neither record is known, the matched record becomes the new parent and the
                // source record becomes its first child.
                rowidParent = bmgC.newGroupMember(parent, rowid, true, inRowidMatched, inMatchRule, inMatchScore, matchedIsFixed,
                        isNullToNonNull);
                rowidMatchedParent = rowidParent;

                newGroupMember = bmgC.newGroupMember(rowidParent, rowidMatchedParent, false, inRowid, inMatchRule, inMatchScore, false,
                        isNullToNonNull);

                //Setup to directly join at the child and descend into child if not matched fixed
                rowidParent.setOrigin(newGroupMember);
                rowidParent.setMatchScore(inMatchScore);
            } else {
                if (validateNewRecordJoin(rowidMatched, matchedIsFixed, isNullToNonNull)) {
                    newGroupMember = bmgC.newGroupMember(rowidMatched.getParent(), rowidMatched, false, inRowid, inMatchRule,
                            inMatchScore, false, isNullToNonNull);
                }
            }
        }
    }

    /**
     * This method is to check if this new link works regarding the matched is fixed 
     * feature and the null-to-non-null feature.
     * 
     * @param matchedRowid
     * @param matchedIsFixed
     * @param isNullToNonNull
     * @return
     */
    private boolean validateNewRecordJoin(GroupMemberLong matchedRowid, boolean matchedIsFixed, boolean isNullToNonNull) {
        GroupMemberLong rowidParent;

        rowidParent = matchedRowid.getParent();

        if (matchedIsFixed) {
            // A fixed join is refused when the group already has a fixed parent other than this
            // record, because a group can have only one fixed winner.
            if (rowidParent.isMatchedFixed() && !matchedRowid.equals(rowidParent)) {
                return false;
            }
        }

        //Can never join to a value that has been joined with a null
        if (isNullToNonNull) {
            // A null-to-non-null link cannot join a group whose parent was itself formed by a
            // null-to-non-null link.
            if (rowidParent.isNullToNonNull()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Joins the groups of the two records, taking the matched is fixed state into account
     * 
     * @param rowid
     * @param rowidParent
     * @param rowidMatched
     * @param rowidMatchedParent
     * @param matchRule
     * @param matchScore
     * @param nullToNonNull
     * @param matchedIsFixed
     */
    private void joinGroups(GroupMemberLong rowid, GroupMemberLong rowidParent, GroupMemberLong rowidMatched,
            GroupMemberLong rowidMatchedParent, short matchRule, short matchScore, boolean nullToNonNull, boolean matchedIsFixed)
            throws SipException {

        /*
        The four combinations involved:
            1. Neither parent is matchedIsFixed, so merge lower into upper by compareTo
            2. Both parent is matchedIsFixed, so you cannot join them, the link between them needs to be broken
            3. Rowid parent is matchedIsFixed, so merge whatever matchedIsFixed into the parent group
            4. MatchedRecord is matchedIsFixed, so merge whatever is not matched into the matched record
        */
        if (matchedIsFixed) {
            //3. Rowid parent is matchedIsFixed, so merge whatever matchedIsFixed into the parent group
            //4. MatchedRecord is matchedIsFixed, so merge whatever is not matched into the matched record
            if (rowidParent.isMatchedFixed()) { //#2
                //The on I am joining to is already fixed and the winner cannot be fixed so they cannot be joined... need to break the link
                //NOTE: when making a modification to a fixed record either the parent or a child could be pointing to break the fixed
                return;
            } else {
                //Always join into the matchedRowid, since it is the fixed one.
                rowidMatchedParent.actualJoinGroups(rowid, rowidMatched, rowidParent, matchRule, matchScore, nullToNonNull);
            }
        } else if (rowidParent.isMatchedFixed()) { //#3
            //If you get into this case then matchedIsFixed == fixed is false
            if (rowidMatchedParent.isMatchedFixed()) {
                //The on I am joining to is already fixed and the winner cannot be fixed so they cannot be joined... need to break the link
                // NOTE: when making a modification to a fixed record either the parent or a child could be pointing to break the fixed
                return;
            }
            //I need to join these two groups
            rowidParent.actualJoinGroups(rowid, rowidMatched, rowidMatchedParent, matchRule, matchScore, nullToNonNull);
        } else if (rowidMatchedParent.isMatchedFixed()) { //#4
            rowidMatchedParent.actualJoinGroups(rowid, rowidMatched, rowidParent, matchRule, matchScore, nullToNonNull);
        } else if (rowidParent.compareTo(rowidMatchedParent) < 0) { //#1
            rowidParent.actualJoinGroups(rowid, rowidMatched, rowidMatchedParent, matchRule, matchScore, nullToNonNull);
        } else { //#1
            rowidMatchedParent.actualJoinGroups(rowid, rowidMatched, rowidParent, matchRule, matchScore, nullToNonNull);
        }

        return;
    }

    /**
     * Simple container class for rule information
     */
    private class RuleInfo {
        private String Rowid;
        private boolean nullToNonNullInd;
        /**
         * The item number is assigned from the rule map size in getRuleInfo.
         */
        private short itemNumber; // used as an array index, short is appropriate

        private RuleInfo(String Rowid, boolean nullToNonNullInd, short itemNumber) {
            this.Rowid = Rowid;
            this.nullToNonNullInd = nullToNonNullInd;
            this.itemNumber = itemNumber;
        }
    }

    /**
    * This method is used to break up the work into chunks.
    * 
    * @param start
    * @param chunkSize
    * @return the index ending the chunk, or -1 if no records remain
    */
    public int getEndOfChunk(int start, int chunkSize) {
        int limit;
        int counter;
        int currChunkSize;

        GroupMemberLong current;

        currChunkSize = 0;
        limit = bmgC.getNumberOfRecords();

        //Step through looking for the upper end of the chunk size, this applies even if start != 1
        for (counter = start; counter <= limit; counter++) {
            current = new GroupMemberLong(bmgC, counter);
            //Get the number of children the current element points at
            //recall that the number of children is calculated so not only is it a lookup, it is an additional traversal of the list
            currChunkSize += current.countChildren();

            if (currChunkSize >= chunkSize) {
                return counter;
            }
        }

        //nothing left to process
        if (currChunkSize == 0) {
            // The end of the records was reached with nothing counted, which tells the caller to
            // stop.
            return -1;
        }

        // The remaining records are fewer than a full chunk, so the last chunk runs to the final
        // index.
        return limit;
    }

    /**
     * Returns the group member at the given index
     * 
     * @param current
     * @return
     */
    public GroupMemberLong getGroupMember(int current) {
        return new GroupMemberLong(bmgC, current);
    }

    /**
     * This will return the rule at this index
     * 
     * @param matchRuleIndex
     * @return
     */
    public String getMatchRule(short matchRuleIndex) {
        // The index is a rule item number, and the slot holds the rowid of the rule first seen
        // with that number.
        return ruleRowIdArray[matchRuleIndex];
    }
}
