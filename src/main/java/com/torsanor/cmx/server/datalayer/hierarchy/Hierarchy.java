package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.AdminTrustUtil;
import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.admin.LockInformation;
import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMasterDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaFromSqlStatement;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaBaseObjectByPkeySourceObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRelRecord;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromXrefTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaXrefHubState;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.DataMessageError;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.MessageHolder;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposNodeObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.I18N;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SystemColumn;
import com.valmeto.mdm.api.getonehop.FlyoverController;
import com.valmeto.mdm.api.getonehop.FlyoverQuery;
import com.valmeto.mdm.api.hubstate.SetHubState;
import com.valmeto.mdm.api.hubstate.SetHubStateParametersContainer;
import com.valmeto.mdm.api.put.Put;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.statemanagement.HubStateModule;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.NumUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Password;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.server.mrm.GetEffectivePeriodsProcessor;
import com.quanotro.sif.server.mrm.SearchQueryBvtUtil;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.Table;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Manage interactions dealing with relationships between entities.  Includes CRUD operations
 * on relationship records along with other relationship related operations.
 *
 */
public class Hierarchy {
    /**
     * Every method in this class is static, so this logger is the only shared state.
     */
    private static final Logger LOG = Logger.getLogger(Hierarchy.class);

    /**
     * Deprecated Date(year, month, day) adds 1900 to the year argument, so -900 gives year 1000,
     * month 0 is January, day 1. This is used as the earliest possible relationship start.
     */
    public static final Date DEFAULT_REL_START_DATE = new Date(-900, 0, 1);

    /**
     * Because 1900 is added to the year, 2099 here gives year 3999 and month 11 is December, so
     * the latest relationship end is 31 December 3999.
     */
    public static final Date DEFAULT_REL_END_DATE = new Date(2099, 11, 31);

    /**
     * Maximum number of record identifiers loaded per query chunk.
     */
    private static final int MAX_IDS_PER_QUERY = 100;

    /**
     * Maximum entries in a collection to make a single in clause in a query more efficient.
     */
    static final int MAX_IDS_PER_IN_CLAUSE = 500;

    /**
     * Value used for hierarchy and/or relationship type when they're unknown in the database.
     */
    private static final String UNKNOWN_VALUE = I18N.string("server.hm.validate.unknown.value");
    
    // Maximum record count fetched by the flyover query when not filtering by the current date.
    private static final int MAX_FLYOVER_RECORD_COUNT = AppProperties.getInstance().getIntProperty(
    		"sif.api.hm.flyover.max.record.count", 10000);


    /**
     * Validate the Hierarchy Manager published tables for a specific HM profile and the data for that HM profile.
     * <ul>
     * <li>Validate Hierarchy Manager tables used by posting process.</li>
     * <li>Validate Hierarchy Manager tables used by browse process.</li>
     * <li>Validate <code>_RBOREL</code> table need upgrading.</li>
     * <li>Validate deprecated BO classes used for hierarchy data.</li>
     * <li>Validate orphan BO classes not used for hierarchy data.</li>
     * <li>Validate orphan relationship type not used for hierarchy data.</li>
     * <li>Validate HM profiles.</li>
     * <li>Validate HM data for relationship types and BO classes.</li>
     * </ul>
     * 
     * @param connectionData connection to the database
     * @param request request object containing the HM profile to validate
     * @return The HmValidateResponse containing the totals
     * @throws ReposException
     * @throws DataAccessException
     * @throws AccessException
     * @throws SQLException
     */
    public static HmValidateResponse validateHm(ConnectionData connectionData, HmValidateRequest request)
            throws ReposException, DataAccessException, AccessException, SQLException {
        // The profile and sandbox are copied from the request so that every early return still
        // tells the caller what was checked.
        HmValidateResponse response = new HmValidateResponse(request.getHmProfile(),
                request.getHmSandbox());

        boolean flag = LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager");
        response.setHmEnabled(flag);
        // When the feature is not licensed, no table checks run at all and the response carries
        // only the disabled flag.
        if(!flag) {
            return response;
        }

        //Admin Layer HM Table Checks
        //1. Level 1 - no profile required
        HmObjectGenerator objGen = new HmObjectGenerator(connectionData, request.needMessages());
        response.setHmReposTablesExist(objGen.doHmReposTablesExist());

        //2. Level 2 - no profile required.
        boolean rboExist = objGen.doHmRboTablesExist();
        response.setHmRboTablesExist(rboExist);
        // The four checks below query RBO tables, so they run only when those tables exist;
        // otherwise their flags keep their default values.
        if(rboExist) {
            response.setHmRboRelTableNeedsUpgrade(objGen.needHmRboRelTableUpgrade());
        }
        if(rboExist) {
            response.setHmRboActiveIndExist(objGen.doesActiveIndExist());
        }
        if(rboExist) {
            response.setHmRboPackagesExist(objGen.doHmRboPackagesExist());
        }
        if(rboExist) {
            response.setHmRboDisplayNameExist(objGen.doesDisplayNameExist());
        }

        // Deprecated-object checks do not depend on the RBO tables, so they run whatever the
        // results above.
        objGen.checkDeprecatedObjects(response); //Check for deprecated BO, PKG, Hier Class, Rel Class

        // to check for orphans, we will either 1) have no profile specified or 2) have basic checks passed.
        response.setHmProfileSpecified(request.getHmProfile() != null);
        // The orphan lookups read columns that only exist after the upgrade, the active indicator,
        // the packages and the display name are all in place, so every one of those checks must
        // pass first.
        if(rboExist
           && !response.needHmRboRelTableUpgrade()
           && response.doHmRboActiveIndExist()
           && response.doHmRboPackagesExist()
           && response.doHmRboDisplayNameExist() ) {
            response.setOrphanNodeTypes(ReposBoClass.getOrphans(connectionData));
            response.setOrphanRelTypes(ReposRelationshipType.getOrphans(connectionData));
        }

        //3. Validation requires profile
        if(!response.wasHmProfileSpecified()
           || request.validateBasicOnly()
           || !response.basicValidationPassed())
        {
            response.setSchemaMessages(objGen.getMessages());
            return response;
        }

        ReposHmConfig hmConfig = ReposHmConfig.getInstanceWithMessages(connectionData,
                request.getHmProfile(), request.getHmSandbox());
        // Detail validation adds to objGen's messages, so the schema messages are read only after
        // it runs.
        objGen.detailValidation(hmConfig); //Checks all tables exist & are correct
        response.setSchemaMessages(objGen.getMessages()); //stored off here to display after data validations

        response.setConfigMessages(hmConfig.getMessages()); //messages from config obj load

        // 4. Data validations
        if(!request.validateData() || !response.configValidationPassed()) {
            return response;
        }

        MessageHolder dataMsgs = new MessageHolder();
        checkDataHierRelTypeBoClass((AbstractConnectionData)connectionData, dataMsgs, hmConfig);
        //populate the tables of the foreign key relationship types from the configuration
        Iterator relIt = ReposHmConfig.getTablesForHmClasses(hmConfig.getRelationshipTypesFK()).iterator();
        //warn for each foreign key relationship table whose data is not checked
        while(relIt.hasNext()) {
            ReposTable relTable = (ReposTable) relIt.next();
            // HM does not validate data in foreign key relationship tables.
            MessageHolder.storeAndLogWarning(I18N.getFormattedString(
                    I18N.string("server.hm.validate.did.not.check.rel.table.data"),
                    new Object[] {relTable.getPhysicalName()}), LOG, dataMsgs);
        }

        response.setDataMessages(dataMsgs);

        return response;
    }

    /**
     * Returns true if there is a HM repository created.
     * @param connectionData connection to the database
     * @return true if there is a HM repository created, false otherwise.
     */
    public static boolean rboExist(ConnectionData connectionData) {
        // Passing false means no messages are collected; only the boolean result matters here.
        HmObjectGenerator objGen = new HmObjectGenerator(connectionData, false);
        return objGen.doHmRboTablesExist();
    }

    /**
     * Verify the hierarchy relationship table together with the BO class for all entities
     * for a particular HM profile.
     *
     * <p>This will help identify if the data was insert in the table directly or that there
     * some corruption in the data.
     *
     * @param connectionData connection to the database
     * @param msgHolder a message holder in which to store messages about the validation
     * @param hmConfig configuration for the HM profile for which to validate
     * @throws DataAccessException
     */
    @SuppressWarnings("boxing")
    private static void checkDataHierRelTypeBoClass(AbstractConnectionData connectionData,
            MessageHolder msgHolder, ReposHmConfig hmConfig) throws DataAccessException, ReposException {
        DataMessageError errMessage = new DataMessageError(I18N.string("server.hm.validate.combinations.invalid"),
            new String[] {
                I18N.string("server.hm.validate.hierarchy.rowid"), I18N.string("server.hm.validate.hierarchy"),
                I18N.string("server.hm.validate.rel.type.rowid"), I18N.string("server.hm.validate.rel.type"),
                I18N.string("server.hm.validate.entity.type.1.rowid"), I18N.string("server.hm.validate.entity.type.1"),
                I18N.string("server.hm.validate.entity.type.2.rowid"), I18N.string("server.hm.validate.entity.type.2"),
                I18N.string("server.hm.validate.rel.table"), I18N.string("server.hm.validate.entity.1.table"),
                I18N.string("server.hm.validate.entity.2.table"), I18N.string("server.hm.validate.number.of.records") });
        boolean hasErrors = false;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        String sqlString = null;
        try {
            conn = connectionData.getDatabaseConnection();
            //populate relationships from the configuration that are built using
            //none foreign key related tables.
            Set relObjects = ReposHmConfig.getObjectsForHmClasses(connectionData, hmConfig.getRelationshipTypesNonFK());

            Iterator relIt = relObjects.iterator();
            while(relIt.hasNext()) {
                ReposRelationshipObject relObject = (ReposRelationshipObject) relIt.next();
                // Relationship objects from other sandboxes use different tables, so only those in
                // the configured sandbox are checked.
                if(!relObject.getSandbox().getPrimaryKey().equals(hmConfig.getSandbox().getPrimaryKey())) {
                    continue;
                }
                ReposTable relTable = relObject.getTable();
                //retrieve the two entity tables per a relationship.
                ReposTable ent1Table = hmConfig.getEntityTable(relTable, true);
                ReposTable ent2Table = hmConfig.getEntityTable(relTable, false);
                //retrieve the distinct objects for the two enties
                ReposNodeObject[] nodeObject = new ReposNodeObject[2];
                nodeObject[0] = ReposNodeObject.getInstanceByTableRowid(connectionData, ent1Table.getPrimaryKey());
                nodeObject[1] = ReposNodeObject.getInstanceByTableRowid(connectionData, ent2Table.getPrimaryKey());

                StringBuffer sb1 = new StringBuffer();
                StringBuffer sb2 = new StringBuffer();
                StringBuffer sb3 = new StringBuffer();

                //build up the columns that be used to create the SQL string.
                sb1.append("rel.").append(relObject.getChildHierarchyColumn().getPhysicalName()).append(" rowid_hierarchy, ");
                sb2.append("rel.").append(relObject.getChildHierarchyColumn().getPhysicalName()).append(", ");
                sb1.append("rel.").append(relObject.getChildRelTypeColumn().getPhysicalName()).append(" rowid_rel_type");
                sb2.append("rel.").append(relObject.getChildRelTypeColumn().getPhysicalName());
                // The node columns are read from index 1 upward, so getChildNodeColumns() is
                // expected to be 1-based here. With two nodes, boColumn takes the values 1 and 2,
                // matching the aliases bo1 and bo2.
                for(int boColumn=1; boColumn<=relObject.getChildNodeColumns().size(); boColumn++) {
                    ReposColumn column = (ReposColumn) relObject.getChildNodeColumns().get(boColumn);
                    // Only the first constraint column of each node-type constraint is grouped by;
                    // it is taken to be the one that holds the entity's type.
                    ReposColumn nodeColumn = nodeObject[boColumn-1].getNodeTypeConstraint().getConstraintColumns().get(0);
                    sb1.append(", bo").append(boColumn).append(".").append(nodeColumn.getPhysicalName()).append(" rowid_bo_class").append(boColumn);
                    sb2.append(", bo").append(boColumn).append(".").append(nodeColumn.getPhysicalName());

                    if(sb3.length() > 0) {
                        sb3.append("and ");
                    }
                    sb3.append("rel.").append(column.getPhysicalName()).append(" = ").
                        append("bo").append(boColumn).append(".ROWID_OBJECT ");
                }

                String selectList = sb1.toString();
                String groupByList = sb2.toString();
                String whereList = sb3.toString();

                StringBuffer sb = new StringBuffer();
                sb.append("select ").append(selectList).append(", count(*) num_recs ");
                sb.append("from ").append(relTable.getPhysicalName()).append(" rel, ");
                sb.append(ent1Table.getPhysicalName()).append(" bo1, ");
                sb.append(ent2Table.getPhysicalName()).append(" bo2 ");
                // The join only has conditions for node columns. If a relationship has no node
                // columns, whereList is empty and the SQL ends with "where group by".
                sb.append("where ").append(whereList);
                sb.append("group by ").append(groupByList);

                sqlString = sb.toString();
                LOG.debug("Validating HM Data. Query: "+sqlString);
                stmt = conn.createStatement();
                rs = stmt.executeQuery(sqlString);

                while (rs.next()) {
                    // Values are trimmed because these keys can come back from fixed-width
                    // character columns padded with spaces.
                    String rowidHier = relObject.getHierarchyTypeRowidByKey(hmConfig, rs.getString(1).trim());
                    String rowidRelType = relObject.getRelationshipTypeRowidByKey(hmConfig, rs.getString(2).trim());
                    String rowidBoClass1 = nodeObject[0].getEntityTypeRowidByKey(hmConfig, rs.getString(3).trim());
                    String rowidBoClass2 = nodeObject[1].getEntityTypeRowidByKey(hmConfig, rs.getString(4).trim());
                    int numRecords = rs.getInt(5);
                    // A group counts as invalid when any of its four keys forms a combination that
                    // the configuration does not define. Null rowids from failed lookups fall into
                    // this case too.
                    if (!hmConfig.isValidCombination(rowidHier, rowidRelType, rowidBoClass1, rowidBoClass2)) {
                      hasErrors = true;
                      String[] values = new String[12];
                      values[0] = rowidHier;
                      ReposHierarchy curHier = hmConfig.getHierarchy(rowidHier);
                      // The rowid is reported as it is even when nothing matches, and the
                      // unknown-value text takes the place of the display name.
                      values[1] = curHier != null ? curHier.getDisplayName() : UNKNOWN_VALUE;
                      values[2] = rowidRelType;
                      ReposRelationshipType curRelType = hmConfig.getRelationshipType(rowidRelType);
                      values[3] = curRelType != null ? curRelType.getDisplayName() : UNKNOWN_VALUE;
                      values[4] = rowidBoClass1;
                      ReposBoClass curBoClass = hmConfig.getBoClass(rowidBoClass1);
                      values[5] = curBoClass != null ? curBoClass.getDisplayName() : UNKNOWN_VALUE;
                      values[6] = rowidBoClass2;
                      curBoClass = hmConfig.getBoClass(rowidBoClass2);
                      values[7] = curBoClass != null ? curBoClass.getDisplayName() : UNKNOWN_VALUE;
                      values[8] = relTable.getPhysicalName();
                      values[9] = ent1Table.getPhysicalName();
                      values[10] = ent2Table.getPhysicalName();
                      values[11] = String.valueOf(numRecords);
                      errMessage.addRecord(values);
                    }
                }
                // The statement is closed for each relationship because a new one is made on every
                // loop pass. The finally block then closes the last one again along with the
                // connection.
                DBUtil.closeQuietly(null, stmt, rs);
            }
        } catch(SQLException ex) {
            throw new DataAccessException(ex, "Error validating HM data using SQL statement: "+sqlString);
        }
        finally {
            DBUtil.closeQuietly(conn, stmt, rs);
        }
        // One summary message is stored either way: a single error holding all invalid groups, or
        // one info line.
        if(hasErrors) {
            MessageHolder.storeAndLog(errMessage, LOG, msgHolder);
        } else {
            MessageHolder.storeAndLogInfo(I18N.string("server.hm.validate.combinations.valid"), null, msgHolder);
        }
    }

    /**
     * Check if Hierarchy Manager is enabled.
     * @return true if the master database version can be loaded and the HM feature is licensed, false otherwise
     * @throws DataAccessException
     */
    @SuppressWarnings("boxing")
    public static boolean isHmEnabled() throws DataAccessException {
        //connect to the master database
        DataAccessManager dataAccessManager = new DataAccessManager(DataSourceConnectionData.createMasterDatabaseConnection(true));
        ReposMasterDatabaseVersionDataObject databaseVersionDataObject =
            dataAccessManager.loadDataObject(DataObjectType.MASTER_DATABASE_VERSION);
        if (databaseVersionDataObject == null) {
            return false;
        }
        return LicenseManager.getInstance().isFeatureEnabled("quanotro.hierarchy_manager");
    }

    /**
     * Add a relationship record based on the specified relationship type.
     * <p>Direction of relationship, that is which node needs to be in node1 or node2 will be performed by the relationship type
     * and hierarchy, no matter which is passed in first.
     *
     * @param connectionData connection to the database
     * @param request request object containing the add hierarchy relationship request parameters
     * @see HmRelAddRequest
     * @throws DataAccessException
     * @throws ReposException
     * @throws AccessException
     */
    static public HmRelAddResponse addRelationship(ConnectionData connectionData, HmRelAddRequest request)
            throws DataAccessException, ReposException, AccessException {
        HmRelAddResponse response = new HmRelAddResponse();

        // default the hub state to active when it is not supplied
        Map columnMap = request.getColValuesMap();
        if (columnMap != null && columnMap.size() > 0 && !columnMap.containsKey("HUB_STATE_IND")) {
            Object[] hubStateData = new Object[] { request.getSuperPackageForPut().getHubStateColumn(connectionData),
                    null, HubStateIndicator.ACTIVE.getValue() };
            columnMap.put("HUB_STATE_IND", hubStateData);
        }

        addRelationship(connectionData, request.getAddRelType(connectionData),
                request.getHmConfig(connectionData), request.selectForDupRel(connectionData),
                request.getSuperPackageForDisplay(), request.getSuperPackageForPut(),
                request.getRelationshipRowid(), request.getColValuesList(),
                request.isFetchDataObject(), request.getSystemName(), request.getKeyType(),
                response, false, request.getInteractionId(), request.getPeriodStartDate(),
                request.getPeriodEndDate());
        return response;
    }

