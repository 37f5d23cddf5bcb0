/*
 * Gives one user a batch of base object records for merge review by inserting rows into
 * C_REPOS_USER_MERGE_ASSIGNMENTS. The constructor reads the request, padding the ids, and resolves
 * the base object's metadata. execute opens a connection, creates the shared deala and runs the
 * pre-merge-assignment user exit, either as a database procedure or as Java depending on a flag.
 * If the exit reports that it did the work instead, its count is returned. Otherwise stale
 * assignments are deleted, candidates are selected directly or through a filter query, then locked
 * and inserted. The method then returns the user's total on that table. Every private query helper
 * uses deala, so it works only inside execute.
 */
package com.valmeto.mdm.api.assignunmergedrecords;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectUserMergeAssignment;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.api.loader.BaseObjectLoader;
import com.valmeto.mdm.api.loader.DataLoaderUtil;
import com.valmeto.mdm.api.loader.InputType;
import com.valmeto.mdm.api.loader.SifApiInput;
import com.valmeto.mdm.api.loader.SifApiInputImpl;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.userexit.PreUserMergeAssigmentUserExit;
import com.valmeto.mdm.userexit.PreUserMergeAssigmentUserExitContext;
import com.valmeto.mdm.userexit.UserExitHelper;
import com.valmeto.mdm.userexit.UserExitManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.util.BackfillUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AssignUnmergedRecords {

    private static final String ASSIGN_UNMERGED_RECORDS = "AssignUnmergedRecords";
    private static final Logger LOGGER = Logger.getLogger(AssignUnmergedRecords.class);

    /**
     * These are the JDBC parameter indexes of the procedure's out parameters. Indexes 1–3 carry
     * the user, table and maximum-assignment inputs.
     */
    private static final int OUT_INSTEAD_OF_IND = 4;
    private static final int OUT_RECORDS_ASSIGNED_COUNT = 5;
    private static final int OUT_ERROR_MSG = 6;
    private static final int OUT_RETURN_CODE = 7;

    /**
     * Set in execute and used by every helper that touches the database.
     */
    private Deala deala;
    private ConnectionData connectionData;
    /**
     * Right-padded to 14 characters in prepareInputData, and used in that padded form for lookups,
     * binds and inserted rows.
     */
    private String rowidTable;
    private String rowidUser;
    private int maxAssignment;
    /**
     * This is the caller's assignment query. When it is null, candidates come straight from the
     * base object table.
     */
    private String filterString;
    /**
     * Applied as a lower bound on HUB_STATE_IND, and only when the table has state management.
     */
    private int minHubStatVal;
    private String boTableName;
    private Boolean stateManagementInd;
    private MrmRepository repos;
    private MrmBaseObject mbo;

    /**
     * prepareInputData must run first because findTableById looks up the rowidTable value it sets.
     */
    public AssignUnmergedRecords(ConnectionData connd, ExecutionObjectUserMergeAssignment mergeAssignmentObject)
            throws ReposException, DataAccessException {
        connectionData = connd;
        repos = MetaDataUtils.getMrmRepository(connd);
        prepareInputData(mergeAssignmentObject);
        mbo = (MrmBaseObject) repos.findTableById(rowidTable);
        boTableName = mbo.getName();
        stateManagementInd = mbo.getTable().getStateManagementIndicator();
    }

    /**
     * The context starts with the connection, table, user and maximum count. The chosen exit fills
     * in the instead-of indicator and the assigned count that execute reads.
     */
    private PreUserMergeAssigmentUserExitContext callUserExit(Deala aDeala) throws Exception {
        PreUserMergeAssigmentUserExitContext userExitContext = new PreUserMergeAssigmentUserExitContext(
                aDeala.getConnection(),
                rowidTable,
                rowidUser,
                maxAssignment);

        if (UserExitHelper.DB_PRE_USER_MERGE_ASSIGNMENT_UE) {
            callDbUserExit(aDeala, userExitContext);
        } else {
            callJavaUserExit(aDeala, userExitContext);
        }
        return userExitContext;
    }

    /**
     * The procedure takes seven arguments: three inputs and four out parameters whose passed
     * values are null.
     */
    private void callDbUserExit(Deala aDeala, PreUserMergeAssigmentUserExitContext userExitContext) throws SQLException, DataAccessException {
        List<Object> res = aDeala.executeStoredProcedure(
                "cmxue.pre_user_merge_assignment",
                Arrays.asList(
                        new Deala.OutParameter(OUT_INSTEAD_OF_IND, Types.INTEGER),
                        new Deala.OutParameter(OUT_RECORDS_ASSIGNED_COUNT, Types.INTEGER),
                        new Deala.OutParameter(OUT_ERROR_MSG, Types.VARCHAR),
                        new Deala.OutParameter(OUT_RETURN_CODE, Types.INTEGER)),
                userExitContext.getRowidUser(),
                userExitContext.getRowidTable(),
                userExitContext.getMaxAssignment(),
                null, null, null, null);

        // These positions index the returned list in the same order the out parameters were
        // declared. For example, index 4 (instead-of) comes back at 0 and index 7 (return code) at
        // 3.
        final int INSTEAD_OF_IND_POSITION = 0;
        final int NUM_OF_ASSIGNED_ROWS_POSITION = 1;
        final int RETURN_CODE_POSITION = 3;
        final int ERROR_MSG_POSITION = 2;

        String errorMsg = (String) res.get(ERROR_MSG_POSITION);
        Integer returnCode = (Integer) res.get(RETURN_CODE_POSITION);
        // A non-zero return code aborts the assignment with SIP-16061, carrying the code and the
        // procedure's message.
        if (returnCode != 0) {
            String[] errs = {returnCode.toString(), errorMsg};
            throw new DataAccessException("SIP-16061", errs, null, null);
        }

        Integer insteadOfInd = (Integer) res.get(INSTEAD_OF_IND_POSITION);
        userExitContext.setInsteadOfInd(insteadOfInd);

        Integer numberOfAssignedRows = (Integer) res.get(NUM_OF_ASSIGNED_ROWS_POSITION);
        userExitContext.setNumberOfAssignedRecords(numberOfAssignedRows);
    }

    private void callJavaUserExit(Deala aDeala, PreUserMergeAssigmentUserExitContext userExitContext) throws Exception {
        UserExitManager<PreUserMergeAssigmentUserExit> userExitManager
                = new UserExitManager<>(aDeala.getDatabaseId(), PreUserMergeAssigmentUserExit.class);
        // When no Java exit can be processed, the context keeps whatever values it was created
        // with.
        if (userExitManager.canProcessUserExit()) {
            PreUserMergeAssigmentUserExit userExit = userExitManager.getUserExit();
            userExit.processUserExit(userExitContext);
        }
    }

    public int execute() throws Exception {
        LOGGER.debug("executing USER_MERGE_ASSIGNMENT");

        Connection connection = null;
        try {
            connection = connectionData.getDatabaseConnection();
            deala = new Deala(connection, repos);

            PreUserMergeAssigmentUserExitContext userExitContext = callUserExit(deala);
            int noOfRecsAssignedFromUserExit = userExitContext.getNumberOfAssignedRecords();
            int insteadOfInd = userExitContext.getInsteadOfInd();

            int numOfRecordsAssigned = 0;
            // 1 means the exit did the assignment and its count is returned unchanged. 0 runs the
            // built-in path. Any other value is an error.
            if (insteadOfInd == 1) {
                numOfRecordsAssigned = noOfRecsAssignedFromUserExit;
            } else if (insteadOfInd != 0) {
                throw new DataAccessException("INSTEAD_OF_IND not defined");
            } else {
                // The order matters. Stale rows go first, the new picks are inserted next, and the
                // count is taken last so it reflects both.
                deleteAssignedNewRecords();
                assignBos();
                // This counts every assignment the user holds on this table, including earlier
                // ones, not just the rows added now.
                numOfRecordsAssigned = getAssignedRecordsCount();
            }
            return numOfRecordsAssigned;
        } finally {
            // The connection is released even when the user exit or a query throws.
            connectionData.endDatabaseConnectionQuietly(connection);
        }
    }

    /**
     * Candidates come from the base object table, or from the filter query joined on its alias
     * column. On a ZDT repository that needs backfill, they are then reloaded as full base object
     * rows.
     */
    private List<Row> getBos() throws DataAccessException, SQLException {
        List<Row> bosToAssign = null;
        if (this.filterString == null) {
            bosToAssign = sqlQueryForBo();
        } else {
            String packageName = getPackageName(filterString);
            String aliasColumn = findAliasColumn(packageName);
            bosToAssign = sqlQueryForPackage(aliasColumn);
        }

        if (repos.isZdt() && BackfillUtil.isBackfillNeeded(connectionData)) {
            BaseObjectLoader boLoader = new BaseObjectLoader(repos);
            final SifApiInput input = new SifApiInputImpl();
            input.setBackfillUsageType(BackfillUsageType.WRITE);
            input.setInputType(InputType.BOS_BY_VALUES);

            // Each id is formatted and then bound through a WHERE clause with one placeholder per
            // id. For example, three ids give three placeholders filled from extraValues.
            List<String> rowIds = new ArrayList<>(bosToAssign.size());
            for (Row row : bosToAssign) {
                rowIds.add(MetaDataUtils.getFormatedRowidObject(row.getString("ROWID_OBJECT")));
            }

            input.setRowidQuery(DataLoaderUtil.getSqlWhereForTableValues(boTableName, "ROWID_OBJECT", rowIds.size()));
            input.setExtraValues(rowIds);
            List<BaseObjectRow> bos = boLoader.getBaseObjects(this.deala, input, mbo, ASSIGN_UNMERGED_RECORDS, connectionData.getConnectedUser().getUserName());
            // The list is refilled in place so the caller sees the reloaded rows.
            bosToAssign.clear();
            bosToAssign.addAll(bos);
        }

        return bosToAssign;
    }

    private void assignBos() throws SQLException, DataAccessException {
        List<Row> bosToAssign = getBos();
        // need to set table names before locking
        for (Row row : bosToAssign) {
            // deala.lock needs each row's table name, so it is set first.
            row.setTableName(boTableName);
        }

        // The candidates are locked before their assignment rows are queued, and flush then writes
        // the queued inserts.
        deala.lock(bosToAssign, ASSIGN_UNMERGED_RECORDS, null);
        buildRowsForInsert(bosToAssign);
        deala.flush();
    }


    /**
     * Removes assignments on this table, for every user, whose records now have CONSOLIDATION_IND
     * 4 and no match rows.
     */
    private void deleteAssignedNewRecords() throws SQLException {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE ");

        if (deala.getDatabaseType() == DatabaseType.SQLSERVER) {
            // SQL Server needs the target table named before the FROM clause when deleting through an alias.
            sql.append("C_REPOS_USER_MERGE_ASSIGNMENTS ");
        }

        sql.append("FROM C_REPOS_USER_MERGE_ASSIGNMENTS U ");
        sql.append("WHERE U.ROWID_TABLE = ? ");
        sql.append("AND EXISTS ( ");
        sql.append("SELECT C.ROWID_OBJECT FROM ").append(boTableName).append(" C ");
        sql.append("WHERE C.ROWID_OBJECT = U.ROWID_OBJECT ");
        sql.append("AND C.CONSOLIDATION_IND = 4 ");
        sql.append("AND NOT EXISTS ( ");
        sql.append("SELECT M.ROWID_OBJECT ");
        sql.append("FROM ").append(boTableName).append("_MTCH M WHERE M.ROWID_OBJECT = C.ROWID_OBJECT ");
        sql.append(") ");
        sql.append(")");
        // Flushed at once so the delete is applied before candidates are selected.
        deala.executeUpdate(sql.toString(), rowidTable);
        deala.flush();
    }

    /**
     * One NEW row is queued per candidate. All rows share one timestamp and the connected user's
     * name, and an empty list queues nothing.
     */
    private void buildRowsForInsert(List<Row> bosToAssign) {
        if (!bosToAssign.isEmpty()) {
            String connectedUser = ((AbstractConnectionData) connectionData).getConnectedUser().getName();
            Timestamp currentTime = new Timestamp(System.currentTimeMillis());
            for (Row boToAssign : bosToAssign) {
                Row row = new Row();
                row.setState(Row.STATE.NEW);
                row.setTableName("C_REPOS_USER_MERGE_ASSIGNMENTS");

                row.set("ROWID_TABLE", rowidTable);
                row.set("ROWID_USER", rowidUser);
                row.set("ROWID_OBJECT", boToAssign.get("ROWID_OBJECT"));
                row.set("CREATE_DATE", currentTime);
                row.set("CREATOR", connectedUser);
                row.set("LAST_UPDATE_DATE", currentTime);
                row.set("UPDATED_BY", connectedUser);
                deala.toUpdate(row);
            }
        }
    }


    private int getAssignedRecordsCount() throws SQLException {
        StringBuilder countSql = new StringBuilder();
        countSql.append("SELECT COUNT(0) AS RECORDS_ASSIGNED ");
        countSql.append("FROM C_REPOS_USER_MERGE_ASSIGNMENTS ");
        countSql.append("WHERE ROWID_TABLE = ? ");
        countSql.append("AND ROWID_USER = ?");
        return deala.queryInteger(countSql.toString(), rowidTable, rowidUser);
    }

    /**
     * Finds the column in the package table whose parent is the base object's ROWID_OBJECT. If no
     * such column exists, it falls back to ROWID_OBJECT itself.
     */
    private String findAliasColumn(String pkgName) throws SQLException {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT A.COLUMN_NAME AS ALIAS_COLUMN ");
        sql.append("FROM C_REPOS_COLUMN A, C_REPOS_COLUMN B ");
        sql.append("WHERE B.ROWID_COLUMN = A.ROWID_PARENT ");
        sql.append("AND B.COLUMN_NAME = 'ROWID_OBJECT' ");
        sql.append("AND B.TABLE_NAME = ? ");
        sql.append("AND A.TABLE_NAME = ? ");

        Row childRow = deala.querySingleRow(null, sql.toString(), boTableName, pkgName);
        if (childRow == null) {
            return "ROWID_OBJECT";
        } else {
            return childRow.getString("ALIAS_COLUMN");
        }
    }

    /**
     * Selects records with CONSOLIDATION_IND 2, or 4 when they appear in the match table, that no
     * user on this table holds yet. The maxAssignment limit is passed to BatchJobUtil at both the
     * head and the tail of the statement.
     */
    private List<Row> sqlQueryForBo() throws SQLException {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(BatchJobUtil.getTop(deala.getDBType(), maxAssignment));

        sql.append("B.ROWID_OBJECT ");
        sql.append("FROM ").append(boTableName).append(" B ");

        //merge indicator
        sql.append("WHERE ( ");
        sql.append("B.CONSOLIDATION_IND = 2 ");
        sql.append("OR ( ");
        sql.append("B.CONSOLIDATION_IND = 4 ");
        sql.append("AND B.ROWID_OBJECT IN ( SELECT ROWID_OBJECT FROM ").append(boTableName).append("_MTCH ) ");
        sql.append(") ) ");

        //assigned records condition
        sql.append("AND NOT EXISTS ( ");
        sql.append("SELECT A.ROWID_OBJECT ");
        sql.append("FROM C_REPOS_USER_MERGE_ASSIGNMENTS A ");
        sql.append("WHERE A.ROWID_TABLE = ? ");
        sql.append("AND A.ROWID_OBJECT = B.ROWID_OBJECT ");
        sql.append(") ");

        //minhubstate condition
        if (stateManagementInd) {
            sql.append("AND B.HUB_STATE_IND >= ").append(minHubStatVal).append(" ");
        }
        sql.append(BatchJobUtil.getRownum(deala.getDBType(), "AND", maxAssignment));

        // rowidTable is the only bound value; the hub-state bound is inlined as a number.
        return deala.query(null, sql.toString(), rowidTable);
    }


    /**
     * Wraps the filter query as IV1 and drops rows whose alias column is already assigned on this
     * table. It then joins the rest to the base object and applies the same merge, hub-state and
     * row-limit conditions as sqlQueryForBo.
     */
    private List<Row> sqlQueryForPackage(String aliasColumn)
            throws SQLException {

        StringBuilder inline = new StringBuilder();
        inline.append(" ( ");
        inline.append("SELECT * FROM (").append(filterString).append(") IV1 ");
        inline.append("WHERE NOT EXISTS (SELECT A.ROWID_OBJECT FROM C_REPOS_USER_MERGE_ASSIGNMENTS A ");
        inline.append("WHERE A.ROWID_TABLE = ? ");
        inline.append("AND A.ROWID_OBJECT = IV1.").append(aliasColumn).append(") ");
        inline.append(") ");

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(BatchJobUtil.getTop(deala.getDBType(), maxAssignment));

        sql.append("B.ROWID_OBJECT ");
        sql.append("FROM ").append(boTableName).append(" B, ");
        sql.append(inline).append(" IV2 ");
        sql.append("WHERE B.ROWID_OBJECT = IV2.").append(aliasColumn).append(" ");

        //merge indicator
        sql.append("AND (B.CONSOLIDATION_IND = 2 OR (B.CONSOLIDATION_IND = 4 AND ");
        sql.append("B.ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM ").append(boTableName).append("_MTCH)))");

        //minhubstate condition
        if (stateManagementInd) {
            sql.append("AND B.HUB_STATE_IND >= ").append(minHubStatVal).append(" ");
        }

        sql.append(BatchJobUtil.getRownum(deala.getDBType(), "AND", maxAssignment));

        return deala.query(null, sql.toString(), rowidTable);

    }

    /**
     * Takes the first table after FROM, using the first FROM and WHERE found. For example, "select
     * a.x from pkg_a a where a.y=1" becomes "PKG_A A" after the FROM/WHERE cut and "PKG_A" after
     * the space split. For a list such as "P1 X, P2 Y", the comma cut leaves "P1 X" and then "P1".
     */
    private String getPackageName(String filtrString) {
        String caseInsensefilterString = filtrString.toUpperCase();
        String bufferString;
        if (caseInsensefilterString.indexOf("WHERE") > -1) {
            bufferString = caseInsensefilterString.substring(caseInsensefilterString.indexOf("FROM") + 5,
                    caseInsensefilterString.indexOf("WHERE") - 1);
        } else if (caseInsensefilterString.indexOf("ORDER BY") > -1) {
            bufferString = caseInsensefilterString.substring(caseInsensefilterString.indexOf("FROM") + 5,
                    caseInsensefilterString.indexOf("ORDER BY") - 1);
        } else {
            bufferString = caseInsensefilterString.substring(caseInsensefilterString.indexOf("FROM") + 5);
        }
        bufferString = bufferString.trim();
        if (bufferString.indexOf(",") > 0) {
            bufferString = bufferString.substring(0, bufferString.indexOf(",")).trim();
        } else if (bufferString.indexOf("JOIN") > -1) {
            bufferString = bufferString.substring(0, bufferString.indexOf("JOIN") - 2);
            bufferString = bufferString.replaceAll("INNER", " ");
            bufferString = bufferString.replaceAll("OUTER", " ");
            bufferString = bufferString.replaceAll("FULL", " ");
            bufferString = bufferString.replaceAll("LEFT", " ");
            bufferString = bufferString.replaceAll("RIGHT", " ");
            bufferString = bufferString.replaceAll("\\s", "");
        }
        String pkg_name;
        if (bufferString.indexOf(" ") > -1) {
            pkg_name = bufferString.substring(0, bufferString.indexOf(" "));
        } else {
            pkg_name = bufferString;
        }
        return pkg_name;
    }

    /**
     * The ids are padded with spaces to 14 characters before any use.
     */
    private void prepareInputData(ExecutionObjectUserMergeAssignment execProc) {
        rowidTable = StringUtils.rightPad(execProc.getRowIdTable(), 14);
        rowidUser = StringUtils.rightPad(execProc.getRowIdUser(), 14);
        maxAssignment = execProc.getMaxAssignment();
        filterString = execProc.getAssignmentQuery();
        minHubStatVal = execProc.getMinHubStateVal();
    }
}
