/*
 * Maintains a base object's strip table (its physical name plus _STRP) when match tokens are
 * regenerated. It either removes and reinserts affected rows through a StripDMLService, or builds
 * a replacement table and swaps it in by renaming. The constructors load constraint names, the
 * logging mode, the strip table's storage settings and, on Oracle, a parallel clause into fields
 * that the DDL builders share. checkForCTAS, getTableToLoad and processStripUpdate set useCTAS,
 * which processInteropt later reads to pick a full swap, a partial rebuild or row-level DML. The
 * swaps move the live table's key objects to temporary names and hold an exclusive lock through
 * StripBase.applyLock.
 */
package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTable;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batch.tokenize.StripDMLProperties;
import com.valmeto.mdm.batch.tokenize.StripDMLService;
import com.valmeto.mdm.batch.tokenize.StripDMLServiceFactory;
import com.quanotro.common.SipException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>StripDeleteManager class.</p>
 *
 */
public class StripDeleteManager extends CmxmaBase {

    /**
     * Names of the matching table's physical key constraints, filled from slot 0 upward in the
     * order getConstraintsOnTable returns them. The array is sized to every constraint, virtual
     * ones included, so slots past the last physical constraint stay null.
     */
    private String[] constraintName;
    /**
     * Parallel to constraintName: the same name with _TMP appended, cut to 29 characters when
     * longer. During a swap the live table's constraint and indexes take these names, which frees
     * the original names for the replacement table.
     */
    private String[] constraintNameTemp;
    /**
     * Slot in both name arrays that holds the primary key constraint.
     */
    private int primaryPtr;
    /**
     * Slot of the non-primary physical constraint that swaps rename as an index; if there are
     * several, the last one seen wins.
     */
    private int rowidPtr;
    /**
     * Matching table of the base object, set in getStrpTableInfo; its physical name selects the
     * metadata loaded into stripTableDataObject.
     */
    private ReposMatchingTable matchingTable;
    /**
     * Storage metadata of the strip table: its data, temp and index space names feed the
     * TABLESPACE, IN and ON clauses, and its parallel degree feeds the NOPARALLEL step for load
     * tables.
     */
    private ReposTableDataObject stripTableDataObject;
    /**
     * Decision from checkForCTAS or processStripUpdate. processInteropt reads it to choose between
     * the partial CTAS rebuild and row-level DML, and createTempStripOracleTable reads it to
     * choose a filled heap table over an empty index-organized one.
     */
    private boolean useCTAS = false;
    /**
     * Guard checked by createTempStripOracleTable; both callers clear it after dropping the old
     * load table, so the build runs.
     */
    private boolean loadTableExists = false;
    /**
     * Parallel clause appended to Oracle DDL: NOPARALLEL for an Oracle 9i banner, otherwise
     * PARALLEL (DEGREE n) from the base object. It stays null on other databases, and only the
     * Oracle branches use it.
     */
    private String indexParallelDegree;
    /**
     * Base object given to the constructor. The interopt paths and createTempStripOracleTable
     * derive table names from this field, even where a public method receives its own baseObject
     * argument.
     */
    private ReposBaseObject baseObject;
    /**
     * getStrpTableInfo replaces this with LOGGING or NOLOGGING during construction, so the blank
     * start value never reaches the Oracle DDL.
     */
    private String loggingText = " ";

    /**
     * Constructor.
     *
     * @param dbConnect a {@link com.torsanor.cmx.server.datalayer.ConnectionData} object.
     * @param baseObject a {@link com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject} object.
     * @param javaOnly a boolean.
     * @throws com.quanotro.common.SipException if any.
     */
    public StripDeleteManager(ConnectionData dbConnect, ReposBaseObject baseObject, boolean javaOnly)
            throws SipException {
        super(dbConnect, null);
        setJavaOnly(javaOnly);
        setDebugLogModuleName("GENERATE_MATCH_TOKENS", "StripDeleteManager");
        this.baseObject = baseObject;
        // Runs after super and setJavaOnly. It reads constraint names, the logging indicator, the
        // strip table metadata and, on Oracle, the version through stmt, so construction itself
        // performs database reads and can throw SipException.
        getStrpTableInfo(baseObject);
    }
    
    /**
     * Constructor with an existing connection.
     *
     * @param dbConnect a {@link com.torsanor.cmx.server.datalayer.ConnectionData} object.
     * @param conn a {@link java.sql.Connection} object.
     * @param baseObject a {@link com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject} object.
     * @param javaOnly a boolean.
     * @throws com.quanotro.common.SipException if any.
     */
    public StripDeleteManager(ConnectionData dbConnect,  Connection conn, ReposBaseObject baseObject, boolean javaOnly)
                throws SipException {
        // Same sequence as the other constructor, except that the base class also receives the
        // caller's Connection.
        super(dbConnect, conn, null);
        setJavaOnly(javaOnly);
        setDebugLogModuleName("GENERATE_MATCH_TOKENS", "StripDeleteManager");
        this.baseObject = baseObject;
        getStrpTableInfo(baseObject);
    }

    /**
     * <p>createTempStrpTable.</p>
     *
     * @param baseObject a {@link com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject} object.
     * @param isInteroptTruncate a boolean.
     * @return a {@link java.lang.String} object.
     * @throws com.quanotro.common.SipException if any.
     */
    public final String createTempStrpTable(ReposBaseObject baseObject, boolean isInteroptTruncate) throws SipException {
        // The load table name is the prefix plus the physical name without its first two
        // characters; a physical name such as C_PARTY contributes PARTY. useCTAStoRecreate and
        // processStripUpdate rebuild this same name, so the scheme must stay identical in all
        // three places.
        String tableToLoad = TEMP_LOAD_STRIP_TABLE + baseObject.getPhysicalName().substring(2);
        // A leftover load table from an earlier run is dropped first; dropOldTable swallows the
        // error when no such table exists.
        dropOldTable(tableToLoad);
        // Clearing the flag lets createTempStripOracleTable build the table on the Oracle path.
        loadTableExists = false;
        // SQL Server: the empty select gives createTemporaryTable the strip table's column list,
        // with SSA_KEY in a binary collation. alterTableForMsSql then adds the primary key, the
        // NOT NULL indicator columns and their zero defaults.
        if (isMSSQL) {
            StringBuilder ctas = new StringBuilder();
            ctas.append("SELECT ");
            ctas.append("SSA_KEY COLLATE Latin1_General_BIN AS SSA_KEY, ");
            ctas.append("ROWID_OBJECT, ");
            ctas.append("DATA_ROW, ");
            ctas.append("DATA_COUNT, ");
            ctas.append("SSA_DATA, ");
            ctas.append("INVALID_IND, ");
            ctas.append("PREFERRED_KEY_IND ");
            ctas.append("FROM ").append(baseObject.getPhysicalName()).append("_STRP ");
            // WHERE 1 = 2 matches no row, so only the column structure is taken from the strip
            // table.
            ctas.append("WHERE 1 = 2");
            createTemporaryTable(tableToLoad, null, null, ctas.toString());
            alterTableForMsSql(tableToLoad);
        } else if (isDb2) {
            StringBuilder ctas = new StringBuilder();
            ctas.append("SELECT ");
            ctas.append("SSA_KEY, ");
            ctas.append("ROWID_OBJECT, ");
            ctas.append("DATA_ROW, ");
            ctas.append("DATA_COUNT, ");
            ctas.append("SSA_DATA, ");
            ctas.append("INVALID_IND, ");
            ctas.append("PREFERRED_KEY_IND ");
            ctas.append("FROM ").append(baseObject.getPhysicalName()).append("_STRP ");
            ctas.append("WHERE 1 = 2");
            // DB2 uses the same column list plus storage extras built from the base object's
            // spaces and parallel degree. alterTableForDb2 then sets the zero defaults and makes
            // SSA_DATA nullable.
            String extras = createTableExtras(false, baseObject.getTempSpaceName(),
                    baseObject.getDataSpaceName(), baseObject.getParallelDegree(), baseObject.getIndexSpaceName());
            createTemporaryTable(tableToLoad, null, extras, ctas.toString());
            alterTableForDb2(tableToLoad);
        } else {
            // Any other database goes through the Oracle builder, where isInteroptTruncate decides
            // the extra character in the constraint name.
            String stripTable = baseObject.getPhysicalName() + "_STRP";
            createTempStripOracleTable(tableToLoad, stripTable, isInteroptTruncate);
        }
        // All three branches end here: the load table is set to no parallelism using the strip
        // table's degree and passed to createGrantToProxy before its name is returned.
        alterTableToNoparallel(tableToLoad, stripTableDataObject.getParallelDegree());
        createGrantToProxy(tableToLoad);
        return tableToLoad;
    }

