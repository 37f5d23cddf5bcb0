package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class manage the creation of delta table which contains the records from Landing Table
 * that should be loaded into Staging table.
 * This class works with Date or DateTime columns indicated in Staging Table.
 *
 */
public class DeltaTableOnDateColumn extends DeltaTableBase {
    protected List<MrmColumn> deltaColumns;

    protected LinkedHashSet<String> lndAllMappedColumns;

    protected String tempPrlTableName;

    protected String tempLndTableName;

    protected static final String MAGIC_DD_STRING = "'-987.123'";

    protected static final String MAGIC_DD_ORA_NSTRING = "n'-987.123'";

    /**
     * Indicates if the temporary PRL table contains records
     */
    protected boolean tempPrlHasRecords = false;

    /**
     * The Prl table of the staging table.
     */
    protected String prlTableName;

    /**
     * The column name in Staging Table on which the delta detection occurs
     */
    private String checkedColumnNameStage;

    /**
     * The column name in Landing Table which is mapped to the checked column in the staging Table.
     * Like we check mapping on one column only, then checkedColumnNameLanding should found only one column name.
     */
    private String checkedColumnNameLanding;

    public static final int MAX_OBJECT_NAME_LENGTH = 30;

    private static final Logger LOGGER = Logger.getLogger(DeltaTableOnDateColumn.class);

    /**
     * Constructor
     * 
     * @param aLandingTable
     * @param aStagingTable
     * @param aMappingFunction
     * @param aMapping -
     *            The mapping between the Landing Table and the Staging Table
     * @param aDeltaTableName
     * @param aConnectionData
     * @param aConnection
     * @param aParallelDegree
     * @param aDeltaTableOnColumnsFlag TRUE if delta table will be created.
     * @throws DataAccessException
     */
    protected DeltaTableOnDateColumn(MrmTable aLandingTable, MrmTable aStagingTable, Function aMappingFunction,
            Mapping aMapping, String aDeltaTableName, ConnectionData aConnectionData, Connection aConnection,
            int aParallelDegree, Boolean aDeltaTableOnColumnsFlag) throws DataAccessException {
        super(aLandingTable, aStagingTable, aMappingFunction, aMapping, aDeltaTableName, aConnectionData, aConnection,
                aParallelDegree, aDeltaTableOnColumnsFlag);

        // Initialize the dates columns that can be uses as Delta Detection is set to 1 (on Date or DateTime column)
        deltaColumns = StagingTableHelper.getColumnsForDeltaDetection(stagingTable);

        // Only the first column flagged for delta detection is used. With no flagged column,
        // checkedColumnNameStage stays null.
        if (deltaColumns.size() > 0) {
            checkedColumnNameStage = deltaColumns.get(0).getName();
        }

        // The first two characters of the staging table name are dropped before the prefix is
        // added. For example, "C_PARTY" becomes "T$PRL_PARTY" and "T$LND_PARTY".
        tempPrlTableName = "T$PRL_" + stagingTable.getName().substring(2);
        tempLndTableName = "T$LND_" + stagingTable.getName().substring(2);
        prlTableName = stagingTable.getName() + "_PRL";
        
        Set<String> landingColumns = new LinkedHashSet<String>();
        for (MrmColumn column : landingTable.getColumns()) {
        	landingColumns.add(column.getName());
        }
        lndAllMappedColumns = MetaDataUtils.getLandingMappedColumns(mappingFunction);
            
        // The mapping checks run only for delta type 1. For any other type, the constructor
        // accepts a staging table whose checked column is unmapped.
        if (StagingTableHelper.getDeltaType(aStagingTable) == 1) { // Delta Detection on Date Column
            // First, verify that checked column (from Staging Table) is indeed mapped into Landing Table...
            if (!stgColumnsWithMapping.containsKey(checkedColumnNameStage)){
            	throw new DataAccessException("SIP-11146", checkedColumnNameStage, null, null);
            }
            // When a staging column is fed by several landing columns, only the first one the
            // iterator returns is used as the landing date column.
            Iterator<String> iterator = stgColumnsWithMapping.get(checkedColumnNameStage).iterator();
            if (iterator.hasNext()) {
                String column = iterator.next();
                checkedColumnNameLanding = column;
            }
            
            // This also covers a mapping entry that has an empty set of landing columns, because
            // checkedColumnNameLanding then stays null.
            if (StringUtils.isEmpty(checkedColumnNameLanding)) {
                throw new DataAccessException("SIP-11146",
                		checkedColumnNameStage, null, null);
            }
        }
    }

