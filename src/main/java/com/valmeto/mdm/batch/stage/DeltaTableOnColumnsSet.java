/*
 * Detects changed landing rows by comparing a chosen set of columns instead of a date column. The
 * constructor fixes that set: the configured delta columns translated to their landing sources, or
 * every mapped landing column when none are configured, plus the landing columns that feed the
 * staging key. getDdlBuilder first builds two temporary tables. One holds landing rows with a null
 * key column; the other holds key values whose compared columns differ from the prl table, found
 * with MINUS or EXCEPT. It then rewrites the superclass query to join its source to those keys.
 * addDeltaColumnNames and bindDeltaColumnValues serve the online path and walk the set in the same
 * order.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Class takes responsibility for detection delta data on specified set of
 * columns from landing table.
 */
public class DeltaTableOnColumnsSet extends DeltaTableOnDateColumn
{
    private static final Logger LOGGER = Logger.getLogger(DeltaTableOnColumnsSet.class);

    /**
     * Landing column names compared during delta detection. As a LinkedHashSet it keeps repeats
     * from several staging columns once, and its insertion order drives the generated column lists
     * and the order of bound parameters.
     */
    private Set<String> deltaColumnsNames = new LinkedHashSet<String>();

    /**
     * Runs after the superclass constructor, whose fields deltaColumns, lndAllMappedColumns,
     * stgColumnsWithMapping and lndColumnsMappedToPkey feed the column set.
     */
    protected DeltaTableOnColumnsSet(MrmTable LandingTable, MrmTable StagingTable, Function MappingFunction, Mapping Mapping, String DeltaTableName,
            ConnectionData ConnectionData, Connection Connection, int ParallelDegree, Boolean DeltaTableOnColumnsFlag) throws DataAccessException
    {
        super(LandingTable, StagingTable, MappingFunction, Mapping, DeltaTableName, ConnectionData, Connection, ParallelDegree,
                DeltaTableOnColumnsFlag);
        // With no configured delta columns, every mapped landing column is compared; otherwise
        // each configured staging column is translated to the landing columns mapped onto it.
        if (deltaColumns.size() == 0)
        {
            for (String columnName : lndAllMappedColumns)
            {
                deltaColumnsNames.add(columnName);
            }
        }
        else
        {
            for (MrmColumn column : deltaColumns)
            {
                String columnName = column.getName();
                fillDeltaColumnsSet(columnName, stgColumnsWithMapping.get(columnName));
            }
        }
        // Key-mapped landing columns are added in every case, so the key always takes part in the
        // comparison; any already present keep their earlier position.
        for (String columnName : lndColumnsMappedToPkey)
        {
            deltaColumnsNames.add(columnName);
        }
    }

    /**
     * Adds the landing sources of one staging delta column, skipping with a warning any source not
     * among the mapped landing columns; an empty source set only logs a warning and adds nothing.
     */
    private void fillDeltaColumnsSet(String stagingColumnName, Set<String> landingColumns)
    {
        if (landingColumns.size() == 0)
        {
            LOGGER.warn("The STG " + stagingColumnName + " column is not mapped! The column was excluded from Delta Detection comparison!");
        }
        for (String columnName : landingColumns)
        {
            if (!deltaColumnsNames.contains(columnName))
            {
                if (!lndAllMappedColumns.contains(columnName))
                {
                    LOGGER.warn("The LND " + columnName + " column ( -> STG column " + stagingColumnName
                            + " ) is not mapped! The column was excluded from Delta Detection comparison!");
                }
                else
                {
                    deltaColumnsNames.add(columnName);
                }
            }
        }
    }

    /**
     * Registers each name as an unqualified column whose alias equals its name, in the temporary
     * table's column map.
     */
    private void addColumnsToTempLndTable(Map<GeneratedColumn, Column> mapLndColumns, Set<String> columns)
    {
        for (String columnName : columns)
        {
            mapLndColumns.put(new GeneratedColumn(columnName, columnName), new SimpleColumn("", columnName, columnName));
        }
    }

    /**
     * Same as addColumnsToTempLndTable, but also records each name in pkeyColumnsList, which then
     * drives the SELECT list of the temporary prl table.
     */
    private void addColumnsToTempPrlTable(List<String> pkeyColumnsList, Map<GeneratedColumn, Column> mapPrlColumns, Set<String> columns)
    {
        for (String columnName : columns)
        {
            pkeyColumnsList.add(columnName);
            mapPrlColumns.put(new GeneratedColumn(columnName, columnName), new SimpleColumn("", columnName, columnName));
        }
    }