    /**
     * <p>createTempStripOracleTable.</p>
     *
     * @param tableToLoad a {@link java.lang.String} object.
     * @param stripTable a {@link java.lang.String} object.
     * @param constraintAddition a boolean.
     * @throws com.quanotro.common.SipException if any.
     */
    private void createTempStripOracleTable(String tableToLoad, String stripTable,
            boolean constraintAddition
            ) throws SipException {
        // Returns without building anything when loadTableExists is set; both callers clear the
        // flag right before calling.
        if (loadTableExists) {
            return;
        }
        // With useCTAS set, a plain table is created empty and then filled with the strip rows
        // whose ROWID_OBJECT is absent from the strip action table. Otherwise an empty
        // index-organized table keyed on (SSA_KEY, ROWID_OBJECT, DATA_ROW) is created and left
        // empty.
        if (useCTAS()) {
            StringBuilder ctas = new StringBuilder();
            ctas.append("CREATE TABLE ").append(tableToLoad).append(" ( ");
            ctas.append("SSA_KEY, ");
            ctas.append("ROWID_OBJECT, ");
            ctas.append("DATA_ROW, ");
            // The column list gives no types: in CREATE TABLE ... AS SELECT, Oracle takes them
            // from the query, so only NOT NULL and DEFAULT are added here.
            ctas.append("DATA_COUNT NOT NULL, ");
            ctas.append("SSA_DATA, ");
            ctas.append("INVALID_IND DEFAULT 0 NOT NULL, ");
            ctas.append("PREFERRED_KEY_IND DEFAULT 0 NOT NULL ");
            ctas.append(") ");
            ctas.append(loggingText).append(" ");
            // This branch places the table in the strip table's temp space; the index-organized
            // branch below uses its data space.
            ctas.append("TABLESPACE ").append(stripTableDataObject.getTempSpaceName());
            ctas.append(indexParallelDegree).append(" ");
            ctas.append("AS SELECT ");
            ctas.append("SSA_KEY, ");
            ctas.append("ROWID_OBJECT, ");
            ctas.append("DATA_ROW, ");
            ctas.append("DATA_COUNT, ");
            ctas.append("SSA_DATA, ");
            ctas.append("INVALID_IND, ");
            ctas.append("PREFERRED_KEY_IND ");
            ctas.append("FROM ").append(stripTable).append(" ");
            ctas.append("WHERE 1 = 2");
            String ddl = ctas.toString();
            execute_sql(ddl);
            // The action table name follows the same scheme as the load table: prefix plus the
            // field baseObject's physical name without its first two characters.
            String tempActionTable = TEMP_STRIP_ACTION_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
            StringBuilder insertStmt = new StringBuilder();
            insertStmt.append("INSERT /*+ ");
            insertStmt.append("APPEND PARALLEL( ").append(baseObject.getParallelDegree()).append(" ) */ INTO ").append(
                    tableToLoad).append(" ");
            insertStmt.append("SELECT ");
            insertStmt.append(
                    "ssa_key,rowid_object,data_row,data_count,ssa_data,invalid_ind,preferred_key_ind ");
            insertStmt.append("FROM ").append(stripTable);
            // Rows whose ROWID_OBJECT appears in the action table are left out, so the load table
            // starts with only the untouched strip rows.
            insertStmt.append(" WHERE rowid_object NOT IN (SELECT x.rowid_object FROM ").append(tempActionTable).append(
                    " x)");
            ddl = insertStmt.toString();
            execute_sql(ddl);
        } else {
            // A true constraintAddition adds nothing and false adds a 1, and a 1 follows in both
            // cases. For a temp name PK_S_TMP the constraint becomes PK_S_TMP1 or PK_S_TMP11;
            // doLockSwitchCorrectionUnlock renames the single-1 form back to the original.
            String constraintAdd = constraintAddition ? "" : "1";
            StringBuilder ctas = new StringBuilder();
            ctas.append("CREATE TABLE ").append(tableToLoad).append(" ( ");
            ctas.append("CONSTRAINT ").append(constraintNameTemp[primaryPtr]).append(constraintAdd).append("1 ");
            ctas.append("PRIMARY KEY (SSA_KEY, ROWID_OBJECT, DATA_ROW), ");
            ctas.append("SSA_KEY, ");
            ctas.append("ROWID_OBJECT, ");
            ctas.append("DATA_ROW, ");
            ctas.append("DATA_COUNT NOT NULL, ");
            ctas.append("SSA_DATA, ");
            ctas.append("INVALID_IND DEFAULT 0 NOT NULL, ");
            ctas.append("PREFERRED_KEY_IND DEFAULT 0 NOT NULL ");
            ctas.append(") ");
            // ORGANIZATION INDEX stores the rows inside the primary key index, so the key declared
            // above also fixes the storage order.
            ctas.append("ORGANIZATION INDEX ");
            ctas.append(loggingText).append(" ");
            ctas.append("TABLESPACE ").append(stripTableDataObject.getDataSpaceName());
            ctas.append(indexParallelDegree).append(" ");
            ctas.append("AS SELECT ");
            ctas.append("SSA_KEY, ");
            ctas.append("ROWID_OBJECT, ");
            ctas.append("DATA_ROW, ");
            ctas.append("DATA_COUNT, ");
            ctas.append("SSA_DATA, ");
            ctas.append("INVALID_IND, ");
            ctas.append("PREFERRED_KEY_IND ");
            ctas.append("FROM ").append(stripTable).append(" ");
            ctas.append("WHERE 1 = 2");
            String ddl = ctas.toString();
            loginfo(ddl);
            execute_sql(ddl);
        }
        // Commits on both branches, so the rows inserted in the CTAS branch are committed before
        // the caller continues.
        localCommit();
    }

    /**
     * <p>alterTableForDb2.</p>
     *
     * @param tableToLoad a {@link java.lang.String} object.
     * @throws com.quanotro.common.SipException if any.
     */
    private void alterTableForDb2(String tableToLoad) throws SipException {
        // The three changes give the DB2 load table zero defaults on both indicator columns and a
        // nullable SSA_DATA.
        String sql = "ALTER TABLE " + tableToLoad + " ALTER COLUMN INVALID_IND SET DEFAULT 0";
        execute_sql(sql);
        sql = "ALTER TABLE " + tableToLoad + " ALTER COLUMN PREFERRED_KEY_IND SET DEFAULT 0";
        execute_sql(sql);
        sql = "ALTER TABLE " + tableToLoad + " ALTER COLUMN SSA_DATA DROP NOT NULL";
        execute_sql(sql);
        try {
            conn.commit();
            loginfo("Commit.");
        } catch (SQLException e) {
            // A failing commit is reported with the last statement's text, which is the SSA_DATA
            // change.
            String[] errs = { 
                    sql,
                    e.getLocalizedMessage() };
            throw new SipException("SIP-16165", errs, null, null);
        }
    }

    /**
     * <p>alterTableForMsSql.</p>
     *
     * @param tableToLoad a {@link java.lang.String} object.
     * @throws com.quanotro.common.SipException if any.
     */
    private void alterTableForMsSql(String tableToLoad) throws SipException {
        // The primary key is named with the temporary name plus 1, the same suffix
        // doLockSwitchCorrectionUnlock renames back through alterIndex on SQL Server. WITH NOCHECK
        // skips validating existing rows, of which the new empty table has none.
        String sql = "ALTER TABLE " + tableToLoad + " WITH NOCHECK ADD CONSTRAINT " + constraintNameTemp[primaryPtr]
                + "1 PRIMARY KEY CLUSTERED (SSA_KEY, ROWID_OBJECT, DATA_ROW)";
        execute_sql(sql);
        // INVALID_IND and PREFERRED_KEY_IND become NOT NULL bigint columns, and each gets a
        // default of 0, so inserts that omit them store 0.
        sql = "ALTER TABLE " + tableToLoad + " ALTER COLUMN INVALID_IND bigint NOT NULL";
        execute_sql(sql);
        sql = "ALTER TABLE " + tableToLoad + " ADD DEFAULT (0) FOR INVALID_IND";
        execute_sql(sql);
        sql = "ALTER TABLE " + tableToLoad + " ALTER COLUMN PREFERRED_KEY_IND bigint NOT NULL";
        execute_sql(sql);
        sql = "ALTER TABLE " + tableToLoad + " ADD DEFAULT (0) FOR PREFERRED_KEY_IND";
        execute_sql(sql);
        try {
            conn.commit();
            loginfo("Commit.");
        } catch (SQLException e) {
            String[] errs = { 
                    sql,
                    e.getLocalizedMessage() };
            throw new SipException("SIP-16165", errs, null, null);
        }
    }