    /**
     * Check if a Staging Column have a mapping with some Landing Column
     * 
     * @param column
     * @return
     */
    protected boolean isStageColumnMapped(String column) {
        List<String> lndColumnsMappedToColumn = new ArrayList<String>();
        MetaDataUtils.getLandingColumnsMappedToColumn(mappingFunction, column, lndColumnsMappedToColumn);
        return lndColumnsMappedToColumn.size() > 0;
    }
    
    /**
     * Create the builder of the temp PRL table
     * 
     * @return
     */
    protected CreateTableAsSelectBuilder getTempPrlTableCreateSql() {

        DatabaseType databaseType = connectionData.getDatabaseType();

        CreateTableAsSelectBuilder ddl = CreateTableAsSelectBuilderBase.getBuilder(databaseType);

        ddl.setTargetTableName(tempPrlTableName);

        ddl.setSourceTableName(prlTableName, "");

        ddl.setTablespace(stagingTable.getTable().getTempSpaceName());

        ddl.setNologging(true);

        Map<GeneratedColumn, com.torsanor.util.database.sql.Column> mapPrlColumns = new LinkedHashMap<GeneratedColumn, com.torsanor.util.database.sql.Column>();

        SelectStatementBuilder query = ddl.getQuery();

        StringBuffer sql = new StringBuffer();
        StringBuffer groupBy = new StringBuffer();

        // Group By records on their PKEY_SRC_OBJECT
        sql.append("SELECT ");
        groupBy.append("GROUP BY ");

        for (String columnName : this.lndColumnsMappedToPkey) {
            MrmColumn column = landingTable.findColumnByName(columnName);
            // Null keys are replaced by the marker literal so that rows with null keys group
            // together and can be matched in the NOT EXISTS join. The marker is used as is only
            // when the string column is long enough to hold it. Otherwise the value is cast to
            // VARCHAR(100), so both branches of the CASE have a string type.
            if (column.getDataType().isString() && !column.getDataType().isNString()
                    && column.getColumn().getDataLength() >= MAGIC_DD_STRING.length()) {
                sql.append("CASE WHEN ").append(columnName).append(" IS NULL THEN ").append(MAGIC_DD_STRING)
                        .append(" ELSE ").append(columnName).append(" END ").append(columnName).append(", ");
                groupBy.append("CASE WHEN ").append(columnName).append(" IS NULL THEN ").append(MAGIC_DD_STRING)
                        .append(" ELSE ").append(columnName).append(" END,");
            } else {
                
                sql
                    .append("CASE WHEN ").append(columnName).append(" IS NULL THEN ").append(MAGIC_DD_STRING)
                    .append(" ELSE CAST(").append(columnName).append(" AS VARCHAR(100)) END ").append(columnName).append(", ");
                groupBy
                    .append("CASE WHEN ").append(columnName).append(" IS NULL THEN ").append(MAGIC_DD_STRING)
                    .append(" ELSE CAST(").append(columnName).append(" AS VARCHAR(100)) END,");
            }
            // The key columns go into the column map in the same order as the select list. The
            // unique index is later built from this map's keys.
            mapPrlColumns.put(new GeneratedColumn(columnName, columnName), null);
        }

        // This removes the trailing comma that the last key column left on the GROUP BY list.
        groupBy.deleteCharAt(groupBy.length() - 1);

        // Select the MAX Date column on all dup lines of PKEY_SRC_OBJECT
        // to get the last modifications of the record
        sql.append("MAX(" + checkedColumnNameLanding + ") " + checkedColumnNameLanding + " ");
        mapPrlColumns.put(new GeneratedColumn(checkedColumnNameLanding, checkedColumnNameLanding), null);

        ddl.setColumnsMap(mapPrlColumns);

        sql.append(" FROM " + ddl.getSourceTableName());

        // Apply the two filters on the delta : delta date and RJ records
        sql.append(" WHERE ");
        SqlStatementBuilderHelper sqlHelper = SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType);
        String currentDate = sqlHelper.getTodayRepresentation(DataType.DATE);

        // A null date becomes today + 1, so it never passes "< today" and the row is left out of
        // the PRL snapshot. Only rows dated before today are kept as already loaded.
        sql.append("CASE WHEN " + checkedColumnNameLanding + " IS NULL THEN "
                + sqlHelper.createDayArithmeticOperation(currentDate, 1) + " ELSE " + checkedColumnNameLanding
                + " END < " + currentDate + " ");

