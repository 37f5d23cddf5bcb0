/*
 * Runs the delta-maintenance stage of a batch load in two calls on one instance.
 * startDeltaMaintenance runs the post-landing user exit, builds and indexes the _DLT delta table
 * through DeltaTableBase, runs the pre-stage user exit and creates an empty _CL table shaped like
 * the staging table. completeDeltaMaintenance indexes _CL and writes logical rejects and
 * duplicated source keys to the staging table's reject table, using the T$RJL0_ and T$RJL1_ work
 * tables. It then truncates and refills the staging table from the surviving _CL rows, regenerates
 * _PRL when required, runs the audit trail and post-stage user exit, and drops every work table.
 * Both calls share the derived table names, the parallel degree and the DLT column set, so the
 * second must follow the first on the same instance.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.RawDataRetentionUnit;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.I18N;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseSpecificDataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.AlterIndexParallelDegreeBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnDefaultBuilder;
import com.torsanor.util.database.ddl.AlterTableLoggingBuilder;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.RangeFunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.userexit.PostLandingUserExit;
import com.valmeto.mdm.userexit.PostStageUserExit;
import com.valmeto.mdm.userexit.PreStageUserExit;
import com.valmeto.mdm.userexit.UserExitContext;
import com.valmeto.mdm.userexit.UserExitManager;
import com.valmeto.mdm.util.DatabaseConstraintUtils;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class performs the Delta Maintenance process of a stage job:
 * 1 builds the _DLT table (delta detection) and the empty _CL table
 * 2 rejects logical rejects (future dated, null source key, invalid hub state)
 * 3 rejects duplicated source keys
 * 4 moves the remaining records from _CL into the staging table
 * <p>
 * The _PRL table is re-generated afterwards when required.
 */
public class DeltaMaintenanceImpl {

    /**
     * Shared by every instance and by the static removeTempTables; it is used for progress
     * messages and for errors that are logged rather than thrown.
     */
    private static final Logger LOGGER = Logger.getLogger(DeltaMaintenanceImpl.class);

    /**
     * Read once when the class loads. On DB2, when grants are not ignored, this chooses between
     * granting CONTROL and granting ALL to PROXY_ROLE on the regenerated _PRL table.
     */
    public static final boolean GRANT_CONTROL = AppProperties.getInstance().getBooleanProperty("cmx.server.grant.control",
                                                                                               false);
    /**
     * Read once when the class loads and true unless the property says otherwise. When true on
     * DB2, addGrantsToProxyRole runs an update whose condition never matches instead of a GRANT;
     * other databases ignore this flag.
     */
    public static final boolean GRANT_IGNORE = AppProperties.getInstance().getBooleanProperty("cmx.server.grant.ignore",
                                                                                              true);
    // number of records in the _DLT table
    private int parameterDeltaCount = 0;

    /**
     * Substituted for a null VERSION_SEQ wherever versions are compared or ranked. This lets rows
     * with no version match each other in the duplicate join, and makes them sort after real
     * versions when VERSION_SEQ is recomputed.
     */
    public static final int NULL_VERSION_SEQ = 999999;

    /**
     * Handed to BatchStageUtils.getDirectConnectionWithClientInfo to tag the connection opened by
     * startDeltaMaintenance; END_DD_CONNECTION_MARKER tags the one opened by
     * completeDeltaMaintenance.
     */
    public static final int START_DD_CONNECTION_MARKER = 2222222;
    public static final int END_DD_CONNECTION_MARKER = 3333333;
    /**
     * These three flags are read once at class load and default to false. A flag sends its user
     * exit to a stored procedure in the cmxue package instead of a Java UserExitManager
     * implementation, but only when the database type is Oracle.
     */
    private static final boolean DB_POST_STAGE_UE = AppProperties.getInstance().getBooleanProperty("cmx.server.dbuserexit.PostStageUserExit",
                                                                                                   false);
    private static final boolean DB_PRE_STAGE_UE = AppProperties.getInstance().getBooleanProperty("cmx.server.dbuserexit.PreStageUserExit",
                                                                                                  false);
    private static final boolean DB_POST_LANDING_UE = AppProperties.getInstance().getBooleanProperty("cmx.server.dbuserexit.PostLandingUserExit",
                                                                                                      false);
    /**
     * The staging, landing and business-object tables, together with the mapping, stay fixed for
     * the life of the instance. The constructor resolves boTable from the staging table's parent
     * row id.
     */
    private ReposStagingTable stagingTable;
    private ReposLandingTable landingTable;
    private MrmTable boTable;
    private ConnectionData connectionData;
    private Mapping mapping;
    private Function mappingFunction;

    /**
     * Every table name below is derived in the private constructor from the staging table's
     * physical name. The suffixed names keep the full name, while the T$ prefixed names drop its
     * first two characters.
     */
    private String deltaTableName = "";
    private String cleanseTableName = "";
    private String tempRejectTableName = "";
    private String tempDuplicatedSourceKeyTableName = ""; // Duplicated Source Key Table
    private String tempPrlTableName = "";
    private String prlTableName = "";
    private String tempLndTableName = "";
    private String jobRowId;
    private MrmRepository mrmRepository;
    /**
     * Stays null until createDltTable runs. copyRejects and processDuplicatedSourceKeys call
     * contains on it, so they fail if startDeltaMaintenance has not completed on this instance.
     */
    private Set<String> dltTableColumnsSet = null;
    /**
     * Starts at 1 and is replaced by the business-object table's parallel degree when that is
     * non-zero. It feeds index builds, table analysis, the Oracle-style PARALLEL clause and the
     * SQL Server MAXDOP hints.
     */
    private int parallelDegree = 1;
    /**
     * Decides whether the final _PRL table is created nologging, and whether the Oracle logging
     * check runs at the end of reGeneratePrl.
     */
    private boolean globalNologgingInd = true;

    /**
     * Chains to the private constructor first, so that every table name is set before anything
     * else happens. It then loads the business-object table, the parallel degree and the global
     * no-logging indicator. A failure to populate the staging table's relationships is only
     * logged, so construction still succeeds.
     */
    public DeltaMaintenanceImpl(ConnectionData aConnectionData, Function aMappingFunction, Mapping aMapping,
                                ReposStagingTable aStagingTable, ReposLandingTable aLandingTable, String aJobRowId,
                                MrmRepository aMrmRepository) throws DataAccessException {
        this(aStagingTable);
        connectionData = aConnectionData;
        landingTable = aLandingTable;
        mappingFunction = aMappingFunction;
        jobRowId = aJobRowId;
        mapping = aMapping;
        mrmRepository = aMrmRepository;
        boTable = mrmRepository.findTableById(aStagingTable.getParentRowId());
        // A parallel degree of 0 leaves the default of 1. For example, a stored degree of 4
        // becomes 4, and a stored degree of 0 stays 1.
        if (boTable.getTable().getParallelDegree().intValue() != 0) {
            parallelDegree = boTable.getTable().getParallelDegree();
        }
        globalNologgingInd = MetaDataUtils.getGlobalNoLoggingIndicator(connectionData);
        try {
            aStagingTable.populateTableRelationships(connectionData);
        } catch (ReposException e) {
            LOGGER.error(e);
        }
    }

    /**
     * Calls the stored procedure with the job row id, the landing, staging and target table names,
     * and two nulls. Positions 5 and 6 are registered as the VARCHAR message and the INTEGER
     * return code. A null return code raises SipRuntimeException. Any non-zero code raises
     * DataAccessException carrying the procedure's message, and zero is treated as success.
     */
    private void processDbUserExit(UserExitContext userExitContext, String procedureName,
                                   String tableName) throws SQLException, DataAccessException {
        Deala deala = new Deala(userExitContext.getDBConnection());
        List<Object> res =
deala.executeStoredProcedure(procedureName,
                             Arrays.asList(new Deala.OutParameter[] { new Deala.OutParameter(5, Types.VARCHAR),
                                                                      new Deala.OutParameter(6,
                                                                                             Types.INTEGER) }),
                             jobRowId, landingTable.getPhysicalName(), stagingTable.getPhysicalName(), tableName, null,
                             null);

        // The result list follows the order of the out-parameter list, so index 0 holds the
        // VARCHAR from position 5 and index 1 holds the INTEGER from position 6.
        Object errorValue = res.get(0);
        String errorMsg = (String)errorValue;
        Integer returnCode = (Integer)res.get(1);
        if (returnCode == null) {
            throw new SipRuntimeException("SIP-14386");
        }

        if (returnCode != 0) {
            throw new DataAccessException(errorMsg);
        }
    }