    /**
     * <p>getTableToLoad.</p>
     *
     * @param stripRatio a int.
     * @param rowsToStrip a int.
     * @param baseObject a {@link com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject} object.
     * @param isTruncate a boolean.
     * @return a {@link java.lang.String} object.
     * @throws com.quanotro.common.SipException if any.
     */
    public final String getTableToLoad(int stripRatio, int rowsToStrip,
            ReposBaseObject baseObject, boolean isTruncate) throws SipException {
        // A true result from checkForCTAS also means Oracle with useCTAS set, so
        // createTempStrpTable takes the Oracle CTAS branch, where the false flag has no effect. A
        // null return tells the caller that no load table was made.
        if (checkForCTAS(stripRatio, rowsToStrip, baseObject, isTruncate)) {
            return createTempStrpTable(baseObject, false);
        }
        return null;
    }

    /**
     * <p>checkForCTAS.</p>
     *
     * @param stripRatio a int.
     * @param rowsToStrip a int.
     * @param baseObject a {@link com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject} object.
     * @param isTruncate a boolean.
     * @return a boolean.
     * @throws com.quanotro.common.SipException if any.
     */
    public final boolean checkForCTAS(int stripRatio, int rowsToStrip,
            ReposBaseObject baseObject, boolean isTruncate) throws SipException {
        loginfo("Determining if we are going to use CTAS: isTruncateFlag: " + isTruncate 
                + " Strip ratio; " + stripRatio + " Strip CTAS Delete Ratio: " 
                + baseObject.getStripCtasDeleteRatio() + " Rows to Strip: " + rowsToStrip 
                + " Strip CTAS Delete Upper Limit: " + baseObject.getStripCtasDeleteUpperLimit()
                + " isOracle: " + isOracle);
        // CTAS is chosen only when not truncating, on Oracle, and when the strip ratio reaches the
        // delete ratio or the row count passes the upper limit. With a ratio of 25 against 30 and
        // 500000 rows against a limit of 100000 the result is true; the same ratio with 50000 rows
        // gives false.
        if (!isTruncate 
                && (stripRatio >= baseObject.getStripCtasDeleteRatio() || rowsToStrip > baseObject
                        .getStripCtasDeleteUpperLimit()) && isOracle) {
            useCTAS = true;
            loginfo("Will use CTAS");
            return true;
        }
        // Every other case resets the flag, so a later processInteropt uses row-level DML unless
        // isTruncateInsert is set.
        useCTAS = false;
        loginfo("Will not CTAS");
        return false;
    }

    /**
     * Reads the first eight characters of the first V$VERSION banner row, upper-cased;
     * getStrpTableInfo compares the result with ORACLE9I.
     */
    private final String getOracleVersion() throws SipException {
        final String sql_statement = "SELECT UPPER(SUBSTR(BANNER, 1, 8)) ORA_VERSION FROM V$VERSION WHERE ROWNUM = 1";
        String oracleVersion = null;

        log.debug(sql_statement);
        try (ResultSet rs = stmt.executeQuery(sql_statement)) {
            // With no row, getString throws SQLException, which is rethrown below as SipException.
            rs.next();
            oracleVersion = rs.getString(1);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new SipException("SIP-16247", null, null, e);
        }

        log.debug("Oracle version is : " + oracleVersion);
        return oracleVersion;
    }


    /**
     * Collects the key constraints that the database holds: neither virtual nor enforced by code
     * (the matching table's foreign key to its base object has no index to rename). The primary key
     * goes to primaryPtr; the last other one (the index on ROWID_OBJECT) goes to rowidPtr. Both stay
     * 0 if no such constraint exists, so they then point at entry 0.
     */
    private final void getStrpTableInfo(ReposBaseObject baseObject) throws SipException {
        matchingTable = baseObject.getMatchingTable();
        // The arrays are sized to all constraints, but only physical ones take a slot, so i counts
        // the filled slots.
        List<ReposKeyConstraint> keyList = ReposKeyConstraint.getConstraintsOnTable(dbConnect, matchingTable);
        constraintName = new String[keyList.size()];
        constraintNameTemp = new String[keyList.size()];
        int i = 0;
        for (ReposKeyConstraint cons : keyList) {
            log.debug("### Got constraint " + cons.getPrimaryKey() + " name " + cons.getName() + " desc "
                    + cons.getDescription() + " " + cons.isEnforced());
            if (!cons.isVirtual() && !ReposKeyConstraint.ENFORCED_BY_CODE.equals(cons.getEnforcedMethod())) {
                constraintName[i] = cons.getName();
                constraintNameTemp[i] = constraintName[i] + "_TMP";
                // Names longer than 29 characters keep their last 28 and gain a leading T. A
                // 27-character name plus _TMP is 31 characters long, so it becomes T plus its
                // final 28 characters, 29 in all.
                int tLen = constraintNameTemp[i].length();
                if (tLen > 29) {
                    constraintNameTemp[i] = "T" + constraintNameTemp[i].substring(tLen - 28);
                    log.debug("Shortened Constraint name is " + constraintNameTemp[i]);
                }
                if (cons.isPrimaryKeyConstraint()) {
                    primaryPtr = i;
                    log.debug("primary index is " + constraintName[primaryPtr]);
                } else {
                    rowidPtr = i;
                    log.debug("rowid index is " + constraintName[rowidPtr]);
                }
                i++;
            }
        }
        // The DATABASE_VERSION record carries the global no-logging indicator, which picks the
        // keyword that the Oracle DDL builders append.
        DataAccessManager dataAccessManager = new DataAccessManager(dbConnect);
        ReposDatabaseVersionDataObject databaseVersionDataObject = dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
        boolean globalNoLoggingIndicator = databaseVersionDataObject.getGlobalNoLoggingIndicator();
        loginfo("GLOBAL_NOLOGGING_INDICATOR : " + globalNoLoggingIndicator);
        if (globalNoLoggingIndicator) {
            // NOLOGGING mode for all operations
            loggingText = " NOLOGGING ";
        } else {
            // LOGGING mode by default
            loggingText = " LOGGING ";
        }
        
        // Metadata of the strip table itself, looked up by the matching table's physical name,
        // supplies the tablespaces and parallel degree used in the DDL.
        QueryCriteriaTable queryCriteriaTable = new QueryCriteriaTable(matchingTable.getPhysicalName());
        stripTableDataObject = dataAccessManager.loadDataObject(DataObjectType.TABLE, queryCriteriaTable);
        if (isOracle) {
            String oracleVersion = getOracleVersion();
            // An Oracle 9i banner gets NOPARALLEL; any other banner with a base-object degree of 8
            // gives PARALLEL (DEGREE 8).
            if (oracleVersion.equals("ORACLE9I")) {
                indexParallelDegree = " NOPARALLEL ";
            } else {
                indexParallelDegree = " PARALLEL (DEGREE " + baseObject.getParallelDegree() + ") ";
            }
        }
    }

    /**
     * Drops a table and swallows any SipException, so callers can clear leftovers without first
     * checking that the table exists. A null name does nothing.
     */
    private void dropOldTable(String tableName) {
        if (tableName == null) {
            return;
        }
        try {
            String ddl = "DROP TABLE " + tableName;
            execute_sql(ddl);
        } catch (SipException e) {
        }
    }

