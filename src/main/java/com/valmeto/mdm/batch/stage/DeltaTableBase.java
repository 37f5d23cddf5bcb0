package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.RangeFunctionColumn;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.StringColumn;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Default delta table, used when delta detection is off; subclasses override the hooks for the
 * date and column-set delta types.
 */
@SuppressWarnings("javadoc")
class DeltaTableBase {

    protected MrmTable stagingTable;
    protected MrmTable landingTable;
    protected Function mappingFunction;
    protected Mapping mapping;
    protected String deltaTableName;
    protected Boolean deltaTableOnColumnsFlag;
    protected ConnectionData connectionData;
    protected Connection connection;
    protected Map<GeneratedColumn, Column> mapColumns  = new LinkedHashMap<>();
    protected LinkedHashSet<String> columns = new LinkedHashSet<>();
    protected int parallelDegree;
    protected LinkedHashSet<String>  lndColumnsMappedToPkey = new LinkedHashSet<>();
    /**
     * This map contains all staging columns as a key - and set of corresponding landing columns as values.
     */
    protected LinkedHashMap<String, LinkedHashSet<String>> stgColumnsWithMapping = new LinkedHashMap<>();
    protected MrmTable boTable;
    protected static final String MAGIC_DD_STRING = "'-987.123'";

    private static final Logger LOGGER = Logger.getLogger(DeltaTableBase.class);


    protected DeltaTableBase(MrmTable LandingTable, MrmTable StagingTable, Function MappingFunction,
            Mapping Mapping, String DeltaTableName, ConnectionData ConnectionData,
            Connection Connection, int ParallelDegree, Boolean deltaTableOnColumnsFlag ) {
        landingTable = LandingTable;
        stagingTable = StagingTable;
        mappingFunction = MappingFunction;
        mapping = Mapping;
        deltaTableName = DeltaTableName;
        connection = Connection;
        connectionData = ConnectionData;
        for ( MrmColumn column : landingTable.getColumns() ) {
            columns.add(column.getName());
        }
        parallelDegree = ParallelDegree;
        this.deltaTableOnColumnsFlag = deltaTableOnColumnsFlag;

        loadStageColumnsWithMapping();
        // Null if the staging table has no PKEY_SRC_OBJECT column, and getMinRowidColumn would
        // then throw.
        lndColumnsMappedToPkey = stgColumnsWithMapping.get("PKEY_SRC_OBJECT");

    }


    /**
     * According to the staging table delta type return corresponding delta table object
     * @param aLandingTable - landing table
     * @param aStagingTable - staging table
     * @param aMappingFunction
     * @param aMapping
     * @param aDeltaTableName
     * @param aConnectionData
     * @param aConnection
     * @param aParallelDegree
     * @param aBoTable
     * @throws DataAccessException
     * @return matching delta table instance
     */
    protected static DeltaTableBase getDeltaDetectionTable( MrmTable aLandingTable, MrmTable aStagingTable, Function aMappingFunction,
            Mapping aMapping, String aDeltaTableName, ConnectionData aConnectionData,
            Connection aConnection, int aParallelDegree, MrmTable aBoTable ) throws DataAccessException {

        // The checks run in order and later matches overwrite earlier ones, so delta types 1 to 3
        // win over the disabled case.
        DeltaTableBase deltaTable = null;

        // delta type 0 - delta detection disabled
        if ( !LandingTableHelper.isContainsFullDataSet(aLandingTable) ||  StagingTableHelper.getDeltaType(aStagingTable) == 0 ) {
            // false - no additional insert step
            deltaTable = new DeltaTableBase(aLandingTable, aStagingTable, aMappingFunction, aMapping, aDeltaTableName,  aConnectionData,
                    aConnection, aParallelDegree, false);
        }

        if ( StagingTableHelper.getDeltaType(aStagingTable) == 1 )
        {
            //  delta table on date column
            deltaTable = new DeltaTableOnDateColumn( aLandingTable, aStagingTable, aMappingFunction, aMapping,
                    aDeltaTableName, aConnectionData,
                    aConnection, aParallelDegree, false );

        }

        if (  StagingTableHelper.getDeltaType(aStagingTable) == 2 ||
                StagingTableHelper.getDeltaType(aStagingTable) == 3   ) {

            // true - the delta table is also filled by an insert step
            deltaTable = new DeltaTableOnColumnsSet( aLandingTable, aStagingTable, aMappingFunction, aMapping,
                    aDeltaTableName, aConnectionData,
                    aConnection, aParallelDegree, true );

        }

        // Throws NullPointerException when no branch matched, for example a full data set with an
        // unlisted delta type.
        deltaTable.boTable = aBoTable;

        return deltaTable;
    }