    /**
     * Wraps the value in single quotes exactly as given; quotes inside the value are not escaped.
     */
    private static String getSingleQuotted(String value) {
        return "'"+value+"'";
    }

    /**
     * Adds a relationship.
     * <p>
     * Direction of relationship, that is which node needs to be in node1 or node2
     * will be performed by the relationship type and hierarchy, no matter which is passed in first.
     *
     * @param connectionData connection to the database
     * @param addRelType the relationship type for which to add the relationship
     * @param hmConfig configuration for the HM profile
     * @param selectDup query to select for duplicate relationships
     * @param superPackageDisplay super package for display
     * @param superPackagePut super package for put
     * @param rowidRel for relationship to insert
     * @param colValues column values for relationship to insert
     * @param fetchDataObject if true, return the newly created object
     * @param systemName system name initializing the add
     * @param keyType key type of relationship to insert
     * @param response response containing the newly created relationship
     * @param isFkRel true if the record relationship should be handle as an fk rel
     * @param interactionId interaction ID for transaction being performed
     * @param periodStartDate effective period start date of the record
     * @param periodEndDate effective period end date of the record
     * @throws DataAccessException
     * @throws ReposException
     * @throws AccessException
     */
    @SuppressWarnings("boxing")
    private static void addRelationship(ConnectionData connectionData, ReposRelationshipType addRelType,
            ReposHmConfig hmConfig, SelectStatementBuilder selectDup, ReposPackage superPackageDisplay, 
            ReposPackage superPackagePut, String rowidRel, List colValues, boolean fetchDataObject,
            String systemName, String keyType, HmRelAddResponse response, boolean isFkRel, String interactionId,
            Date periodStartDate, Date periodEndDate)
            throws DataAccessException, ReposException, AccessException {
        // Foreign-key relationships store no separate hierarchy or relationship-type column, so
        // there is nothing here to check for them.
        if (!isFkRel) {
            verifyHierarchyAndRelTypes(colValues, hmConfig, addRelType);
        }

        // Active (1) is the default. The lookup below may replace it with the state of a matching
        // record, and upsertRecord puts a record as pending and then promotes it only when this
        // value is negative.
        int hubStateInd = 1;

        String rowIdEntity1 = null;
        String rowIdEntity2 = null;

        String col1 = addRelType.getNodeColumnFromRelTable(1);
        String col2 = addRelType.getNodeColumnFromRelTable(2);

        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
        //find the entity rowids among the column values
        Iterator iterator = colValues.iterator();
        while(iterator.hasNext()) {
            Object[] colVal = (Object[])iterator.next();
            ReposColumn reposColumn = (ReposColumn) colVal[0];
            if (reposColumn.getPhysicalName().equals(col1)) {
                rowIdEntity1 = (String) colVal[2];
            }
            if (reposColumn.getPhysicalName().equals(col2)) {
                rowIdEntity2 = (String) colVal[2];
            }

            // Package columns carry package names, so they are matched again through their parent
            // table column. This fallback fills only the rowids still missing.
            if (reposColumn.getOwningTable().getType() == TableType.PACKAGE
                && (rowIdEntity1 == null || rowIdEntity2 == null)) {
                String tableColName = reposColumn.getParentColumn().getPhysicalName();
                if (rowIdEntity1 == null && tableColName.equals(col1)) {
                    rowIdEntity1 = (String) colVal[2];
                }
                if (rowIdEntity2 == null && tableColName.equals(col2)) {
                    rowIdEntity2 = (String) colVal[2];
                }
            }
        }
        // With no rowid given, an existing relationship between the same two entities with the
        // same type is reused, so adding it again updates that record rather than making a
        // duplicate.
        if (rowidRel == null) {
            String systemRowid = null;
            if (systemName == null) {
                systemRowid = ReposSystem.getDefaultSystem(connectionData).getPrimaryKey();
            }
            else {
                systemRowid = ReposSystem.getSystem(connectionData, systemName).getPrimaryKey();
            }

            //look up an existing relationship record, first for the system, then across all systems;
            //if found, its key and hub state are reused
            String tableForQuery = superPackagePut.getParentTable().getPhysicalName();
            String relTypeFKcolumnName = addRelType.getRelTypeFKColumn().getPhysicalName();
            String relTypeFKcolumnValue = null;
            // The relationship-type FK column holds the type's code or its rowid, depending on how
            // the type is set up, and the lookup value has to match that choice.
            if (addRelType.usesCodeColumnForRelType()) {
                relTypeFKcolumnValue = addRelType.getCode();
            }
            else {
                relTypeFKcolumnValue = addRelType.getPrimaryKey();
            }
            QueryCriteriaGetRelRecord criteriaGetRelRecord = 
                new QueryCriteriaGetRelRecord(tableForQuery, systemRowid,
                col1, col2, relTypeFKcolumnName, rowIdEntity1, rowIdEntity2, relTypeFKcolumnValue);

            if (LOG.isDebugEnabled()) {
                SelectStatementBuilder selStatementBuilder =
                    ((ConnectionDataDetails)connectionData).getSqlBuilderFactory().createSelectStatementBuilder();
                criteriaGetRelRecord.constructQuery(selStatementBuilder);
                LOG.debug("criteriaGetRelRecord 1: " + selStatementBuilder.getSqlStatement()); 
            }

            // First lookup: a record for this system. A match is keyed by its source key.
            ObjectDataAccessObject dataObject = (ObjectDataAccessObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, criteriaGetRelRecord);
            if (dataObject!=null) {
                rowidRel = (String)dataObject.getColumnObject("PKEY_SRC_OBJECT");
                keyType = "SOURCE";
                hubStateInd = ((Number) dataObject.getColumnObject("HUB_STATE_IND")).intValue();
            }
            else {
                // Second lookup: the same relationship from any system (system is null). A match
                // there is keyed by ROWID_OBJECT, because its source key belongs to another
                // system.
                QueryCriteriaGetRelRecord criteriaGetRelRecord2 = 
                    new QueryCriteriaGetRelRecord(tableForQuery, null,
                    col1, col2, relTypeFKcolumnName, rowIdEntity1, rowIdEntity2, relTypeFKcolumnValue);

                if (LOG.isDebugEnabled()) {
                    SelectStatementBuilder selStatementBuilder =
                        ((ConnectionDataDetails)connectionData).getSqlBuilderFactory().createSelectStatementBuilder();
                    criteriaGetRelRecord2.constructQuery(selStatementBuilder);
                    LOG.debug("criteriaGetRelRecord 2: " + selStatementBuilder.getSqlStatement()); 
                } 

                dataObject = (ObjectDataAccessObject) dataAccessManager.loadDataObject(DataObjectType.OBJECT, criteriaGetRelRecord2);
                if (dataObject!=null) {
                    rowidRel = (String)dataObject.getColumnObject("ROWID_OBJECT");
                    keyType = "ROWID";
                    hubStateInd = ((Number) dataObject.getColumnObject("HUB_STATE_IND")).intValue();
                }
            }
            if (rowidRel==null){
                // Nothing matched, so a new rowid becomes the source key of a new record. keyType
                // stays as the caller passed it.
                rowidRel = Data.generateNewRowId(connectionData);
            }
        }

        // if interactionId not specified, retrieve existing interaction ID of process being performed
        interactionId = retrieveLockedByInteractionId(addRelType, interactionId, periodStartDate, periodEndDate,
                rowIdEntity1, rowIdEntity2, connectionData);
        response.setInteractionId(interactionId);

        Object upsertReturn = upsertRecord(connectionData, superPackageDisplay, superPackagePut, rowidRel,
                colValues, true, fetchDataObject, systemName, keyType, interactionId,
                periodStartDate, periodEndDate, hubStateInd);

        // upsertRecord returns a record when fetchDataObject is set, and otherwise a {rowid
        // object, source key, rowid xref} array. The cast has to match.
        if (fetchDataObject) {
            response.setRelAdded(new HmRelationship((ObjectDataObject)upsertReturn, addRelType));
        }
        else {
            String[] keys = (String[])upsertReturn;
            response.setInstanceKey(keys[0]);
            response.setSourceKey(keys[1]);
            response.setXrefKey(keys[2]);
        }
    }

    /**
     * Update a relationship record for a particular hierarchy
     * @param connectionData connection to the database
     * @param request request object containing the update hierarchy relationship request parameters
     * @see HmRelUpdateRequest
     * @throws DataAccessException
     * @throws ReposException
     * @throws AccessException
     */
    static public HmRelUpdateResponse updateRelationship(ConnectionData connectionData, HmRelUpdateRequest request)
            throws DataAccessException, ReposException, AccessException {
        HmRelUpdateResponse response = new HmRelUpdateResponse();
        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        // check for FK change
        if(request.isForeignKeyRel() && !request.getOrigRelType().isFKRelForMainSandbox()) {
            String pkColName = request.getOrigRelType().getPKColumnForFKRelType(false).getPhysicalName();
            String tableName = request.getOrigRelType().getSuperPackageForDisplay().getParentTable().getPhysicalName();
            String colValue = (String) request.getColumnValue(pkColName);
            if(colValue != null) {
                QueryCriteria queryCrit = new QueryCriteriaRecordFromTable(tableName, pkColName, colValue);
                ObjectDataObject record = dataAccessManager.loadDataObject(DataObjectType.OBJECT, queryCrit);
                String correctRowidObject = null;
                // When no record holds the new value, the update becomes an add with a fresh
                // rowid, and nothing else below runs.
                if(record == null) { //if no record with correct FK value exists, then add
                    request.setRelationshipRowid(null);
                    Map colValues = request.getColValuesMap();
                    addRelationship(connectionData, request.getAddRelType(connectionData), request.getHmConfig(connectionData),
                            request.selectForDupRel(connectionData, request.getSuperPackageForDisplay(), colValues),
                            request.getSuperPackageForDisplay(), request.getSuperPackageForPut(), null,
                            new ArrayList(colValues.values()), request.isFetchDataObject(), request.getSystemName(),
                            "SOURCE", response, true, request.getInteractionId(), request.getPeriodStartDate(),
                            request.getPeriodEndDate());
                    return response;
                }
                else { //else use existing record
                    correctRowidObject = (String) record.getColumnObject("ROWID_OBJECT");
                    request.setRelationshipRowid(correctRowidObject);
                }
            }
        }

        //if not a foreign key and the primary column values changed, add a new relationship
        //and delete the original one

        List oldRecValues = null;
        boolean deleteOriginalRecord = false;
        if(!request.isDeleteRequest()) { //check for changes in primary key for active rows, except for fk link
            ObjectDataObject origRel = null;
            // Only ROWID and SOURCE keys load the original. Any other key type leaves origRel
            // null, and the next call then gets null.
            if(request.getKeyType().equals("ROWID")) {
            	origRel = getObjectByPrimaryKey(connectionData, request.getSuperPackageForPutOrig(),
                		request.getRelationshipRowid(), getEffectiveDateFromPeriod(request.getPeriodStartDate(), request.getPeriodEndDate()));
            } else if(request.getKeyType().equals("SOURCE")) {
            	origRel = getObjectByPrimaryKey(connectionData, request.getSuperPackageForPutOrig(),
                		request.getRowidObject(), getEffectiveDateFromPeriod(request.getPeriodStartDate(), request.getPeriodEndDate()));
            }
            // When primary columns change, the relationship counts as new: it is added under a new
            // key and the original is deleted further down. A duplicate found while adding stops
            // the whole update, so the original is kept.
            if(!request.isForeignKeyRel() && request.primaryColsChanged(origRel)) { //add new record
                LOG.debug("Primary column values modified. Trying to add a new rel record and end dating the old one."
                          + " Old rel ROWID_OBJECT="+request.getRelationshipRowid()
                          );
                Map colValues = request.mergedColumnValues(origRel);

                addRelationship(connectionData, request.getAddRelType(connectionData), request.getHmConfig(connectionData),
                        request.selectForDupRel(connectionData, request.getSuperPackageForDisplay(), colValues),
                        request.getSuperPackageForDisplay(), request.getSuperPackageForPut(), null,
                        new ArrayList(colValues.values()), request.isFetchDataObject(), request.getSystemName(),
                        "SOURCE", response, false, request.getInteractionId(), request.getPeriodStartDate(),
                        request.getPeriodEndDate());
                if(response.wasDuplicateFound()) {
                    return response;
                }

                // Empty because the original is deleted, not put.
                oldRecValues = new ArrayList();
                deleteOriginalRecord = true;
            }
            else {
                // Put-package columns that this request leaves out are filled from the original
                // record, so the put does not clear them.
                oldRecValues = request.getColValuesList();
                ReposPackage putPackage = request.getSuperPackageForPut();
                Iterator it = request.getOrigRelType().getHmColumnNamesFromPutPkg().iterator();
                while(it.hasNext()) { //iterates over packge put columns
                    String columnName = (String) it.next();
                    Object[] curVals = (Object[]) request.getColValuesMap().get(columnName);
                    if(curVals == null //not set in current put batch
                            && origRel.doesColumnExist(columnName)) { //contained in put package
                        curVals = new Object[] {
                            putPackage.getColumnByPhysicalName(columnName),
                            null,
                            origRel.getColumnObject(columnName)
                        };
                        oldRecValues.add(curVals);
                    }
                }
            }
        }
        else {
            oldRecValues = request.getColValuesList();
        }

        // FK relationships are never deleted through their own record; clearing them means
        // updating the key column on the business object.
        if(!request.isForeignKeyRel() && (request.isDeleteRequest() || deleteOriginalRecord)) {
            if(request.getKeyType().equals("ROWID")) {
                deleteRecord(connectionData, dataAccessManager,
                        request.getSuperPackageForPut().getParentRowId(),
                        request.getRelationshipRowid(), request.getInteractionId());
                response.setRelDeleted(true);
            }
            else {
                ReposBaseObject boTable = (ReposBaseObject)
                        request.getOrigRelType().getSuperPackageForDisplay().getParentTable();
                ReposPackage boPackage = ReposPackage.createWrapperPackage(boTable);
                // The period count tells whether this delete removes the record's only period.
                // That case also deletes the base object record.
                ArrayList<EffectivePeriod> effectivePeriods = GetEffectivePeriodsProcessor.getEffectivePeriods(
                        null, request.getRowidObject(), dataAccessManager, boPackage.getPhysicalName());
                deleteRecord(connectionData, dataAccessManager,
                        request.getSuperPackageForPut().getParentRowId(),
                        request.getRelationshipRowid(), request.getSystemName(), request.getPeriodStartDate(),
                        request.getPeriodEndDate(), request.isDeleteAsSMOS(), effectivePeriods.size() == 1);
                response.setRelDeleted(true);
            }
        }
        else {
            Object upsertReturn = null;

            if (request.isForeignKeyRel()) {
                ReposBaseObject boTable = (ReposBaseObject)
                		request.getOrigRelType().getSuperPackageForDisplay().getParentTable();
                ReposPackage boPackage = ReposPackage.createWrapperPackage(boTable);
                // For a versioned BO, each effective period that overlaps the request is rewritten
                // on its own, trimmed to the overlap, and keeps that period's other column values.
                if (boTable.isVersioningEnabled()) {
                    ArrayList<EffectivePeriod> effectivePeriods = GetEffectivePeriodsProcessor.getEffectivePeriods(
                            null, request.getRelationshipRowid(), dataAccessManager, boPackage.getPhysicalName());

                    // Null bounds mean open-ended. They become the min and max dates so the
                    // overlap tests below need no null checks.
                    Date requestStartDate = request.getPeriodStartDate() == null
                            ? GetEffectivePeriodsProcessor.MIN_POSSIBLE_DATE : request.getPeriodStartDate();
                    Date requestEndDate = request.getPeriodEndDate() == null
                            ? GetEffectivePeriodsProcessor.MAX_POSSIBLE_DATE : request.getPeriodEndDate();

                    String boFkColName = request.getOrigRelType().getForeignKeyColumn(false).getParentColumn().getPhysicalName();
                    String packageFkColName = request.getOrigRelType().getForeignKeyColumn(false).getPhysicalName();
                    Object[] fkValue = (Object[]) request.getColValuesMap().get(packageFkColName);

                    for (java.util.Iterator effectivePeriodsIterator = effectivePeriods.iterator();
                            effectivePeriodsIterator.hasNext();) {
                        EffectivePeriod effectivePeriod = (EffectivePeriod) effectivePeriodsIterator.next();

                        Date periodStartDate = effectivePeriod.getStartDate() == null
                                ? GetEffectivePeriodsProcessor.MIN_POSSIBLE_DATE : effectivePeriod.getStartDate();
                        Date periodEndDate = effectivePeriod.getEndDate() == null
                                ? GetEffectivePeriodsProcessor.MAX_POSSIBLE_DATE : effectivePeriod.getEndDate();

                        // Two closed ranges overlap when each starts on or before the other ends.
                        // For example, request [Mar 1, Jun 30] and period [Jun 1, Dec 31] give the
                        // update range [Jun 1, Jun 30].
                        if (requestStartDate.compareTo(periodEndDate) <= 0 && requestEndDate.compareTo(periodStartDate) >= 0) {
                            Date updateStartDate = periodStartDate.before(requestStartDate) 
                                    ? requestStartDate : periodStartDate;
                            Date updateEndDate = periodEndDate.after(requestEndDate) 
                                    ? requestEndDate : periodEndDate;

                            // The min and max sentinel dates go back to null so the put gets an
                            // open-ended bound, not a literal extreme date.
                            updateStartDate = updateStartDate.equals(GetEffectivePeriodsProcessor.MIN_POSSIBLE_DATE)
                                    ? null : updateStartDate;
                            updateEndDate = updateEndDate.equals(GetEffectivePeriodsProcessor.MAX_POSSIBLE_DATE)
                                    ? null : updateEndDate;
                            // The record is read at the current date clamped into the update
                            // range, so its values come from the period being rewritten.
                            Date effectiveDate = getEffectiveDateFromPeriod(updateStartDate, updateEndDate, new Date());

                            ObjectDataObject origEntity = getObjectByPrimaryKey(
                                    connectionData, boPackage, request.getRelationshipRowid(), effectiveDate);

                            oldRecValues = new ArrayList();
                            for (java.util.Iterator colIt = boTable.getColumns().iterator(); colIt.hasNext();) {
                                ReposColumn curCol = (ReposColumn) colIt.next();
                                String curColName = curCol.getPhysicalName();
                                // System columns are skipped because put does not take them.
                                if (!curCol.isSystemColumn()) {
                                    Object[] curVals = null;
                                    Object[] newVals = null;
                                    // The key value arrives under the package column name, while
                                    // the BO column may have a different name.
                                    if (curColName.equals(boFkColName)) {
                                        newVals = (Object[]) request.getColValuesMap().get(packageFkColName);
                                    }
                                    else {
                                        newVals = (Object[]) request.getColValuesMap().get(curColName);
                                    }
                                    // The original value is replaced only when the request has a
                                    // value slot (index 2) for this column.
                                    if (newVals != null && newVals.length > 2) {
                                        curVals = new Object[] { curCol, null, origEntity.getColumnObject(curColName) };
                                        curVals[2] = newVals[2];
                                    }

                                    if (curVals == null) {
                                        curVals = new Object[] { curCol, null, origEntity.getColumnObject(curColName) };
                                    }

                                    // A null becomes an empty string; put seems to read an empty
                                    // string as a cleared value, but a null would not give that.
                                    if (curVals[2] == null) {
                                        curVals[2] = "";
                                    }

                                    oldRecValues.add(curVals);
                                }
                            }

                            upsertReturn = upsertRecord(connectionData, request.getSuperPackageForDisplayOrig(),
                                    boPackage, request.getRelationshipRowid(), oldRecValues, false, request.isFetchDataObject(),
                                    request.getSystemName(), request.getKeyType(), request.getInteractionId(),
                                    updateStartDate, updateEndDate, 1);
                        }
                    }

                    // Update FK value on BO record
                    String extraSQLCondition = "";
                    String rowidObject = request.getRelationshipRowid();
                    // fkValue is read from the request map and is not checked for null. A FK
                    // update request must contain the package FK column.
                    Object fkColumnValue = fkValue[2];
                    // An empty key value means the link is being removed.
                    boolean clearFk = StringUtils.isEmpty(fkColumnValue.toString());
                    // When clearing the FK, update the BO only if no active XREF record of it still has a value
                    if (clearFk) {
                        extraSQLCondition = " AND NOT EXISTS ( SELECT ROWID_OBJECT FROM "
                            + boTable.getCrossReferenceTable(connectionData).getPhysicalName()
                            + " WHERE HUB_STATE_IND=1 AND " + boFkColName
                            + " IS NOT NULL AND ROWID_OBJECT = ?)";
                    }

                    // Only an empty string is written as a literal null. A non-string empty value
                    // is still bound as a parameter.
                    boolean bindFkValue = !(fkColumnValue instanceof String && clearFk);

                    String updateSql = "UPDATE " + boTable.getPhysicalName()
                        + " SET " + boFkColName + " = " + (bindFkValue ? "?" : "null")
                        + " WHERE ROWID_OBJECT = ?"
                        + extraSQLCondition;

                    Connection conn = connectionData.getDatabaseConnection();
                    PreparedStatement stmt = null;

                    try {
                        stmt = conn.prepareStatement(updateSql);
                        // The parameters are bound in the same order as the SQL text: FK value if
                        // bound, then rowid, then the rowid again for the NOT EXISTS subquery when
                        // clearing.
                        int paramIndex = 1;
                        if (bindFkValue) {
                            stmt.setObject(paramIndex++, fkColumnValue);
                        }
                        stmt.setString(paramIndex++, rowidObject);
                        if (clearFk) {
                            stmt.setString(paramIndex++, rowidObject);
                        }
                        stmt.execute();
                    } catch (SQLException e) {
                        throw new DataAccessException(e, "Failed to update BO " + boTable.getPhysicalName());
                    } finally {
                        DBUtil.closeQuietly(conn, stmt, null);
                    }
                }
                else if (request.getPeriodStartDate() != null || request.getPeriodEndDate() != null) {
                    // Non-versioned BOs cannot take effective periods on an FK relationship
                    // update.
                    throw new SipRuntimeException("SIP-14382");
                }
                else {
                    upsertReturn = upsertRecord(connectionData, request.getSuperPackageForDisplayOrig(),
                            request.getSuperPackageForPutOrig(), request.getRelationshipRowid(), oldRecValues, false,
                            request.isFetchDataObject(), request.getSystemName(), request.getKeyType(), request.getInteractionId(),
                            null, null, 1);
                }
            }
            else {
                
                // The extra rowid argument lets the put find the xref record that a source-keyed
                // update refers to.
                upsertReturn = upsertRecord(connectionData, request.getSuperPackageForDisplayOrig(),
                        request.getSuperPackageForPutOrig(), request.getRelationshipRowid(), oldRecValues, false,
                        request.isFetchDataObject(), request.getSystemName(), request.getKeyType(), request.getInteractionId(),
                        request.getPeriodStartDate(), request.getPeriodEndDate(), 1,
                        request.getRowidObject());
            }
            // An add made earlier in this method already filled the response, so the update result
            // fills it only when nothing else has.
            if (request.isFetchDataObject() && response.getRelAdded() == null) {
                if (upsertReturn != null) {
                    HmRelationship rel = new HmRelationship((ObjectDataObject)upsertReturn, request.getAddRelType(connectionData));
                    rel.setEffectiveStartDate(request.getPeriodStartDate());
                    rel.setEffectiveEndDate(request.getPeriodEndDate());
                    rel.setActiveNow(rel.isActive(new Date()));
                    response.setRelUpdated(rel);
                }
            }
            else if (response.getInstanceKey() == null && !request.isFetchDataObject() && upsertReturn != null) {
                String[] keys = (String[])upsertReturn;
                response.setInstanceKey(keys[0]);
                response.setSourceKey(keys[1]);
                response.setXrefKey(keys[2]);
            }
        }
        return response;
    }