    /**
     * <p>useCTAStoRecreate.</p>
     *
     * @param baseObject a {@link com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject} object.
     * @param stripRatio a int.
     * @param rowsToStrip a int.
     * @param stripTable a {@link java.lang.String} object.
     * @param actionTableX a {@link java.lang.String} object.
     * @param rowidJobCtrl a {@link java.lang.String} object.
     * @return a boolean.
     * @throws java.sql.SQLException if any.
     * @throws com.quanotro.common.SipException if any.
     */
    public final boolean useCTAStoRecreate(ReposBaseObject baseObject, int stripRatio, int rowsToStrip,
            String stripTable, String actionTableX, String rowidJobCtrl) throws SQLException, SipException {
        // recreateStripStep records how far the swap got: 0 before the renames, 3 after them, 4
        // once the new table exists, 5 once the live table is dropped, and -1 on success. The
        // catch block undoes work according to this value.
        int recreateStripStep = -1;
        boolean isRebuildRequired = false;
        try {
            recreateStripStep = 0;

            loginfo("Use CTAS instead of strip table delete since strip_ratio: " + stripRatio
                    + " is higher than strip_ctas_delete_ratio: " + baseObject.getStripCtasDeleteRatio()
                    + " or strip_ctas_delete_limit exceeded.");
            String newStripTable = TEMP_NEW_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
            String loadStripTable = TEMP_LOAD_STRIP_TABLE + baseObject.getPhysicalName().substring(2);
            dropOldTable(newStripTable);
            // The live table's primary key constraint and both indexes take their temporary names
            // first, because the new table below declares its primary key under the original
            // constraint name.
            alterConstraint(stripTable, constraintName[primaryPtr], constraintNameTemp[primaryPtr]);
            alterIndex(stripTable, constraintName[rowidPtr], constraintNameTemp[rowidPtr]);
            alterIndex(stripTable, constraintName[primaryPtr], constraintNameTemp[primaryPtr]);
            
            recreateStripStep = 3;

            StringBuilder ctas = new StringBuilder();
            ctas.append("CREATE TABLE ").append(newStripTable).append(" ( ");
            ctas.append("CONSTRAINT ").append(constraintName[primaryPtr]).append(" ");
            ctas.append("PRIMARY KEY (SSA_KEY, ROWID_OBJECT, DATA_ROW), ");
            ctas.append("SSA_KEY, ");
            ctas.append("ROWID_OBJECT, ");
            ctas.append("DATA_ROW, ");
            ctas.append("DATA_COUNT NOT NULL, ");
            ctas.append("SSA_DATA, ");
            ctas.append("INVALID_IND  DEFAULT 0 NOT NULL, ");
            ctas.append("PREFERRED_KEY_IND DEFAULT 0 NOT NULL ");
            ctas.append(") ");
            ctas.append("ORGANIZATION INDEX ");
            ctas.append(loggingText);
            ctas.append("TABLESPACE ").append(stripTableDataObject.getTempSpaceName()).append(" ");
            ctas.append(indexParallelDegree);
            ctas.append("AS SELECT ");
            ctas.append("SSA_KEY, ");
            ctas.append("ROWID_OBJECT, ");
            ctas.append("DATA_ROW, ");
            ctas.append("DATA_COUNT, ");
            ctas.append("SSA_DATA, ");
            ctas.append("INVALID_IND, ");
            ctas.append("PREFERRED_KEY_IND ");
            // The new index-organized table is filled from the whole load table with no filter, so
            // the load table must already hold exactly the rows to keep.
            ctas.append("FROM ").append(loadStripTable);

            String sql_statement = ctas.toString();
            execute_sql(sql_statement);
            alterTableToNoparallel(newStripTable, baseObject.getParallelDegree());
            recreateStripStep = 4;
            loginfo("Re-created strip table " + newStripTable);

            // Get exclusive lock
            StripBase.applyLock(dbConnect, conn, baseObject, true, "B",
                    rowidJobCtrl, -1, null);
            // Under the exclusive lock, the load table is dropped and then the live strip table;
            // until the rename below succeeds, no table carries the strip name.
            dropOldTable(loadStripTable);
            sql_statement = "DROP TABLE " + stripTable;
            execute_sql(sql_statement);
            recreateStripStep = 5;
            
            // The new table moves into the dropped table's name; its primary key already has the
            // original constraint name, so only the grant remains.
            sql_statement = "RENAME " + newStripTable + " TO " + stripTable;
            execute_sql(sql_statement);
            createGrantToProxy(stripTable);
            // Release lock
            StripBase.applyLock(dbConnect, conn, baseObject, false, "B",
                    rowidJobCtrl, -1, null);
            
            recreateStripStep = -1;
            isRebuildRequired = true;
            loginfo("Finished re-creating strip table.");
        } catch (Exception e) {
            e.printStackTrace();
            String sql_text = e.getLocalizedMessage();
            loginfo("ERROR removing strip data on strip update: " + sql_text);

            // A failure at step 0 leaves nothing to undo: the catch only logs and throws.
            if (recreateStripStep > 0) {
                loginfo("This error occured while re-creating STRP table, reversing process from step "
                        + recreateStripStep);
                // After the second rename succeeds, the step is set to 0, which skips the undo
                // blocks below.
                if (recreateStripStep == 5) {
                    loginfo("Attempting to rename table a second time ...");
                    recreateStripStep = 0;
                    // At step 5 the live table was already dropped, so the new table is renamed
                    // into its place.
                    String sql_statement = "RENAME " + TEMP_NEW_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2) + " TO " + stripTable;
                    loginfo(sql_statement);
                    execute_sql(sql_statement);
                    createGrantToProxy(stripTable);
                    StripBase.applyLock(dbConnect, conn, baseObject, false, "B", rowidJobCtrl, -1, null);
                }
                if (recreateStripStep >= 4) {
                    loginfo("Retrying from step 4 ...");
                    // The live table is untouched; only the new table is dropped, and step 3
                    // restores the names.
                    dropOldTable(TEMP_NEW_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2));

                    // Release lock
                    StripBase.applyLock(dbConnect, conn, baseObject, false, "B",
                            rowidJobCtrl, -1, null);
                }
                // At step 3 or later, the temporary names on the live table are renamed back to
                // the originals, reversing the renames made at the start.
                if (recreateStripStep >= 3) {
                    loginfo("Restoring index name on strip table");
                    alterConstraint(stripTable, constraintNameTemp[primaryPtr], constraintName[primaryPtr]);
                    alterIndex(stripTable, constraintNameTemp[rowidPtr], constraintName[rowidPtr]);
                    alterIndex(stripTable, constraintNameTemp[primaryPtr], constraintName[primaryPtr]);
                }
                if (recreateStripStep >= 1) {
                    loginfo("No need to restore STRP table as no revertable changes done yet.");
                }
                loginfo("Succesfully reverted all steps STRP table re-creation on error");
            }