    /**
     * Returns <code>true</code> if prl code should be regenerated.
     *
     * @param StagingTable
     * @return <code>true</code> if prl code should be regenerated.
     */
    public static boolean isPrlShouldBeRegenerated( ReposStagingTable StagingTable ) {
        return StagingTable.getDeltaType() != 0;
    }
    /**
     * DDL to populate values for delta detection.
     *
     * @return SQL statement to populate values for delta detection.
     * @throws DataAccessException
     */
    protected CreateTableAsSelectBuilder getDdlSql() throws DataAccessException {
        CreateTableAsSelectBuilder ddl = getDdlBuilder( connectionData.getDatabaseType() );

        // Without the distinct indicator, duplicate primary-key rows are kept.
        if ( !mapping.getDistinctIndicator() ) {
            return ddl;
        }

        return makeSelectDistinct(ddl, connectionData.getDatabaseType());
    }

    /**
     * Insert Values to populate values for delta detection.
     *
     * @return SQL statement to insert values for delta detection.
     * @throws DataAccessException
     */
    protected CreateTableAsSelectBuilder getInsSql() throws DataAccessException {
        CreateTableAsSelectBuilder ddl = getInsBuilder(connectionData.getDatabaseType());

        if ( !mapping.getDistinctIndicator() ) {
            return ddl;
        }

        return makeSelectDistinct(ddl, connectionData.getDatabaseType());
    }

    /**
     * @return row number column partitioned by the landing columns mapped to the primary key.
     */
    protected RangeFunctionColumn getMinRowidColumn() {

        // Ordering by SRC_ROWID gives the row with the lowest SRC_ROWID in each key group number
        // 1.
        Column minRowid = new SimpleColumn("SRC_ROWID");
        LinkedHashMap<Column, RangeFunctionColumn.SortOrder> orderBy = new LinkedHashMap<>();
        orderBy.put(minRowid, RangeFunctionColumn.SortOrder.ASC);

        LinkedHashSet<Column> partitionBy = new LinkedHashSet<>(lndColumnsMappedToPkey.size());
        for (String columnName : lndColumnsMappedToPkey) {
            partitionBy.add( new SimpleColumn(columnName) );
        }

        // On versioned tables, rows that differ in VERSION_SEQ count as distinct, so they are
        // added to the partition.
        if ( BooleanUtils.isTrue(boTable.getTable().getVersioningInd()) ) {
            LinkedHashSet<String> lndMappedToVerisonSeq = stgColumnsWithMapping.get("VERSION_SEQ");
            for (String columnName : lndMappedToVerisonSeq) {
                partitionBy.add( new SimpleColumn(columnName) );
            }
        }
        return new RangeFunctionColumn(RangeFunctionColumn.RangeFunctions.ROW_NUMBER, partitionBy, orderBy);
    }

    /**
     *
     *  Processing condition "DISTINCT = Y" for landing table. <br/>
     *    1. Select "ROW_NUMBER() over (partition by " || mapped PKEY_SRC_OBJECT columns || ", VERSION_SEQ if versioned order by SRC_ROWID)" <br/>
     *       as MIN_ROWID <br/>
     *    2. Then perform <br/>
     *       SELECT <columns from prev step, except MIN_ROWID column> FROM ( <previous query> ) T <br/>
     *    3. Keep only rows with MIN_ROWID = 1 <br/>
     * @param ddl
     * @param databaseType
     * @return DDL/DML statement, that may filter duplicated by PKEY values rows.
     */
    private CreateTableAsSelectBuilder makeSelectDistinct( CreateTableAsSelectBuilder ddl, DatabaseType databaseType ) {
        RangeFunctionColumn minRowidRange = getMinRowidColumn();
        // The null value marks this as a raw-expression column; it also leaves MIN_ROWID in
        // mapColumns for later getColumns calls.
        mapColumns.put( new GeneratedColumn( minRowidRange.getColumnRepresentation(databaseType), "MIN_ROWID") , null);

        ddl.setColumnsMap(mapColumns);

        // Outer select: CL_SEQ is renumbered by SRC_ROWID, MIN_ROWID is dropped

        CreateTableAsSelectBuilder ddlNew = CreateTableAsSelectBuilderBase.getBuilder(databaseType);

        Map<GeneratedColumn, Column> mapColumnsNew = new LinkedHashMap<>();
        for (GeneratedColumn key : ddl.getColumnsMap().keySet()) {
            String columnName = key.getName();
            if ("CL_SEQ".equals(columnName)) {
                // CL_SEQ is renumbered after filtering, so the sequence has no gaps; for example,
                // kept rows 1,3,4 become 1,2,3.
                GeneratedColumn clSeq = new GeneratedColumn("ROW_NUMBER() OVER (ORDER BY SRC_ROWID ASC)",columnName);
                mapColumnsNew.put(clSeq, new SimpleColumn(columnName));
            } else if (!"MIN_ROWID".equals(columnName)) {
                mapColumnsNew.put(new GeneratedColumn(columnName, columnName), new SimpleColumn(columnName));
            }
        }

        // The inner builder's select becomes the subquery that the MIN_ROWID = 1 filter runs
        // against.
        String select = ddl.getSelectText();

        ddlNew.setColumnsMap(mapColumnsNew);
        ddlNew.setWhere("MIN_ROWID = 1");
        ddlNew.getQuery().setSqlStatement(select);
        ddlNew.setParallelDegree(parallelDegree);
        ddlNew.setTargetTableName(deltaTableName);
        ddlNew.setTablespace( stagingTable.getTable().getTempSpaceName());

        return ddlNew;

    }