    /**
     * Hands _PRL to the exit as its table. At this point it is still the _PRL left by an earlier
     * run, because reGeneratePrl only runs later in completeDeltaMaintenance.
     */
    private void processPostLandingUserExit(Connection connection) throws DataAccessException {
        //If there are any Post Landing User Exits - we are going to process them
        UserExitContext userExitContext =
 new UserExitContext(jobRowId, boTable.getName(), stagingTable.getPhysicalName(),
                                         connection);

        // Every failure, including the SipRuntimeException and DataAccessException from
        // processDbUserExit and anything the Java exit throws, is caught and rewrapped. The caller
        // therefore sees only DataAccessException.
        try {
            if (DB_POST_LANDING_UE && DatabaseType.ORACLE.equals(connectionData.getDatabaseType())) {
                processDbUserExit(userExitContext, "cmxue.post_landing", prlTableName);
            } else {
                UserExitManager<PostLandingUserExit> userExitManager =
                    new UserExitManager<PostLandingUserExit>(connectionData.getDatabaseId(), PostLandingUserExit.class);
                // When no Java user exit is configured for this database id, nothing happens and
                // processing continues.
                if (userExitManager.canProcessUserExit()) {
                    PostLandingUserExit postLandingUserExit = userExitManager.getUserExit();

                    postLandingUserExit.processUserExit(userExitContext, stagingTable.getPhysicalName(),
                                                        landingTable.getPhysicalName(), prlTableName);
                }
            }
        } catch (Exception e) {
            throw new DataAccessException(e, "Failed to process a User Exit!");
        }
    }

    /**
     * Runs after createDltTable and passes _DLT to the exit, so the exit can read or modify the
     * delta rows before _CL exists.
     */
    private void processPreStageUserExit(Connection connection) throws DataAccessException {
        // If there are any PreStageUserExit - we are going to process them
        UserExitContext userExitContext =
 new UserExitContext(jobRowId, boTable.getName(), stagingTable.getPhysicalName(),
                                         connection);

        try {
            if (DB_PRE_STAGE_UE && DatabaseType.ORACLE.equals(connectionData.getDatabaseType())) {
                processDbUserExit(userExitContext, "cmxue.pre_stage", deltaTableName);
            } else {
                UserExitManager<PreStageUserExit> userExitManager =
                    new UserExitManager<PreStageUserExit>(connectionData.getDatabaseId(), PreStageUserExit.class);
                if (userExitManager.canProcessUserExit()) {
                    PreStageUserExit preStagingUserExit = userExitManager.getUserExit();

                    preStagingUserExit.processUserExit(userExitContext, stagingTable.getPhysicalName(),
                                                       landingTable.getPhysicalName(), deltaTableName);

                }
            }
        } catch (Exception e) {
            throw new DataAccessException(e, "Failed to process a User Exit!");
        }
    }

    /**
     * Runs last inside completeDeltaMaintenance and passes _PRL, which reGeneratePrl may just have
     * recreated.
     */
    private void processPostStageUserExit(Connection connection) throws DataAccessException {
        // If there are any PostStageUserExit - we are going to process them
        UserExitContext userExitContext =
new UserExitContext(jobRowId, boTable.getName(), stagingTable.getPhysicalName(),
                                        connection);

        try {
            if (DB_POST_STAGE_UE && DatabaseType.ORACLE.equals(connectionData.getDatabaseType())) {
                processDbUserExit(userExitContext, "cmxue.post_stage", prlTableName);
            } else {
                UserExitManager<PostStageUserExit> userExitManager =
                    new UserExitManager<PostStageUserExit>(connectionData.getDatabaseId(), PostStageUserExit.class);
                if (userExitManager.canProcessUserExit()) {
                    PostStageUserExit postStagingUserExit = userExitManager.getUserExit();

                    postStagingUserExit.processUserExit(userExitContext, stagingTable.getPhysicalName(),
                                                        landingTable.getPhysicalName(), prlTableName);
                }
            }
        } catch (Exception e) {
            throw new DataAccessException(e, "Failed to process a User Exit!");
        }
    }

    /**
     * Sets only the staging table and the derived names. removeTempTables uses it on its own to
     * work out which tables to drop, and instances built this way have a null boTable and null
     * landingTable.
     */
    private DeltaMaintenanceImpl(ReposStagingTable aStagingTable) {
        stagingTable = aStagingTable;
        deltaTableName = stagingTable.getPhysicalName() + "_DLT";
        cleanseTableName = stagingTable.getPhysicalName() + "_CL";
        // The T$ names drop the first two characters of the staging name; for example, C_S_PARTY
        // gives T$RJL1_S_PARTY. A physical name shorter than two characters makes substring throw.
        tempDuplicatedSourceKeyTableName = "T$RJL1_" + stagingTable.getPhysicalName().substring(2);
        tempRejectTableName = "T$RJL0_" + stagingTable.getPhysicalName().substring(2);
        tempPrlTableName = "T$PRL_" + stagingTable.getPhysicalName().substring(2);
        tempLndTableName = "T$LND_" + stagingTable.getPhysicalName().substring(2);
        prlTableName = stagingTable.getPhysicalName() + "_PRL";
    }


    /**
     * Each call opens a fresh direct connection tagged with the marker. The caller owns it and
     * must close it, which the two public entry points do.
     */
    private Connection getConnection(int connectionMarker) throws DataAccessException {
        return BatchStageUtils.getDirectConnectionWithClientInfo(connectionData, connectionMarker);
    }

    /**
     * The steps must run in this order. The pre-stage exit is handed _DLT, so that table must
     * exist first. _CL is created empty here, and nothing in this class inserts rows into it. The
     * connection is closed by try-with-resources, and an SQLException from closing it is
     * rewrapped.
     */
    public void startDeltaMaintenance() throws DataAccessException {
        try (Connection connection = getConnection(START_DD_CONNECTION_MARKER)) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(toString());
            }

            processPostLandingUserExit(connection);

            createDltTable(connection);

            processPreStageUserExit(connection);