            // Whichever step failed, the caller receives SIP-16096 carrying the base object's
            // display name, the action table and the error text.
            String[] errs = { 
            		// Table name
            		baseObject.getDisplayName(),
            		actionTableX,
            		sql_text };
            throw new SipException("SIP-16096", errs, null, null);
        }
        return isRebuildRequired;
    }
    
    /**
     * <p> cleanStrp.</p>
     *
     * @param stripTable a {@link java.lang.String} object.
     * @param rowidJobCtrl a {@link java.lang.String} object.
     * @return a boolean.
     * @throws java.sql.SQLException if any.
     * @throws com.quanotro.common.SipException if any.
     */
    public final boolean cleanStrp(String stripTable, String rowidJobCtrl) throws SQLException, SipException {
        boolean isRebuildRequired = false;
        int recreateStripStep = -1;
        try {
            recreateStripStep = 0;

            String newStripTable = TEMP_NEW_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
            // Clears leftovers from earlier runs: the backup named stripTable plus T, and the new
            // table.
            dropOldTable(stripTable + "T");
            dropOldTable(newStripTable);

            localCommit();
            // Only Oracle renames the constraint here, since alterConstraint throws on DB2. The
            // indexes are renamed on every database, with alterIndex choosing the DB2 or SQL
            // Server form.
            if (isOracle) {
            	alterConstraint(stripTable, constraintName[primaryPtr], constraintNameTemp[primaryPtr]);
            }
            alterIndex(stripTable, constraintName[rowidPtr], constraintNameTemp[rowidPtr]);
            alterIndex(stripTable, constraintName[primaryPtr], constraintNameTemp[primaryPtr]);

            localCommit();
            recreateStripStep = 3;

            // The new table keeps only rows with INVALID_IND = 0. Oracle creates and fills it in
            // one CTAS statement; DB2 and SQL Server create it with explicit types here and fill
            // it with the INSERT further down.
            StringBuilder ctas = new StringBuilder();
            if (isOracle) {
            	ctas.append("CREATE TABLE ").append(newStripTable).append(" ( ");
            	ctas.append("CONSTRAINT ").append(constraintName[primaryPtr]).append(" ");
            	ctas.append("PRIMARY KEY (SSA_KEY, ROWID_OBJECT, DATA_ROW), ");
            	ctas.append("SSA_KEY, ");
            	ctas.append("ROWID_OBJECT, ");
            	ctas.append("DATA_ROW, ");
            	ctas.append("DATA_COUNT NOT NULL, ");
            	ctas.append("SSA_DATA, ");
            	ctas.append("INVALID_IND  DEFAULT 0 NOT NULL, ");
            	ctas.append("PREFERRED_KEY_IND DEFAULT 0 NOT NULL ");
            	ctas.append(") ");
            	ctas.append("ORGANIZATION INDEX ");
            	ctas.append(loggingText);
            	ctas.append("TABLESPACE ").append(stripTableDataObject.getDataSpaceName()).append(" ");
            	ctas.append(indexParallelDegree);
            	ctas.append("AS SELECT ");
            	ctas.append("SSA_KEY, ");
            	ctas.append("ROWID_OBJECT, ");
            	ctas.append("DATA_ROW, ");
            	ctas.append("DATA_COUNT, ");
            	ctas.append("SSA_DATA, ");
            	ctas.append("INVALID_IND, ");
            	ctas.append("PREFERRED_KEY_IND ");
            	ctas.append("FROM ").append(stripTable).append(" ");
            	ctas.append("WHERE INVALID_IND = 0 ");
            } else if (isDb2) {
            	// The DB2 table goes in the strip table's data space, with its indexes in the
            	// index space; no primary key is declared here.
            	ctas.append("CREATE TABLE ").append(newStripTable).append(" ( ");
            	ctas.append("SSA_KEY CHARACTER(8) NOT NULL, ");
            	ctas.append("ROWID_OBJECT CHARACTER(14) NOT NULL, ");
            	ctas.append("DATA_ROW DECIMAL(31, 0) NOT NULL, ");
            	ctas.append("DATA_COUNT DECIMAL(31, 0) NOT NULL, ");
            	ctas.append("SSA_DATA VARCHAR(500), ");
            	ctas.append("INVALID_IND DECIMAL(31, 0) DEFAULT 0 NOT NULL, ");
            	ctas.append("PREFERRED_KEY_IND DECIMAL(31, 0) DEFAULT 0 NOT NULL ");
            	ctas.append(") ");
            	ctas.append("IN ").append(stripTableDataObject.getDataSpaceName()).append(" ");
            	ctas.append("INDEX IN ").append(stripTableDataObject.getIndexSpaceName()).append(" ");

            	String sql_statement = ctas.toString();
            	loginfo(sql_statement);
            	execute_sql(sql_statement);

            	localCommit();
            } else if (isMSSQL) {
            	// The SQL Server table declares a clustered primary key under the original
            	// constraint name and is placed on the strip table's data space.
            	ctas.append("CREATE TABLE ").append(newStripTable).append(" ( ");
            	ctas.append("SSA_KEY NCHAR (8) collate Latin1_General_BIN NOT NULL, ");
            	ctas.append("ROWID_OBJECT NCHAR (14) NOT NULL, ");
            	ctas.append("DATA_ROW BIGINT NOT NULL, ");
            	ctas.append("DATA_COUNT BIGINT NOT NULL, ");
            	ctas.append("SSA_DATA NVARCHAR (500), ");
            	ctas.append("INVALID_IND BIGINT NOT NULL, ");
            	ctas.append("PREFERRED_KEY_IND BIGINT NOT NULL, ");
            	ctas.append("CONSTRAINT ").append(constraintName[primaryPtr]).append(" ");
            	ctas.append("PRIMARY KEY CLUSTERED (SSA_KEY, ROWID_OBJECT, DATA_ROW) ");
            	ctas.append(") ");
            	ctas.append("ON [").append(stripTableDataObject.getDataSpaceName()).append("] ");

            	String sql_statement = ctas.toString();
            	loginfo(sql_statement);
            	execute_sql(sql_statement);

            	localCommit();
            } else {
                // Any other database stops here. The UnsupportedOperationException is caught below
                // like any other failure, and since the step is 3, the index names are restored.
                throw new UnsupportedOperationException();
            }

            // On DB2 and SQL Server, ctas still holds the CREATE that already ran, so it is
            // replaced by the INSERT. On Oracle, the CTAS text itself is what the next execute_sql
            // runs.
            if (isDb2 || isMSSQL) {
            	String columns = "SSA_KEY,ROWID_OBJECT,DATA_ROW,DATA_COUNT,SSA_DATA,INVALID_IND,PREFERRED_KEY_IND";

            	ctas = new StringBuilder();
            	ctas.append("INSERT INTO ").append(newStripTable).append(" ( ").append(columns).append(" ) ");
            	ctas.append("SELECT ").append(columns).append(" ");
            	ctas.append("FROM ").append(stripTable).append(" ");
            	ctas.append("WHERE INVALID_IND = 0 ");
            }
            String sql_statement = ctas.toString();
            loginfo(sql_statement);
            execute_sql(sql_statement);
            localCommit();

            alterTableToNoparallel(newStripTable, baseObject.getParallelDegree());

            localCommit();

            recreateStripStep = 4;
            loginfo("Re-created strip table " + newStripTable);

            // Get exclusive lock
            StripBase.applyLock(dbConnect, conn, baseObject, true, "B", rowidJobCtrl, -1, null);

            if (isMSSQL) {
            	// Drop default constraints because this constraints are tied
                // to the old STRP table which is being renamed,
                // thus we need to drop them, rename the table, and create new
                // constraints on INVALID_IND and
                // PREFERRED_KEY_IND
                String dfInvalidInd = "DF_" + stripTable + "_INVALID_IND";
                String dfPrefferedKeyInd = "DF_" + stripTable + "_PREFERRED_KEY_IND";
                msSqlDropDefaultConstraint(stripTable, dfInvalidInd);
                msSqlDropDefaultConstraint(stripTable, dfPrefferedKeyInd);
                msSqlAddDefaultConstraint(newStripTable, dfInvalidInd, "INVALID_IND");
                msSqlAddDefaultConstraint(newStripTable, dfPrefferedKeyInd, "PREFERRED_KEY_IND");
            }

            // The live table is renamed to the T backup rather than dropped, so a failure at step
            // 5 can put it back.
            renameTable(stripTable, stripTable + "T");
            localCommit();
            recreateStripStep = 5;

            renameTable(newStripTable, stripTable);
            localCommit();

            createGrantToProxy(stripTable);
            localCommit();
 
            // Release lock
            StripBase.applyLock(dbConnect, conn, baseObject, false, "B", rowidJobCtrl, -1, null);

            // Past this point the swap is complete. An error in index rebuild, analysis or the
            // backup drop is still reported, but nothing is reverted.
            recreateStripStep = -1;

            // recreateStripTableIndexes returns the number of indexes it built, which is logged
            // here.
            int indexesCreatedCount = recreateStripTableIndexes(stripTable);
            loginfo("Rebuilt " + indexesCreatedCount + " indexes on CTAS STRP table " + stripTable);

            isRebuildRequired = true;

            // analyze table
            analyzeTable(stripTable, 30);

            // Drop STRP table copy
            dropOldTable(stripTable + "T");
            localCommit();

            loginfo("Finished re-creating strip table.");
        } catch (Exception e) {
            String sql_text = e.getLocalizedMessage();
            loginfo("ERROR removing strip data on strip update: " + sql_text);

            if (recreateStripStep > 0) {
                loginfo("This error occured while re-creating STRP table, reversing process from step "
                        + recreateStripStep);
                if (recreateStripStep == 5) {
                    loginfo("Attempting to rename table a second time ...");
                    recreateStripStep = 0;
                    
                    // Renames the T backup back to the strip name and grants it again; the step
                    // was set to 0 above, so the remaining undo blocks are skipped.
                    renameTable(stripTable + "T", stripTable);
                    localCommit();
                    createGrantToProxy(stripTable);
                    localCommit();
                    StripBase.applyLock(dbConnect, conn, baseObject, false, "B", rowidJobCtrl, -1, null);
                }
                // Step 4: the swap had not started and stripTable is still live, so only the new
                // table is dropped; step 3 then restores the names.
                if (recreateStripStep >= 4) {
                    loginfo("Retrying from step 4 ...");
                    dropOldTable(TEMP_NEW_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2));
                    localCommit();
                    
                    // Release lock
                    StripBase.applyLock(dbConnect, conn, baseObject, false, "B", rowidJobCtrl, -1, null);
                }
                if (recreateStripStep >= 3) {
                    loginfo("Restoring index name on strip table");
                    if (isOracle) {
                    	alterConstraint(stripTable, constraintNameTemp[primaryPtr], constraintName[primaryPtr]);
                    }
                    alterIndex(stripTable, constraintNameTemp[rowidPtr], constraintName[rowidPtr]);
                    alterIndex(stripTable, constraintNameTemp[primaryPtr], constraintName[primaryPtr]);
                    localCommit();
                }
                if (recreateStripStep >= 1) {
                    loginfo("No need to restore STRP table as no revertable changes done yet.");
                }
                loginfo("Succesfully reverted all steps STRP table re-creation on error");
            }

            String[] errs = { 
            		// Table name
            		baseObject.getDisplayName(),
            		"",
            		sql_text };
            // Unlike useCTAStoRecreate, this attaches the original exception as the cause and
            // leaves the action table slot empty.
            throw new SipException("SIP-16096", errs, null, e);
        }
        return isRebuildRequired;
    }


    /**
     * <p>useCTAS.</p>
     *
     * @return a boolean.
     */
    public final boolean useCTAS() {
        return this.useCTAS;
    }

    public final boolean processStripUpdate(ReposBaseObject baseObject,
            int stripRatio, int rowsToStrip, String stripTable,
            String actionTableX, String rowidJob
    ) throws SQLException, SipException {
        // && binds tighter than ||, so this reads (ratio below the delete ratio and rows within
        // the limit) or not Oracle, and every non-Oracle database deletes row by row. On Oracle, a
        // ratio of 10 against 30 with 2000 rows against a limit of 5000 also takes the delete
        // path.
        if (stripRatio < baseObject.getStripCtasDeleteRatio()
                && rowsToStrip <= baseObject.getStripCtasDeleteUpperLimit()
                || !isOracle) {
            loginfo("About to delete from strip table");
            deleteFromStrip(stripTable, actionTableX, log, stmt,
                    connectionDatabaseServerName,
                    connectionSchema, baseObject.getPhysicalName(), rowidJob);
        } else {
            // The Oracle rebuild path builds the load table with the true flag, so an
            // index-organized build names its constraint with the temporary name plus a single 1.
            // useCTAS is set only after the build, so createTempStripOracleTable sees the flag's
            // earlier value.
            String tableToLoad = TEMP_LOAD_STRIP_TABLE
                    + baseObject.getPhysicalName().substring(2);
            dropOldTable(tableToLoad);
            loadTableExists = false;
            createTempStripOracleTable(tableToLoad, stripTable, true);
            alterTableToNoparallel(tableToLoad,
                    stripTableDataObject.getParallelDegree().intValue());
            // Setting useCTAS makes processInteropt choose doCTASInteropt later; the true return
            // tells the caller that no delete was done.
            useCTAS = true;
            return true;
        }
        return false;
    }

    public final void truncateTable(String tableName, String BOName) throws SipException, SQLException {
        loginfo("truncating " + tableName);
        // Logs the table name and hands the truncate to deala.
        deala.truncateTable(tableName);
    }

    public final void commit() {
        // Delegates to close() from the base class.
        close();
    }

    public final void rollback() throws SQLException {
        // Rolls back the connection before closing, so work since the last commit is discarded.
        conn.rollback();
        close();
    }

    public final void deleteFromStrip(String strip, String driver, Logger log,
            Statement stmt, String server, String schema, String bo, 
            String rowidJob) throws SQLException, SipException {
        loginfo("deleteFromStrip InteroptOff");
        // Uses the service in the order initialize, one DML call, cleanup. On DB2 with the update
        // property set, the strip rows are updated instead of deleted.
        StripDMLService service = StripDMLServiceFactory.createInstance(dbConnect, rowidJob, driver, strip, bo);
        service.initialize();
        if (isDb2 && StripDMLProperties.getInstance().useUpdate()) {
            service.updateStripRecords();
        } else {
            service.deleteStripRecords();
        }
        service.cleanup();
        loginfo("Deleted records from STRP table that have been changed");
    }

    public void processInteropt(String tempStrpTable, String actionTable, String rowidJobCtrl, String timeBeforeTokenize, boolean isTruncateInsert) throws SipException {
        // isTruncateInsert wins over useCTAS. The choices, in order, are a full swap of
        // tempStrpTable into place, the partial CTAS rebuild, and row-level delete and insert from
        // tempStrpTable.
        if (isTruncateInsert) {
            doCTASFull(tempStrpTable, actionTable, rowidJobCtrl, timeBeforeTokenize);
        } else if (useCTAS) {
            doCTASInteropt(tempStrpTable, actionTable, rowidJobCtrl, timeBeforeTokenize);
        } else {
            doDeleteInteropt(tempStrpTable, actionTable, rowidJobCtrl);
        }
    }

        
    private void doDeleteInteropt(String source, String driver, String rowidJob) throws SipException {
        // index the source table on ROWID_OBJECT
        try {
            // Indexes the source table's ROWID_OBJECT under the source name plus 0 (source TLOAD
            // gives TLOAD0), then commits and analyzes it before the service reads the source.
            String ddl = "CREATE INDEX " + source + "0 ON " + source + " (ROWID_OBJECT) ";
            execute_sql(ddl);
            conn.commit();
            analyzeTable(source, 2);
        } catch (SQLException e) {
            throw new SipException("SIP-16248", null, null, e);
        }
        String bo = baseObject.getPhysicalName();
        // get the strip table
        String strip = bo + TableType.MATCHING.getTableSuffix();
        StripDMLService service = StripDMLServiceFactory.createInstance(dbConnect, rowidJob, driver, strip, bo);
        service.initialize();
        // DB2 with the update property updates strip rows, and the delete-insert-lock property
        // does its own delete and insert, then returns after cleanup. Otherwise rows are deleted.
        // The first and last paths then insert the source rows.
        if (isDb2 && StripDMLProperties.getInstance().useUpdate()) {
            service.updateStripRecords();
        } else if (StripDMLProperties.getInstance().useDeleteInsertLock()) {
            service.deleteInsertStripRecordsWithLock(source, baseObject);
            service.cleanup();
            return;
        } else {
            service.deleteStripRecords();
        }
        service.insertStripRecords(source);
        service.cleanup();
    }

    /**
     * Commits conn and turns a SQLException into SipException, so callers only deal with
     * SipException.
     */
    private void localCommit() throws SipException {
        try {
            conn.commit();
        } catch (SQLException e) {
            throw new SipException("SIP-16249", e.getMessage(), null, e);
        }
    }

    /**
     * newStripTable is already a complete strip table here. Only the old-table name is cleared
     * before the swap, and the action table is dropped afterwards.
     */
    private void doCTASFull(String newStripTable, String actionTable, String rowidJobCtrl, String timeBeforeTokenize) throws SipException {
        String stripTable = baseObject.getPhysicalName() + "_STRP";
        String oldStripTable = TEMP_OLD_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        dropOldTable(oldStripTable);
        loginfo("Use interopt CTAS recreate of complete new STRP table");
        doLockSwitchCorrectionUnlock(stripTable, oldStripTable, newStripTable, rowidJobCtrl, timeBeforeTokenize);
        loginfo("Finished re-creating strip table.");
        dropOldTable(actionTable);
        localCommit();
    }

    private void doCTASInteropt(String tempStripTableToLoad, String actionTable, String rowidJobCtrl, String timeBeforeTokenize) throws SipException {
        String sql_statement = null;
        String stripTable = baseObject.getPhysicalName() + "_STRP";
        String newStripTable = TEMP_NEW_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        String oldStripTable = TEMP_OLD_STRIP_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        dropOldTable(newStripTable);
        dropOldTable(oldStripTable);
        loginfo("Use interopt CTAS instead of strip table delete due to volume");
        String ddlDegree = null;
        String hintDegree = null;
        int boParallelDegree = baseObject.getParallelDegree();
        if (boParallelDegree > 1) {
            ddlDegree = String.format(" PARALLEL (DEGREE %d) ", boParallelDegree);
            hintDegree = String.format(" /*+ PARALLEL (%d) */ ", boParallelDegree);
        } else {
            ddlDegree = " PARALLEL (DEGREE 1) ";
            hintDegree = " /*+ NOPARALLEL */ ";
        }
        // grab the rowid objects that have NOT changed
        String unchangedRowidTable = TEMP_UNCHANGE_ACTION_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        // The unchanged set holds each ROWID_OBJECT of the base object that is in the action table
        // but not in the _DRTY table; the rows for these rowids come from the load table below.
        loginfo("Creating table " + unchangedRowidTable + " containing rowids unchanged");
        dropOldTable(unchangedRowidTable);
        String boTable = baseObject.getPhysicalName();
        String dirtyTable = boTable + "_DRTY";
        StringBuilder select = new StringBuilder();
        select.append("SELECT ");
        select.append(hintDegree);
        select.append("ROWID_OBJECT ");
        select.append("FROM ").append(boTable).append(" ");
        select.append("WHERE ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM ").append(actionTable).append(") ");
        select.append("AND ROWID_OBJECT NOT IN (SELECT ROWID_OBJECT FROM ").append(dirtyTable).append(") ");
        // createTemporaryTable returns the row count, which is logged after the table is analyzed.
        int unchangedRowidCount = createTemporaryTable(
                unchangedRowidTable, baseObject.getTempSpaceName(),
                createTableExtras(
                        false, baseObject.getTempSpaceName(),
                        baseObject.getDataSpaceName(),
                        baseObject.getParallelDegree()
                ),
                select.toString()
        );
        alterTableToNoparallel(unchangedRowidTable, baseObject.getParallelDegree());
        try {
            analyzeTable(unchangedRowidTable, 2);
        } catch (SQLException e) {
            log.error("Could not analyze table");
            String[] errs = { unchangedRowidTable, e.getMessage() };
            throw new SipException("SIP-16255", errs, null, e);
        }
        loginfo("Number of Records in 'UnchangedRowid' table " + unchangedRowidTable + " is " + unchangedRowidCount);
        // The new table takes valid live strip rows whose ROWID_OBJECT is outside the unchanged
        // set, plus load-table rows for those inside it. UNION ALL is enough because one side uses
        // NOT IN and the other IN on the same set, so the rowids never overlap.
        StringBuilder ctas = new StringBuilder();
        ctas.append("CREATE TABLE ").append(newStripTable).append(" ( ");
        // The primary key gets the temporary name plus 1, which doLockSwitchCorrectionUnlock
        // renames to the original after the swap.
        ctas.append("CONSTRAINT ").append(constraintNameTemp[primaryPtr]).append("1 ");
        ctas.append("PRIMARY KEY (SSA_KEY, ROWID_OBJECT, DATA_ROW), ");
        ctas.append("SSA_KEY, ");
        ctas.append("ROWID_OBJECT, ");
        ctas.append("DATA_ROW, ");
        ctas.append("DATA_COUNT NOT NULL, ");
        ctas.append("SSA_DATA, ");
        ctas.append("INVALID_IND  DEFAULT 0 NOT NULL, ");
        ctas.append("PREFERRED_KEY_IND DEFAULT 0 NOT NULL ");
        ctas.append(") ");
        ctas.append("ORGANIZATION INDEX ");
        ctas.append(loggingText);
        ctas.append("TABLESPACE ").append(stripTableDataObject.getDataSpaceName()).append(" ");
        ctas.append(ddlDegree);
        ctas.append("AS SELECT ");
        ctas.append(hintDegree);
        ctas.append("SSA_KEY, ");
        ctas.append("ROWID_OBJECT, ");
        ctas.append("DATA_ROW, ");
        ctas.append("DATA_COUNT, ");
        ctas.append("SSA_DATA, ");
        ctas.append("INVALID_IND, ");
        ctas.append("PREFERRED_KEY_IND ");
        ctas.append("FROM ").append(stripTable).append(" ");
        ctas.append("WHERE INVALID_IND = 0 ");
        ctas.append("AND ROWID_OBJECT NOT IN ( ");
        ctas.append("SELECT ROWID_OBJECT FROM ").append(unchangedRowidTable).append(" ");
        ctas.append(") ");
        ctas.append("UNION ALL ");
        ctas.append("SELECT ");
        ctas.append("SSA_KEY, ");
        ctas.append("ROWID_OBJECT, ");
        ctas.append("DATA_ROW, ");
        ctas.append("DATA_COUNT, ");
        ctas.append("SSA_DATA, ");
        ctas.append("INVALID_IND, ");
        ctas.append("PREFERRED_KEY_IND ");
        ctas.append("FROM ").append(tempStripTableToLoad).append(" ");
        ctas.append("WHERE ROWID_OBJECT IN ( ");
        ctas.append("SELECT ROWID_OBJECT FROM ").append(unchangedRowidTable).append(" ");
        ctas.append(")");
        sql_statement = ctas.toString();
        execute_sql(sql_statement);
        alterTableToNoparallel(newStripTable, baseObject.getParallelDegree());
        loginfo("Re-created strip table " + newStripTable);
        // The load and unchanged tables are dropped before locking, since the new table no longer
        // reads them.
        dropOldTable(tempStripTableToLoad);
        dropOldTable(unchangedRowidTable);
        doLockSwitchCorrectionUnlock(stripTable, oldStripTable, newStripTable, rowidJobCtrl, timeBeforeTokenize);
        loginfo("Finished re-creating strip table.");
        // A trailing ' X' alias is cut off so that DROP TABLE gets the bare name; for example,
        // 'TACT X' becomes 'TACT'.
        actionTable = actionTable.endsWith(" X") ? actionTable.substring(0, actionTable.length() - 2) : actionTable;
        dropOldTable(actionTable);
        localCommit();
    }

    private final int alterConstraint(String stripTable, String from,
            String to) throws SipException {
        try {
            // On DB2 this throws IllegalStateException, which the SipException handler below does
            // not catch. SQL Server renames through sp_rename with table.constraint, and Oracle
            // uses ALTER TABLE ... RENAME CONSTRAINT.
            if (isDb2) {
                throw new IllegalStateException();
            } else {
                if (isMSSQL) {
                    msSqlRename(stripTable + '.' + from, to);
                } else {
                    String sql_statement = "ALTER TABLE " + stripTable + " RENAME CONSTRAINT " + from + " TO " + to;
                    loginfo(sql_statement);
                    execute_sql(sql_statement);
                }
            }
        } catch (SipException e) {
            loginfo("Constraint  " + from + " could not be renamed, error message was " + e);
            String[] errs = { from, stripTable, e.getMessage() };
            throw new SipException("SIP-16251", errs, null, e);
        }
        return 1;
    }

    private final int alterIndex(String stripTable, String from, String to)
    throws SipException {
        try {
            // The statement is ALTER INDEX ... RENAME TO on Oracle and RENAME INDEX on DB2. SQL
            // Server instead calls sp_rename with table.index, so the statement text is neither
            // logged nor run there.
            String sql_statement = "ALTER INDEX " + from + " RENAME TO " + to;
            if (isDb2) {
                sql_statement = "RENAME INDEX " + from + " TO " + to;
            }
            if (!isMSSQL) {
                loginfo(sql_statement);
            }

            // Up to three tries; setting tryNum to maxAttempts after a success ends the loop. With
            // the default wait of 1000 ms, two failures cost about two seconds before a third
            // failure is rethrown and wrapped as SIP-16252.
            int maxAttempts = 3;
            for (int tryNum = 1; tryNum <= maxAttempts; tryNum++) {
                try {
                    if (!isMSSQL) {
                        execute_sql(sql_statement);
                    } else {
                        msSqlRename(stripTable + '.' + from, to);
                    }
                    tryNum = maxAttempts;
                } catch (SipException e) {
                    if (tryNum == maxAttempts) {
                        log.info("Attempt N " + tryNum + " to alter index FAILED." 
                                + " No more attempts left, throwing an exception!");
                        throw e;
                    }
                    try {
                        int waitIntervalMilliSec = AppProperties.getInstance().getIntProperty(
                                "physical.lock.wait.milliseconds", 1000); // A value of 1000 mean 1 sec
                        log.info("Attempt N " + tryNum + " to alter index FAILED." + "Waiting for " 
                                + waitIntervalMilliSec + " milliseconds to try again. Max number of attempts =" 
                                + maxAttempts, e);
                        // An interrupted sleep only logs a warning, and the next attempt follows
                        // at once.
                        Thread.sleep(waitIntervalMilliSec);
                    } catch (InterruptedException ie) {
                        // This is just a warning message
                        log.warn("InterruptedException during wait period", ie);
                    }
                }
            }
        } catch (SipException e) {
            loginfo("Index  " + from + " could not be renamed, error message was " + e);
            String[] errs = { from, stripTable, e.getMessage() };
            throw new SipException("SIP-16252", errs, null, e);
        }
        return 2;
    }

    private final int renameTable(String from, String to) throws SipException {
        // Outside SQL Server, this runs RENAME, wraps failures as SIP-16253 and returns 0. On SQL
        // Server, it returns the sp_rename result, and errors arrive as SIP-16163.
        if (!isMSSQL) {
            String sql_statement = null;
            try {
                sql_statement = "RENAME " + from + " TO " + to;
                execute_sql(sql_statement);
            } catch (SipException e) {
                loginfo("Table  " + from + " could not be renamed, error message was " + e);
                String[] errs = { from, to, e.getMessage() };
                throw new SipException("SIP-16253", errs, null, e);
            }
            return 0;
        } else {
            return msSqlRename(from, to);
        }
    }

    /**
     * A failed drop only logs a warning, so a table without the named default constraint does not
     * stop cleanStrp.
     */
    private void msSqlDropDefaultConstraint(String table, String constraint) {
        String ddl = "ALTER TABLE %s DROP CONSTRAINT %s";
        ddl = String.format(ddl, table, constraint);
        loginfo(ddl);
        try {
            execute_sql(ddl);
        } catch (SipException e) {
            // If it fails, it's still OK, let's just print warning and
            // continue.
            log.warn(e);
        }
    }

    /**
     * Unlike the drop, a failure here propagates to cleanStrp's error handling.
     */
    private void msSqlAddDefaultConstraint(String table, String constraint, String column) throws SipException {
        String ddl = "ALTER TABLE %s ADD CONSTRAINT %s DEFAULT 0 FOR %s";
        ddl = String.format(ddl, table, constraint, column);
        loginfo(ddl);
        execute_sql(ddl);
    }

    /**
     * Renames an object on MS SQL Server through the sp_rename procedure.
     *
     * @param from a {@link java.lang.String} object.
     * @param to a {@link java.lang.String} object.
     * @return a int.
     * @throws com.quanotro.common.SipException if any.
     */
    private int msSqlRename(String from, String to) throws SipException {
        // sp_rename takes the current name and then the new one; for indexes and constraints,
        // callers pass table.name as the current name. The commit follows at once, and the
        // statement is closed in finally whether or not the call fails.
        String sql = "{call sp_rename(?, ?)}";
        CallableStatement callableStatement = null;
        try {
            callableStatement = conn.prepareCall(sql);
            callableStatement.setString(1, from);
            callableStatement.setString(2, to);

            callableStatement.executeUpdate();
            conn.commit();
        } catch (SQLException e) {
            String[] errs = { sql, e.getLocalizedMessage() };
            throw new SipException("SIP-16163", errs, null, null);
        } finally {
            DBUtil.closeQuietly(callableStatement);
        }
        return 0;
    }

    private final int doLockSwitchCorrectionUnlock(String stripTable,
            String oldStripTable, String newStripTable, String rowidJobCtrl,
            String timeBeforeTokenize
    ) throws SipException {
        // The timer measures how long the exclusive lock is held and is logged in whole seconds at
        // the end; 2500 ms logs 2.
        long timer = System.currentTimeMillis();
        StripBase.applyLock(dbConnect, conn, baseObject, true, "B",
                    rowidJobCtrl, -1, null);

        // The live table's rowid index and primary key index, plus on Oracle its primary key
        // constraint, go to temporary names, so the new table's objects can take the originals
        // after the swap.
        alterIndex(stripTable, constraintName[rowidPtr],
                constraintNameTemp[rowidPtr]);

        // Move the primary key constraint of the current strip table to its temporary name
        if (!isMSSQL  && !isDb2) {
            alterConstraint(stripTable, constraintName[primaryPtr],
                constraintNameTemp[primaryPtr]);
        }
        alterIndex(stripTable, constraintName[primaryPtr],
                constraintNameTemp[primaryPtr]);
        // The live table becomes the old table and the new table takes the strip name. The old
        // table is kept until the end because the correction steps copy rows from it.
        renameTable(stripTable, oldStripTable);
        renameTable(newStripTable, stripTable);

        // Give the new table's constraint and index (temporary name + "1")
        // the original name
        if (!isMSSQL  && !isDb2) {
            alterConstraint(stripTable, constraintNameTemp[primaryPtr] + "1",
                constraintName[primaryPtr]);
        }
        // On DB2 the new table's primary key index is not renamed; on Oracle and SQL Server, its
        // temporary-plus-1 name returns to the original.
        if (!isDb2) {
        	alterIndex(stripTable, constraintNameTemp[primaryPtr] + "1", constraintName[primaryPtr]);
        }

        int indexes;
        try {
            // Commits the renames before the index rebuild and analysis; a SQLException from
            // either is reported as SIP-16254.
            conn.commit();
            indexes = recreateStripTableIndexes(stripTable);

            analyzeTable(stripTable, 2);
        } catch (SQLException e) {
            log.error("Could not rebuild indexes");
            String[] errs = { stripTable, e.getMessage() };
            throw new SipException("SIP-16254", errs, null, e);
        }
        loginfo("Rebuilt " + indexes + " on CTAS temp STRP table " + stripTable);

        // The grant runs after the rebuild, so it applies to the table now under the strip name.
        createGrantToProxy(stripTable);
        
        String changedRowidTable = TEMP_CHANGE_ACTION_TABLE_PREFIX + baseObject.getPhysicalName().substring(2);
        loginfo("Creating table " + changedRowidTable + " containing rowids changed");
        dropOldTable(changedRowidTable);
        int changedRowidCount = 0;
        String meta;
        // SQL Server gets no storage extras; the other databases use the base object's spaces and
        // parallel degree.
        if (!isMSSQL) {
            meta = createTableExtras(false, baseObject.getTempSpaceName(),
                    baseObject.getDataSpaceName(), baseObject.getParallelDegree());
        } else {
            meta = null;
        }
        // GROUP BY makes each ROWID_OBJECT from the _DRTY table appear once in the changed set.
        String select = "SELECT ROWID_OBJECT FROM "
                + baseObject.getPhysicalName() + "_DRTY " + "GROUP BY ROWID_OBJECT";
        changedRowidCount = createTemporaryTable(
                changedRowidTable, baseObject.getTempSpaceName(),
                meta,
                select
        );
        alterTableToNoparallel(changedRowidTable, baseObject.getParallelDegree());
        try {
            analyzeTable(changedRowidTable, 2);
        } catch (SQLException e) {
            log.error("Could not analyze table");
            String[] errs = { changedRowidTable, e.getMessage() };
            throw new SipException("SIP-16255", errs, null, e);
        }

        loginfo("Number of Records in 'ChangedRowid' table " + changedRowidTable + " is " + changedRowidCount);
        String sqlStatement = null;
        // delete from strp table records of rowids merged since tokenize started
        try {
            // %S upper-cases its argument, so the _HMRG and strip table names are upper-cased,
            // while timeBeforeTokenize goes in unchanged as SQL text. It must therefore be a
            // literal or expression the database accepts for comparison with HIST_CREATE_DATE.
            String subSelect = "SELECT SRC_ROWID_OBJECT FROM %S WHERE HIST_CREATE_DATE >= %s AND UNMERGE_DATE IS NULL";
            subSelect = String.format(subSelect, baseObject.getPhysicalName() + "_HMRG", timeBeforeTokenize);
            sqlStatement = "DELETE FROM %S WHERE ROWID_OBJECT IN (%s)";
            sqlStatement = String.format(sqlStatement, stripTable, subSelect);
            // Strip rows whose rowid appears as a merge source recorded since tokenizing began,
            // and not unmerged, are removed.
            int deleteMerge = execute_sql(sqlStatement);
            loginfo("Deleted " + deleteMerge + " Records from STRP table that no longer exist in BO");
        } catch (SipException e) {
            String[] errs = { stripTable, sqlStatement, e.getMessage() };
            throw new SipException("SIP-16256", errs, null, e);
        }
        // Remove all changed records from the new strip table
        try {
            // Rows for rowids in the changed set are cleared from the swapped-in table and then
            // copied from the old table. For those rowids, the previous strip rows replace
            // whatever the rebuild produced.
            sqlStatement = "DELETE FROM %S WHERE ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM %S)";
            sqlStatement = String.format(sqlStatement, stripTable, changedRowidTable);
            loginfo(sqlStatement);
            int deleteChanged = execute_sql(sqlStatement);
            loginfo("Deleted " + deleteChanged + " records from STRP table that have been changed");
        } catch (SipException e) {
            String[] errs = { stripTable, sqlStatement, e.getMessage() };
            throw new SipException("SIP-16257", errs, null, e);
        }
        // Insert changed records from the old strip table
        try {
            sqlStatement = "INSERT INTO " 
                    + stripTable 
                    + " (SSA_KEY, ROWID_OBJECT, DATA_ROW, DATA_COUNT, SSA_DATA, INVALID_IND, PREFERRED_KEY_IND) "
                    + " (SELECT  SSA_KEY, ROWID_OBJECT, DATA_ROW, DATA_COUNT, SSA_DATA, INVALID_IND, PREFERRED_KEY_IND "
                    + " FROM " + oldStripTable + " WHERE ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM " + changedRowidTable + "))";
            loginfo(sqlStatement);
            int insertChanged = execute_sql(sqlStatement);

            loginfo("Inserted " + insertChanged + " records from old STRP table that have been changed");
        } catch (SipException e) {
            String[] errs = { stripTable, sqlStatement, e.getMessage() };
            throw new SipException("SIP-16258", errs, null, e);
        }

        // The changed-set table and the old table are dropped before the lock is released.
        dropOldTable(changedRowidTable);
        dropOldTable(newStripTable);
        dropOldTable(oldStripTable);
        StripBase.applyLock(dbConnect, conn, baseObject, false, "B", rowidJobCtrl, -1, null);
        loginfo("Cleanup exclusive lock time was " + (System.currentTimeMillis() - timer) / 1000 + " seconds");
        return 0;
    }
}