    /*
     * Create the SRC_ROWID column cast to the type used by the given database.
     */
    static Column createSrcRowidColumn(DatabaseType databaseType) {
      // The SRC_ROWID type depends on the database: VARCHAR on SQL Server, BIGINT on DB2, and
      // Oracle's ROWID cast to VARCHAR2.
      if (DatabaseType.SQLSERVER.isSameDatabase(databaseType)){
        return new CastColumn("SRC_ROWID", "VARCHAR(30)", "SRC_ROWID");
      }else if( DatabaseType.DB2.isSameDatabase(databaseType)){
        return new CastColumn("SRC_ROWID", "BIGINT", "SRC_ROWID");
      }else{
        return new CastColumn("ROWID", "VARCHAR2(30)", "SRC_ROWID"); // oracle
      }
    }

    protected void fillMapColumnsOfDltTable( DatabaseType databaseType, Boolean overrideNullForPkey ) {
        // Cleared on each call, because the create and insert builders fill this shared map in
        // turn.
        mapColumns.clear();
        mapColumns.put( new GeneratedColumn("SRC_ROWID", "SRC_ROWID") , createSrcRowidColumn(databaseType));

        if  ( DatabaseType.SQLSERVER.isSameDatabase(databaseType)  ) {
            // ORDER BY (SELECT NULL) numbers rows in no set order, since SQL Server requires an
            // ORDER BY inside OVER.
            mapColumns.put( new GeneratedColumn("ROW_NUMBER() OVER( ORDER BY (SELECT NULL))",
                    "CL_SEQ") , null);
        } else if ( DatabaseType.DB2.isSameDatabase(databaseType) ) {
            LinkedHashMap<Column, RangeFunctionColumn.SortOrder> orderByColumns = new LinkedHashMap<>();
            orderByColumns.put(new SimpleColumn("SRC_ROWID"), RangeFunctionColumn.SortOrder.ASC);
            RangeFunctionColumn clSeq =  new RangeFunctionColumn(RangeFunctionColumn.RangeFunctions.ROW_NUMBER, (Column)null, orderByColumns);
            clSeq.setAlias("CL_SEQ");
            mapColumns.put( new GeneratedColumn("CL_SEQ", "CL_SEQ") , clSeq);
        } else {
            mapColumns.put( new GeneratedColumn("CL_SEQ", "CL_SEQ") , new SimpleColumn("", "ROWNUM", "CL_SEQ") );
        }

        // SRC_ROWID is skipped because it was already added above in its cast form.
        for ( String column : columns) {
            if ( !"SRC_ROWID".equals(column) ) {
                // if it is a column mapped to the primary key
                if ( overrideNullForPkey && lndColumnsMappedToPkey.contains(column)  ) {
                    // convert magic string back to null values
                    String convertNullValue = "CASE WHEN " + column + " = " + MAGIC_DD_STRING
                            + " THEN NULL ELSE " + column + " END ";
                    mapColumns.put( new GeneratedColumn(convertNullValue, column)  , new StringColumn(convertNullValue, column) );

                } else {
                    mapColumns.put( new GeneratedColumn(column, column)  , new SimpleColumn("", column, column));
                }

            }
        }
    }

    /**
     * Combined query that build delta table.
     *
     * @throws DataAccessException
     * @return create table statement builder.
     */
    protected CreateTableAsSelectBuilder getDdlBuilder( DatabaseType databaseType ) throws DataAccessException {
        CreateTableAsSelectBuilder ddl = CreateTableAsSelectBuilderBase.getBuilder(databaseType);
        ddl.setSourceTableName(landingTable.getName(), "L" );
        ddl.setTargetTableName(deltaTableName);
        ddl.setTablespace( stagingTable.getTable().getTempSpaceName() );
        // The create step runs without logging, while the insert builder keeps the default.
        ddl.setNologging(true);

        fillMapColumnsOfDltTable( databaseType, Boolean.valueOf(false) );
        ddl.setColumnsMap(mapColumns);

        // Process additional where clause if present

        String sqlWhereClause = mapping.getSqlWhereClause();
        if (!StringUtils.isEmpty(sqlWhereClause)) {
            ddl.setInnerQueryWhere(sqlWhereClause);
        }
        ddl.setParallelDegree(parallelDegree);

        return ddl ;
     }