            createTempCleanseTable(connection);
        } catch (SQLException e) {
            throw new DataAccessException(e, "Error staring delta maintenance.");
        }
    }

    /**
     * Stores the row count returned by createTable in parameterDeltaCount. It then indexes CL_SEQ,
     * analyzes the table and records the DLT column set that later reject inserts use to decide
     * which reject-table columns they can fill.
     */
    private void createDltTable(Connection connection) throws DataAccessException {
        MrmTable landingTbl = mrmRepository.findTableById(landingTable.getPrimaryKey());
        MrmTable stagingTbl = mrmRepository.findTableById(stagingTable.getPrimaryKey());

        DeltaTableBase dltTable =
DeltaTableBase.getDeltaDetectionTable(landingTbl, stagingTbl, mappingFunction,
                                                      mapping, deltaTableName, connectionData, connection,
                                                      parallelDegree, boTable);

        LOGGER.info("Delta Detection Settings\n" + dltTable.toString());

        // The count comes straight from DeltaTableBase.createTable and is what getDeltaCount later
        // returns.
        parameterDeltaCount = dltTable.createTable();
        LOGGER.info("DLT Table was created : " + deltaTableName + " with " + parameterDeltaCount + " records");
        // We will create an index on CL_SEQ column
        LOGGER.info("Create index on " + deltaTableName);
        createDltIndex(connection);
        LOGGER.info("Index created");

        // A failed analyze only logs a warning, because the table and its index already exist and
        // later steps can still use them.
        try {
            connectionData.getDatabaseAdapter()
                         .analyzeTable(connection, deltaTableName, Integer.valueOf(parallelDegree));
        } catch (SQLException e) {
            LOGGER.warn("Analyzing of the " + deltaTableName + " table failed!", e);
        }

        dltTableColumnsSet = dltTable.getColumns();
    }

    /**
     * Builds the non-unique index named like _DLT with an _I suffix on CL_SEQ in the staging index
     * tablespace, without logging, at the instance parallel degree.
     */
    private void createDltIndex(Connection aConnection) throws DataAccessException {
        String indexName = deltaTableName + "_I";
        AddConstraintBuilder nIndex =
            new AddConstraintBuilder(deltaTableName, indexName, ConstraintType.NON_UNIQUE_INDEX, "CL_SEQ");
        nIndex.setTableSpace(stagingTable.getIndexSpaceName());
        nIndex.setParallelDegree(parallelDegree);
        nIndex.setLogging(false);
        BatchStageUtils.executeDdl(aConnection, connectionData.getDatabaseType(), nIndex);
        // Only when the build ran in parallel is the index's parallel degree set back to 0 after
        // creation. With the default degree of 1, no ALTER is issued.
        if (parallelDegree > 1) {
            AlterIndexParallelDegreeBuilder pDegree = new AlterIndexParallelDegreeBuilder(indexName, 0);
            BatchStageUtils.executeDdl(aConnection, connectionData.getDatabaseType(), pDegree);
        }
    }

    /**
     * create Empty table _CL with the structure of the staging table.
     */
    private void createTempCleanseTable(Connection connection) throws DataAccessException {
        // create the CL table as select of the staging columns with a condition that returns no rows
        DatabaseType databaseType = connectionData.getDatabaseType();
        // Each staging column maps to a select expression, and the WHERE clause 1 > 2 is never
        // true. The new table therefore gets the staging columns but no rows.
        CreateTableAsSelectBuilder ddl = CreateTableAsSelectBuilderBase.getBuilder(databaseType);
        ddl.setSourceTableName(stagingTable.getPhysicalName(), "");
        ddl.setTargetTableName(cleanseTableName);
        ddl.setTablespace(stagingTable.getTempSpaceName());
        ddl.setNologging(true);
        Map<GeneratedColumn, Column> mapColumns = new LinkedHashMap<GeneratedColumn, Column>();
        // Iteration follows the staging column order, and the LinkedHashMap keeps that order in
        // the generated select list.
        for (ReposColumn column : stagingTable.getColumns()) {
            // PKEY_SRC_OBJECT is always emitted as a VARCHAR(255) or VARCHAR2(255) cast instead of
            // the staging column. Only the column's type in _CL is affected, since the query
            // returns no rows.
            if ("PKEY_SRC_OBJECT".equals(column.getPhysicalName())) {
                if (!DatabaseType.ORACLE.isSameDatabase(databaseType)) {
                    mapColumns.put(new GeneratedColumn("CAST ( NULL AS VARCHAR(255) )", column.getPhysicalName()), null);
                } else {
                    mapColumns.put(new GeneratedColumn(column.getPhysicalName(), column.getPhysicalName()),
                                   new
 CastColumn(new LiteralColumn(""), "VARCHAR2(255)", "PKEY_SRC_OBJECT"));
                }
            } else if ("LAST_UPDATE_DATE".equals(column.getPhysicalName())) {
                // The timestamp type name is looked up for every database but used only in the
                // final branch. SQL Server and DB2 get hard-coded datetime2(7) and timestamp casts
                // instead.
                DatabaseSpecificDataType dbDataType = DataType.TIMESTAMP.getDatabaseSpecificDataType(databaseType);
                if (DatabaseType.SQLSERVER.isSameDatabase(databaseType)) {
                    mapColumns.put(new GeneratedColumn("CAST ( NULL AS datetime2(7))", column.getPhysicalName()), null);
                } else if (DatabaseType.DB2.isSameDatabase(databaseType)) {
                    mapColumns.put(new GeneratedColumn("CAST ( NULL AS timestamp )", column.getPhysicalName()), null);
                } else {
                    mapColumns.put(new GeneratedColumn(column.getPhysicalName(), column.getPhysicalName()),
                                   new
 CastColumn(new LiteralColumn(""), dbDataType.getDatabaseSpecifcName(),
                                          "LAST_UPDATE_DATE"));
                }
            } else if ("SRC_ROWID".equals(column.getPhysicalName()) &&
                       DatabaseType.DB2.isSameDatabase(databaseType)) {
                // On DB2 alone, SRC_ROWID is typed as bigint in _CL; on other databases it keeps
                // the staging column's type.
                mapColumns.put(new GeneratedColumn("CAST ( NULL AS bigint )", column.getPhysicalName()), null);
            } else {
                mapColumns.put(new GeneratedColumn(column.getPhysicalName(), column.getPhysicalName()),
                               new SimpleColumn("", column.getPhysicalName(), column.getPhysicalName()));
            }
        }
        ddl.setColumnsMap(mapColumns);
        // 1 > 2 is false for every row, so only the table structure is created.
        ddl.getQuery().getWhereClause().setClause(" 1 > 2");
        String clDdlText = ddl.getDdlText();
        // Any _CL left by a previous run is dropped first, so the create statement does not
        // collide with an existing table.
        BatchStageUtils.dropTable(connection, cleanseTableName);
        BatchStageUtils.executeUpdate(connection, clDdlText, true, true);
        LOGGER.debug("Empty Cleanse (_CL) table was created : " + cleanseTableName);
    }

    /**
     * Returns a full create-table-as-select statement in the dialect of the given database. For
     * example, with a degree of 4 on SQL Server it gives SELECT * INTO T$RJL0_X FROM( select ) t
     * OPTION ( MAXDOP 4).
     */
    private String getCreateTabelAsSelectPrefix(DatabaseType databaseType, String targetTableName,
                                                String selectSql) {
        if (DatabaseType.SQLSERVER.isSameDatabase(databaseType)) {
            return "SELECT * INTO " + targetTableName + " FROM( " + selectSql + " ) t " +
                                                                                " OPTION ( MAXDOP " + parallelDegree +
                                                                                ")";
        } else if (DatabaseType.DB2.isSameDatabase(databaseType)) {
            // DEFINITION ONLY creates the columns without rows. For that reason, both callers
            // follow this statement on DB2 with a separate INSERT of the same select.
            return "CREATE TABLE " + targetTableName + " AS (" + selectSql +
                                                               ") DEFINITION ONLY NOT LOGGED INITIALLY IN " +
                                                               stagingTable.getTempSpaceName();
        } else {
            // This default branch covers every database that is neither SQL Server nor DB2. It
            // creates the table nologging in the staging temp tablespace, with a PARALLEL clause
            // at the instance degree.
            return "CREATE TABLE " + targetTableName + " nologging" + " tablespace " +
                                                                      stagingTable.getTempSpaceName() +
                   " parallel ( degree " + parallelDegree + ") AS " + selectSql;
        }
    }

    /**
     * 1 Find all logically Rejected Records (future dated, null source key, invalid hub state).
     * 2 Copy them to *_REJ table
     */
    private void processLogicalRejects(Connection connection) throws DataAccessException {
        // The reject temp table is always created, even when it ends up empty, because
        // processDuplicatedSourceKeys and moveDataToStaging read it afterwards. The copy into the
        // reject table runs only when the count is positive.
        try {
            int countOfRejects = createLogicalRejectsTempTable(connection);
            LOGGER.debug("Rejected Records (logical): " + countOfRejects);
            if (countOfRejects > 0) {
                copyRejects(connection);
            }
        } catch (DataAccessException e) {
            // Adds the staging table name to the message and keeps the original exception as the
            // cause.
            throw new
 DataAccessException(e, "Unable to process logical rejects : " + stagingTable.getPhysicalName());
        }
    }

    /**
     * This method inserts the logically rejected records into the REJ table
     *
     * @param connection
     * @throws DataAccessException
     */
    private void copyRejects(Connection connection) throws DataAccessException {
        // Builds INSERT INTO the reject table, selecting from T$RJL0_ joined to _DLT on SRC_ROWID.
        // Only logically rejected rows that are also in the delta reach the reject table.
        InsertStatementBuilder rejectTableInsert =
        ((ConnectionDataDetails)connectionData).getSqlBuilderFactory().createInsertStatementBuilder();
        rejectTableInsert.setTableToInsertInto(stagingTable.getRejectTable().getPhysicalName());

        // This select has been built in order to copy all columns existing in _REJ table
        SelectStatementBuilder dltTableSelect = connectionData.createSelectStatementBuilder();
        dltTableSelect.addJoin(new
 Join(JoinType.INNER, new Table(tempRejectTableName), new Table(deltaTableName),
                                          new SimpleColumn(tempRejectTableName, "SRC_ROWID"),
                                          new SimpleColumn(deltaTableName, "SRC_ROWID")));

        // The insert column list and the select list are built in the same loop, so their
        // positions always line up. Reject-table columns that are neither ROWID_JOB,
        // ERROR_DESCRIPTION nor present in _DLT are left out of both.
        for (ReposColumn column : stagingTable.getRejectTable().getColumns()) {
            if ("ROWID_JOB".equals(column.getPhysicalName())) {
                dltTableSelect.addToSelectList(new LiteralColumn(jobRowId, "ROWID_JOB"));
                rejectTableInsert.addToColumnList("ROWID_JOB");
            } else if ("ERROR_DESCRIPTION".equals(column.getPhysicalName())) {
                // %1s is a format placeholder rather than a real column. The String.format call
                // below replaces it with the CASE expression that picks the error text.
                dltTableSelect.addToSelectList(new SimpleColumn("", "%1s", "ERROR_DESCRIPTION"));
                rejectTableInsert.addToColumnList("ERROR_DESCRIPTION");
            } else if (dltTableColumnsSet.contains(column.getPhysicalName())) {
                dltTableSelect.addToSelectList(new SimpleColumn(deltaTableName, column.getPhysicalName()));
                rejectTableInsert.addToColumnList(column.getPhysicalName());
            }
        }
        // On SQL Server the MAXDOP hint is appended to the select text before it is embedded in
        // the insert.
        if (parallelDegree > 0 &&
            DatabaseType.SQLSERVER.isSameDatabase(connectionData.getDatabaseType())) {
            String sql = dltTableSelect.getSqlStatement();
            sql = sql + " OPTION ( MAXDOP " + parallelDegree + ")";
            dltTableSelect.setSqlStatement(sql);
        }
        rejectTableInsert.setSelectStatementForInsert(dltTableSelect);

        // The CASE tests the flags in a fixed order. A row with both FUTURE_DATED = 1 and
        // INVALID_HSI = 1 therefore gets the wrong_date message, and only the first matching
        // flag's text is stored.
        String rejectTableInsertSql =
            String.format(rejectTableInsert.getSqlStatement(), " CASE WHEN FUTURE_DATED = 1 THEN '" +
                                                               I18N.string("wrong_date") +
                                                               "' " + " WHEN PKEY_NULL = 1 THEN '" +
                                                               I18N.string("bm_mapped_result_pk_null_msg") +
                                                               "' " + " WHEN INVALID_HSI = 1 THEN '" +
                                                               I18N.string("bm_invalid_hsi_msg") +
                                                               "' END");

        BatchStageUtils.executeUpdate(connection, rejectTableInsertSql, true, true);
    }

    /**
     * Builds a select of SRC_ROWID and three 0/1 flags over _CL, returning only rows where at
     * least one flag holds. The cutoff is the client's current time plus the delta delay from the
     * database. For example, a delay of 60 seconds makes any LAST_UPDATE_DATE more than one minute
     * ahead of now count as future dated.
     */
    private String getRejectsSelectSql(Connection connection) throws DataAccessException {
        //
        // WRONG DATE, includes records with failed LUD columns - future dated
        //
        int deltaTimeSec = BatchStageUtils.getDeltaDelayInSec(connection);
        // The cutoff comes from the JVM clock and is embedded as a database-specific literal, so
        // every comparison in the statement uses the same fixed value.
        Calendar deltaDate = Calendar.getInstance();
        deltaDate.add(Calendar.SECOND, deltaTimeSec);
        String deltaDateString = BatchStageUtils.getDbSpecificDateTimeCast(connectionData.getDatabaseType(), deltaDate.getTime());
        // FUTURE_DATED covers dates after the cutoff and null dates. PKEY_NULL covers a null
        // source key with a non-null date before the cutoff. INVALID_HSI covers HUB_STATE_IND
        // outside -1, 0 and 1 when state management is on, or anything but 1 when it is off. A
        // null HUB_STATE_IND is never flagged.
        return "SELECT C.SRC_ROWID," +
                           "CASE WHEN (C.LAST_UPDATE_DATE > " + deltaDateString + " OR C.LAST_UPDATE_DATE" +
                           " IS NULL) " + "THEN 1 " + "ELSE 0 " +
                           "END FUTURE_DATED," +
                           "CASE WHEN (C.PKEY_SRC_OBJECT IS NULL AND C.LAST_UPDATE_DATE < " +
                           deltaDateString + " AND " + " C." +
                           "LAST_UPDATE_DATE IS NOT NULL) THEN 1 " + "ELSE 0 " +
                           "END PKEY_NULL," +
                           "CASE WHEN (" +
                           ((boTable.getTable().getStateManagementIndicator()) ? " (C.HUB_STATE_IND NOT IN (-1, 0, 1) )" :
" (C.HUB_STATE_IND <> 1 )") + "AND C." +

                           "HUB_STATE_IND IS NOT NULL) THEN 1 " + "ELSE 0 " +
                           "END INVALID_HSI " +
                           "FROM " + cleanseTableName + " C " +
                           "WHERE (C.LAST_UPDATE_DATE > " + deltaDateString + " OR C.LAST_UPDATE_DATE" +
                           " IS NULL) " + "OR (C.PKEY_SRC_OBJECT IS NULL AND C.LAST_UPDATE_DATE < " +
                           deltaDateString + " AND " + "C." +
                           "LAST_UPDATE_DATE IS NOT NULL) OR " +
                           ((boTable.getTable().getStateManagementIndicator()) ? " (C.HUB_STATE_IND NOT IN (-1, 0, 1) )" :
" (C.HUB_STATE_IND <> 1 )") + " AND " +
                           "C.HUB_STATE_IND IS NOT NULL";
    }

    /**
     * @param connection
     * @return records number
     * @throws DataAccessException
     */
    private int createLogicalRejectsTempTable(Connection connection) throws DataAccessException {
        // Returns the number of rejected rows. On Oracle that is the create statement's update
        // count. On other databases, a result of zero or less is replaced by a row count of the
        // table, and that count becomes 0 if counting fails.
        BatchStageUtils.dropTable(connection, tempRejectTableName);
        String selectSql = getRejectsSelectSql(connection);
        // On DB2 this creates only the table definition. The INSERT below then fills the table and
        // supplies the count.
        String ddlSql = getCreateTabelAsSelectPrefix(connectionData.getDatabaseType(), tempRejectTableName, selectSql );
        int retValue = BatchStageUtils.executeUpdate(connection, ddlSql, true, true);
        if( DatabaseType.DB2.isSameDatabase(connectionData.getDatabaseType()) ) {
            ddlSql = "INSERT INTO " + tempRejectTableName + " " + selectSql;
            retValue = BatchStageUtils.executeUpdate(connection, ddlSql, true, true);
        }
        // Oracle is excluded, so its create-as-select result is returned unchanged, even when it
        // is 0.
        if( retValue <= 0 && ! DatabaseType.ORACLE.isSameDatabase(connectionData.getDatabaseType()) ) {
            try {
                retValue = BatchStageUtils.getRecordsCount(connection, tempRejectTableName);
            } catch (SQLException e){
                retValue = 0;
            }
        }
        return retValue;
    }

    /**
     * create Temporary table holding the latest record of each Source Key, not rejected, with the count of its
     * duplicates.
     *
     * @return count of records in the temporary table
     * @throws DataAccessException
     */
    private int prepareTempDuplicateTable(Connection connection) throws DataAccessException {
        // Builds T$RJL1_ with one surviving row per source key from _CL, ignoring rows already in
        // T$RJL0_. CNT is the number of such rows sharing the key. With versioning on, the
        // grouping key also includes VERSION_SEQ and LAST_UPDATE_DATE, and a null VERSION_SEQ is
        // stored as NULL_VERSION_SEQ.
        BatchStageUtils.dropTable(connection, tempDuplicatedSourceKeyTableName);
        String sql = "";
        StringBuffer select = new StringBuffer();
        select.append("SELECT PKEY_SRC_OBJECT, SRC_ROWID, CNT ");
        if (boTable.getTable().getVersioningInd()) {
            select.append(", LAST_UPDATE_DATE, CASE WHEN VERSION_SEQ IS NULL THEN " + NULL_VERSION_SEQ +
                          " ELSE VERSION_SEQ END VERSION_SEQ ");
        }
        select.append("FROM (");

        // ROW_NUMBER ranks rows within each key by newest LAST_UPDATE_DATE and then by highest
        // SRC_ROWID. For example, rows (t1, 5), (t2, 3) and (t2, 7) of key K give R_NUM 1 to
        // SRC_ROWID 7 and CNT 3.
        select.append("SELECT ROW_NUMBER() OVER(PARTITION BY PKEY_SRC_OBJECT ");
        if (boTable.getTable().getVersioningInd()) {
            select.append(", VERSION_SEQ, LAST_UPDATE_DATE ");
        }
        select.append("ORDER BY LAST_UPDATE_DATE DESC, SRC_ROWID" +
                      " DESC) R_NUM, ");
        // The COUNT partition repeats the ROW_NUMBER partition, so CNT counts exactly the rows
        // competing for R_NUM 1.
        select.append("COUNT(1) OVER(PARTITION BY ");
        select.append("PKEY_SRC_OBJECT");
        if (boTable.getTable().getVersioningInd()) {
            select.append(", VERSION_SEQ, LAST_UPDATE_DATE ");
        }
        select.append(") CNT, ");
        if (boTable.getTable().getVersioningInd()) {
            select.append("VERSION_SEQ, LAST_UPDATE_DATE, ");
        }
        select.append("PKEY_SRC_OBJECT, SRC_ROWID ");
        // The %1s and %2s placeholders are filled by String.format below with the _CL and T$RJL0_
        // names. Logical rejects therefore neither survive nor add to CNT.
        select.append("FROM %1s CL  WHERE SRC_ROWID NOT IN (SELECT SRC_ROWID FROM %2s)) T ");
        // Keeping only R_NUM = 1 leaves exactly one row per partition. This row is the one
        // moveDataToStaging later copies into staging.
        select.append("WHERE R_NUM = 1");

        String selectSql = String.format(select.toString(), cleanseTableName, tempRejectTableName);
        sql = getCreateTabelAsSelectPrefix(connectionData.getDatabaseType(), tempDuplicatedSourceKeyTableName, selectSql);
        int retValue = BatchStageUtils.executeUpdate(connection, sql, true, true);
        // On DB2 the create statement only defines the table, so the same select is inserted
        // separately to load it.
        if( DatabaseType.DB2.isSameDatabase(connectionData.getDatabaseType()) ) {
            sql = "INSERT INTO " + tempDuplicatedSourceKeyTableName + " " + selectSql;
            retValue = BatchStageUtils.executeUpdate(connection, sql, true, true);
        }
        if( retValue <= 0 && ! DatabaseType.ORACLE.isSameDatabase(connectionData.getDatabaseType()) ) {
            try {
                retValue = BatchStageUtils.getRecordsCount(connection, tempDuplicatedSourceKeyTableName);
            } catch (SQLException e){
                retValue = 0;
            }
        }
        return retValue;
    }

    /**
     * Insert Duplicated <Source Keys> into REJ table
     *
     * @param connection
     * @throws DataAccessException
     */
    private int processDuplicatedSourceKeys(Connection connection) throws DataAccessException {
        // Rejects every _CL row that shares a source key with a T$RJL1_ survivor but has a
        // different SRC_ROWID, only where that key had more than one row. Using the earlier
        // example, rows 5 and 3 of key K are rejected and row 7 is kept. The method returns the
        // number of rows inserted into the reject table.
        try {
            // Must run after processLogicalRejects. The duplicate table excludes T$RJL0_ rows, and
            // the NOT EXISTS below also reads T$RJL0_.
            prepareTempDuplicateTable(connection);
            InsertStatementBuilder rejectTableInsert =
((ConnectionDataDetails)connectionData).getSqlBuilderFactory().createInsertStatementBuilder();
            rejectTableInsert.setTableToInsertInto(stagingTable.getRejectTable().getPhysicalName());
            SelectStatementBuilder dltTableSelect = connectionData.createSelectStatementBuilder();
            Join rejDuplicates =
                new Join(JoinType.INNER, new Table(tempDuplicatedSourceKeyTableName), new Table(cleanseTableName),
                         new SimpleColumn(tempDuplicatedSourceKeyTableName, "PKEY_SRC_OBJECT"),
                         new SimpleColumn(cleanseTableName, "PKEY_SRC_OBJECT"), ComparisonOperator.EQUALS);

            SqlStatementBuilderHelper helper =
SqlBuilderFactory.getSqlStatementBuilderHelper(connectionData.getDatabaseType());
            ConditionClause conditionClause = new ConditionClause(helper);

            // The condition pairs each survivor with the other _CL rows of the same key. The
            // NOT_EQUALS on SRC_ROWID keeps the survivor itself out of the reject set.
            conditionClause.addColumnComparison(new SimpleColumn(cleanseTableName, "PKEY_SRC_OBJECT"),
                                                ComparisonOperator.EQUALS,
                                                new SimpleColumn(tempDuplicatedSourceKeyTableName,
                                                                 "PKEY_SRC_OBJECT"));
            conditionClause.addLogicalOperator(LogicalOperator.AND);
            // With versioning, a row counts as a duplicate only if it also has the same
            // LAST_UPDATE_DATE as the survivor, matching the wider partition used to build
            // T$RJL1_.
            if (boTable.getTable().getVersioningInd()) {
                conditionClause.addColumnComparison(new SimpleColumn(cleanseTableName, "LAST_UPDATE_DATE"),
                                                    ComparisonOperator.EQUALS,
                                                    new SimpleColumn(tempDuplicatedSourceKeyTableName,
                                                                     "LAST_UPDATE_DATE"));
                conditionClause.addLogicalOperator(LogicalOperator.AND);
            }
            conditionClause.addColumnComparison(new SimpleColumn(cleanseTableName, "SRC_ROWID"),
                                                ComparisonOperator.NOT_EQUALS,
                                                new SimpleColumn(tempDuplicatedSourceKeyTableName,
                                                                 "SRC_ROWID"));

            // T$RJL1_ stores a null VERSION_SEQ as NULL_VERSION_SEQ, so the _CL side is converted
            // the same way. Otherwise two rows with no version would never compare equal.
            if (boTable.getTable().getVersioningInd()) {
                Object[] param =
                { new SimpleColumn(cleanseTableName, "VERSION_SEQ"), NULL_VERSION_SEQ };
                Column versionSeqCl = new FunctionColumn(com.torsanor.util.database.sql.Function.NULLTEST, param);
                conditionClause.addLogicalOperator(LogicalOperator.AND);
                conditionClause.addColumnComparison(new SimpleColumn(tempDuplicatedSourceKeyTableName,
                                                                     "VERSION_SEQ"), ComparisonOperator.EQUALS,
                                                    versionSeqCl);
            }

            rejDuplicates.setComplexCondition(conditionClause);
            rejDuplicates.setUseComplexCondition(true);
            dltTableSelect.addJoin(rejDuplicates);
            // The inner join to _DLT limits the rejects to rows present in the delta table and
            // supplies the column values copied into the reject table.
            dltTableSelect.addJoin(new
 Join(JoinType.INNER, new Table(deltaTableName), new SimpleColumn(cleanseTableName, "SRC_ROWID"),
                                          new SimpleColumn(deltaTableName, "SRC_ROWID"),
                                          ComparisonOperator.EQUALS));
            // where CNT > 1
            WhereClause whereClause = dltTableSelect.getWhereClause();

            // CNT > 1 skips keys that had a single row; for those, the survivor is the only row
            // and nothing is rejected.
            whereClause.addNumericComparison(new SimpleColumn(tempDuplicatedSourceKeyTableName, "CNT"),
                                             ComparisonOperator.GREATER_THAN, Integer.valueOf(1));
            // skip the records already rejected as logical rejects
            SelectStatementBuilder tmpRejectsNotExists =
connectionData.createSelectStatementBuilder();
            tmpRejectsNotExists.addToSelectList(
                new LiteralColumn("1", "COL1"));
            tmpRejectsNotExists.addToFromList(tempRejectTableName);

            WhereClause whereClauseForNotExists = tmpRejectsNotExists.getWhereClause();
            whereClauseForNotExists
                .addColumnComparison(new SimpleColumn(tempRejectTableName, "SRC_ROWID"),
                                     ComparisonOperator.EQUALS,
                                     new SimpleColumn(cleanseTableName, "SRC_ROWID"));
            tmpRejectsNotExists.setWhereClause(whereClauseForNotExists);
            whereClause.addLogicalOperator(LogicalOperator.AND);
            // The NOT EXISTS subquery excludes rows already written as logical rejects, so no row
            // is rejected twice in one run.
            whereClause.addNotExists(tmpRejectsNotExists);
            dltTableSelect.setWhereClause(whereClause);

            // This uses the same column-selection rule as copyRejects. The difference is that
            // ERROR_DESCRIPTION is a fixed localized literal, not a CASE expression.
            for (ReposColumn column : stagingTable.getRejectTable().getColumns()) {
                if ("ROWID_JOB".equals(column.getPhysicalName())) {
                    dltTableSelect.addToSelectList(new LiteralColumn(jobRowId, "ROWID_JOB"));
                    rejectTableInsert.addToColumnList("ROWID_JOB");
                } else if ("ERROR_DESCRIPTION".equals(column.getPhysicalName())) {
                    dltTableSelect.addToSelectList(new
 LiteralColumn(I18N.string("Duplicate_landing_records"),
                                                                             "ERROR_DESCRIPTION"));
                    rejectTableInsert.addToColumnList("ERROR_DESCRIPTION");
                } else if (dltTableColumnsSet.contains(column.getPhysicalName())) {
                    dltTableSelect.addToSelectList(new SimpleColumn(deltaTableName, column.getPhysicalName()));
                    rejectTableInsert.addToColumnList(column.getPhysicalName());
                }
            }
            if (parallelDegree > 0 &&
                DatabaseType.SQLSERVER.isSameDatabase(connectionData.getDatabaseType())) {
                String sql = dltTableSelect.getSqlStatement();
                sql = sql + " OPTION ( MAXDOP " + parallelDegree + ")";
                dltTableSelect.setSqlStatement(sql);
            }

            rejectTableInsert.setSelectStatementForInsert(dltTableSelect);
            // The MAXDOP hint, when added, ends up inside the INSERT ... SELECT text. The returned
            // update count is the number of duplicate rejects.
            return BatchStageUtils.executeUpdate(connection, rejectTableInsert.getSqlStatement(), true, true);
        } catch (DataAccessException e) {
            throw new
 DataAccessException(e, "Unable to process duplicate landing records : " + stagingTable.getPhysicalName());
        }
    }

    /**
     * move the not rejected, latest record of each Source Key from the _CL to the _STG table, calculating
     * VERSION_SEQ.
     *
     * @param connection
     * @throws DataAccessException
     */
    private void moveDataToStaging(Connection connection) throws DataAccessException {
        // Joins _CL to T$RJL1_ on SRC_ROWID. Only the one surviving row per key (or per key,
        // version and date when versioned) that was not logically rejected is inserted into
        // staging.
        InsertStatementBuilder stageTableInsert =
((ConnectionDataDetails)connectionData).getSqlBuilderFactory().createInsertStatementBuilder();
        stageTableInsert.setTableToInsertInto(stagingTable.getPhysicalName());
        SelectStatementBuilder cleanseTableSelect = connectionData.createSelectStatementBuilder();

        cleanseTableSelect.addJoin(new
 Join(JoinType.INNER, new Table(cleanseTableName), new Table(tempDuplicatedSourceKeyTableName, "TBLMAX"),
                                          new SimpleColumn(cleanseTableName, "SRC_ROWID"),
                                          new SimpleColumn("TBLMAX", "SRC_ROWID")));
        // Every staging column is copied from _CL except VERSION_SEQ, which is recomputed. The
        // insert column list follows the staging column order.
        for (ReposColumn column : stagingTable.getColumns()) {
            if ("VERSION_SEQ".equalsIgnoreCase(column.getPhysicalName())) {
                Column versionSeq = new SimpleColumn(cleanseTableName, "VERSION_SEQ");
                // With versioning, VERSION_SEQ becomes the rank within each source key. For
                // example, survivors with versions 2, 5 and null rank 1, 2 and 3, and equal
                // versions are ordered by LAST_UPDATE_DATE.
                if (boTable.getTable().getVersioningInd()) {
                    // RANK over PKEY_SRC_OBJECT ordered by VERSION_SEQ, LAST_UPDATE_DATE
                    Column pkey = new SimpleColumn(cleanseTableName, "PKEY_SRC_OBJECT");
                    // In the rank ordering a null VERSION_SEQ sorts as NULL_VERSION_SEQ, after
                    // real versions.
                    Object[] param =
                    { versionSeq, NULL_VERSION_SEQ };
                    Column versionSeqFC = new FunctionColumn(com.torsanor.util.database.sql.Function.NULLTEST, param);
                    Column lud =
                        new SimpleColumn(cleanseTableName, "LAST_UPDATE_DATE");

                    LinkedHashMap<Column, RangeFunctionColumn.SortOrder> orderBy =
                        new LinkedHashMap<Column, RangeFunctionColumn.SortOrder>();
                    orderBy.put(versionSeqFC, RangeFunctionColumn.SortOrder.ASC);
                    orderBy.put(lud, RangeFunctionColumn.SortOrder.ASC);
                    Column versionSeqRange =
                        new RangeFunctionColumn(RangeFunctionColumn.RangeFunctions.RANK, pkey, orderBy);
                    versionSeqRange.setAlias("VERSION_SEQ");
                    cleanseTableSelect.addToSelectList(versionSeqRange);
                } else {
                    // Without versioning, the existing VERSION_SEQ is kept and a null becomes 1.
                    Object[] param =
                    { versionSeq, 1 };
                    cleanseTableSelect.addToSelectList(new
 FunctionColumn(com.torsanor.util.database.sql.Function.NULLTEST, param,
                                                                              "VERSION_SEQ"));
                }
                stageTableInsert.addToColumnList("VERSION_SEQ");
            } else {
                cleanseTableSelect.addToSelectList(new SimpleColumn(cleanseTableName, column.getPhysicalName()));
                stageTableInsert.addToColumnList(column.getPhysicalName());
            }

        }
        stageTableInsert.setSelectStatementForInsert(cleanseTableSelect);
        String stageTableText = stageTableInsert.getSqlStatement();
        // The SQL Server MAXDOP hint is appended to the finished INSERT statement instead of to
        // the inner select.
        if (parallelDegree > 0 &&
            DatabaseType.SQLSERVER.isSameDatabase(connectionData.getDatabaseType())) {
            stageTableText = stageTableText + " OPTION ( MAXDOP " + parallelDegree + ")";
        }

        // On DB2 the pending work is committed before the truncate, because DB2 requires TRUNCATE
        // to be the first statement in a unit of work.
        if( DatabaseType.DB2.isSameDatabase(connectionData.getDatabaseType()) ) {
            BatchStageUtils.executeUpdate(connection, new String("commit"));
        }

        // The staging table is emptied before the insert, so after this step it holds only this
        // run's surviving rows. An SQLException is rewrapped with an empty message.
        try {
            Deala deala = new Deala(connection);
            deala.truncateTable(stagingTable.getPhysicalName());
        } catch (SQLException e) {
            throw new
 DataAccessException(e, "");
        }

        int result = BatchStageUtils.executeUpdate(connection, stageTableText, true, true);
        LOGGER.info(result + " records were moved into the STAGE table : " + stagingTable.getPhysicalName());
    }

    /**
     * Disables every constraint on the named table through DatabaseConstraintUtils.
     * completeDeltaMaintenance pairs it with generateAllConstraints in a finally block.
     */
    private void disableAllConstraints(String tableName) throws DataAccessException {
        DatabaseConstraintUtils.disableConstraints(connectionData, mrmRepository, new
 DatabaseConstraintUtils.DisableConstraintsInput(tableName,
                                                                  DatabaseConstraintUtils.ConstraintScope.ALL,
                                                                  false, false));
    }

    /**
     * Recreates every constraint on the named table. It runs even when the move into staging
     * fails, so staging is never left with its constraints disabled.
     */
    private void generateAllConstraints(String tableName) throws DataAccessException {
        DatabaseConstraintUtils.generateConstraints(connectionData, mrmRepository,
                                                    new DatabaseConstraintUtils.
GenerateConstraintsInput(tableName,
                                                                                                                                                                                                                                                                                                                DatabaseConstraintUtils.
ConstraintScope.ALL,
                                                                                                                                                                                                                                                                                                                false, false, true));
    }

    /**
     * Must follow startDeltaMaintenance on the same instance, since it reads _DLT, _CL and the DLT
     * column set. Any failure is logged, wrapped twice and rethrown. The work tables are dropped
     * in all cases once the connection has been opened, and the connection is always closed.
     */
    public void completeDeltaMaintenance() throws DataAccessException {
        Connection connection = null;
        try {
            connection = getConnection(END_DD_CONNECTION_MARKER);
            try {
                //create unique/non-unique indexes on the CL table
                AddConstraintBuilder uIndex =
                    new AddConstraintBuilder(cleanseTableName, cleanseTableName + "2", ConstraintType.UNIQUE_INDEX,
                                             "SRC_ROWID");
                // The unique index on SRC_ROWID is named after _CL with a 2 suffix. Creating it
                // fails if _CL holds two rows with the same SRC_ROWID, which then fails the whole
                // method.
                uIndex.setTableSpace(stagingTable.getIndexSpaceName());
                uIndex.setParallelDegree(parallelDegree);
                uIndex.setLogging(false);
                BatchStageUtils.executeUpdate(connection, uIndex.getDdlText(connectionData.getDatabaseType()), true,
                                              true);
                // The extra index on PKEY_SRC_OBJECT is built only for versioned tables, using the
                // staging table's metadata flag.
                if (stagingTable.getMetaData().getVersioningInd()) {
                    AddConstraintBuilder ixIndex =
                        new AddConstraintBuilder(cleanseTableName, cleanseTableName + "3",
                                                 ConstraintType.NON_UNIQUE_INDEX, "PKEY_SRC_OBJECT");
                    ixIndex.setTableSpace(stagingTable.getIndexSpaceName());
                    ixIndex.setParallelDegree(parallelDegree);
                    ixIndex.setLogging(false);
                    BatchStageUtils.executeUpdate(connection, ixIndex.getDdlText(connectionData.getDatabaseType()), true,
                                                  true);
                }

                // Logical rejects must come first, because the duplicate check and the staging
                // move both read the T$RJL0_ table created here.
                processLogicalRejects(connection);
                processDuplicatedSourceKeys(connection);

                // Constraints are disabled on the staging table right before the truncate and bulk
                // insert, and restored in the finally block below.
                disableAllConstraints(stagingTable.getPhysicalName());

                try {
                    moveDataToStaging(connection);
                } catch (DataAccessException e) {
                    throw new
 DataAccessException(e, "Unable move data to the table : " + stagingTable.getPhysicalName());
                } finally {
                    generateAllConstraints(stagingTable.getPhysicalName());
                }

                // These run only after staging is loaded and constraints are restored. Because the
                // post-stage user exit runs after reGeneratePrl, it sees the new _PRL.
                reGeneratePrl(connection);
                processAuditTrail(connection);

                processPostStageUserExit(connection);
            } catch (DataAccessException e) {
                // The error is logged here before being wrapped. The outer catch then wraps it a
                // second time with a more general message.
                LOGGER.error(e);
                throw new DataAccessException(e, "Delta Detection fails!");
            } finally {
                // Cleanup runs on success and failure alike and commits afterwards. Work tables
                // from a failed run are therefore not left behind.
                removeTempTables(connection, stagingTable);
            }
        } catch (DataAccessException e) {
            // This also catches a failure to open the connection. In that case connection is still
            // null and removeTempTables is never reached.
            throw new DataAccessException(e, "Error completing delta maintenance");
        } finally {
            DBUtil.closeQuietly(connection);
        }
    }

    /**
     * Runs only when raw data retention is enabled for the staging table. The audit-trail
     * implementation reads _CL, and its work is committed before returning.
     */
    private void processAuditTrail(Connection connection) throws DataAccessException {
        if (stagingTable.getRawDataRetentionUnit() != RawDataRetentionUnit.NONE) {
            try {
                AuditTrail auditTrail =
                    AuditTrailBase.getAuditTrailImpl(landingTable, stagingTable, jobRowId, cleanseTableName,
                                                     connectionData, connection);
                auditTrail.processAuditTrailData();
                connection.commit();
            } catch (Exception e) {
                throw new DataAccessException(e, "Unable to process Audit Trail data!");
            }
        }
    }

    /**
     * Returns true when the current _PRL cannot hold the landing columns. That happens when a
     * landing column is missing from _PRL, or when a column's type class differs. For example, a
     * landing column that is now a string while _PRL has it numeric makes _PRL outdated. Extra
     * _PRL columns do not count.
     */
    private boolean isPrlOutdated() {
        Map<String, ReposColumn> prlColumns = new HashMap<String, ReposColumn>();
        for (ReposColumn column : stagingTable.getPrlTable().getColumns()) {
            prlColumns.put(column.getPhysicalName(), column);
        }

        // The check runs from landing to _PRL only, so the first missing or mismatched landing
        // column ends it.
        for (ReposColumn columnLnd : landingTable.getColumns()) {
            ReposColumn columnPrl = prlColumns.get(columnLnd.getPhysicalName());
            if (columnPrl == null) {
                return true;
            }
            // The PRL is outdated when a column type no longer matches the landing table
            if (! "SRC_ROWID".equals(columnLnd.getPhysicalName()) &&
                ((columnPrl.isDateType() && !columnLnd.isDateType()) ||
                 (columnPrl.isNumericType() && !columnLnd.isNumericType()) ||
                 (columnPrl.isStringType() && !columnLnd.isStringType()))) {
                // SRC_ROWID is skipped in the type check, because reGeneratePrl always recasts it
                // to a 30-character VARCHAR.
                return true;
            }
        }
        return false;
    }

    /**
     * Re-create the _PRL table: the online records of the current _PRL table (unless its schema is outdated)
     * are kept and the landing records are added with ONLINE_IND = 0.
     *
     * @param connection
     * @throws DataAccessException
     */
    private void reGeneratePrl(Connection connection) throws DataAccessException {
        // Builds T$PRL_ from the online rows of the current _PRL (ONLINE_IND = 1). It then drops
        // _PRL and recreates it as those rows UNION ALL the filtered landing rows with ONLINE_IND
        // = 0. When _PRL is outdated, the old rows are discarded and only the landing rows are
        // used.
        if (!DeltaTableBase.isPrlShouldBeRegenerated(stagingTable)) {
            return;
        }
        boolean isPrlOutdated = isPrlOutdated();

        // Any T$PRL_ left over from an earlier run is dropped before it is rebuilt.
        BatchStageUtils.dropTable(connection, tempPrlTableName);
        DatabaseType databaseType = connectionData.getDatabaseType();
        // ONLINE_IND is always cast to the database's INT type, and SRC_ROWID to its VARCHAR type
        // with length 30. This gives both parts of the later UNION ALL the same column types.
        String onlineIndDbType = DataType.INT.getDataTypeNameForDatabase(databaseType);
        String srcRowIdDataType = DataType.VARCHAR.getDataTypeNameForDatabase(databaseType);
        CreateTableAsSelectBuilder ddl =
CreateTableAsSelectBuilderBase.getBuilder(connectionData.getDatabaseType());
        ddl.setNologging(true);
        ddl.setSourceTableName(prlTableName, "");
        ddl.setTargetTableName(tempPrlTableName);
        ddl.setTablespace(landingTable.getTempSpaceName());
        // The column map is built from landing columns, so the rebuilt _PRL always has the landing
        // table's columns in landing order, plus ONLINE_IND.
        Map<GeneratedColumn, Column> mapColumns = new LinkedHashMap<GeneratedColumn, Column>();
        for (ReposColumn column : landingTable.getColumns()) {
            if ("SRC_ROWID".equals(column.getPhysicalName())) {
                // On Oracle, SRC_ROWID is taken from the ROWID pseudo-column of whichever table
                // the query reads and cast to VARCHAR2(30). On other databases the existing
                // SRC_ROWID column is cast instead.
                if (DatabaseType.ORACLE.isSameDatabase(connectionData.getDatabaseType())) {
                    mapColumns.put(new GeneratedColumn("SRC_ROWID", "SRC_ROWID"),
                                   new
 CastColumn("ROWID", srcRowIdDataType + "(30)", "SRC_ROWID"));
                } else {
                    mapColumns.put(new GeneratedColumn("SRC_ROWID", "SRC_ROWID"),
                                   new
 CastColumn("SRC_ROWID", srcRowIdDataType + "(30)", "SRC_ROWID"));
                }
            } else if ("ONLINE_IND".equals(column.getPhysicalName())) {
                mapColumns.put(new GeneratedColumn("ONLINE_IND", "ONLINE_IND"),
                               new
 CastColumn("ONLINE_IND", onlineIndDbType, "ONLINE_IND"));
            } else {
                mapColumns.put(new GeneratedColumn(column.getPhysicalName(), column.getPhysicalName()),
                               new SimpleColumn("", column.getPhysicalName(), column.getPhysicalName()));
            }
        }
        ddl.setColumnsMap(mapColumns);

        // select of the landing columns, reused later for the landing records
        SelectStatementBuilder selectFromTmpPrl =
SqlBuilderFactory.createInstance(connectionData.getDatabaseType()).
            createSelectStatementBuilder();
        // The select is copied before ONLINE_IND is added to the map. The landing query then has
        // only the landing columns and gets a literal 0 ONLINE_IND appended below.
        selectFromTmpPrl.copyFrom(ddl.getQuery());

        mapColumns.put(new GeneratedColumn("ONLINE_IND", "ONLINE_IND"),
                       new
 CastColumn("ONLINE_IND", onlineIndDbType, "ONLINE_IND"));
        ddl.setColumnsMap(mapColumns);

        // The inner WHERE keeps only online rows of the old _PRL in T$PRL_.
        ddl.setInnerQueryWhere("ONLINE_IND = 1");

        // An outdated _PRL is not copied at all, because its columns may not fit the landing-based
        // select.
        if (!isPrlOutdated) {
            BatchStageUtils.executeCreateTableAsSelect(connection, ddl, true, true, LOGGER.isDebugEnabled(),
                                                       connectionData.getDatabaseType());
        }
        // SELECT <landing columns>, 0 ONLINE_IND FROM _LND [WHERE <mapping filter>]
        selectFromTmpPrl.clearFromList();
        // The landing select reuses the copied column list and swaps only the FROM table. Any
        // mapping filter is applied as its WHERE clause, and an empty filter leaves all landing
        // rows.
        selectFromTmpPrl.addToFromList(landingTable.getPhysicalName());
        String sqlWhereClause = mapping.getSqlWhereClause();

        if (!StringUtils.isEmpty(sqlWhereClause)) {
            WhereClause whereClause = SqlBuilderFactory.createInstance(databaseType).createWhereClause();
            whereClause.setClause(sqlWhereClause);
            selectFromTmpPrl.setWhereClause(whereClause);
        }

        // Landing rows always enter _PRL with ONLINE_IND = 0.
        selectFromTmpPrl.addToSelectList(new CastColumn(new LiteralColumn(0), onlineIndDbType, "ONLINE_IND"));

        // The builder is reused for the final statement. It now targets _PRL in the landing data
        // tablespace, and logging follows the global no-logging indicator.
        ddl.setTargetTableName(prlTableName);
        ddl.setNologging(globalNologgingInd);
        ddl.setTablespace(landingTable.getDataSpaceName());
        ddl.setSourceTableName(tempPrlTableName, "");
        String tmpPrlText = "";
        // The statement text is replaced outright. For example, when _PRL is current the final
        // select is T$PRL_ rows UNION ALL landing rows; when it is outdated, it is landing rows
        // only.
        if (!isPrlOutdated) {
            tmpPrlText =
                ddl.getQuery().getSqlStatement() + " UNION ALL " + selectFromTmpPrl.getSqlStatement();
        } else {
            tmpPrlText = selectFromTmpPrl.getSqlStatement();
        }
        ddl.getQuery().setSqlStatement(tmpPrlText);
        // _PRL is dropped only now, after T$PRL_ has copied its online rows, so those rows survive
        // the rebuild.
        BatchStageUtils.dropTable(connection, prlTableName);
        BatchStageUtils.executeCreateTableAsSelect(connection, ddl, true, true, LOGGER.isDebugEnabled(),
                                                   connectionData.getDatabaseType());

        addGrantsToProxyRole(connection, prlTableName);

        // A table created from a select has no column defaults. ONLINE_IND gets DEFAULT 0 and then
        // NOT NULL, so later inserts that omit it store 0.
        AlterTableColumnDefaultBuilder onlineIndDefaultBuilder =
            new AlterTableColumnDefaultBuilder(prlTableName, "ONLINE_IND", DataType.INT);
        onlineIndDefaultBuilder.setDefaultValue(0);
        BatchStageUtils.executeUpdate(connection, onlineIndDefaultBuilder.getDdlText(databaseType), true, true);

        ColumnDdl columnDdl = new ColumnDdl("ONLINE_IND", DataType.INT, 0,
                                            false);
        columnDdl.setIsNullableChanged(true);

        AlterTableColumnBuilder notNullBuilder = new AlterTableColumnBuilder(prlTableName);
        notNullBuilder.setToModifyColumns();
        notNullBuilder.addColumnToModify(columnDdl);
        // The builder can produce several statements for one column change, and each is executed
        // in turn.
        List<String> alterStmtList = notNullBuilder.getDdlTexts(databaseType);
        for (String stmt : alterStmtList) {
            BatchStageUtils.executeUpdate(connection, stmt, true, true);
        }

        // Only on Oracle with global no-logging: if the repository entry for _PRL does not carry
        // the no-logging indicator, an ALTER TABLE logging statement is issued. Nothing happens
        // when no repository entry is found.
        if (globalNologgingInd && DatabaseType.ORACLE.equals(databaseType)) {
            MrmTable prlTable = mrmRepository.findTableByName(prlTableName);
            if (prlTable != null) {
                if (!prlTable.getTable().getNoLoggingIndicator()) {
                    AlterTableLoggingBuilder loggingBuilder = new AlterTableLoggingBuilder(prlTableName, true);
                    BatchStageUtils.executeUpdate(connection, loggingBuilder.getDdlText(databaseType), true, true);
                }
            }
        }
    }

    /**
     * Always executes exactly one statement. Other databases grant select, insert, update and
     * delete to PROXY_ROLE. DB2 grants CONTROL or ALL unless GRANT_IGNORE is set, in which case it
     * runs an update whose condition 1=4 matches no rows.
     */
    protected void addGrantsToProxyRole(Connection connection, String tableName) throws DataAccessException {
        DatabaseType databaseType = connectionData.getDatabaseType();
        String sqlGrant = new String("");

        if (DatabaseType.DB2.isSameDatabase(databaseType)) {
            if (!GRANT_IGNORE) {
                if (GRANT_CONTROL) {
                    sqlGrant = "grant control on " + tableName + " to PROXY_ROLE";
                } else {
                    sqlGrant = "grant all on " + tableName + " to PROXY_ROLE";
                }
            } else {
                sqlGrant = "update C_REPOS_DB_VERSION set LAST_UPDATE_DATE = current_timestamp where 1=4";
            }
        } else {
            sqlGrant = "grant select, insert, update ,delete on " + tableName + " to PROXY_ROLE";
        }
        BatchStageUtils.executeUpdate(connection, sqlGrant, true, true);
    }

    /**
     * Static, so callers can clean up without a fully built instance. It uses the private
     * constructor only to derive the six work-table names, drops each one and commits. A failed
     * commit is only logged as a warning.
     */
    public static void removeTempTables(Connection connection, ReposStagingTable aStagingTable) {
        DeltaMaintenanceImpl delta = new DeltaMaintenanceImpl(aStagingTable);
        BatchStageUtils.dropTable(connection, delta.deltaTableName);
        BatchStageUtils.dropTable(connection, delta.cleanseTableName);
        BatchStageUtils.dropTable(connection, delta.tempRejectTableName);
        BatchStageUtils.dropTable(connection, delta.tempDuplicatedSourceKeyTableName);
        BatchStageUtils.dropTable(connection, delta.tempPrlTableName);
        BatchStageUtils.dropTable(connection, delta.tempLndTableName);
        try {
            connection.commit();
        } catch (SQLException e) {
            LOGGER.warn(e);
        }
    }

    /**
     * The _DLT name is fixed at construction and does not depend on whether the table has been
     * created yet.
     */
    public String getDeltaTableName() {
        return deltaTableName;
    }

    public String getCleanseTableName() {
        return cleanseTableName;
    }

    /**
     * Returns 0 until startDeltaMaintenance has created _DLT; after that it returns the row count
     * reported by DeltaTableBase.createTable.
     */
    public int getDeltaCount() {
        return parameterDeltaCount;
    }

    /**
     * Dereferences boTable, landingTable, connectionData and mapping. It works only on instances
     * from the public constructor, not on the name-only instance built by removeTempTables.
     */
    @Override
    public String toString() {
        return "Delta Maintenance settings : " + "\t boTable=" + boTable.getName() + "\t stagingTable=" +
               stagingTable.getPhysicalName() + "\t landingTable=" + landingTable.getPhysicalName() +
               "\t prlTableName=" + prlTableName + "\t connectionData=" + connectionData.getDatabaseId() +
               "\t mapping=" + mapping.getName() + "\t jobRowId=" + jobRowId;
    }
}