    /**
     * Same as the main overload with no xref rowid.
     */
    private static Object upsertRecord(ConnectionData connectionData, ReposPackage reposPackageDisplay, ReposPackage reposPackagePut,
            String rowidObject, List colValues, boolean newRecord, boolean fetchDataObject,
            String systemName, String keyType, String interactionId, Date periodStartDate, Date periodEndDate, int hubStateInd)
            throws DataAccessException, ReposException, AccessException {
        return upsertRecord(connectionData, reposPackageDisplay, reposPackagePut, rowidObject,
                colValues, newRecord, fetchDataObject, systemName, keyType, interactionId, periodStartDate,
                periodEndDate, hubStateInd, null);

    }
    /**
     * Puts one relationship record. hubStateInd above -1 puts it directly; otherwise it is put as
     * pending (0) and then promoted to active, unless a hierarchy task is running. The return is
     * the fetched record when fetchDataObject is set, or else {rowid object, source key, rowid
     * xref}.
     */
    private static Object upsertRecord(ConnectionData connectionData, ReposPackage reposPackageDisplay, ReposPackage reposPackagePut,
            String rowidObject, List colValues, boolean newRecord, boolean fetchDataObject,
            String systemName, String keyType, String interactionId, Date periodStartDate, Date periodEndDate, int hubStateInd,
            String rowId)
        throws DataAccessException, ReposException, AccessException {
        DataAccessManager dam = new DataAccessManager(connectionData);
        String tableName = reposPackagePut.getParentTable().getPhysicalName();
        String systemRowid = null;
        // With no system named, the default system is used, and its name is needed by the put
        // below.
        if (systemName == null) {
            ReposSystem system = ReposSystem.getDefaultSystem(connectionData);
            systemRowid = system.getPrimaryKey();
            systemName = system.getName();
        }
        else {
            systemRowid = ReposSystem.getSystem(connectionData, systemName).getPrimaryKey();
        }
        String[] putReturn;

        if (hubStateInd > -1) {
            // SMOS xrefs that were deleted are restored before the put, so the put finds the rows
            // it applies to.
            prepareSmosXrefs(connectionData, reposPackagePut, rowidObject, systemName, keyType, periodStartDate,
                    periodEndDate, dam, tableName, systemRowid);

            putReturn = AdminTrustUtil.putRecord(connectionData, reposPackagePut,
                    rowidObject, colValues, systemName, keyType, false,
                    interactionId, periodStartDate, periodEndDate, false, rowId);
            // putRecord returns {rowid object, error message, source key, rowid xref}, as the
            // indexes used here and on return show.
            String errMsg = putReturn[1]; //[1]=error message if any, see AdminTrustUtil.putRecord()
            if (errMsg != null) {
                if (newRecord) {
                    throw new DataAccessException("Error adding relationship record"
                        + " with PKEY_SRC_OBJECT =" + rowidObject + ", Error=" + errMsg);
                }
                throw new DataAccessException("Error updating relationship record"
                        + " with ROWID_OBJECT=" + rowidObject + ", Error=" + errMsg);
            }

            // putReturn[3] must not be empty, because the Validate check in updateDirectlyIfNeeded
            // throws in that case.
            updateDirectlyIfNeeded(connectionData, reposPackagePut, colValues, putReturn[3]);

        }
        else {
            //put the record as pending, then promote it
            //Put requires these columns in colValues, but they are not set so add them at the end
            //if not already used
            boolean hubStateSet = false;
            Iterator it = colValues.iterator();
            while (it.hasNext()) {
                Object[] updateData = (Object[]) it.next();
                ReposColumn column = (ReposColumn) updateData[0];
                if (column.getPhysicalName().equals("HUB_STATE_IND")) {
                    // The value slot is changed in place, so the caller's list keeps pending (0)
                    // after this call.
                    updateData[2] = 0;
                    hubStateSet = true;
                }
            }
            if (!hubStateSet) {
                ReposColumn hubStateCol = reposPackagePut.getColumnByPhysicalName("HUB_STATE_IND");
                Object[] hubStateData = { hubStateCol, null, 0 };
                colValues.add(hubStateData);
            }
            // The promote step needs an interaction id to match the pending put. When none is
            // given, the current time in milliseconds is used.
            if (StringUtil.isEmpty(interactionId)) {
                interactionId = String.valueOf(System.currentTimeMillis());
            }
            prepareSmosXrefs(connectionData, reposPackagePut, rowidObject, systemName, keyType, periodStartDate,
                    periodEndDate, dam, tableName, systemRowid);

            putReturn = AdminTrustUtil.putRecord(connectionData,
                    reposPackagePut, rowidObject, colValues, systemName, keyType, false,
                    interactionId, periodStartDate, periodEndDate);
            String errMsg = putReturn[1]; //[1]=error message if any, see AdminTrustUtil.putRecord()
            if (errMsg != null) {
                if (newRecord) {
                    throw new DataAccessException("Error adding relationship record"
                        + " with PKEY_SRC_OBJECT =" + rowidObject + ", Error=" + errMsg);
                }
                throw new DataAccessException("Error updating relationship record"
                        + " with ROWID_OBJECT=" + rowidObject + ", Error=" + errMsg);
            }

            // During a hierarchy task the record stays pending; the promote is left to that task.
            if (!BESContext.isHierarchyTask()) {
                setJavaHubState(connectionData, reposPackagePut.getParentTable().getPrimaryKey(),
                        interactionId, periodStartDate, periodEndDate, putReturn[2], dam, systemRowid, KeyType.PKEY,
                        HubStateIndicator.ACTIVE, HubStateModule.PROMOTE, false);
            }
        }

        if (fetchDataObject) {
            //get record by primary key
            if (newRecord) {
                ObjectDataObject baseObj = getObjectBySourcePrimaryKey(connectionData, reposPackageDisplay, rowidObject);
                rowidObject = (String) baseObj.getColumnObject("ROWID_OBJECT");
            }

            return getObjectByPrimaryKey(connectionData, reposPackageDisplay, rowidObject, 
                getEffectiveDateFromPeriod(periodStartDate, periodEndDate));
        }

        return new String[] {putReturn[0], putReturn[2], putReturn[3]};
    }

    /**
     * Only inside a hierarchy task that requests it, and only for a pending put, the new xref's
     * DELETED_IND is set to the deleted marker directly. The request flag is always reset
     * afterward, even when the method returns early or fails.
     */
    private static int updateDirectlyIfNeeded(ConnectionData connectionData, ReposPackage reposPackagePut, 
    		List colValues, String rowidXref)
            throws DataAccessException {
        // Throws IllegalArgumentException on a null or empty xref rowid, even when nothing would
        // be updated.
        Validate.notEmpty(rowidXref);

        if (BESContext.isHierarchyTask() && BESContext.isDeletedIndMustBeUpadtedDitectly()) {
            try {
                if (colValues == null || colValues.isEmpty()) {
                    return 0;
                }
                if (!isPendingInput(colValues)) {
                    return 0;
                }

                try (Connection databaseConnection = connectionData.getDatabaseConnection();) {
                    Deala deala = new Deala(databaseConnection);
                    ReposTable parent = reposPackagePut.getUltimateParentTable(connectionData);
                    return deala.executeUpdate(
                            String.format("update %s_XREF SET DELETED_IND = -999999999 WHERE ROWID_XREF = ?",
                                    parent.getPhysicalName()),
                            Long.parseLong(rowidXref));
                } catch (SQLException e) {
                    throw new DataAccessException(e, e.getLocalizedMessage());
                }
            } finally {
                BESContext.getContext().setDeletedIndMustBeUpdatedDirectly(false);
            }
        }

        return 0;
    }

    /**
     * True only when the first HUB_STATE_IND entry that has a value equals pending. Entries with a
     * null column or value are skipped, and entries after the first match are never read.
     */
    private static boolean isPendingInput(List colValues) {
        boolean pendingInput = false;
        for (Object value : colValues) {
            Object[] data = (Object[])value;
            if (data[0] == null || data[2] == null) {
                continue;
            }
            ReposColumn rColumn = (ReposColumn) data[0];
            if ("HUB_STATE_IND".equals(rColumn.getPhysicalName())) {
                // A value that does not parse as a long throws NumberFormatException.
                Long hsi = Long.parseLong(data[2].toString());
                pendingInput = hsi.intValue() == HubStateIndicator.PENDING.getValue();
                break;
            }
        }


        return pendingInput;
    }

    /**
     * Set the HUB_STATE_IND of the source record and any related xrefs by calling java.
     * @param connectionData connection to the database
     * @param rowidTable source record's table ID
     * @param interactionIdStr interactionId
     * @param periodStartDate record period start date
     * @param periodEndDate record period end date
     * @param key record key
     * @param dam DAM
     * @param systemRowid  xref system ID
     * @param keyType the key type
     * @param hubState the new value of HUB_STATE_IND
     * @param hsModule the module setting the HSI
     * @param theOnlyPeriod pass true if deleting the only period of the record
     * @throws DataAccessException
     * @throws ReposException
     */
    private static void setJavaHubState(ConnectionData connectionData, String rowidTable, String interactionIdStr, 
            Date periodStartDate, Date periodEndDate, String key, DataAccessManager dam, String systemRowid, KeyType keyType,
            HubStateIndicator hubState, HubStateModule hsModule, boolean theOnlyPeriod)
            throws DataAccessException, ReposException {
        try {
            RepositoryLoader loader = new RepositoryLoader();
            MrmRepository repos = loader.loadRepository(connectionData);
            MrmBaseObject mrmBaseObj = null;
            if (rowidTable != null) {
                mrmBaseObj = (MrmBaseObject) repos.findTableById(rowidTable);
            }
            // && binds tighter than ||, so the BO record is deleted either for a ROWID-keyed
            // delete with a key, or whenever this is the only period.
            boolean deleteBO = keyType.equals(KeyType.ROWID) && key != null && hsModule.equals(HubStateModule.DELETE)
                    || theOnlyPeriod;
            MrmSystem system = null;
            String rowid = null;
            String sourceKey = null;
            String systemName = null;
            String xrefSystemRowid = null;
            if (systemRowid != null) {
                system = repos.findSystemById(systemRowid);
                if (system != null) {
                    systemName = ((ReposSystemDataObject) system.getDataObject()).getName();
                }
            }
            // A ROWID key has to be turned into a source key and system for the record key. The
            // first xref row found is used, limited to the given system when there is one.
            if (keyType.equals(KeyType.ROWID)) {
                try (Connection conn = connectionData.getDatabaseConnection();) {
                    rowid = key;
                    Deala deala = new Deala(conn, repos);
                    if (systemRowid == null) {
                        List<XrefRow> rows = BaseObjectQueries.findXrefByRowidObjectOnly(null, deala,
                                mrmBaseObj.getXrefTable().getName(), key);
                        // No xref row for this rowid is an error (SIP-40407), not a silent no-op.
                        if (rows == null || rows.size() == 0) {
                            throw new ReposException("SIP-40407", rowid, null, null);
                        }
                        sourceKey = rows.get(0).getString("PKEY_SRC_OBJECT");
                        xrefSystemRowid = rows.get(0).getString("ROWID_SYSTEM");
                    } else {
                        List<Row> rows = BaseObjectQueries.findXrefByRowidObject(null, deala,
                                mrmBaseObj.getXrefTable().getName(), key, systemRowid);
                        if (rows == null || rows.size() == 0) {
                            throw new ReposException("SIP-40407", rowid, null, null);
                        }
                        sourceKey = rows.get(0).getString("PKEY_SRC_OBJECT");
                        xrefSystemRowid = rows.get(0).getString("ROWID_SYSTEM");
                    }
                    // The system comes from the xref row only when the caller gave none or the
                    // given one was not found.
                    if (system == null) {
                        system = repos.findSystemById(xrefSystemRowid);
                    }
                    systemName = ((ReposSystemDataObject) system.getDataObject()).getName();
                }
            } else {
                sourceKey = key;
            }

            RecordKey recordKey = new RecordKey();
            recordKey.setRowid(rowid);
            recordKey.setSourceKey(sourceKey);
            recordKey.setSystemName(systemName);
            recordKey.setPeriodStartDate(periodStartDate);
            recordKey.setPeriodEndDate(periodEndDate);
            
            // mrmBaseObj is null when rowidTable is null, and this line then throws; every caller
            // here passes a table rowid.
            SetHubStateParametersContainer paramsContainer = 
                new SetHubStateParametersContainer(mrmBaseObj.getQuanotroObjectUid(repos),
                interactionIdStr, systemName, sourceKey, null, deleteBO,
                connectionData.getConnectedUser().getUserName());
            
            new SetHubState(connectionData).setHubState(recordKey, hsModule, hubState, paramsContainer, true);
        } catch (SQLException sqle) {
            throw new ReposException(sqle, "");
        }
    }