    /**
     * Builds, without running it, the CREATE TABLE AS SELECT for the temporary landing table: all
     * landing columns of rows where at least one key-mapped column is NULL, with those NULLs
     * replaced by the literal '-987.123'. It also drops any existing table of that name.
     */
    protected CreateTableAsSelectBuilder getTempLndTableCreateSql()
    {
        DatabaseType databaseType = connectionData.getDatabaseType();
        CreateTableAsSelectBuilder ddl = CreateTableAsSelectBuilderBase.getBuilder(databaseType);
        ddl.setTargetTableName(tempLndTableName);
        ddl.setSourceTableName(landingTable.getName(), "");
        ddl.setTablespace(stagingTable.getTable().getTempSpaceName());
        Map<GeneratedColumn, Column> mapLndColumns = new LinkedHashMap<GeneratedColumn, Column>();
        SelectStatementBuilder query = ddl.getQuery();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ");
        LinkedHashSet<String> columnSet = new LinkedHashSet<String>();
        for (MrmColumn column : landingTable.getColumns())
        {
            columnSet.add(column.getName());
        }
        Set<String> columnPkeySet = new LinkedHashSet<String>(lndColumnsMappedToPkey);
        // Outside Oracle a SRC_ROWID column is selected too, in the form given by
        // DeltaTableBase.createSrcRowidColumn.
        if (!DatabaseType.ORACLE.isSameDatabase(databaseType))
        {
            columnSet.add("SRC_ROWID");
        }
        // The column map is filled here, before the versioning columns are appended, so it lists
        // only landing columns and SRC_ROWID.
        addColumnsToTempLndTable(mapLndColumns, columnSet);
        // With versioning on, the landing columns mapped to staging VERSION_SEQ join the SELECT
        // list.
        if (BooleanUtils.isTrue(boTable.getTable().getVersioningInd()))
        {
            columnSet.addAll((stgColumnsWithMapping.get("VERSION_SEQ")));
        }
        for (String columnName : columnSet)
        {
            if (columnPkeySet.contains(columnName))
            {
                MrmColumn column = landingTable.findColumnByName(columnName);
                // Non-national string key columns at least 10 long, the length of the literal with
                // its quotes, keep their type; shorter, national or non-string key columns are
                // cast to VARCHAR(100) so the literal can stand in for NULL.
                if (column.getDataType().isString() && (!column.getDataType().isNString()
                        && (column.getColumn().getDataLength().intValue() >= "'-987.123'".length())))
                {
                    sql.append("CASE WHEN " + columnName + " IS NULL THEN " + "'-987.123'" + " ELSE " + columnName + " END AS " + columnName + ",");
                }
                else
                {
                    sql.append("CASE WHEN " + columnName + " IS NULL THEN " + "'-987.123'" + " ELSE CAST(" + columnName + " AS VARCHAR(100)) END "
                            + columnName + ",");
                }
            }
            else
            {
                if (columnName.equals("SRC_ROWID"))
                {
                    Column col = DeltaTableBase.createSrcRowidColumn(databaseType);
                    sql.append(col.getColumnRepresentation(databaseType));
                }
                else
                {
                    sql.append(columnName);
                }
                sql.append(",");
            }
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(" FROM " + landingTable.getName());
        sql.append(" WHERE ");
        // Builds 'K1 IS NULL OR K2 IS NULL OR ' over the key-mapped columns.
        for (String column : columnSet)
        {
            if (columnPkeySet.contains(column))
            {
                sql.append(column + " IS NULL OR ");
            }
        }

        // These two deletions remove the O and then the R of the final 'OR ', so 'K1 IS NULL OR '
        // ends as 'K1 IS NULL  ' with two spaces.
        sql.deleteCharAt(sql.length() - 3);
        sql.deleteCharAt(sql.length() - 2);

        ddl.setColumnsMap(mapLndColumns);
        query.setSqlStatement(sql.toString());
        BatchStageUtils.dropTable(connection, tempLndTableName);
        ddl.setParallelDegree(parallelDegree);
        return ddl;
    }

    /**
     * Builds the temporary prl table from the distinct key values, plus versioning columns. NULLs
     * are replaced and types cast as in the temporary landing table. Only landing rows that pass
     * the mapping filter and have no identical compared-column row in the prl table are taken.
     */
    @Override
    protected CreateTableAsSelectBuilder getTempPrlTableCreateSql()
    {
        DatabaseType databaseType = connectionData.getDatabaseType();
        CreateTableAsSelectBuilder ddl = CreateTableAsSelectBuilderBase.getBuilder(databaseType);
        ddl.setTargetTableName(tempPrlTableName);
        ddl.setSourceTableName(prlTableName, "");
        ddl.setTablespace(stagingTable.getTable().getTempSpaceName());
        Map<GeneratedColumn, Column> mapPrlColumns = new LinkedHashMap<GeneratedColumn, Column>();
        SelectStatementBuilder query = ddl.getQuery();
        StringBuffer sql = new StringBuffer();
        List<String> pkeyColumnsList = new ArrayList<String>();
        sql.append("SELECT DISTINCT ");
        Set<String> columnSet = new LinkedHashSet<String>(lndColumnsMappedToPkey);
        if (BooleanUtils.isTrue(boTable.getTable().getVersioningInd()))
        {
            columnSet.addAll((stgColumnsWithMapping.get("VERSION_SEQ")));
        }
        addColumnsToTempPrlTable(pkeyColumnsList, mapPrlColumns, columnSet);
        for (String columnName : pkeyColumnsList)
        {
            if (pkeyColumnsList.contains(columnName))
            {
                MrmColumn column = landingTable.findColumnByName(columnName);
                if (column.getDataType().isString() && (!column.getDataType().isNString()
                        && (column.getColumn().getDataLength().intValue() >= "'-987.123'".length())))
                {
                    sql.append("CASE WHEN " + columnName + " IS NULL THEN " + "'-987.123'" + " ELSE " + columnName + " END AS " + columnName + ",");
                }
                else
                {
                    sql.append("CASE WHEN " + columnName + " IS NULL THEN " + "'-987.123'" + " ELSE CAST(" + columnName + " AS VARCHAR(100)) END "
                            + columnName + ",");
                }
            }
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(" FROM ( ");
        // Both sides of the set difference select the compared columns and VERSION_SEQ sources, so
        // a landing row survives only if its compared values match no prl row.
        sql.append(getMappedColumnsSelect(landingTable.getName(), "L", mapping.getSqlWhereClause(), false));
        // SQL Server spells the set difference EXCEPT; other databases get MINUS.
        if (DatabaseType.SQLSERVER.isSameDatabase(databaseType))
        {
            sql.append(" EXCEPT ");
        }
        else
        {
            sql.append(" MINUS ");
        }
        sql.append(getMappedColumnsSelect(prlTableName, "", "", false));
        // When deltas are allowed on rejects, prl rows whose SRC_ROWID is among the rejected
        // records to reload are left out of the subtracted side, so the matching landing rows come
        // through again.
        if (StagingTableHelper.isDeltaAllowedOnRejects(stagingTable))
        {
            sql.append("WHERE SRC_ROWID NOT IN (");
            sql.append(getRejectedRecordsToReLoad());
            sql.append(")");
        }
        sql.append(" ) L2 ");
        ddl.setColumnsMap(mapPrlColumns);
        query.setSqlStatement(sql.toString());
        BatchStageUtils.dropTable(connection, tempPrlTableName);
        ddl.setParallelDegree(parallelDegree);
        return ddl;
    }

    /**
     * Drops the old temporary landing table, builds the statement and executes it, passing whether
     * debug logging is enabled.
     */
    protected void prepareTempLndTable() throws DataAccessException
    {
        BatchStageUtils.dropTable(connection, tempLndTableName);
        CreateTableAsSelectBuilder ddl = getTempLndTableCreateSql();
        BatchStageUtils.executeCreateTableAsSelect(connection, ddl, true, true, LOGGER.isDebugEnabled(), connectionData.getDatabaseType());
    }

    /**
     * Left empty, so no constraints are added to the temporary prl table.
     */
    @Override
    protected void addConstraintsToTempPrlTable(CreateTableAsSelectBuilder ddl) throws DataAccessException
    {

    }

    /**
     * Returns a comma-separated list with alias and dot prefixed. It holds all mapped landing
     * columns, or the delta columns plus any VERSION_SEQ sources. For alias L and delta columns
     * A,B it gives 'L.A,L.B'; with AddLastUpdateDate it adds ',L.LAST_UPDATE_DATE' unless that
     * column is already listed.
     */
    private String getColumnList(String Alias, boolean allMappedColumns, boolean AddLastUpdateDate)
    {
        String alias = StringUtil.isEmpty(Alias) ? "" : Alias.trim() + ".";
        StringBuffer columnList = new StringBuffer();
        Set<String> columnSet = null;
        if (allMappedColumns)
        {
            columnSet = new LinkedHashSet<String>(lndAllMappedColumns);
            for (String columnName : lndAllMappedColumns)
            {
                columnList.append(alias).append(columnName).append(',');
            }
        }
        else
        {
            columnSet = new LinkedHashSet<String>(deltaColumnsNames);
            if (BooleanUtils.isTrue(boTable.getTable().getVersioningInd()))
            {
                columnSet.addAll((stgColumnsWithMapping.get("VERSION_SEQ")));
            }
            for (String columnName : columnSet)
            {
                columnList.append(alias).append(columnName).append(',');
            }
        }
        columnList.deleteCharAt(columnList.length() - 1);
        if (AddLastUpdateDate && !columnSet.contains("LAST_UPDATE_DATE"))
        {
            columnList.append(',').append(alias).append("LAST_UPDATE_DATE");
        }
        return columnList.toString();
    }

    /**
     * Builds 'SELECT list FROM table alias' with an optional WHERE; ('LND','L','X=1',false) with
     * delta columns A,B gives 'SELECT L.A,L.B FROM LND L WHERE X=1'. A null alias becomes empty,
     * leaving a trailing space after the table name.
     */
    private String getMappedColumnsSelect(String tableName, String alias, String where, boolean allMappedColumns)
    {
        StringBuffer sql = new StringBuffer();
        alias = (alias == null) ? "" : alias.trim();
        sql.append("SELECT ");
        sql.append(getColumnList(alias, allMappedColumns, false));
        sql.append(" FROM ").append(tableName).append(' ').append(alias);
        if (!StringUtils.isEmpty(where))
        {
            sql.append(" WHERE " + where);
        }
        return sql.toString();
    }

    /**
     * Both temporary tables are created first because the query set by addSpecificAttributes joins
     * the temporary prl table by name.
     */
    @Override
    protected CreateTableAsSelectBuilder getDdlBuilder(DatabaseType databaseType) throws DataAccessException
    {
        prepareTempLndTable();
        prepareTempPrlTable();
        CreateTableAsSelectBuilder ddl = super.getDdlBuilder(databaseType);
        addSpecificAttributes(ddl, databaseType);
        return ddl;
    }

    /**
     * Applies the same query rewrite to the superclass insert builder.
     */
    @Override
    protected CreateTableAsSelectBuilder getInsBuilder(DatabaseType databaseType) throws DataAccessException
    {
        CreateTableAsSelectBuilder ddl = super.getInsBuilder(databaseType);
        addSpecificAttributes(ddl, databaseType);
        return ddl;
    }

    /**
     * Replaces the builder's query. It selects SRC_ROWID, then on Oracle a ROWNUM sequence named
     * CL_SEQ, then the remaining columns. These come from the builder's source table joined to the
     * temporary prl table on the key columns, with the mapping's WHERE clause applied on the outer
     * level.
     */
    @Override
    protected void addSpecificAttributes(CreateTableAsSelectBuilder ddl, DatabaseType databaseType)
    {
        SelectStatementBuilder query = ddl.getQuery();
        StringBuffer sql = new StringBuffer(" SELECT ");
        sql.append(" L.SRC_ROWID, ");
        if (DatabaseType.ORACLE.isSameDatabase(databaseType))
        {
            sql.append("ROWNUM CL_SEQ, ");
            sql.append(getColumnListFullNoSrcRowid("L"));
            // A source whose name starts with T$LND_ supplies its own SRC_ROWID column; any other
            // Oracle source has its ROWID cast to VARCHAR2(30).
            if (ddl.getSourceTableName().startsWith("T$LND_"))
            {
                sql.append(" FROM (SELECT  SRC_ROWID, ");
            }
            else
            {
                sql.append(" FROM (SELECT  CAST(L.ROWID AS VARCHAR2(30)) SRC_ROWID, ");
            }
        }
        else
        {
            sql.append(getColumnListFullNoSrcRowid("L"));
            sql.append(" FROM (SELECT L.SRC_ROWID, ");
        }
        sql.append(getColumnListFullNoSrcRowid("L"));
        sql.append(" FROM ")
                .append(ddl.getSourceTableName())
                .append(" L, ")
                .append(tempPrlTableName)
                .append(" L2 WHERE ")
                .append(getInTmpPrlClause());
        sql.append(") L ");
        String where = mapping.getSqlWhereClause();
        if (!StringUtils.isEmpty(where))
        {
            sql.append(" WHERE ").append(where).append(' ');
        }
        query.setSqlStatement(sql.toString());
    }

    /**
     * Appends one equality per key column, each followed by ' AND '. Non-string columns are
     * compared as VARCHAR(100) on both sides, matching how the temporary prl table stores them. A
     * NULL in L never equals the literal held in L2, so a null key matches only where the source
     * already carries that literal.
     */
    private void addColumnsToTmpPrlClause(StringBuffer where, Set<String> columns)
    {
        for (String columnName : columns)
        {
            MrmColumn column = landingTable.findColumnByName(columnName);
            if (column.getDataType().isString())
            {
                where.append(" L." + columnName + " = L2." + columnName + " ");
            }
            else
            {
                where.append(" CAST(L." + columnName + " AS VARCHAR(100)) ");
                where.append(" = CAST(L2." + columnName + " AS VARCHAR(100)) ");
            }
            where.append(" AND ");
        }
    }

    /**
     * Builds the join condition between source L and temporary prl table L2 over the key-mapped
     * columns and, with versioning on, the VERSION_SEQ sources.
     */
    private String getInTmpPrlClause()
    {
        StringBuffer where = new StringBuffer();
        Set<String> columnSet = new LinkedHashSet<String>(lndColumnsMappedToPkey);
        if (BooleanUtils.isTrue(boTable.getTable().getVersioningInd()))
        {
            columnSet.addAll((stgColumnsWithMapping.get("VERSION_SEQ")));
        }
        addColumnsToTmpPrlClause(where, columnSet);
        where.delete(where.length() - " AND ".length(), where.length() - 1);
        // The delete above removes the final ' AND' but keeps its last space: ' L.A = L2.A  AND '
        // becomes ' L.A = L2.A  '.
        return where.toString();
    }

    /**
     * Delta type 3 lists the compared columns, key-mapped ones included, e.g. 'Delta Detection
     * type is : by set of columns (A,B)'; any other type is reported as full row.
     */
    @Override
    protected String getDeltaTypeName()
    {
        StringBuffer deltaTypeName = new StringBuffer();
        deltaTypeName.append("Delta Detection type is : ");
        if (StagingTableHelper.getDeltaType(stagingTable) == 3)
        {
            deltaTypeName.append("by set of columns (");
            for (String columnName : deltaColumnsNames)
            {
                deltaTypeName.append(columnName);
                deltaTypeName.append(",");
            }
            deltaTypeName.deleteCharAt(deltaTypeName.length() - 1);
            deltaTypeName.append(")");
        }
        else
        {
            deltaTypeName.append("by full row (SRC_ROWID)");
        }
        return deltaTypeName.toString();
    }

    /**
     * Joins the inherited columns list with the alias prefix, omitting SRC_ROWID because
     * addSpecificAttributes selects it separately.
     */
    private String getColumnListFullNoSrcRowid(String Alias)
    {
        String alias = StringUtil.isEmpty(Alias) ? "" : Alias.trim() + ".";
        StringBuffer columnList = new StringBuffer();
        for (String columnName : columns)
        {
            if (!"SRC_ROWID".equals(columnName))
            {
                columnList.append(alias).append(columnName).append(",");
            }
        }
        columnList.deleteCharAt(columnList.length() - 1);
        return columnList.toString();
    }

    /**
     * Appends one condition per compared column in set order: ' AND A=?' when a value is present,
     * ' AND A IS NULL' when it is null or absent from inputs.
     */
    @Override
    protected void addDeltaColumnNames(StringBuilder sql, Map<String, Object> inputs)
    {
        for (String deltaColumnsName : deltaColumnsNames)
        {
            Object value = inputs.get(deltaColumnsName);
            sql.append(" AND ").append(deltaColumnsName).append(value == null ? " IS NULL" : "=?");
        }
    }

    /**
     * Binds from colIndex in the same order, skipping nulls since addDeltaColumnNames emitted no
     * placeholder for them. For inputs A=5, B=null, C=a Date and colIndex 3, the SQL reads ' AND
     * A=? AND B IS NULL AND C=?'; A binds at 3 and C at 4 as a Timestamp with the same
     * milliseconds.
     */
    @Override
    protected void bindDeltaColumnValues(Map<String, Object> inputs, int colIndex, PreparedStatement ps) throws SQLException
    {
        int offset = colIndex;
        for (String deltaColumnsName : deltaColumnsNames)
        {
            Object value = inputs.get(deltaColumnsName);
            if (value instanceof Date)
            {
                ps.setTimestamp(offset++, new Timestamp(((Date) value).getTime()));
            }
            else if (value != null)
            {
                ps.setObject(offset++, value);
            }
        }
    }

    /**
     * Online delta runs only when at least one column is to be compared.
     */
    @Override
    protected boolean isOnlineDeltaMustBeExecuted()
    {
        return deltaColumnsNames.size() > 0;
    }

}