        // Rows rejected since the latest staging run are left out of the snapshot, so they are not
        // treated as already loaded and get reprocessed.
        if (StagingTableHelper.isDeltaAllowedOnRejects(stagingTable)) {
            sql.append("AND SRC_ROWID NOT IN (");
            sql.append(getRejectedRecordsToReLoad());
            sql.append(")");
        }

        // Finally the group by on PKEY_SRC_OBJECT
        sql.append(groupBy.toString());

        query.setSqlStatement(sql.toString());

        ddl.setParallelDegree(parallelDegree);

        return ddl;

    }

    /**
     * Build the query that gets the records to reload from last run that were rejected.
     * 
     * @return
     */
    protected String getRejectedRecordsToReLoad() {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT DISTINCT RJ.SRC_ROWID ");
        sql.append("FROM C_REPOS_JOB_CONTROL JC, ");
        sql.append(StagingTableHelper.getRejTable(stagingTable).getName());
        sql.append(" RJ ");
        // Status 0 or 1 and type 'C' or 'L' pick jobs recorded in the job control table. The
        // subquery limits this to jobs that started at or after the latest such 'C' run for this
        // staging table.
        sql.append("WHERE JC.RUN_STATUS IN (0, 1) AND JC.OBJECT_FUNCTION_TYPE_CODE IN ('C', 'L') ");
        sql.append("AND JC.START_RUN_DATE >= ");
        sql.append("(SELECT MAX(JC2.START_RUN_DATE) FROM C_REPOS_JOB_CONTROL JC2, C_REPOS_TABLE tbl ");
        sql.append("WHERE JC2.RUN_STATUS IN (0, 1) AND JC2.OBJECT_FUNCTION_TYPE_CODE = 'C' ");
        sql.append("AND JC2.ROWID_TABLE = tbl.ROWID_TABLE ");
        sql.append("AND tbl.TABLE_NAME = '");
        sql.append(stagingTable.getName());
        sql.append("') AND JC.ROWID_JOB = RJ.ROWID_JOB ");
        return sql.toString();
    }

    /**
     * Return the DDL Allowing the creation of a unique index on the
     * temporary PRL Table
     * 
     * @param ddl The main temp PRL table
     * @return
     */
    private String getTempPrlTableUnuqueIndex(CreateTableAsSelectBuilder ddl) {
        String tableName = ddl.getTargetTableName();
        // A name of 27 characters or more has its first three characters removed before "UI_" is
        // added. For example, "T$PRL_PARTY" stays whole and gives "UI_T$PRL_PARTY".
        String indexName = "UI_"
                + ((tableName.length() < (MAX_OBJECT_NAME_LENGTH - 3)) ? tableName : tableName.substring(3, tableName
                        .length()));

        AddConstraintBuilder uIndex = new AddConstraintBuilder(tableName, indexName, ConstraintType.UNIQUE_INDEX, "");
        for (GeneratedColumn gColumn : ddl.getColumnsMap().keySet()) {
            uIndex.addColumn(gColumn.getName());
        }
        uIndex.setParallelDegree(parallelDegree);
        uIndex.setLogging(false);
        // The tablespace is applied to the index on every database except SQL Server.
        if (!DatabaseType.SQLSERVER.isSameDatabase(connectionData.getDatabaseType())) {
            uIndex.setTableSpace(ddl.getTablespace());
        }
        return uIndex.getDdlText(connectionData.getDatabaseType());
    }

    /**
     * Create the temp PRL table that will be joined with Landing table.
     * This Table is filled with the max of Date column found on all records grouped by their PKEY_SRC_OBJECT
     * NB : Records from landing can miss their PKEY_SRC_OBJECT, so will be grouped with others empty PKEY_SRC_OBJECTS.
     * Anyway, they won't impact the performance of the join in the next where clause of the DeltaTable.
     * 
     * For Date columns that have a null value, the current date + 1 day is used instead.
     * With this trick, we ensure that Landing records without date will be loaded in Stage.
     * 
     * @throws DataAccessException
     */
    protected void prepareTempPrlTable() throws DataAccessException {

        BatchStageUtils.dropTable(connection, tempPrlTableName);
        CreateTableAsSelectBuilder ddl = getTempPrlTableCreateSql();

        int result = BatchStageUtils.executeCreateTableAsSelect(connection, ddl, true, true, LOGGER.isDebugEnabled(),
                connectionData.getDatabaseType());
        // If the row count is zero or less, the code does not trust it and checks the table
        // directly for data.
        if (result > 0) {
            tempPrlHasRecords = true;
        } else {
            tempPrlHasRecords = BatchStageUtils.tableHasData(connection, tempPrlTableName, connectionData
                    .getDatabaseType());
        }

        // The unique index is created only after the table is filled, and only when the table has
        // rows.
        addConstraintsToTempPrlTable(ddl);
    }

    protected void addConstraintsToTempPrlTable(CreateTableAsSelectBuilder ddl) throws DataAccessException {
        if (tempPrlHasRecords) {
            BatchStageUtils.executeUpdate(connection, getTempPrlTableUnuqueIndex(ddl), true, true);
        }
    }

    @Override
    protected CreateTableAsSelectBuilder getDdlBuilder(DatabaseType databaseType) throws DataAccessException {

        // The temp PRL table must exist and tempPrlHasRecords must be set before the base builder
        // and the NOT EXISTS filter are built.
        prepareTempPrlTable();

        CreateTableAsSelectBuilder ddl = super.getDdlBuilder(databaseType);

        addSpecificAttributes(ddl, databaseType);

        return ddl;
    }

    /**
     * Add a Where to Delta Table so only records on which Delta is true are kept.
     * 
     * @param ddl
     * @param databaseType
     */
    protected void addSpecificAttributes(CreateTableAsSelectBuilder ddl, DatabaseType databaseType) {
        String sqlWhereClause = ddl.getInnerQueryWhere();
        if (StringUtils.isEmpty(sqlWhereClause)) {
            sqlWhereClause = "";
        } else {
            // The existing condition is kept without its leading "WHERE " so that the PRL filter
            // can be joined to it with AND.
            sqlWhereClause = sqlWhereClause.substring("WHERE ".length());
        }
        // When the snapshot is empty, no PRL filter is added and every landing row goes into the
        // delta.
        if (tempPrlHasRecords) {
            if (!StringUtils.isEmpty(sqlWhereClause)) {
                sqlWhereClause = sqlWhereClause + " AND ";
            }
            sqlWhereClause = sqlWhereClause + getNotInPrlClause(databaseType);
        }
        // The where clause is set only when there is a condition, so an empty WHERE is never
        // produced.
        if (!StringUtils.isEmpty(sqlWhereClause)) {
            ddl.setInnerQueryWhere(sqlWhereClause);
        }

    }

    /**
     * Build the where clause on Delta columns that filters out the records that reach
     * the recent dates.
     * 
     * @param databaseType
     * @return
     */
    private String getNotInPrlClause(DatabaseType databaseType) {
        StringBuilder where = new StringBuilder();
        // Handle the case of the PK mapping empty string
        where.append("NOT EXISTS (SELECT 1 FROM " + tempPrlTableName + " L2 WHERE 1=1");
        for (String columnName : lndColumnsMappedToPkey) {
            MrmColumn column = landingTable.findColumnByName(columnName);

            where.append(" AND ");
            // Each key expression must match the one used to build the snapshot, or equal keys
            // would not join.
            if (column.getDataType().isString() && !column.getDataType().isNString()
                    && column.getColumn().getDataLength() >= MAGIC_DD_STRING.length()) {
                where.append("CASE WHEN L." + columnName + " IS NULL THEN " + MAGIC_DD_STRING + " ELSE L."
                        + columnName + " END ");
                where.append(" = L2." + columnName + " ");
            } else {
                
                where.append(" CASE WHEN L." + columnName + " IS NULL THEN " + MAGIC_DD_STRING + " ELSE CAST(L."
                        + columnName + " AS VARCHAR(100)) END ");
                where.append(" = L2." + columnName + " ");
                
            }
        }

        SqlStatementBuilderHelper sqlHelper = SqlBuilderFactory.getSqlStatementBuilderHelper(databaseType);
        String currentDate = sqlHelper.getTodayRepresentation(DataType.DATE);
        // A landing row is left out when the snapshot already holds a date equal to or later than
        // its own. A null landing date becomes today + 1, which no snapshot date reaches, so such
        // rows are always kept. The closing parenthesis ends the NOT EXISTS subquery.
        if (DatabaseType.ORACLE.isSameDatabase(databaseType) || DatabaseType.DB2.isSameDatabase(databaseType)) {
            where.append("AND L2." + checkedColumnNameLanding + " >= NVL(L." + checkedColumnNameLanding + ", "
                    + sqlHelper.createDayArithmeticOperation(currentDate, 1) + "))");
        } else {
            where.append("AND L2." + checkedColumnNameLanding + " >= CASE WHEN L." + checkedColumnNameLanding
                    + " IS NULL THEN " + sqlHelper.createDayArithmeticOperation(currentDate, 1) + " ELSE L."
                    + checkedColumnNameLanding + " END )");
        }

        return where.toString();
    }

    @Override
    protected String getDeltaTypeName() {
        return " Delta Detection type is : on Data Column (" + checkedColumnNameStage + " <-> "
                + checkedColumnNameLanding + ")";
    }

    /**
     * Return the list of Landing columns that are mapped to PKEY_SRC_OBJECT 
     * 
     * @return
     */
    protected String getColumnsMappedToPkey() {
        StringBuffer lndColsMappedToPkey = new StringBuffer();
        lndColsMappedToPkey.append(" Columns mapped into PKEY_SRC_OBJECT are : ");
        for (String columnName : lndColumnsMappedToPkey) {
            lndColsMappedToPkey.append(columnName).append(",");
        }
        // This removes the trailing comma. If no columns are mapped to the key, it deletes the
        // final space of the label instead.
        lndColsMappedToPkey.deleteCharAt(lndColsMappedToPkey.length() - 1);
        return lndColsMappedToPkey.toString();
    }

    @Override
    protected String getDeltaTypeDescription() {
        StringBuffer desc = new StringBuffer();
        desc.append( getDeltaTypeName() ).append("\n");
        desc.append( getColumnsMappedToPkey() );
        return desc.toString();
    }

    /**
     * Add DeltaColumnNames to a query
     * 
     * @param sql
     * @param inputs
     */
    protected void addDeltaColumnNames(StringBuilder sql, Map<String, Object> inputs) {
        Object value = inputs.get(checkedColumnNameStage);
        // A null input produces IS NULL and has no bind parameter. Otherwise the condition is
        // ">=?", matched to the binding done in bindDeltaColumnValues.
        sql.append(" AND ").append(checkedColumnNameStage).append(value == null ? " IS NULL" : ">=?");
    }

    /**
     * Bind the delta column values for the given inputs of the executing query.
     * 
     * @param inputs
     * @param colIndex The column index as the parameters in the query
     * @param ps The executing prepared statement
     * @throws SQLException
     */
    protected void bindDeltaColumnValues(Map<String, Object> inputs, int colIndex, PreparedStatement ps)
            throws SQLException {
        Date value = (Date) inputs.get(checkedColumnNameStage);
        // A null value is queried with IS NULL, so there is no parameter to bind
        if (value != null) {
            // The input is expected to be a java.util.Date. Binding it as a Timestamp keeps the
            // time part.
            ps.setTimestamp(colIndex, new java.sql.Timestamp(value.getTime()));
        }
    }

    /**
     * Return TRUE if by execution of online methods, the Delta test will be executed
     * 
     * @return
     */
    protected boolean isOnlineDeltaMustBeExecuted() {
        return this.deltaColumns.size() > 0;
    }

    /**
     * Check if inputs passed in parameter are filtered by the delta detection
     * defined for the Staging table.
     * 
     * @param inputs
     * @param pkeySrcObject
     */
    @Override
    protected boolean checkFilteredByDelta(Map<String, Object> inputs, String pkeySrcObject) throws SQLException {
        // Without a delta-flagged column, online inputs are never reported as filtered.
        if (isOnlineDeltaMustBeExecuted()) {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT 1 AS CNT FROM ").append(stagingTable.getName()).append(
                    TableType.ONLINE_PREVIOUS_LANDING.getTableSuffix());
            sql.append(" WHERE PKEY_SRC_OBJECT=?");
            addDeltaColumnNames(sql, inputs);

            try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
                ps.setString(1, pkeySrcObject);
                bindDeltaColumnValues(inputs, 2, ps);
                try (ResultSet rs = ps.executeQuery()) {
                    // Any matching row means a previous landing record with this key has a date
                    // equal to or later than the input's, so the input is filtered.
                    return rs.next();
                }
            }
        } else {
            return false;
        }
    }

}