    /**
     * Combined query that insert values for delta table.
     *
     * @throws DataAccessException
     * @return insert statement.
     */
    protected CreateTableAsSelectBuilder getInsBuilder( DatabaseType databaseType ) throws DataAccessException {
        CreateTableAsSelectBuilder ddl = CreateTableAsSelectBuilderBase.getBuilder(databaseType);
        // Reads from the T$LND_ table named after the staging name with its first two characters
        // removed; a name shorter than 2 characters throws.
        ddl.setSourceTableName("T$LND_" + stagingTable.getName().substring(2), "L" );
        ddl.setTargetTableName(deltaTableName);
        ddl.setTablespace( stagingTable.getTable().getTempSpaceName() );

        // Only the insert path converts the magic null string back to NULL.
        fillMapColumnsOfDltTable( databaseType, Boolean.valueOf(true) );

        ddl.setColumnsMap(mapColumns);

        // Process additional where clause if present

        String sqlWhereClause = mapping.getSqlWhereClause();
        if (!StringUtils.isEmpty(sqlWhereClause)) {
            ddl.setInnerQueryWhere(sqlWhereClause);
        }
        ddl.setParallelDegree(parallelDegree);

        return ddl ;
     }

    /**
     * @return all columns in mapped order list.
     */
    protected Set<String> getColumns(){
        Set<String> columnsSet = new LinkedHashSet<>( mapColumns.size() );

        for ( GeneratedColumn column : mapColumns.keySet() ) {
            columnsSet.add( column.getName() );
        }

        return columnsSet;
    }

    /**
     * @return user-friendly name of delta type.
     */
    protected String getDeltaTypeName() {
        return "Delta Detection is disabled";
    }

    /**
     * @return user-friendly description of delta type
     */
    protected String getDeltaTypeDescription() {
        return getDeltaTypeName();
    }

    /**
     * Create delta values table.
     *
     * @throws DataAccessException
     * @return number of rows created plus number of rows inserted.
     */
    protected int createTable( ) throws DataAccessException  {
        // The table is dropped first, so a rerun starts from an empty delta table.
        BatchStageUtils.dropTable( connection, deltaTableName );

        int createdCount = 0;

        int createResult = BatchStageUtils.executeCreateTableAsSelect( connection, getDdlSql(), true, true );

        // On non-Oracle databases a non-positive create result is replaced by a row count; a
        // failed count is taken as 0.
        if ( createResult <= 0 && !DatabaseType.ORACLE.isSameDatabase(connectionData.getDatabaseType()) ) {
            try {
                createResult = BatchStageUtils.getRecordsCount(connection, deltaTableName);
            } catch (SQLException e) {
                createResult = 0;
            }
        }

        createdCount = createResult;

        // Only delta tables built with the flag set (types 2 and 3) add the insert step's rows.
        if (deltaTableOnColumnsFlag)
            createdCount += BatchStageUtils.executeInsertAsSelect( connection, getInsSql(), true, true );

        return createdCount;
    }

    /**
     * Loads the landing columns mapped to each staging column.
     */
    private void loadStageColumnsWithMapping() {
        List<String> stageColumnsWithMapping = new ArrayList<>();

        // Get all columns from staging table:
        for (MrmColumn column : stagingTable.getColumns()) {
            MetaDataUtils.getLandingColumnsMappedToColumn(mappingFunction, column.getName(),
                    stageColumnsWithMapping);
            // save item in the map
            LinkedHashSet<String> stageColumnsWithMappingSet = new LinkedHashSet<>(stageColumnsWithMapping.size());
            stageColumnsWithMappingSet.addAll(stageColumnsWithMapping);
            // The shared list is reused for each staging column, so it is cleared after each
            // column's copy is made.
            stageColumnsWithMapping.clear();

            this.stgColumnsWithMapping.put(column.getName(), stageColumnsWithMappingSet);
        }

    }
    @Override
    public String toString() {
        return getDeltaTypeDescription();
    }

    /**
     * @param inputs
     * @param pkeySrcObject
     * @return true if pkeysrcobject, whose filtered by delta ids, maps to pkeysrcobject in the list
     * @throws SQLException
     */
    protected boolean checkFilteredByDelta( Map<String, Object> inputs, String pkeySrcObject ) throws SQLException {
        // by default - always false
        return false;
    }

}