    /**
     * For a SMOS system, restore the deleted XREF records of the source record which overlap
     * with the period being put, and mark again as deleted the parts of their span which
     * lie outside that period.
     * @param connectionData connection to the database.
     * @param reposPackagePut repository package to put
     * @param objectKey the key of the source record
     * @param systemName the system that owns the source record
     * @param keyType the key type
     * @param periodStartDate the start date of the record period being put
     * @param periodEndDate the end date of the record period being put
     * @param dam DAM
     * @param tableName the source record table name
     * @param systemRowid the ID of the xref system
     * @throws DataAccessException
     * @throws ReposException
     */
    private static void prepareSmosXrefs(ConnectionData connectionData, ReposPackage reposPackagePut, String objectKey,
            String systemName, String keyType, Date periodStartDate, Date periodEndDate, DataAccessManager dam,
            String tableName, String systemRowid)
        throws DataAccessException, ReposException {
        // Hierarchy tasks skip this, and the matching call in updateDirectlyIfNeeded handles
        // deleted markers for them.
        if (BESContext.isHierarchyTask()) {
          return;
        }

        ReposSystem reposSystem = ReposSystem.getSystem(connectionData, systemName);
        if (!reposSystem.getSmosInd()) {
            return;
        }

      
        StringBuilder sql = new StringBuilder();
        // With a ROWID key the source key is unknown until the first matching row gives it.
        String pkeySource = keyType.equals("SOURCE") ? objectKey : null;
        sql.append("SELECT PKEY_SRC_OBJECT, PERIOD_START_DATE, PERIOD_END_DATE ");
        sql.append("FROM ").append(tableName).append(TableType.XREF.getTableSuffix()).append(" ");
        // The rowid parameters are cast to CHAR(14) so they compare with the fixed-width rowid
        // columns.
        sql.append("WHERE ROWID_SYSTEM = CAST(? AS CHAR(14)) ");
        if (keyType.equals("SOURCE")) {
            sql.append("AND PKEY_SRC_OBJECT = ? ");
        }
        else {
            sql.append("AND ROWID_OBJECT = CAST(? AS CHAR(14)) ");
        }
        sql.append("AND hub_state_ind = ? ");
        sql.append("AND deleted_ind = ? ");
        // The date filters are added only for bounds that are given, and the bind order below has
        // to follow the same order: end date first, then start date.
        if (VersioningUtil.getTruncatedTimestamp(periodEndDate) != null) {
            sql.append("AND ( period_start_date IS NULL OR period_start_date <= ? ) ");
        }
        if (VersioningUtil.getTruncatedTimestamp(periodStartDate) != null) {
            sql.append("AND ( period_end_date IS NULL OR period_end_date >= ? ) ");
        }

        // These start inverted (max and min) so the first row sets both. If they are still
        // inverted after the loop, no row matched.
        Date smosStartDate = GetEffectivePeriodsProcessor.MAX_POSSIBLE_DATE;
        Date smosEndDate = GetEffectivePeriodsProcessor.MIN_POSSIBLE_DATE;
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = connectionData.getDatabaseConnection();
            ps = connection.prepareStatement(sql.toString());
            int index = 1;
            ps.setString(index++, systemRowid);
            ps.setString(index++, objectKey);
            ps.setInt(index++, HubStateIndicator.DELETED.getValue());
            // DELETED_IND value of a deleted xref
            ps.setInt(index++, -999999999);
            Timestamp endDate = VersioningUtil.getTruncatedTimestamp(periodEndDate);
            if (endDate != null) {
                ps.setTimestamp(index++, endDate);
            }
            Timestamp startDate = VersioningUtil.getTruncatedTimestamp(periodStartDate);
            if (startDate != null) {
                ps.setTimestamp(index++, startDate);
            }

            rs = ps.executeQuery();
            while (rs.next()) {
                if (pkeySource == null) {
                    pkeySource = rs.getString(1);
                }
                Timestamp xrefStartDateTs = rs.getTimestamp(2);
                Timestamp xrefEndDateTs = rs.getTimestamp(3);
                Date xrefStartDate = GetEffectivePeriodsProcessor.MIN_POSSIBLE_DATE;
                Date xrefEndDate = GetEffectivePeriodsProcessor.MAX_POSSIBLE_DATE;
                if (xrefStartDateTs != null) {
                    xrefStartDate = new Date(xrefStartDateTs.getTime());
                }
                if (xrefEndDateTs != null) {
                    xrefEndDate = new Date(xrefEndDateTs.getTime());
                }
                // This tracks the earliest start and latest end across all matched xrefs, with
                // open bounds counted as the extreme dates.
                if (xrefStartDate.before(smosStartDate)) {
                    smosStartDate = xrefStartDate;
                }
                if (xrefEndDate.after(smosEndDate)) {
                    smosEndDate = xrefEndDate;
                }
                if (xrefStartDate.equals(GetEffectivePeriodsProcessor.MIN_POSSIBLE_DATE)) {
                    xrefStartDate = null;
                }
                if (xrefEndDate.equals(GetEffectivePeriodsProcessor.MAX_POSSIBLE_DATE)) {
                    xrefEndDate = null;
                }
                // Every matched xref is undeleted over its whole span first, and the parts outside
                // the new period are deleted again afterward.
                updateDeletedInd(connectionData, reposPackagePut.getParentRowId(), pkeySource,
                        systemName, xrefStartDate, xrefEndDate, dam, false);
            }
        }
        catch (SQLException e) {
            LOG.error("Error while executing SQL: "+sql.toString(), e);
            throw new DataAccessException(e, tableName+TableType.XREF.getTableSuffix());
        }
        finally {
            DBUtil.closeQuietly(connection, ps, rs);
        }
        // This is only reached when at least one deleted xref matched.
        if (smosStartDate.before(GetEffectivePeriodsProcessor.MAX_POSSIBLE_DATE)) {
            String systemRowId = null;
            if (systemName != null) {
                systemRowId = ReposSystem.getSystem(connectionData, systemName).getPrimaryKey();
            }
            //update only if date range becomes smaller
            if (periodStartDate != null && smosStartDate.before(periodStartDate)) {
                if (smosStartDate.equals(GetEffectivePeriodsProcessor.MIN_POSSIBLE_DATE)) {
                    smosStartDate = null;
                }
                String rowidXref = updateDeletedInd(connectionData, reposPackagePut.getParentRowId(),
                        pkeySource, systemName, smosStartDate, VersioningUtil.shiftDate(periodStartDate, -1),
                        dam, true);
                // A null result means updateDeletedInd did nothing (not SMOS). It is checked here
                // but not in the end-date branch below.
                if (rowidXref != null) {
                    QueryCriteria getHsiCriteria = new QueryCriteriaXrefHubState(tableName, rowidXref);
                    ObjectDataObject xrefRecord = dam.loadDataObject(DataObjectType.OBJECT, getHsiCriteria);
                    if (xrefRecord != null) {
                        HubStateIndicator xrefState =
                            HubStateIndicator.getState(xrefRecord.getColumnObject("HUB_STATE_IND").toString());
                        // Only an xref that is currently active gets the hub-state delete; the
                        // DELETED_IND marker alone is not enough to hide it.
                        if (xrefState.equals(HubStateIndicator.ACTIVE)) {
                            setHsi(connectionData, reposPackagePut.getParentRowId(), pkeySource, systemRowId, smosStartDate,
                                    VersioningUtil.shiftDate(periodStartDate, -1), dam, HubStateIndicator.DELETED,
                                    false);
                        }
                    }
                }
            }
            // This mirrors the start-date case, so the re-deleted range starts the day after the
            // period ends.
            if (periodEndDate != null && smosEndDate.after(periodEndDate)) {
                if (smosEndDate.equals(GetEffectivePeriodsProcessor.MAX_POSSIBLE_DATE)) {
                    smosEndDate = null;
                }
                String rowidXref = updateDeletedInd(connectionData, reposPackagePut.getParentRowId(), pkeySource, systemName,
                        VersioningUtil.shiftDate(periodEndDate, 1), smosEndDate, dam, true);
                QueryCriteria getHsiCriteria = new QueryCriteriaXrefHubState(tableName, rowidXref);
                ObjectDataObject xrefRecord = dam.loadDataObject(DataObjectType.OBJECT, getHsiCriteria);
                if (xrefRecord != null) {
                    HubStateIndicator xrefState =
                            HubStateIndicator.getState(
                                    xrefRecord.getColumnObject("HUB_STATE_IND").toString());
                    if (xrefState.equals(HubStateIndicator.ACTIVE)) {
                        setHsi(connectionData, reposPackagePut.getParentRowId(), pkeySource, systemRowId,
                                VersioningUtil.shiftDate(periodEndDate, 1), smosEndDate, dam, HubStateIndicator.DELETED,
                                false);
                    }
                }
            }
        }
    }

    /**
     * Delete a record in a SMOS or non-SMOS system.
     * @param tableRowid the ID of the source record table
     * @param recordKey the source record's pkey
     * @param systemName the system trying to delete the record
     * @param periodStartDate the start effective period date of the record
     * @param periodEndDate the end effective period date of the record
     * @param deleteAsSMOS  pass true if the action is initiated from a SMOS system
     * @param theOnlyPeriod pass true if deleting the only period of the record
     * @throws DataAccessException
     * @throws ReposException
     */
    private static void deleteRecord(ConnectionData connectionData, DataAccessManager dam,
            String tableRowid, String recordKey, String systemName, Date periodStartDate,
            Date periodEndDate, boolean deleteAsSMOS, boolean theOnlyPeriod)
            throws DataAccessException, ReposException {
        String systemRowId = null;
        if (systemName != null) {
            systemRowId = ReposSystem.getSystem(connectionData, systemName).getPrimaryKey();
        }
        if (deleteAsSMOS) {
            updateDeletedInd(connectionData, tableRowid, recordKey, systemName,
        		    periodStartDate, periodEndDate, dam, true);
        }
        //java call to set the HSI to deleted
        setHsi(connectionData, tableRowid, recordKey, systemRowId,
                periodStartDate, periodEndDate, dam, HubStateIndicator.DELETED, theOnlyPeriod);
    }

    /**
     * Mark an xref record as deleted or not deleted.
     * @param tableRowid the record's table row id
     * @param sourceKey the pkey source value of the xref
     * @param systemName the system trying to update the record
     * @param periodStartDate the start date of the period of the record
     * @param periodEndDate the end date of the period of the record
     * @param dam the DAM
     * @param isDeleted pass true to mark the xref as deleted, false to clear the mark
     * @return the XREF record rowid if the system is a SMOS system
     *         and null otherwise
     * @throws ReposException
     * @throws DataAccessException
     */
    private static String updateDeletedInd(ConnectionData connectionData, String tableRowid, String sourceKey, String systemName,
            Date periodStartDate, Date periodEndDate, DataAccessManager dam, boolean isDeleted)
            throws ReposException, DataAccessException {
        ReposSystem reposSystem = ReposSystem.getSystem(connectionData, systemName);
        String result = null;
        if (reposSystem.getSmosInd()) {
            ExecutionObjectPut putExecutionObject =
                    dam.createExecutionObject(ExecutionObjectType.PUT);

            //set the system
            putExecutionObject.setSystemRowId(reposSystem.getPrimaryKey());
            //set the table rowid
            putExecutionObject.setTableRowId(tableRowid);
            //set the key type
            putExecutionObject.setKeyType(KeyType.PKEY.toString());
            //set the key
            putExecutionObject.setRecordRowId(sourceKey);
            //set the period start date
            if (periodStartDate != null) {
                putExecutionObject.setPeriodStartDate(new Timestamp(periodStartDate.getTime()));
            }
            //set the period end date
            if (periodEndDate != null) {
                putExecutionObject.setPeriodEndDate(new Timestamp(periodEndDate.getTime()));
            }
            //set the user name (the current user)
            putExecutionObject.setUsername(connectionData.getConnectedUser().getUserName());
            //set the list of values
            putExecutionObject.setColumnDataList(isDeleted ? "-999999999~" : "0~");
            //get the column for the DELETED_IND value
            ReposTable reposTable = ReposTable.getTableByRowId(connectionData, tableRowid);
            ReposColumn reposColumn = reposTable.getColumnByPhysicalName("DELETED_IND");
            putExecutionObject.setColumnRowIdList(reposColumn.getPrimaryKey()+"~");

            //put the DELETED_IND value
            Map<String, Object> putData = new HashMap<>();
            PutRequest putRequest = createPutRequestForDeletedInd(connectionData, putExecutionObject, systemName,
            		reposTable, isDeleted, periodStartDate, periodEndDate, putData);
            PutResponse response = new PutResponse();
            response.setRecordKey(putRequest.getRecordKey());

            try {
                // BES put settings are turned off around this internal put and turned on again
                // even when it fails.
                if (BESContext.hasBESContext()) {
                    BESContext.getContext().setSkipBesSettingsForPut(true);
                }
                Put.execute(connectionData, putExecutionObject, putRequest, response, putData);
            } finally {
                if (BESContext.hasBESContext()) {
                  BESContext.getContext().setSkipBesSettingsForPut(false);
                }
            }

            result = response.getRecordKey().getRowidXref();
        }

        return result;
    }

    /**
     * Builds a SIF put that sets only DELETED_IND for the record with this source key. putData
     * gets the same value plus the source key, for the put call that takes both.
     */
    public static PutRequest createPutRequestForDeletedInd(ConnectionData connectionData,
            ExecutionObjectPut putExecObject, String systemName, ReposTable reposTable, 
            boolean isDeleted, Date periodStartDate, Date periodEndDate, Map<String, Object> putData) {
        PutRequest putRequest = new PutRequest();
        putRequest.setUsername(connectionData.getConnectedUser().getUserName());
        // The password the user gave is used before the stored one.
        String passwordString = connectionData.getConnectedUser().getGivenPassword() != null ? 
                connectionData.getConnectedUser().getGivenPassword() : connectionData.getConnectedUser().getPassword();
        putRequest.setPassword(new Password(passwordString));
        putRequest.setOrsId(connectionData.getDatabaseId());
        RecordKey recordKey = new RecordKey();
        recordKey.setSystemName(systemName);
        recordKey.setSourceKey(putExecObject.getRecordRowId());
        putRequest.setRecordKey(recordKey);
        Record record = new Record();
        record.setQuanotroObjectUid(QuanotroObjectType.BASE_OBJECT.makeUid(reposTable.getPhysicalName()));
        Field field = new Field("DELETED_IND", isDeleted ? "-999999999" : "0");
        record.setField(field);
        putData.put("DELETED_IND", isDeleted ? "-999999999" : "0");
        putData.put("InPKeySrcObject", putExecObject.getRecordRowId());
        putRequest.setRecord(record);
        putRequest.setPeriodStartDate(periodStartDate);
        putRequest.setPeriodEndDate(periodEndDate);
        return putRequest;
    }

    /**
     * Set the HUB_STATE_IND of a record identified by its rowidTable and key to
     * the new state. This record could either be a source record or an xref record.
     * @param tableRowid the table rowid of the record
     * @param recordKey the key of the record
     * @param periodStartDate the start date of the period of the record whose HSI is being set
     * @param periodEndDate the end date of the period of the record whose HSI is being set
     * @param theOnlyPeriod pass true if deleting the only period of the record
     * @param dam the DAM
     * @param newState the new state of the record after this method is executed
     * @throws ReposException
     * @throws DataAccessException
     */
    private static void setHsi(ConnectionData connectionData, String tableRowid, String recordKey, String systemRowId,
            Date periodStartDate, Date periodEndDate, DataAccessManager dam, HubStateIndicator newState, boolean theOnlyPeriod)
            throws ReposException, DataAccessException {
        // The interaction id of the current BES context is used, so the state change belongs to
        // the same interaction.
        String interactionId = BESContext.hasBESContext() ? BESContext.getContext().getInteractionId() : null;
        setJavaHubState(connectionData, tableRowid, interactionId, periodStartDate, periodEndDate, recordKey, dam, systemRowId,
                KeyType.PKEY, newState, HubStateModule.DELETE, theOnlyPeriod);
    }

    /**
     * Delete a source record identified by a table rowid and a rowid key.
     * @param tableRowid the table rowid
     * @param recordKey the rowid key of the source record
     * @throws DataAccessException
     * @throws ReposException
     */
    private static void deleteRecord(ConnectionData connectionData, DataAccessManager dam, String tableRowid,
            String recordKey, String interactionId)
            throws DataAccessException, ReposException {
        setJavaHubState(connectionData, tableRowid, interactionId, null, null, recordKey, dam, null, KeyType.ROWID,
                HubStateIndicator.DELETED, HubStateModule.DELETE, false);
    }

    /**
     * Get a ObjectDataObject for a rowidObject key.
     * @param reposPackage the package whose columns are returned
     * @param rowidObject the rowid of the record
     * @param effectiveDate the date for which the BVT is computed; the current date if null
     * @return the record filled with the BVT values of the package columns
     * @throws DataAccessException
     * @throws ReposException
     */
    public static ObjectDataObject getObjectByPrimaryKey(ConnectionData connectionData, ReposPackage reposPackage, String rowidObject,
    		                                             Date effectiveDate) 
        throws DataAccessException, ReposException {

        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        //get bvt dataAO
        ExecutionObjectPreviewBvt previewBvt = null;
        previewBvt = (ExecutionObjectPreviewBvt) dataAccessManager.createExecutionObject(ExecutionObjectType.PREVIEW_BVT);
        previewBvt.setRowIdTable(reposPackage.getParentRowId());
        previewBvt.setTargetId(rowidObject);
        if (effectiveDate == null) {
        	effectiveDate = new Date();
        }
        previewBvt.setEffectiveDate(new Timestamp(effectiveDate.getTime()));

        BvtResult bvt = null;

        try {
           bvt = Data.getBvtPreview(connectionData, previewBvt);
        }
        catch (SipRuntimeException sre) {
            //a SIP-14377 BVT preview failure is ignored; the record is returned without values
            if (sre.getErrorCode() != null && sre.getErrorCode().equals("SIP-14377")) {
                //Noop
            }
            else {
                throw sre;
            }
        }

        //create the record and initialize it based on the reposPackage to be retrieved
        String[] columnNames = new String[reposPackage.getColumns().size()];
        int index = 0;
        Iterator it = reposPackage.getColumns().iterator();
        while (it.hasNext()) {
            ReposColumn pkgCol = (ReposColumn) it.next();
            columnNames[index] = pkgCol.getPhysicalName();
            index++;
        }
        ObjectDataObject record = new ObjectDataAccessObject(DataObjectType.OBJECT, "ROWID_OBJECT", columnNames, null);
        it = reposPackage.getColumns().iterator();
        while (it.hasNext()) {
            ReposColumn pkgCol = (ReposColumn) it.next();
            ReposColumn parentCol = pkgCol.getUltimateParentColumn(connectionData);
            String parentColName = parentCol.getPhysicalName();
            // BVT values come back as strings keyed by base-table column names, so each is
            // converted to the type of the parent column.
            if (bvt != null && bvt.getBvt().containsKey(parentColName)) {
                record.setColumnObject(pkgCol.getPhysicalName(), getValue(parentCol, (String) bvt.getBvt().get(parentColName)));
            }
        }

        return record;
    }

    /**
     * Load all available entity records for an HmClass (either boClass or relationshipType).
     * Get all available entity records by the primary key of the xref table.
     * @param connectionData connection to the database
     * @param reposPackage get the most recent information for this package
     * @param rowidXref the primary key for the xref table
     * @return all available entity records for an HmClass (either boClass or relationshipType)
     * @throws DataAccessException
     * @throws ReposException
     */
    public static ObjectDataObject getObjectByRowidXref(ConnectionData connectionData, ReposPackage reposPackage, String rowidXref)
            throws DataAccessException, ReposException {

        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        //get xref dataAO which is actually loaded with the most recent data
        String xrefTableName = reposPackage.getParentTable().getPhysicalName()+"_XREF";
        QueryCriteriaRecordFromXrefTable criteria = new QueryCriteriaRecordFromXrefTable(xrefTableName, rowidXref);
        ObjectDataAccessObject xrefData = (ObjectDataAccessObject)
                dataAccessManager.loadDataObject(DataObjectType.OBJECT, criteria);
        //create the record and initialize it based on the reposPackage to be retrieved
        String[] columnNames = new String[reposPackage.getColumns().size()];
        int[] columnTypes = new int[reposPackage.getColumns().size()];
        int index = 0;
        Iterator it = reposPackage.getColumns().iterator();
        while (it.hasNext()) {
            ReposColumn pkgCol = (ReposColumn) it.next();
            columnNames[index] = pkgCol.getPhysicalName();
            columnTypes[index] = pkgCol.getDataType().getSqlTypeId();
            index++;
        }
        ObjectDataObject record = new ObjectDataAccessObject(DataObjectType.OBJECT, "ROWID_OBJECT", columnNames, columnTypes);
        it = reposPackage.getColumns().iterator();
        while (it.hasNext()) {
            ReposColumn pkgCol = (ReposColumn) it.next();
            ReposColumn parentCol = pkgCol.getUltimateParentColumn(connectionData);
            String parentColName = parentCol.getPhysicalName();
            // xrefData is null when no xref row matches, and this line then throws.
            if (xrefData.doesColumnExist(parentColName)) {
                record.setColumnObject(pkgCol.getPhysicalName(), xrefData.getColumnObject(parentColName));
            }
        }

        return record;
    }

    /**
     * Get a value for a column based on the String representation of the value passed in.
     * 
     * @param column column
     * @param valueStr the String representation of the value to be converted to the proper Object type
     * @return the value as an Object type
     * @throws SipRuntimeException if the expected data type is a Date and the input string is not parseable
     */
    public static Object getValue(ReposColumn column, String valueStr) {
        if (valueStr == null || valueStr.length() == 0) return null;

        // A blank date string counts as no value, not as a parse error.
        if (column.isDateType()) {
        	if (StringUtil.isEmpty(valueStr.trim()))
        		return null;
        	
            final AppProperties internalProperties = AppProperties.getInstance("internal");
            final String dateFormatProperty1 = internalProperties.getProperty("com.torsanor.cmx.server.datalayer.hierarchy.DATE_FORMAT");

            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormatProperty1, Locale.US);
                // Lenient parsing accepts out-of-range fields and rolls them over, so "2020-13-01"
                // becomes January 2021 instead of failing.
                sdf1.setLenient(true);
                return sdf1.parse(valueStr);
            } catch (Exception pe) {
                final String msg1 = String.format("Error parsing date: '%s' format String: '%s'", valueStr,
                        dateFormatProperty1);
                LOG.error(msg1, pe);

                final String dateFormatProperty2 = internalProperties.getProperty("com.torsanor.cmx.server.api.DATE_FORMAT_SHORT");

                try {
                    SimpleDateFormat sdf2 = new SimpleDateFormat(dateFormatProperty2, Locale.US);
                    sdf2.setLenient(true);
                    return sdf2.parse(valueStr);
                } catch (Exception pe2) {
                    final String msg2 = String.format("Error parsing date: '%s' format String: '%s'", valueStr,
                            dateFormatProperty2);
                    LOG.error(msg2, pe2);

                    throw new SipRuntimeException("SIP-10104",
                            new String[] { valueStr, column.getPhysicalName(), 
                            AppProperties.getInstance("internal").getProperty("com.torsanor.cmx.server.api.DATE_FORMAT") }, 
                            null, pe);
                }
            }
        }
        else if (column.isIntegerType()) {
            // Number parsing is strict; a value that is not numeric throws NumberFormatException.
            return new BigInteger(valueStr);
        }
        else if (column.isNumericType()) {
            if (column.isDecimalType()) {
                return NumUtil.parseBigDecimal(valueStr);
            }
            else {
                return new BigDecimal(valueStr);
            }
        }

        return valueStr;
    }

    /**
     * The start date comes first, then the end date, then now. For example, [null, Mar 31] gives
     * Mar 31.
     */
    private static Date getEffectiveDateFromPeriod(Date periodStartDate, Date periodEndDate) {
        Date result;

        if (periodStartDate != null) {
            result = periodStartDate;
        } else if (periodEndDate != null) {
            result = periodEndDate;
        } else {
            result = new Date();
        }

        return result;
    }

    /**
     * Clamps the default date (or now) into the period. For example, default Jan 1 with period
     * [Mar 1, Jun 30] gives Mar 1, and default Aug 1 gives Jun 30.
     */
    private static Date getEffectiveDateFromPeriod(
    		Date periodStartDate, Date periodEndDate, Date defaultDate) {
        Date result;

		if (defaultDate != null) {
			result = defaultDate;
		} else {
			result = new Date();
		}
		
		// Search date can't go back further than period start date
		if (periodStartDate != null && periodStartDate.after(result)) {
			result = periodStartDate;
		}
		// Effective date must not be beyond end date
		if (periodEndDate != null && periodEndDate.before(result)) {
			result = periodEndDate;
		}
		
        return result;
    }

    private static ObjectDataObject getObjectBySourcePrimaryKey(ConnectionData connectionData, ReposPackage reposPackage, String sourcePkey) throws DataAccessException, ReposException {

        DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

        // get a pkey object by source pkey
        ReposBaseObject baseObject = (ReposBaseObject) reposPackage.getParentTable();
        QueryCriteria queryCrit = new QueryCriteriaBaseObjectByPkeySourceObject(baseObject,
                baseObject.getCrossReferenceTable(connectionData).getMetaData(), sourcePkey);
        // The method expects the record to exist; a null result throws at the next line.
        ObjectDataObject record = dataAccessManager.loadDataObject(DataObjectType.OBJECT, queryCrit);

        record.setPrimaryKeyColumn("ROWID_OBJECT");

        return record;
    }

    /**
     * Load an entity graph composed of all available relationships and entities, each loaded into
     * their own dataObjects (with contained packages data).
     * @param request request object containing the load entity graph request parameters
     * @return The HmEntityGraphResponse containing the totals
     * @throws ReposException
     * @throws DataAccessException
     * @throws SQLException
     * @see HmEntityGraphResponse
     * @see HmEntityGraphRequest
     */
    static public HmEntityGraphResponse loadEntityGraph(ConnectionData connectionData, HmEntityGraphRequest request)
        throws ReposException, DataAccessException, SQLException
    {
        // The relationships are loaded first, because the entity step below reads the relationship
        // list from the response.
        request.checkRelTypesFilter();

        EntityGraph graph = new EntityGraph(connectionData, request);

        //begin loading data
        HmEntityGraphResponse response = new HmEntityGraphResponse(graph,
                request.getCoordinates());

        ReposHmConfig hmConfig = ReposHmConfig.getInstance(connectionData, request.getHmConfigUid());
        response.setEffectiveDate(request.getEffectiveDate());
        response.setReposHmConfig(hmConfig);
        response.setConnectionData(connectionData);
        response.setFilterCurrentDate(request.isFilterCurrentDate());
        response.setMinHubState(request.getRecordStates());

        //get the relationship data object for each relationship id
        PackageDataObjectMap pkgDataObjMap = new PackageDataObjectMap();
        Map relTypeMap = request.getRelTypesMap();
        // In this relationship pass, filterCurrentDate comes from the request. The entity pass
        // that follows uses the same flag.
        pkgDataObjMap.add(graph.getRelationshipIds(), relTypeMap);
        getDataObjects(connectionData, hmConfig, pkgDataObjMap, response, false,
        		request.getEffectiveDate(), request.getRecordStates(), request.isFilterCurrentDate(), true);

        //get the entity data objects for each entity connected to current entity by a relationship
        pkgDataObjMap = request.getEntityRefreshRequest().getEntityPackageMap();
        Map boClassMap = request.getBoClassesMap();
        pkgDataObjMap.add(response.getRelationships(), relTypeMap, boClassMap, request.getCoordinates());
        getDataObjects(connectionData, hmConfig, pkgDataObjMap, response, true,
        		request.getEffectiveDate(), request.getRecordStates(), request.isFilterCurrentDate(), false);
    
		// With no effective date, each object gets its combined active period instead of a
		// point-in-time state.
		if (request.getEffectiveDate() == null) {
			// One more BVT round with no effective date to find aggregate
			// activity periods for all dataObjects in the response
			response.computeAggregatePeriodBatch();	
		}
        
        if (!request.isFilterCurrentDate()) {
            // Post processing to clear invalid relationships which have no valid entity
            // match against the whole multi-chain structure
            response.validateRelationships();
        }

        return response;
    }

   /**
     * Load available entity records based on the filter passed in.  This interaction
     * pulls back a list of available instances on entities using the filter passed in to deliver a
     * collection of results.
     * <p>The data is passed back in a Collection of [HM <Sandbox>.
     * <hmClass>] DataObjects(class ObjectDataObject).  Default is that any relationship type or BO class
     * this is not enabled for HM or not published will NOT be part of the data set on the client from that
     * point forward.
     *
     * @param connectionData connection to the database
     * @param request request object containing the one hop entity export request parameters
     * @return HmOneHopResponse containing the totals for all state management indicators
     * between the entity and its relationships for a specific entity
     * @throws SQLException
     * @throws DataAccessException
     * @throws ReposException
     * @see HmOneHopRequest
     */
    static public HmOneHopResponse loadOneHop(ConnectionData connectionData, HmOneHopRequest request) throws SQLException,
            DataAccessException, ReposException {

        // Sorting or label filtering has to go through the flyover path, and only unsorted,
        // unfiltered requests use per-package paging here.
        if (StringUtil.isEmpty(request.getSortCriteria()) &&
        		StringUtil.isEmpty(request.getEntityLabelFilter())) {
            request.checkRelTypesFilter();
            ReposHmConfig hmConfig = ReposHmConfig.getInstance(connectionData, request.getHmConfigUid());

            //get count of records for all relationship records for an entity
            RecordCounter recCounter = new RecordCounter(connectionData, request, request.getEffectiveDate());
            HmOneHopResponse response = new HmOneHopResponse(request.getPageInfo(),
                    recCounter.getTotalRecordCount());
            response.setEffectiveDate(request.getEffectiveDate());
            response.setReposHmConfig(hmConfig);
            response.setConnectionData(connectionData);
            response.setFilterCurrentDate(request.isFilterCurrentDate());
            response.setMinHubState(request.getRecordStates());

            //get the relationship data with paging
            if (!recCounter.packagePagination().isEmpty()) {
                for (Iterator ppIt = recCounter.packagePagination().iterator(); ppIt.hasNext();) {
                    PackagePageInfo ppInfo = (PackagePageInfo) ppIt.next();

                    SelectStatementBuilder selectStatement = request.selectForRels(connectionData, ppInfo.getDisplyMrmPackage());
                    LOG.debug("get relationship: " + selectStatement.getSqlStatement());

                    Map<Table, String> tempTableMapping = new HashMap<Table, String>();
                    QueryResult qryResult = null; 

                    // With no effective date and BVT temp tables turned off, plain paging is used.
                    // Otherwise the query is rewritten for BVT at that date.
                    if (request.getEffectiveDate() == null && !AppProperties.getInstance().
                        getBooleanProperty("searchQuery.buildBvtTempForNullEffectiveDate", false)) {
                        qryResult = Data.queryData(connectionData, selectStatement,
                            request.getEntityFilterCriteriaParameters(), ppInfo.getDisplyMrmPackage(),
                            ppInfo.getFirstRecord(), ppInfo.getNumRecords(), false);  
                    }
                    else {
                       //bind the filter parameters into the statement before the BVT transformation
                       String originalSql = selectStatement.getSqlStatement();
                       if (request.getEntityFilterCriteriaParameters() != null
                               && !request.getEntityFilterCriteriaParameters().isEmpty()) {
                           // Parameters are bound into the SQL text first, because the BVT rewrite
                           // works on literal SQL.
                           originalSql = SearchQueryProcessor.bindParameters(originalSql,
                                   request.getEntityFilterCriteriaParameters(), null, connectionData);
                       }
                       String sql = SearchQueryBvtUtil.transformQuery(originalSql,
                           request.getEntityFilterCriteriaParameters(), request.getEffectiveDate(), 
                           null, connectionData, ppInfo.getDisplyMrmPackage().getParentTable().getPhysicalName(),
                           tempTableMapping, 1);
                       LOG.debug("get relationship bvt: " + sql);                    

                       qryResult = Data.queryData(connectionData, sql,
                            ppInfo.getDisplyMrmPackage(),
                            ppInfo.getFirstRecord(), ppInfo.getNumRecords(), false, -1);

                        // When nothing is in effect on that date, the same page is read without
                        // BVT so relationships that are not in effect can still be shown.
                        if (qryResult.getData().isEmpty() && !request.isFilterCurrentDate()) {                     
                            QueryResult qryResult2 = Data.queryData(connectionData, selectStatement,
                                request.getEntityFilterCriteriaParameters(), ppInfo.getDisplyMrmPackage(),
                                ppInfo.getFirstRecord(), ppInfo.getNumRecords(), false);  
                            List possibleRelTypes = hmConfig.getRelTypesForDisplayPackage(ppInfo.getDisplyMrmPackage());
                            response.addForNotInEffectRelationships(qryResult2, possibleRelTypes);
                        }
                    }

                    List possibleRelTypes = hmConfig.getRelTypesForDisplayPackage(ppInfo.getDisplyMrmPackage());
                    response.add(qryResult, possibleRelTypes);

                    // The temp tables made by the BVT rewrite are dropped for each package.
                    SearchQueryBvtUtil.deleteAllTempTables(tempTableMapping, connectionData);
                }
            } else {
               // No relationships are in effect on the requested date, so they are counted and
               // read again with no date to list them as not in effect.
               if (request.getEffectiveDate() != null && !request.isFilterCurrentDate()) {
                    //found rels but none in effect on request effective date
                    RecordCounter recCounter2 = new RecordCounter(connectionData, request, null);
                    response.getPageInfo().setResponseTotalRecords(recCounter2.getTotalRecordCount());
                    for (Iterator ppIt = recCounter2.packagePagination().iterator(); ppIt.hasNext();) {
                        PackagePageInfo ppInfo = (PackagePageInfo) ppIt.next();

                        SelectStatementBuilder selectStatement = request.selectForRels(connectionData, ppInfo.getDisplyMrmPackage());
                        LOG.debug("get relationship: " + selectStatement.getSqlStatement());
                        QueryResult qryResult2 = Data.queryData(connectionData, selectStatement,
                                request.getEntityFilterCriteriaParameters(), ppInfo.getDisplyMrmPackage(), ppInfo.getFirstRecord(),
                                ppInfo.getNumRecords(), false);  
                        List possibleRelTypes = hmConfig.getRelTypesForDisplayPackage(ppInfo.getDisplyMrmPackage());
                        response.addForNotInEffectRelationships(qryResult2, possibleRelTypes);
                    }
              }
            }

          //get the entity data objects for each entity connected to the entity by one of the previously loaded relationships.
            PackageDataObjectMap packageMap = request.getEntityRefreshRequest().getEntityPackageMap();
            Map boClassMap = request.getBoClassesMap();
            Map relTypeMap = request.getRelTypesMap();
            packageMap.add(response.getRelationships(), relTypeMap, boClassMap, request.getCoordinates());
            // Entities are always filtered by current date here (true), whatever the request asks.
            getDataObjects(connectionData, hmConfig, packageMap, response, true,
                    request.getEffectiveDate(), request.getRecordStates(), true, false);

            if (request.getEffectiveDate() == null)
            	response.computeAggregatePeriodBatch();

            return response;
        } else {
            return loadOneHopForFlyover(connectionData, request);
        }
    }

	/**
	 * Load available entity records based on the filter passed in Use flyover
	 * optimization
	 * 
	 * @param connectionData
	 *            connection to the database
	 * @param request
	 *            request object containing the one hop entity export request
	 *            parameters
	 * @return HmOneHopResponse containing the totals for all state management
	 *         indicators between the entity and its relationships for a
	 *         specific entity
	 * @throws SQLException
	 * @throws DataAccessException
	 * @throws ReposException
	 * @see HmOneHopRequest
	 */
	static public HmOneHopResponse loadOneHopForFlyover(final ConnectionData connectionData, final HmOneHopRequest request)
			throws SQLException, DataAccessException, ReposException {
		// The controller owns the connection and the temp tables, and is closed even when loading
		// fails.
		FlyoverController ctrl = new FlyoverController(connectionData);
		try {
			return loadOneHopForFlyover(ctrl, request);
		} finally {
			ctrl.close();
		}
	}

	/**
	 * Load available entity records based on the filter passed in Use flyover
	 * optimization
	 * 
	 * @param ctrl
	 *            FlyoverController which manages connection to the database and
	 *            temporary tables
	 * @param request
	 *            request object containing the one hop entity export request
	 *            parameters
	 * @return HmOneHopResponse containing the totals for all state management
	 *         indicators between the entity and its relationships for a
	 *         specific entity
	 * @throws SQLException
	 * @throws DataAccessException
	 * @throws ReposException
	 * @see HmOneHopRequest
	 */
	static public HmOneHopResponse loadOneHopForFlyover(final FlyoverController ctrl,
			final HmOneHopRequest request) throws SQLException, DataAccessException, ReposException {
		request.checkRelTypesFilter();
		boolean buildBvt = false;
		Date effectiveDate = request.getEffectiveDate();
		if (effectiveDate != null || AppProperties.getInstance().getBooleanProperty(
		    "searchQuery.buildBvtTempForNullEffectiveDate", false) ) {
		    buildBvt = true;	
		}
		
        // Relationships not in effect are merged in only when there is no effective date and the
        // current-date filter is off.
        boolean includeNonEffectiveRels = (effectiveDate == null && !request.isFilterCurrentDate());

		// Without a date or BVT, the dedicated loader handles the whole request.
		if ((null == effectiveDate) && !buildBvt) {
			HmOneHopResponse response = new HmOneHopResponse(request.getPageInfo(), 0);
			response.setReposHmConfig(
					ReposHmConfig.getInstance(ctrl.getConnectionData(), request.getHmConfigUid()));
			response.setConnectionData(ctrl.getConnectionData());
			response.setFilterCurrentDate(request.isFilterCurrentDate());
			response.setMinHubState(request.getRecordStates());
			HmRelFlyoverLoader loader = new HmRelFlyoverLoader(response, request, ctrl);
			loader.init();
			return loader.execute();
		}

		List<ObjectDataObject> resultList = new ArrayList<>();
		LOG.debug("Flyover query start.");
		QueryResult queryData = loadHmFlyoverDataObjects(request, buildBvt, ctrl);
		if (queryData != null) {
		    resultList = queryData.getData();
		}
		LOG.debug("Flyover query end.");
		
		HmOneHopResponse response = new HmOneHopResponse(request.getPageInfo(), 
		        queryData != null ? queryData.getTotalRows() : 0);
		response.setEffectiveDate(effectiveDate);
		response.setReposHmConfig(ReposHmConfig.getInstance(ctrl.getConnectionData(), request.getHmConfigUid()));
		response.setConnectionData(ctrl.getConnectionData());
		response.setFilterCurrentDate(request.isFilterCurrentDate());
		response.setMinHubState(request.getRecordStates());
		
		addNonEffectiveRelsToResultList(includeNonEffectiveRels, request, resultList, ctrl);
		getRelationshipDataObjectsForFlyover(ctrl, resultList, response, request.getEffectiveDate(), request.getRecordStates(),
		        includeNonEffectiveRels ? null : request.getPageInfo(), includeNonEffectiveRels);
		if (includeNonEffectiveRels) {
		    request.getPageInfo().narrowList(response.getRelationships());
		}

		// The source entity is added after the relationships so its data loads together with its
		// neighbours.
		addSourceEntityToResult(request, resultList);
		getEntityDataObjectsForFlyover(ctrl, resultList, response, request.getEffectiveDate(), request.getRecordStates());

        if (request.getEffectiveDate() == null)
            response.computeAggregatePeriodBatch();
        
        // A page shorter than the page size is the last one, so its size is the real total.
        int totalRels = response.getRelationships().size() < response.getPageInfo().getRequestPageSize()
                ? response.getRelationships().size() : response.getPageInfo().getResponseTotalRecords();

        response.getPageInfo().setResponseTotalRecords(totalRels);

        return response;
	}

    /**
     * Call StateManager for flyover optimization. StateManager will query the
     * main relation table and the entity tables; It will build all the filters
     * on not main entity based on BVT algorithm. So it will be applied for
     * filters on Entity and RelType also;
     * 
     * @param request
     *            filters for the main relation table, this will contain also
     *            the sort columns
     * @param buildBvt
     *            if BVT algorithm should be applied on the result
     * @param ctrl
     *            object that contains all database artifacts
     *            
     * @return
     *        query result contains relation objects satisfying the filter
     * 
     */
	static QueryResult loadHmFlyoverDataObjects(HmOneHopRequest request, boolean buildBvt, FlyoverController ctrl)
			throws DataAccessException, ReposException {

		QueryResult qryResult = null;
		// BVT temp tables are set up before the statement is built and closed after it, and they
		// are deleted once the query has run.
		ctrl.initBVT();
		SelectStatementBuilder selectStatement = request.selectForRelsForFlyover(ctrl, buildBvt);
		ctrl.finalizeBVT();
		if (selectStatement != null) {
			if (request.isFilterCurrentDate())
				qryResult = Data.queryData(ctrl.getConnectionData(), selectStatement,
						request.getEntityFilterCriteriaParameters(), request.getPageInfo().getRequestFirstRecord(),
						request.getPageInfo().getRequestPageSize(), true);
			else {
				// With the current-date filter off, up to the configured maximum rows are read
				// from the first record, so the rows not in effect can be merged before paging.
				// When the first record is past that maximum, only one page is read.
				int first = request.getPageInfo().getRequestFirstRecord();
				int count = (first > MAX_FLYOVER_RECORD_COUNT ?
				        request.getPageInfo().getRequestPageSize() :
				        MAX_FLYOVER_RECORD_COUNT); 
				qryResult = Data.queryData(ctrl.getConnectionData(), selectStatement,
						request.getEntityFilterCriteriaParameters(), first,
						count, true);
			}
		}
		ctrl.deleteTempTables();
		return qryResult;
	}

    /**
     * Load all relationship data objects for all ids found in the package map
     * passed in.
     *
     * @param connectionData connection to the database
     * @param request request object containing the data object request parameters
     * @return HmDataObjectsResponse containing the totals for all state management indicators
     * between the entity and its relationships for a specific entity
     * @throws DataAccessException
     * @throws ReposException
     * @see HmDataObjectsRequest
     */
    static public HmDataObjectsResponse getDataObjects(ConnectionData connectionData, HmDataObjectsRequest request)
        throws DataAccessException, ReposException
    {
        HmDataObjectsResponse response = new HmDataObjectsResponse();

        ReposHmConfig hmConfig = ReposHmConfig.getInstance(connectionData, request.getHmConfigUid());
        response.setReposHmConfig(hmConfig);
        response.setEffectiveDate(request.getEffectiveDate());
        response.setConnectionData(connectionData);

        getDataObjects(connectionData, hmConfig, request.getEntityPackageMap(), response, true,
        		request.getEffectiveDate(), new int[] {0, 1}, true, false);
        getDataObjects(connectionData, hmConfig, request.getRelationshipPackageMap(), response, false,
        		request.getEffectiveDate(), new int[] {0, 1}, true, true);

        return response;
    }

    /**
     * Load available entity records based and/or relationship records based on the filter passed in.
     *
     * @param connectionData connection to the database
     * @param hmConfig configuration for the HM profile
     * @param packageMap filter based on the map of packages and valid record states
     * @param response list of entities or relationships which contain packages
     * @param entities
     *            a flag specifying whether entity definitions or relationship definitions are being processed
     * @param effectiveDate - effective date
     * @param recordStates hub states of the records to load
     * @param filterCurrentDate value indicates if records have to be filtered as at current date
     * @param isRelationship value indicates if relationships representations are fetched
     * @throws DataAccessException
     * @throws ReposException
     */
    private static void getDataObjects(ConnectionData connectionData,
    		ReposHmConfig hmConfig, PackageDataObjectMap packageMap, HmDataObjectsResponse response, 
    		boolean entities, Date effectiveDate, int[] recordStates, boolean filterCurrentDate, boolean isRelationship)
        throws DataAccessException, ReposException
    {
        //process the 100 id limit by package in query
        Set requestPacks = packageMap.getPackages();
        for(Iterator packIt = requestPacks.iterator(); packIt.hasNext(); ) {
            ReposPackage curPackage = (ReposPackage) packIt.next();
            LOG.debug("Getting records for package: " + curPackage.getPhysicalName());
            List requestedIds = packageMap.getDataObjects(curPackage);

            int numLoops = requestedIds.size() / MAX_IDS_PER_QUERY;
            if((requestedIds.size() % MAX_IDS_PER_QUERY) != 0) {
                ++numLoops;
            }

            // A fresh statement is built for each chunk, because the statement's FROM and WHERE
            // are rewritten below.
            for(int curLoop = 0; curLoop < numLoops; ++curLoop) {
                //execute the query for the current batch
                SelectStatementBuilder selectStmt = createSelectStatement(connectionData, curPackage);
                List rowids = new ArrayList();
                Map idToType = new HashMap();
                for(int counter = (curLoop * MAX_IDS_PER_QUERY);
                    counter < ((curLoop * MAX_IDS_PER_QUERY) + MAX_IDS_PER_QUERY)
                    && counter < requestedIds.size(); ++counter)
                {
                    HmIdClassPair curObj = (HmIdClassPair) requestedIds.get(counter);
                    if (entities) {
                        idToType.put(curObj.getRowidObject(), hmConfig.getBoClass(curObj.getRowidHmClass()));
                    }
                    else {
                        idToType.put(curObj.getRowidObject(), hmConfig.getRelationshipType(curObj.getRowidHmClass()));
                    }
                    rowids.add(curObj.getRowidObject());
                }
      
                // The copy becomes the inner query filtered on this chunk's ids, and the original
                // becomes the outer select over it.
                SelectStatementBuilder selectStmt2 = selectStmt.duplicate();
                Column pkCol = new SimpleColumn(curPackage.getPhysicalName(), curPackage.getPrimaryKeyColumn().getPhysicalName());
                selectStmt2.getWhereClause().clear();
                selectStmt2.getWhereClause().addInComparison(pkCol, (String[]) rowids.toArray(new String[0]));
                // The hub-state filter applies only to tables with state management.
                if (curPackage.getParentTable().getMetaData().getStateManagementIndicator() && recordStates != null) {
                    Column hubStateCol = new SimpleColumn(curPackage.getPhysicalName(), "HUB_STATE_IND");
                    selectStmt2.getWhereClause().addLogicalOperator(LogicalOperator.AND);
                    selectStmt2.getWhereClause().addInComparison(hubStateCol, recordStates);
                }
                
                
                Map<Table, String> tempTableMapping = new HashMap<Table, String>();
                
                if (filterCurrentDate && (effectiveDate != null || AppProperties.getInstance().
                    getBooleanProperty("searchQuery.buildBvtTempForNullEffectiveDate", false))) {
                    HashMap<SelectColumn, SelectColumn> selectColumnMapping = new HashMap<SelectColumn, SelectColumn>();
                    String sql = SearchQueryBvtUtil.transformQuery(selectStmt2.getSqlStatement(), new ArrayList(),
                            effectiveDate, null, 
                            connectionData, curPackage.getParentTable().getPhysicalName(), tempTableMapping, 2,
                            selectColumnMapping);
                    LOG.debug("get relationship bvt: " + sql);

                    String primaryKeyColumnName = curPackage.getPrimaryKeyColumn().getPhysicalName(); 
                    ColumnReference primaryKeyColumnRef = new ColumnReference(null, primaryKeyColumnName);
                    // After the BVT rewrite the key column may be qualified by a temp-table alias,
                    // and the partition has to use that name.
                    SearchQueryBvtUtil.fixColumn(primaryKeyColumnRef, null, selectColumnMapping);
                    if (primaryKeyColumnRef.getTableName() != null) {
                        primaryKeyColumnName = primaryKeyColumnRef.getTableName() + "." + primaryKeyColumnRef.getColumnName();
                    }
                    // The rank column is put in just before the first " FROM" of the rewritten
                    // SQL. dense_rank over the primary key, ordered by itself, gives 1 to every
                    // row of the key, so drank = 1 keeps all rows that the rewrite produced for
                    // that key.
                    int fromPosition = sql.indexOf(" FROM"); 
                    sql = sql.substring(0, fromPosition)
                        + ", dense_rank() over (partition by " + primaryKeyColumnName
                        + " order by " + primaryKeyColumnName + ") as drank "
                        + sql.substring(fromPosition);
                    SelectStatementBuilder queryBuilder =
                        ((ConnectionDataDetails)connectionData).getSqlBuilderFactory().createSelectStatementBuilder();
                    QueryCriteriaFromSqlStatement queryCriteria = new QueryCriteriaFromSqlStatement(sql);
                    queryCriteria.constructQuery(queryBuilder);
                    
                    selectStmt.clearFromList();
                    selectStmt.addToFromList(queryBuilder, "subQuery");
                    selectStmt.getWhereClause().clear();
                    selectStmt.getWhereClause().addNumericComparison(new SimpleColumn("drank"),
                        ComparisonOperator.EQUALS, Integer.valueOf(1));
                } else {
                    selectStmt2.addToSelectList(new SystemColumn("dense_rank() over (partition by "
                            + curPackage.getPrimaryKeyColumn().getPhysicalName()
                            + " order by " + curPackage.getPrimaryKeyColumn().getPhysicalName() + ") as drank"));
                    selectStmt.clearFromList();
                    selectStmt.addToFromList(selectStmt2, "subQuery");
                    selectStmt.getWhereClause().clear();
                    selectStmt.getWhereClause().addNumericComparison(new SimpleColumn("drank"),
                            ComparisonOperator.EQUALS, Integer.valueOf(1));
                }

                LOG.debug("searchQuery is '" + selectStmt.getSqlStatement() + "'");
                
                // Both branches read at most MAX_IDS_PER_QUERY rows, matching the chunk size.
                if (filterCurrentDate) {
                    response.add(Data.queryData(connectionData, selectStmt, curPackage, 1,
                        MAX_IDS_PER_QUERY, false, -1), idToType, entities);
                }
                else {
                    QueryResult qryResult = Data.queryData(connectionData, selectStmt, curPackage, 1,
                            MAX_IDS_PER_QUERY, false, -1);
                    if (isRelationship) {
                        List possibleRelTypes = hmConfig.getRelTypesForDisplayPackage(curPackage);
                        response.addForNotInEffectRelationships(qryResult, possibleRelTypes);
                    }
                    else {
                        response.addForNotInEffectEntities(qryResult, idToType);
                    }
                }               
                
                SearchQueryBvtUtil.deleteAllTempTables(tempTableMapping, connectionData);
            }
        }
    }

	private static void getEntityDataObjectsForFlyover(FlyoverController ctrl,
			List<ObjectDataObject> resultList, HmDataObjectsResponse response, Date effectiveDate, int[] recordStates)
			throws DataAccessException, ReposException {
		ReposHmConfig hmConfig = response.getReposHmConfig();

		List<FlyoverQuery> flyoverQueryList = new ArrayList<>(resultList.size());
		// Entity ids are grouped by display package. A group that reaches MAX_IDS_PER_IN_CLAUSE is
		// turned into a statement and then cleared.
		DataLoadContext packageToIds = new DataLoadContext(MAX_IDS_PER_IN_CLAUSE);
        ctrl.initBVT();

		for (ObjectDataObject dataObj : resultList) {
			ReposPackage curPackage = getBoClass(dataObj, hmConfig).getSuperPackageForDisplay();
        	    
        	DataLoadContext.OneTableContext tableCtx = packageToIds.get(curPackage);
			if (packageToIds.limitReached(tableCtx)) {
			    buildStatement(ctrl, effectiveDate, recordStates, flyoverQueryList, tableCtx);
				tableCtx = packageToIds.resetTableContext(curPackage);
			}
			Map<String, ReposHmClass> idToType = tableCtx.getIdToType();
			Object value = dataObj.getColumnObject(HmOneHopRequest.HM_ENTITY_RECORD_ROWID_OBJECT);
			String stringValue = "";
			// The rowid may come back as a Long or as a padded string, and both are stored as
			// trimmed strings.
			if(value instanceof Long) {
			    stringValue = Long.toString((Long)value);
			    idToType.put(stringValue, hmConfig.getBoClass(
					    (String) dataObj.getColumnObject(HmOneHopRequest.HM_ENTITY_TYPE_ROWID)));
			} else {
			    idToType
					    .put(((String) dataObj.getColumnObject(HmOneHopRequest.HM_ENTITY_RECORD_ROWID_OBJECT))
							    .trim(),
							    hmConfig.getBoClass(
									    (String) dataObj.getColumnObject(HmOneHopRequest.HM_ENTITY_TYPE_ROWID)));
			}

			String rowid = null;
			if(value instanceof Long) {
			    rowid = stringValue;
			} else {
			    rowid = (String) dataObj.getColumnObject(HmOneHopRequest.HM_ENTITY_RECORD_ROWID_OBJECT);
			}
			// The untrimmed string is added to the id list, while the map key is trimmed.
			tableCtx.getIds().add(rowid);
		}
		
		// Every group that is left, full or not, gets its statement. All statements are built
		// before the BVT is finalized and run after it.
		for (Map.Entry<String, DataLoadContext.OneTableContext> entry : packageToIds.getEntries()) {
			DataLoadContext.OneTableContext oneCtx = entry.getValue();
			buildStatement(ctrl, effectiveDate, recordStates, flyoverQueryList, oneCtx);
		}
		ctrl.finalizeBVT();

		for (FlyoverQuery flyoverQuery : flyoverQueryList) {
			response.add(Data.queryData(ctrl.getConnectionData(), flyoverQuery.getSelectStmt(), flyoverQuery.getCurPackage(),
					1, MAX_IDS_PER_IN_CLAUSE, false, -1), flyoverQuery.getIdToType(), true);
		}
		ctrl.deleteTempTables();
	}

    private static void getRelationshipDataObjectsForFlyover(FlyoverController ctrl, List<ObjectDataObject> resultList,
    		HmDataObjectsResponse response, Date effectiveDate, int[] recordStates,
    		PageInfo pageInfo, boolean includeNonEffectiveRels)
    		throws DataAccessException, ReposException {
		ReposHmConfig hmConfig = response.getReposHmConfig();
		int resultListStartingIndex = -1;
		int resultListEndingIndex = -1;
		List<FlyoverQuery> flyoverQueryList = new ArrayList<>(
				resultList.size());
		// The controller's row count starts at the number of relationships already in the
		// response, and the page indexes below compare against that count.
		ctrl.setPreparedRowsNumber(response.getRelationships().size());
	    ctrl.initBVT();
	    DataLoadContext packageToIds = new DataLoadContext(MAX_IDS_PER_IN_CLAUSE);
		for (int i = 0; i < resultList.size(); i++) {
		    ObjectDataObject dataObj = resultList.get(i);
			ReposPackage curPackage = getRelType(dataObj, hmConfig).getSuperPackageForDisplay();
        	    
        	DataLoadContext.OneTableContext tableCtx = packageToIds.get(curPackage);
        	// This call's result is not used.
        	dataObj.doesColumnExist("IS_NON_EFFECTIVE_REL");

			if (packageToIds.limitReached(tableCtx)) {
			    buildStatement(ctrl, effectiveDate, recordStates, flyoverQueryList, tableCtx);
				tableCtx = packageToIds.resetTableContext(curPackage);
			}
			Map<String, ReposHmClass> idToType = tableCtx.getIdToType();
			String rowidRelType = (String) dataObj.getColumnObject(HmOneHopRequest.HM_REL_TYPE_ROWID);
			if (rowidRelType != null && !rowidRelType.trim().isEmpty()) {
				idToType.put(
						((String) dataObj.getColumnObject(HmOneHopRequest.HM_REL_RECORD_ROWID_OBJECT)).trim(),
						hmConfig.getRelationshipType(
								(String) dataObj.getColumnObject(HmOneHopRequest.HM_REL_TYPE_ROWID)));
			} else {
				idToType.put(
						((String) dataObj.getColumnObject(HmOneHopRequest.HM_REL_RECORD_ROWID_OBJECT)).trim(),
						hmConfig.getRelationshipTypeByCode(
								(String) dataObj.getColumnObject(HmOneHopRequest.HM_REL_TYPE_CODE)));
			}
			String rowid = (String) dataObj.getColumnObject(HmOneHopRequest.HM_REL_RECORD_ROWID_OBJECT);
			tableCtx.getIds().add(rowid);
			
            // This records where the requested page starts and ends in resultList. Without rows
            // that are not in effect, the rest can be skipped once the page end is reached.
            if (pageInfo != null) {
            	if (ctrl.getPreparedRowsNumber() >= pageInfo.getRequestFirstRecord() &&
            			resultListStartingIndex == -1) {
            		resultListStartingIndex = i;
            	}
            	
            	if (ctrl.getPreparedRowsNumber() >= pageInfo.getRequestFirstRecord() +
            			pageInfo.getRequestPageSize()	&& 
            			resultListEndingIndex == -1) {
            		resultListEndingIndex = i;
            		
                    // If we don't have non effective rels, we can skip others
            		if (!includeNonEffectiveRels) {
            		    break;
            		}
            	}
            }
        }
		
		for (Map.Entry<String, DataLoadContext.OneTableContext> entry : packageToIds.getEntries()) {
			DataLoadContext.OneTableContext oneCtx = entry.getValue();
			buildStatement(ctrl, effectiveDate, recordStates, flyoverQueryList, oneCtx);
		}
		ctrl.finalizeBVT();

		for (FlyoverQuery flyoverQuery : flyoverQueryList) {
			response.add(Data.queryData(ctrl.getConnectionData(),
					flyoverQuery.getSelectStmt(), flyoverQuery.getCurPackage(), 1, MAX_IDS_PER_IN_CLAUSE, false, -1),
					flyoverQuery.getIdToType(), false);
		}
		ctrl.deleteTempTables();
				
        // The list is cut to the page found above; if the page was never reached, the list is
        // emptied.
        if (pageInfo != null && includeNonEffectiveRels) {
            //refine resultList:
            if (resultListStartingIndex > -1) {
                PageInfo.narrowList(resultList, resultListStartingIndex, resultListEndingIndex);
            }
            else {
            	resultList.clear();
            }
        }		
	}

	/**
	 * Builds the IN-list statement for one package group and adds it to the list. The outer select
	 * is created first, and a new temp-table mapping is started for the BVT rewrite.
	 */
	static void buildStatement(FlyoverController ctrl
			, Date effectiveDate, int[] recordStates, List<FlyoverQuery> flyoverQueryList
			, DataLoadContext.OneTableContext tableCtx) throws ReposException {
		SelectStatementBuilder selectStmt = createSelectStatement(ctrl.getConnectionData(), tableCtx.getCurPackage());
		flyoverQueryList.add(new FlyoverQuery(selectStmt, tableCtx.getCurPackage(), tableCtx.getIdToType()));
		ctrl.newTempTableMapping();
		createFlyoverDataObjectsWhereClause(ctrl, tableCtx.getCurPackage(), selectStmt, tableCtx.getIdsAsArray(), 
				recordStates, effectiveDate);
	}

	private static void createFlyoverDataObjectsWhereClause(FlyoverController ctrl, ReposPackage curPackage, SelectStatementBuilder selectStmt, String[] rowids, 
			int[] recordStates, Date effectiveDate) throws ReposException {

		SelectStatementBuilder selectStmt2 = selectStmt.duplicate();
		Column pkCol = new SimpleColumn(curPackage.getPhysicalName(), curPackage.getPrimaryKeyColumn().getPhysicalName());
		selectStmt2.getWhereClause().clear();
		selectStmt2.getWhereClause().addInComparison(pkCol, rowids);
		if (curPackage.getParentTable().getMetaData().getStateManagementIndicator() && recordStates != null) {
			Column hubStateCol = new SimpleColumn(curPackage.getPhysicalName(), "HUB_STATE_IND");
			selectStmt2.getWhereClause().addLogicalOperator(LogicalOperator.AND);
			selectStmt2.getWhereClause().addInComparison(hubStateCol, recordStates);
		}

		// Like the batch path in getDataObjects, this wraps a rank subquery and keeps drank = 1.
		// The BVT rewrite is used only when there is a date or BVT temp tables are turned on.
		if (effectiveDate == null && !AppProperties.getInstance().
		    getBooleanProperty("searchQuery.buildBvtTempForNullEffectiveDate", false)) {
			selectStmt2.addToSelectList(new SystemColumn("dense_rank() over (partition by "
					+ curPackage.getPrimaryKeyColumn().getPhysicalName() + " order by "
					+ curPackage.getPrimaryKeyColumn().getPhysicalName() + " ) as drank"));
			selectStmt.clearFromList();
			selectStmt.addToFromList(selectStmt2, "subQuery");
			selectStmt.getWhereClause().clear();
			selectStmt.getWhereClause().addNumericComparison(new SimpleColumn("drank"), ComparisonOperator.EQUALS,
					Integer.valueOf(1));
		} else {
        HashMap<SelectColumn, SelectColumn> selectColumnMapping = new HashMap<SelectColumn, SelectColumn>();
        String sql = SearchQueryBvtUtil.transformQuery(selectStmt2.getSqlStatement(), new ArrayList(),
            effectiveDate, null, 
            curPackage.getParentTable().getPhysicalName(), 2,
            selectColumnMapping, ctrl);
        LOG.debug("get relationship bvt: " + sql);			

        String primaryKeyColumnName = curPackage.getPrimaryKeyColumn().getPhysicalName(); 
        ColumnReference primaryKeyColumnRef = new ColumnReference(null, primaryKeyColumnName);
        SearchQueryBvtUtil.fixColumn(primaryKeyColumnRef, null, selectColumnMapping);
        if (primaryKeyColumnRef.getTableName() != null) {
            primaryKeyColumnName = primaryKeyColumnRef.getTableName() + "." + primaryKeyColumnRef.getColumnName();
        }
        int fromPosition = sql.indexOf(" FROM"); 
        sql = sql.substring(0, fromPosition)
            + ", dense_rank() over (partition by " + primaryKeyColumnName
            + " order by " + primaryKeyColumnName + " ) as drank "
            + sql.substring(fromPosition);
        SelectStatementBuilder queryBuilder =
            ((ConnectionDataDetails)ctrl.getConnectionData()).getSqlBuilderFactory().createSelectStatementBuilder();
        QueryCriteriaFromSqlStatement queryCriteria = new QueryCriteriaFromSqlStatement(sql);
        queryCriteria.constructQuery(queryBuilder);

        selectStmt.clearFromList();
        selectStmt.addToFromList(queryBuilder, "subQuery");
        selectStmt.getWhereClause().clear();
        selectStmt.getWhereClause().addNumericComparison(new SimpleColumn("drank"),
            ComparisonOperator.EQUALS, Integer.valueOf(1));
    }
		LOG.debug("searchQuery is '" + selectStmt.getSqlStatement() + "'");
	}
    
    /**
     * Retrieve all the columns for the passed in package.
     * <br/>Returned SelectStatementBuilder may be further filtered as needed
     * @param connData connection to the database
     * @param reposPackage the package whose columns are selected
     */
    public static SelectStatementBuilder createSelectStatement(ConnectionData connData, ReposPackage reposPackage) {
        SelectStatementBuilder selStmt = connData.createSelectStatementBuilder();
        selStmt.addToFromList(new com.torsanor.util.database.sql.Table(reposPackage.getPhysicalName()));
        selStmt.clearSelectList();
        for(Iterator colIt = reposPackage.getColumns().iterator(); colIt.hasNext(); ) {
            String columnName = ((ReposColumn) colIt.next()).getPhysicalName();
            // CM_DIRTY_IND is left out of every select built here.
            if(!columnName.equals("CM_DIRTY_IND")) {
                    selStmt.addToSelectList(new SimpleColumn(columnName));
            }
        }

        return selStmt;
    }
    
    /**
     * Verify if the hierarchy and relationship type exist in the sandbox specified.
     *
     * @param colValues the column value to check
     * @param hmConfig the configuration for the HM profile
     * @param relType the relationship type for the hierarchy to be added
     * @throws SipRuntimeException no hierarchy or an invalid relationship type was found
     */
    private static void verifyHierarchyAndRelTypes(List colValues, ReposHmConfig hmConfig, 
            ReposRelationshipType relType)
        throws SipRuntimeException
    {
        String hierarchyVal = null;
        String relTypeVal = null;

        Iterator it = colValues.iterator();
        while (it.hasNext()) {
            Object[] values = (Object[]) it.next();
            ReposColumn column = (ReposColumn) values[0];
            // Hierarchy and relationship-type values are found by put-package column name. When
            // both are missing, the trim calls below throw NullPointerException.
            if (column.getPhysicalName().equals( relType.getHierarchyColumnFromPutPkg())) {
                hierarchyVal = (String) values[2];
            } else if (column.getPhysicalName().equals(relType.getHmClassColumnNameFromPutPkg())) {
                relTypeVal = (String) values[2];
            }
        }
        ReposHierarchy hier = null;
        if (relType.usesCodeColumnForHierarchy()) {
            hier = hmConfig.getHierarchyByCode(hierarchyVal);
        }
        else {
            // Rowid values are trimmed because they may be padded; code lookups are not.
            hier = hmConfig.getHierarchy(hierarchyVal.trim());
        }
        if (hier == null) {
            throw new SipRuntimeException("SIP-15024", (Object) new String[] {hierarchyVal}, (Object) null);
        }

        if (relType.usesCodeColumnForRelType()) {
            relType = hmConfig.getRelationshipTypeByCode(relTypeVal);
        }
        else {
            relType = hmConfig.getRelationshipType(relTypeVal.trim());
        }
        // The relationship type looked up from the values replaces the parameter. A null result
        // makes hasRelationshipType get null.
        if (!hier.hasRelationshipType(relType)) {
            throw new SipRuntimeException("SIP-15017",
                    (Object) new String[] {hier.getDisplayName(), relType.getDisplayName()}, (Object) null);
        }
    }

    /**
     * Add a new sandbox for an existing HM profile.
     * @param connData connection to the database
     * @param request request object containing the add Sandbox request parameters
     * @see HmSandboxAddRequest
     * @throws SipException
     */
    static public HmSandboxAddResponse addSandbox(ConnectionData connData, HmSandboxAddRequest request)
        throws SipException
    {
        request.checkFilters();

        ServerLockHandler lock = null;
        // The sandbox is deleted unless the whole setup and the launch of the copy thread succeed.
        // The lock is always released.
        boolean deleteSandbox = true;
        SandboxCreator sboxCreator = null;
        try {
            //acquire a lock
            lock = acquireLock(connData, request.getClientIp(), request.getConsoleId(),
                    request.getSandboxName(), "SIP-15104");

            //start the main sandbox creation process
            sboxCreator = new SandboxCreator(connData, request);
            HmSandboxAddResponse response = sboxCreator.process();

            //start the db data copy process in a separate thread
            SandboxBatchProcess batchProc = new SandboxBatchProcess(connData, request,
                    response.getSandbox(), sboxCreator.getTablesMap(), sboxCreator.getFKRelTypeTableMap());
            // The data copy runs on its own thread after this returns; its failures do not reach
            // the caller or undo the sandbox.
            new Thread(batchProc).start();

            //if we made it here, don't delete the sandbox
            deleteSandbox = false;
            return response;
        } finally {
            //if there was any exception, delete the sandbox
            if (deleteSandbox && sboxCreator != null) {
            	sboxCreator.deletePartial();
            }

            if (lock != null) {
                //release the lock
                lock.releaseLock(connData, request.getClientIp(), request.getConsoleId());
            }
        }
    }

    /**
     * Delete concrete sandboxes for an existing HM profile and their respective data.
     * <p>You cannot delete the master sandbox.  You can delete concrete sandboxes.
     * @param connData connection to the database
     * @param request request object containing the delete Sandbox request parameters
     * @see HmSandboxDeleteRequest
     * @throws SipException
     */
    static public HmSandboxDeleteResponse deleteSandbox(ConnectionData connData, HmSandboxDeleteRequest request)
        throws SipException
    {
        ServerLockHandler lock = null;
        try {
            // A dry run (impact analysis only) takes no lock.
            if (request.performDelete()) {
                //acquire a lock
                lock = acquireLock(connData, request.getClientIp(), request.getConsoleId(),
                        request.getHmSandbox().getName(), "SIP-15108");
            }

            //start the sandbox deletion process
            SandboxDeleter sandboxDeleter = new SandboxDeleter(connData, request);
            //start the discovery process
            sandboxDeleter.impactAnalysis();

            if (request.performDelete()) {
                //delete everything
                sandboxDeleter.deleteObjects();
                //clear the server cache
                ServerCache.getServerCache().clear(connData);
            }

            return sandboxDeleter.getDeleteResponse();
        } finally {
            if (lock != null) {
                //release the lock
                lock.releaseLock(connData, request.getClientIp(), request.getConsoleId());
            }
        }
    }

    /**
     * Returns null when this console already holds the lock, so callers do not release a lock they
     * did not take. The lock is requested for 600000 ms (10 minutes); a non-null LockInformation
     * means another console holds it.
     */
    private static ServerLockHandler acquireLock(ConnectionData connData, String clientIp, String consoleId,
            String sandboxName, String errorCode)
        throws SipException
    {
        ServerLockHandler lock = new ServerLockHandler();
        //if an active console id of another console, then we shouldn't be able to get the lock
        if (!lock.hasLock(connData, clientIp, consoleId)) {
            //try to acquire the lock
            LockInformation lockInfo = lock.acquireLock(connData, clientIp, consoleId,
                    600000L);
            if (lockInfo != null) {
                Object[] args = new Object[] { lockInfo.getUser().getUserName(), lockInfo.getClientIp(),
                        lockInfo.getConsoleId(), sandboxName };
                throw new SipException(errorCode, args, null, null);
            }

            return lock;
        }

        return null;
    }

    /**
     * Promote the selected concrete sandbox to master for an existing HM profile.
     * <p>You cannot promote a sandbox with dependent sandboxes.  You must promote the
     * most leaf node in an inheritance tree in the order you wish to promote them.  Any orphan sandbox
     * will be dropped.
     * @param connectionData connection to the database
     * @param request request object containing the promote Sandbox request parameters
     * @see HmSandboxPromoteRequest
     * @throws SipException
     */
    static public HmSandboxPromoteResponse promoteSandbox(ConnectionData connectionData, HmSandboxPromoteRequest request)
        throws SipException
    {
        //swap the 2 existing packages and sandboxes

        //move the master sandbox to a temp sandbox
        ReposHmSandbox oldMaster = request.getHmProfile().getMasterSandbox();
        ReposHmSandbox newMaster = request.getHmSandbox();
        // The old master first gets a name based on the current time, so the new master can take
        // its name without a clash. It is renamed again once the swap is committed.
        oldMaster.getReposHmSandboxDataObject().setName("Temp"+System.currentTimeMillis());
        oldMaster.getReposHmSandboxDataObject().setRowidParent(newMaster.getPrimaryKey());
        oldMaster.setPromotable(true);
        oldMaster.commit(connectionData);

        //move the promotable sandbox to the master (changes parent id)
        newMaster.getReposHmSandboxDataObject().setName(request.getNewMasterNewName());
        // An empty parent rowid makes the commit store null, which marks the new master.
        newMaster.getReposHmSandboxDataObject().setRowidParent(""); //tells commit to set to null
        newMaster.commit(connectionData);

        //set the old master to the correct name
        oldMaster.getReposHmSandboxDataObject().setName(request.getOldMasterNewName());
        oldMaster.commit(connectionData);

        //now, delete the master sandbox packages and creates packages using publish rules
        //passed in by the user
        ReposHmConfig tempConfig = ReposHmConfig.getInstance(connectionData, request.getHmProfile(), newMaster, false);
        //first delete all packages for the new master
        List hmPkgDataObjs = ReposHmPackage.getHmPackageDataObjects(connectionData, newMaster);
        // The new master's packages are rebuilt from the old master's publish setup, profile by
        // profile.
        ReposHmPackage.deleteHmPackageDataObjects(connectionData, hmPkgDataObjs);
        //now create new packages based on the old sandbox
        DataAccessManager dbManager = new DataAccessManager(connectionData);
        for(Iterator profileIt = ReposHmProfile.getHmProfiles(connectionData, oldMaster).iterator();
            profileIt.hasNext();)
        {
            ReposHmProfile curProfile = (ReposHmProfile) profileIt.next();
            ReposHmConfig oldConfig = ReposHmConfig.getInstance(connectionData, curProfile, oldMaster, false);
            //loop through all relationships and create proper packages from old master
            createHmPackages(dbManager, connectionData, tempConfig, curProfile, oldConfig.getRelationshipTypes());
            //loop through all entities and create proper packages from old master
            createHmPackages(dbManager, connectionData, tempConfig, curProfile, oldConfig.getBoClasses());
        }

        return new HmSandboxPromoteResponse(oldMaster, newMaster);
    }

    private static void createHmPackages(DataAccessManager dbManager,
            ConnectionData connectionData, ReposHmConfig newMasterConfig,
            ReposHmProfile hmProfile, List oldHmClasses)
        throws SipException
    {
        for(Iterator hmClassIt = oldHmClasses.iterator(); hmClassIt.hasNext(); ) {
            ReposHmClass curHmClass = (ReposHmClass) hmClassIt.next();
            for(Iterator hmPkgIt = curHmClass.getHmUsageTypePackages().getHmPackages().iterator(); hmPkgIt.hasNext(); ) {
                ReposHmPackage curPackage = (ReposHmPackage) hmPkgIt.next();
                //create new HM package
                HmUsageTypePackages.PackageUsageType usageType = curPackage.getHmPackageUsageType();
                ReposHmPackageDataObject hmPkgDataObj = ReposHmPackage.createHmPackage(dbManager, connectionData, usageType, curHmClass, hmProfile, newMasterConfig.getSandbox());
                //now create HM package columns
                ReposPackage oldMrmPackage = null;
                ReposPackage newMrmPackage = null;
                if(HmUsageTypePackages.usesMrmPutPackage(usageType))
                {
                    oldMrmPackage = curHmClass.getSuperPackageForPut();
                    newMrmPackage = (newMasterConfig.getHmClass(
                            curHmClass.getPrimaryKey(), curHmClass.isForEntities())).getSuperPackageForPut();
                } else {
                    oldMrmPackage = curHmClass.getSuperPackageForDisplay();
                    newMrmPackage = (newMasterConfig.getHmClass(
                            curHmClass.getPrimaryKey(), curHmClass.isForEntities())).getSuperPackageForDisplay();
                }
                // No old package means this usage type was not published, so no columns are
                // created.
                if(oldMrmPackage != null) { //if the package isn't set(means we can't publish use that package type)
                    //filter out columns not in the new master sandbox
                    List columns = null;
                    // When the new master uses a different MRM package, only the columns that
                    // exist there are copied.
                    if(newMrmPackage != null && !oldMrmPackage.equals(newMrmPackage)) {
                        columns = curPackage.getCorrespondingColumns(newMrmPackage);
                    }
                    else {
                        columns = curPackage.getColumns();
                    }
                    ReposHmPackage.createHmPackageColumns(dbManager, connectionData,
                            hmPkgDataObj, columns);
                }
            }
        }
    }

    /**
     * Copy a list of given relationships to a list of sandboxes for the HM profile passed in.  Any duplicates
     * in the target sandboxes and same definition of relationship (e.g. no change in entity type, rel type, hier)
     * will result in an existing record being copied (into another Sandbox table) not a new relationship.
     * @param connectionData connection to the database
     * @param request request object containing the copy relationship request parameters
     * @return HmSandboxCopyResponse containing all possible scenarios and the relationship coordinates for each scenario
     * @see HmSandboxCopyRequest
     * @see HmSandboxCopyResponse
     * @throws ReposException
     * @throws DataAccessException
     */
    static public HmSandboxCopyResponse copyRelsToSandbox(ConnectionData connectionData,
            HmSandboxCopyRequest request)
        throws ReposException, DataAccessException
    {
        HmSandboxCopyResponse response = new HmSandboxCopyResponse();

        ReposHmConfig hmConfigTo = ReposHmConfig.getInstance(
                connectionData, request.getHmProfileTo(), request.getHMSandboxTo(), false);
        ReposHmConfig hmConfigFrom = request.getHmConfigFrom();

        for(Iterator relIt = request.getRelationships().iterator(); relIt.hasNext(); ) {
            HmRelationship curRel = null;
            try {
                curRel = (HmRelationship) relIt.next();

                //check if publish entity type is available in to sandbox
                ReposPackage packageTo = hmConfigTo
                		.getRelationshipType(curRel.getRowidHmClass()).getSuperPackageForPut();
                // Relationships whose type is not published for put in the target sandbox are
                // skipped.
                if(packageTo == null) {    //copy of relationship not supported in to sandbox
                    response.skippedRel(curRel);
                    continue;
                }
                ReposTable tableFrom = hmConfigFrom
                        .getRelationshipType(curRel.getRowidHmClass())
                            .getSuperPackageForDisplay().getParentTable();
                // When the source and target share one table, the record is already there.
                if(tableFrom.getPrimaryKey()
                        .equals(packageTo.getParentTable().getPrimaryKey()))
                {   //BO not modified
                    response.sameRel(curRel);
                    continue;
                }

                ReposRelationshipType relType = hmConfigTo
                		.getRelationshipType(curRel.getRowidHmClass());
                // FK relationships live in the entity record, so copying updates the entity on the
                // side that holds the key.
                if (relType.isForeignKeyRel()) {
                    String rowidForRel = null;
                    if (relType.isForeignKeyBO1(true)) {
                        rowidForRel = (String) curRel.getColumnValue(
                                relType.getNodeColumnFromDisplayPkg(2));
                    }
                    else {
                        rowidForRel = (String) curRel.getColumnValue(
                                relType.getNodeColumnFromDisplayPkg(1));
                    }
                    HmRelUpdateRequest updateRequest =
                            new HmRelUpdateRequest(hmConfigTo, curRel.getPutList(packageTo),
                                    rowidForRel, relType, relType);
                    HmRelUpdateResponse updateResponse =
                            updateRelationship(connectionData, updateRequest);
                    if(updateResponse.wasRelAdded()) {
                        response.copiedRel(curRel, updateResponse.getRelAdded());
                    }
                    else if (updateResponse.wasRelUpdated()) {
                        response.copiedRel(curRel, updateResponse.getRelUpdated());
                    }
                    else if (updateResponse.wasDuplicateFound()) {
                        response.duplicateRel(curRel, updateResponse.getRelDuplicate());
                    }
                    continue;
                }

                HmRelAddRequest addRequest = new HmRelAddRequest(
                        hmConfigTo, curRel.getPutList(packageTo), relType);
                HmRelAddResponse addResponse = addRelationship(connectionData, addRequest);
                if (addResponse.wasDuplicateFound()) {
                    response.duplicateRel(curRel, addResponse.getRelDuplicate());
                    continue;
                }
                response.copiedRel(curRel, addResponse.getRelAdded());
            } catch (Exception ex) {
                response.failedRel(curRel, ex.getMessage());
                LOG.error("Error copying relationship "+curRel+", "+request.toString(), ex);
            }
        }
        return response;
    }

    /**
     * Database reassignment of relationships from one sandbox to another.
     * @param connData connection to the database
     * @param request request object containing the database reassignment request
     * @see HmDbReassignRequest
     * @throws DataAccessException
     * @throws ReposException
     * @throws SQLException
     */
    static public HmDbReassignResponse dbReassignRels(ConnectionData connData, HmDbReassignRequest request)
        throws DataAccessException, ReposException, SQLException
    {
        HmDbReassignResponse response = new HmDbReassignResponse();

        // Reads 1000 relationships per page across all dates.
        HmOneHopRequest oneHopRequest = new HmOneHopRequest(request.getHmConfig(), 1000);
        oneHopRequest.setFilterAllDates();
        Collection entities = new ArrayList();
        entities.add(request.getFromEntity());
        oneHopRequest.addCoordinates(entities, false);
        HmOneHopResponse oneHopResponse = loadOneHop(connData, oneHopRequest);

        int pageNum = 1;
        // Pages are read until one comes back empty. Reassigning changes the one-hop result, so
        // paging over it may skip or repeat relationships.
        while(!oneHopResponse.getRelationships().isEmpty()) {
            for(Iterator relIt = oneHopResponse.getRelationships().iterator(); relIt.hasNext(); ) {
                HmRelationship curRel = (HmRelationship) relIt.next();
                try {
                    reassignRel(connData, request, response, curRel);
                } catch (Exception ex) {
                    LOG.error("Error reassigning "+curRel.toString()+", "+request.toString(), ex);
                    response.incrementErrors();
                }
            }
            ++pageNum;
            oneHopRequest.getPageInfo().setRequestPageNum(pageNum);
            oneHopResponse = loadOneHop(connData, oneHopRequest);
        }
        return response;
    }

    private static void reassignRel(ConnectionData connData, HmDbReassignRequest request,
            HmDbReassignResponse response, HmRelationship relationship)
        throws DataAccessException, ReposException, AccessException
    {
        // Relationships that are not active are kept unchanged and reported as they are.
        if(!relationship.isActive()) { //don't hit database if not active
            storeRel(request, response, relationship);
            return;
        }
        //determine if update or delete on rel
        ReposRelationshipType relType = (ReposRelationshipType) relationship
            .getHmClass(request.getHmConfig());
        // Reassigning can add a record, so the type has to be both addable and updatable.
        if(!relType.getHmUsageTypePackages().isAddable()
           || !relType.getHmUsageTypePackages().isUpdateable())
        {
            response.incrementIgnored();
            storeRel(request, response, relationship);
            return;
        } else { // all good, has right publish level to update
            //update relationship
            List updates = relationship.getUpdateListForReassign(request.getHmConfig(),
                    request.getFromEntity(), request.getToEntity());

            HmRelUpdateRequest updateRequest = new HmRelUpdateRequest(request.getHmConfig(), updates,
                    relationship.getRowidObject(), relType, relType);
            HmRelUpdateResponse updateResponse = updateRelationship(connData, updateRequest);
            if(updateResponse.wasRelAdded()) {
                response.incrementAdded();
            }
            if(updateResponse.wasDuplicateFound())
            {
                response.incrementDuplicate();
            }
            if(updateResponse.wasRelUpdated()) {
                response.incrementUpdated();
                storeRel(request, response, updateResponse.getRelUpdated());
            }
            return;
        }
    }

    private static void storeRel(HmDbReassignRequest request, HmDbReassignResponse response,
            HmRelationship relationship)
        throws DataAccessException
    {
        //store the relationship only if it is requested for refresh
        HmIdClassPair relIdPair = HmIdClassPair.getInstance(relationship);
        if(request.getRefreshRels().contains(relIdPair)) {
                response.add(relationship);
        }
    }

    /**
     * Get the HmRelationshipType associated to a relationship record.
     * @param dataObj the relationship record as an ObjectDataObject
     * @param hmConfig the configuration for the HM profile
     * @return the HmRelationshipType associated to a relationship record
     * @throws DataAccessException
     */
    static ReposRelationshipType getRelType(ObjectDataObject dataObj, ReposHmConfig hmConfig)
        throws DataAccessException
    {
        String rowidRelType = (String) dataObj.getColumnObject(HmOneHopRequest.HM_REL_TYPE_ROWID);
        if (rowidRelType!=null && !rowidRelType.trim().isEmpty()) {
            return hmConfig.getRelationshipType(rowidRelType);
        }
        return hmConfig.getRelationshipTypeByCode(
                (String) dataObj.getColumnObject(HmOneHopRequest.HM_REL_TYPE_CODE));
    }

    /**
     * Get the ReposBoClass associated to a entity record
     * @param dataObj the entity record as an ObjectDataObject
     * @param hmConfig the configuration for the HM profile
     * @return the ReposBoClass associated to a entity record
     * @throws DataAccessException
     */
    static ReposBoClass getBoClass(ObjectDataObject dataObj, ReposHmConfig hmConfig)
        throws DataAccessException
    {
        return hmConfig.getBoClass(
                (String) dataObj.getColumnObject(HmOneHopRequest.HM_ENTITY_TYPE_ROWID));
    }
    
    /**
     * Add source entity data
     * @param request request in which source entity coordinates are specified
     * @param resultList result list in which entity data is added
     */
    private static void addSourceEntityToResult(HmOneHopRequest request,
            List<ObjectDataObject> resultList) {
        // only the first entity is added
        for (Iterator entityIt = request.getCoordinates().iterator(); entityIt.hasNext();) {
            HmIdClassPair curEntity = (HmIdClassPair) entityIt.next();
            ObjectDataAccessObject dataObj = new ObjectDataAccessObject();
            dataObj.setColumnObject(HmOneHopRequest.HM_ENTITY_TYPE_ROWID, curEntity.getRowidHmClass());
            dataObj.setColumnObject(HmOneHopRequest.HM_ENTITY_RECORD_ROWID_OBJECT, curEntity.getRowidObject());

            //add entity to result list to be got later
            resultList.add(dataObj);
            return;
        }
    }

    /**
     * Retrieve the interaction id of an existing lock.
     * @param relType the relation type of the BO record
     * @param interactionId the interaction id
     * @param periodStartDate the period start date of the BO record
     * @param periodEndDate the period end date of the BO record
     * @param rowIdEntity1 the rowid of the first BO record
     * @param rowIdEntity2 the rowid of the second BO record
     * @param connectionData connection to the database
     * @return the interaction id of an existing lock
     * @throws DataAccessException
     */
    public static String retrieveLockedByInteractionId(ReposRelationshipType relType, String interactionId,
            Date periodStartDate, Date periodEndDate, String rowIdEntity1, String rowIdEntity2, 
            ConnectionData connectionData) throws DataAccessException {
        
        // The caller's interaction id is kept when given. Otherwise, for non-FK types, the id of a
        // pending xref on either entity that overlaps the period is reused so the new record joins
        // that interaction.
        String result = interactionId;
        
        if (!relType.isForeignKeyRel() && StringUtil.isEmpty(interactionId)) {
            StringBuilder xrefTable = new StringBuilder();
            // Both entity rowids are looked up in the xref of entity class 1, the only xref this
            // query reads.
            xrefTable.append(relType.getBoClass1().getSuperPackageForPut().getParentTable().getPhysicalName());
            xrefTable.append(TableType.XREF.getTableSuffix());
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT INTERACTION_ID ");
            sql.append("FROM ").append(xrefTable).append(" ");
            sql.append("WHERE ROWID_OBJECT IN ( ?, ? ) ");
            sql.append("AND HUB_STATE_IND = ? ");
            sql.append("AND INTERACTION_ID IS NOT NULL ");
            if (periodStartDate != null) {
                sql.append("AND ( PERIOD_END_DATE IS NULL OR PERIOD_END_DATE >= ? ) ");
            }
            if (periodEndDate != null) {
                sql.append("AND ( PERIOD_START_DATE IS NULL OR PERIOD_START_DATE <= ? ) ");
            }
            
            Connection connection = null;
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                connection = connectionData.getDatabaseConnection();
                ps = connection.prepareStatement(sql.toString());
                int index = 1;
                // Rowids are padded to the stored fixed width so the IN match works.
                ps.setString(index++, StringUtil.padRowid(rowIdEntity1));
                ps.setString(index++, StringUtil.padRowid(rowIdEntity2));
                ps.setInt(index++, HubStateIndicator.PENDING.getValue());
                if (periodStartDate != null) {
                    ps.setTimestamp(index++, new Timestamp(periodStartDate.getTime()));
                }
                if (periodEndDate != null) {
                    ps.setTimestamp(index++, new Timestamp(periodEndDate.getTime()));
                }
                rs = ps.executeQuery();
                if (rs.next()) {
                    result = rs.getString(1).trim();
                }
            }
            catch (SQLException e) {
                // Lookup failures are logged and ignored, and the caller's id is returned
                // unchanged.
                LOG.error("Error while executing SQL: "+sql.toString(), e);
            }
            finally {
                DBUtil.closeQuietly(connection, ps, rs);
            }
        }
        return result;
    }

	private static void addNonEffectiveRelsToResultList(boolean includeNonEffectiveRels,
			HmOneHopRequest request, List<ObjectDataObject> resultList, FlyoverController ctrl)
			throws ReposException, DataAccessException {
		if (includeNonEffectiveRels) {
		    LOG.debug("Start loading not effective HM Relationships.");
		    // Here we have to load all corresponding relationship records
		    // Let's replace search filter date with null and refetch them

		    Date effectiveDateTemp = request.getEffectiveDate();	    
		    // The flyover query is run again with no date, and the caller's date is put back
		    // afterward. An exception before that line leaves the date cleared.
		    request.setEffectiveDate(null);
		    QueryResult queryDataNonEffectiveOnlyRels =
		        loadHmFlyoverDataObjects(request, false, ctrl);

            if (queryDataNonEffectiveOnlyRels != null) {
                List<ObjectDataObject> resultListNonEffective =
                    queryDataNonEffectiveOnlyRels.getData();		
                if (resultListNonEffective != null && !resultListNonEffective.isEmpty()) {
                    mergeResultList(resultList, resultListNonEffective);
                    sortResultList(resultList, request.getSortCriteria());
                }
            }
		    request.setEffectiveDate(effectiveDateTemp);		    
		    LOG.debug("Completed loading not effective HM Relationships.");
		}		
	}

    /**
     * Relationships that are not in effect are added only when their type code, hierarchy and
     * record rowid are not already present, and they are tagged with IS_NON_EFFECTIVE_REL.
     */
    private static void mergeResultList(List<ObjectDataObject> resultList, 
        List<ObjectDataObject> resultListNonEffective) throws DataAccessException {
        // we must remove non effective duplicates
        HashSet<String> set = new HashSet<>();
        for (ObjectDataObject obj : resultList) {
            set.add(obj.getColumnObject("HM_REL_TYPE_CODE")
                + "~" + obj.getColumnObject("HM_HIERARCHY_ROWID")
                + "~" + obj.getColumnObject("HM_REL_RECORD_ROWID_OBJECT"));
        }
        
        for (ObjectDataObject obj : resultListNonEffective) {
            if (!set.contains(obj.getColumnObject("HM_REL_TYPE_CODE")
                + "~" + obj.getColumnObject("HM_HIERARCHY_ROWID")
                + "~" + obj.getColumnObject("HM_REL_RECORD_ROWID_OBJECT"))) {
                obj.setColumnObject("IS_NON_EFFECTIVE_REL", null);
                resultList.add(obj);
            }
        }
    }
    
    private static void sortResultList(List<ObjectDataObject> resultList, String sortCriteria) {
        if (!StringUtil.isEmpty(sortCriteria)) {

            // Sorts by HM_ENTITY_LABEL only. The order is descending when the criteria contain
            // "HM_ENTITY_LABEL DESC", and ascending in every other case.
            class EntitySortByName implements Comparator<ObjectDataObject> {
                boolean asc = true;

                public EntitySortByName(String sortCriteria) {
                    if (!StringUtil.isEmpty(sortCriteria) 
                        && sortCriteria.toUpperCase().contains("HM_ENTITY_LABEL DESC")) {
                        asc = false;
                    }
                }

                @Override
                public int compare(ObjectDataObject o1, ObjectDataObject o2) {
                    try {
                        // Reference equality catches two nulls or the same object; equal strings
                        // that are different objects fall through to compareTo.
                        if (o1.getColumnObject("HM_ENTITY_LABEL") 
                            == o2.getColumnObject("HM_ENTITY_LABEL")) {
                            return 0;
                        }
                        // Nulls sort first in both directions, because this check runs before the
                        // direction is looked at.
                        if (o1.getColumnObject("HM_ENTITY_LABEL") == null)
                            return -1;
                        if (o2.getColumnObject("HM_ENTITY_LABEL") == null)
                            return 1;
                        if (asc) {
                            if (o1.getColumnObject("HM_ENTITY_LABEL") == null)
                                return -1;
                            if (o2.getColumnObject("HM_ENTITY_LABEL") == null)
                                return 1;
                            return ((String) o1.getColumnObject("HM_ENTITY_LABEL"))
                                .compareTo((String) o2.getColumnObject("HM_ENTITY_LABEL"));
                        }
                        else {
                            if (o1.getColumnObject("HM_ENTITY_LABEL") == null)
                                return 1;
                            if (o2.getColumnObject("HM_ENTITY_LABEL") == null)
                                return -1;
                            return ((String) o2.getColumnObject("HM_ENTITY_LABEL"))
                                .compareTo((String) o1.getColumnObject("HM_ENTITY_LABEL"));
                        }
                    } catch (DataAccessException e) {
                        throw new SipRuntimeException("SIP-15035", null, null, e);
                    }
                }
            }

            Collections.sort(resultList, new EntitySortByName(sortCriteria));
        }
    }
}
