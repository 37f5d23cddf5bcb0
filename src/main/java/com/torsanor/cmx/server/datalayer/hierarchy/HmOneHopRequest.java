/*
 * Builds the SQL that finds the relationships one hop away from a set of entity coordinates.
 * addCoordinates collects HmIdClassPair entities and can also queue them on an entity refresh
 * request. getPackageDataObjectMap then lazily groups them with their valid relationship types.
 * selectForRels and whereClause use that map to produce a filter over a relationship display
 * package: one bracketed condition per entity key, joined by OR. selectForRelsForFlyover instead
 * builds one sub-select per relationship type and direction for the first coordinate, unions them,
 * wraps the union as UQ and applies sortCriteria. Both builders reset
 * entityFilterCriteriaParameters first and fill it through the EntityGraphLoader criteria calls,
 * so its contents belong to the most recent build.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirection;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConcatColumn;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.api.getonehop.FlyoverController;
import com.quanotro.common.util.StringUtil;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.server.mrm.SearchQueryBvtUtil;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class HmOneHopRequest extends HmRelsRequest {
    private static final Logger log = Logger.getLogger(HmOneHopRequest.class);

    /**
     * SQL prefixes that getDisplayPatternColumn uses to wrap NVARCHAR label columns. CONVERT_VAR
     * is chosen on SQL Server and CONVERT_TO_CHAR on every other database, and the closing
     * parenthesis is appended there.
     */
    private static final String CONVERT_TO_CHAR = "TO_CHAR(";
    private static final String CONVERT_VAR = "CONVERT(VARCHAR,";

    /**
     * Entities added through addCoordinates. As a HashSet it has no insertion order, so the
     * "first" entity used by selectForRelsForFlyover is the first one in iteration order, not the
     * first one added.
     */
    private Set coordinates = new HashSet();

    /**
     * Built once by getPackageDataObjectMap and never reset, so coordinates added after the first
     * call are not reflected in it.
     */
    private PackageDataObjectMap packageMap = null;
    private PageInfo pageInfo = null;
    private HmDataObjectsRequest entityRefresh = null;
    /**
     * When set, every per-entity condition built by updateWhereClause gets an EXISTS over a
     * duplicate of this statement.
     */
    private SelectStatementBuilder entityFilter = null;
    /**
     * Union of the valid relationship types of all coordinates. It stays null until
     * getPackageDataObjectMap has seen at least one coordinate.
     */
    private Set validRelTypes = null;
    /**
     * A non-empty array adds IN filters on HUB_STATE_IND. A null or empty array adds no state
     * filtering at all.
     */
    private int[] recordStates = null;
    /**
     * Passed to EntityGraphLoader to produce extra criteria clauses. In the flyover path, a
     * non-empty map also triggers filling the rel-types-by-class-pair map.
     */
    private Map entityFilterCriteriaMap;
    /**
     * Recreated at the start of each select builder and appended to by every criteria clause call.
     * The business view path binds these parameters into its SQL and then starts a new list.
     */
    private ArrayList<Parameter> entityFilterCriteriaParameters;

    /**
     * When true, the EXISTS subquery in updateWhereClause keeps only the parent table of the
     * filter package in its FROM list.
     */
    private boolean calledFromSif = false;

    /**
     * Column aliases of the flyover sub-selects. REL_START_DATE and REL_END_DATE are only compared
     * against sort criteria in addOrderBy.
     */
    static String HM_ENTITY_LABEL = "HM_ENTITY_LABEL";
    private static String REL_START_DATE = "REL_START_DATE";
    private static String REL_END_DATE = "REL_END_DATE";
    public static String HM_HIERARCHY_ROWID = "HM_HIERARCHY_ROWID";
    private static String ROWID_HIERARCHY = "ROWID_HIERARCHY";
    private static String HM_HIERARCHY_CODE = "HM_HIERARCHY_CODE";
    private static String HIERARCHY_CODE = "HIERARCHY_CODE";
    public static String HM_REL_TYPE_ROWID = "HM_REL_TYPE_ROWID";
    static String HM_REL_TYPE_CODE = "HM_REL_TYPE_CODE";
    static String HM_REL_RECORD_ROWID_OBJECT = "HM_REL_RECORD_ROWID_OBJECT";
    static String HM_ENTITY_TYPE_ROWID = "HM_ENTITY_TYPE_ROWID";
    static String HM_ENTITY_RECORD_ROWID_OBJECT = "HM_ENTITY_RECORD_ROWID_OBJECT";
    private static String ROWID_OBJECT = "ROWID_OBJECT";


    /**
     * A non-empty value adds a label comparison to each flyover sub-select. It uses LIKE when the
     * value contains % and equality otherwise.
     */
    private String entityLabelFilter = null;
    /**
     * Comma-separated list of "column" or "column direction" items, which addOrderBy parses.
     */
    private String sortCriteria = null;

    public HmOneHopRequest(ReposHmConfig reposHmConfig,
            Collection hierarchies, Collection relTypes,
            boolean filterCurrentDate, int pageSize) {
        // Starts with an empty entity refresh request for the same configuration and a PageInfo
        // built from pageSize.
        super(reposHmConfig, hierarchies, relTypes, filterCurrentDate);
        this.entityRefresh = new HmDataObjectsRequest(reposHmConfig);
        this.pageInfo = new PageInfo(pageSize);
    }

    public HmOneHopRequest(ReposHmConfig reposHmConfig,
            Collection hierarchies, Collection relTypes,
            boolean filterCurrentDate, int pageSize, boolean calledFromSif) {

        this(reposHmConfig, hierarchies, relTypes, filterCurrentDate, pageSize);
        this.calledFromSif = calledFromSif;
    }

    public HmOneHopRequest(ReposHmConfig reposHmConfig, int pageSize) {
        // Passes null hierarchy and relationship type collections, and sets filterCurrentDate to
        // true.
        this(reposHmConfig, null, null, true, pageSize);
    }

    /**
     * Sets the select statement for filtering entities.
     * 
     * @param selectStatement
     *            the select statement for filtering entities.
     */
    public void setFilterEntity(SelectStatementBuilder selectStatement) {
        // Stored as given. updateWhereClause works on a duplicate, so the caller's builder is not
        // changed by the query building.
        this.entityFilter = selectStatement;
    }

    boolean isFilterEntity() {
        return this.entityFilter != null;
    }

    /**
     * Sets the record state for filtering the relationship records.
     * 
     * @param recordStates
     *            the record state to use for querying the relationship records
     */
    public void setRecordStates(int[] recordStates) {
        this.recordStates = recordStates;
    }    
    
    int[] getRecordStates() {
    	return recordStates;
    }
    
    public void setEntityFilterCriteriaMap(Map entityFilterCriteriaMap) {
        this.entityFilterCriteriaMap = entityFilterCriteriaMap;
    }

    /**
     * Provides a select statement builder filtering the positive rels for one hop.
     * 
     * @param connectionData the connection data
     * @param displayRelMrmPackage the relationship package for display
     * @return a select statement builder filtering the positive rels for one hop,
     *         or null if there are no conditions
     * @throws ReposException 
     * @throws DataAccessException
     */
    SelectStatementBuilder selectForRels(ConnectionData connectionData, ReposPackage displayRelMrmPackage) throws ReposException, DataAccessException {
        // Starts a fresh parameter list so that only the criteria of this statement are collected.
        this.entityFilterCriteriaParameters = new ArrayList();

        ReposHmConfig hmConfig = ReposHmConfig.getInstance(connectionData, getHmConfigUid());
        // Columns, and the choice between code or rowid for the hierarchy and relationship type,
        // all come from the first relationship type of the display package. Every relationship
        // type sharing this package is therefore filtered through the same columns.
        ReposRelationshipType firstRelType = hmConfig.getRelTypesForDisplayPackage(displayRelMrmPackage).get(0);
        SelectStatementBuilder selectStmt = super.selectForRels(connectionData, displayRelMrmPackage, firstRelType.getHierarchyColumnFromDisplayPkg(), firstRelType.usesCodeColumnForHierarchy());

        // Before filtering on record state, the relationship type and both of its entity classes
        // are asserted to have state management enabled.
        if (recordStates != null && recordStates.length > 0) {
            /* Filtering by record state requires state management
             * to be enabled on the relation type and both entity classes.
             */
        	firstRelType.assertStateManagementEnabled(connectionData);
            firstRelType.getBoClass1().assertStateManagementEnabled(connectionData);
            firstRelType.getBoClass2().assertStateManagementEnabled(connectionData);
            // AND is written only when the inherited where clause already has text. This keeps the
            // IN comparison from following nothing.
            if (selectStmt.getWhereClause().getWhereClause().length() > 0)
                selectStmt.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStmt.getWhereClause().addInComparison(
                    new SimpleColumn(displayRelMrmPackage.getPhysicalName(), "HUB_STATE_IND"), recordStates);
        }

        WhereClause whereClause = selectStmt.getWhereClause();

        // The per-entity conditions are grouped inside one bracket. Without it, the OR between
        // them would bind with the earlier AND predicates and widen the result.
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        whereClause.addOpenBracket();
        // Passed through both updateWhereClause calls, so OR is written only between conditions
        // and never before the first one.
        boolean isFirstCond = true;

        final SimpleColumn colRelType = new SimpleColumn(displayRelMrmPackage.getPhysicalName(), firstRelType.getHmClassColumnNameFromDisplayPkg());
        final SimpleColumn colBo1 = new SimpleColumn(displayRelMrmPackage.getPhysicalName(), firstRelType.getNodeColumnFromDisplayPkg(1));
        final SimpleColumn colBo2 = new SimpleColumn(displayRelMrmPackage.getPhysicalName(), firstRelType.getNodeColumnFromDisplayPkg(2));

        // Keys are ReposBoClass arrays, which use identity equality. Lookups only succeed with the
        // same array instances that EntityGraphLoader put in.
        Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair = new HashMap<ReposBoClass[], Set<ReposRelationshipType>>();
        populateRelTypesByBoClassPairMap(hmConfig.getRelTypesForDisplayPackage(displayRelMrmPackage), relTypesByBoClassPair);

        // First pass: the map keys are matched on node column 1, the EXISTS filter is correlated
        // to node column 2, and the filter package comes from BoClass2. The second pass swaps the
        // two columns and uses BoClass1, so an entity is found on either side of a relationship.
        Map idsMap = this.getCoordinateIds(this.getPackageDataObjectMap().getDataObjects(displayRelMrmPackage), displayRelMrmPackage, true);
        isFirstCond = updateWhereClause(whereClause, idsMap, colRelType, colBo1, colBo2, firstRelType.getBoClass2(), isFirstCond, firstRelType.usesCodeColumnForRelType(), connectionData, relTypesByBoClassPair);

        idsMap = this.getCoordinateIds(this.getPackageDataObjectMap().getDataObjects(displayRelMrmPackage), displayRelMrmPackage, false);
        isFirstCond = updateWhereClause(whereClause, idsMap, colRelType, colBo2, colBo1, firstRelType.getBoClass1(), isFirstCond, firstRelType.usesCodeColumnForRelType(), connectionData, relTypesByBoClassPair);
       
        // With two single-entry maps the result has the shape (( relType IN (...) AND bo1 = 'A' )
        // OR ( relType IN (...) AND bo2 = 'B' )).
        whereClause.addCloseBracket();

        // When no entity produced a condition, the statement is discarded, including its empty
        // brackets, and null signals that nothing matches.
        if (isFirstCond) return null;

        return selectStmt;
    }
    
    /**
     * Provides a select statement builder for relationship
     * package flyover (as part of the getOneHop API).
     * 
     * @param ctrl Helper object for flyover query creation 
     * @param buildBvt True if business view support is required, false otherwise
     * 
     * @return A select statement builder for relationship
     * package flyover
     * 
     * @throws ReposException If there is a metadata exception
     * @throws DataAccessException If there is a query creation issue
     */
    SelectStatementBuilder selectForRelsForFlyover(FlyoverController ctrl, boolean buildBvt) throws ReposException, DataAccessException {
        // Resets the parameters collected by the criteria clauses for this statement.
        this.entityFilterCriteriaParameters = new ArrayList();
         Set relTypes = null;
        HmIdClassPair sourceEntity = null;
        // Only the first coordinate in set iteration order drives the query. Its valid
        // relationship types decide which sub-selects are built.
        if (getCoordinates().size() > 1) {
            log.info("More than one entity key was specified. Only records related to the first entity key will be returned.");
        }
        Iterator entityIt = getCoordinates().iterator();
        if (entityIt.hasNext()) {
            sourceEntity = (HmIdClassPair) entityIt.next();
            relTypes = ReposRelationshipType.getValidRelTypes(getFilterRelTypes(), sourceEntity, needParents(), needChildren());
        }

        SelectStatementBuilder selectStmt = ctrl.getConnectionData().createSelectStatementBuilder();
        SelectStatementBuilder unionSelectStmt = null;
        String unionSelectSqlString = null;
        // Filled only when entity filter criteria exist. Otherwise an empty map is passed to every
        // sub-select.
        Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair = new HashMap<ReposBoClass[], Set<ReposRelationshipType>>();

        if (entityFilterCriteriaMap != null && !entityFilterCriteriaMap.isEmpty()) {
            populateRelTypesByBoClassPairMap(relTypes, relTypesByBoClassPair);
        }

        Date queryDate = new Date();
        for (Object relType : relTypes) {
            ReposRelationshipType reposRelType = (ReposRelationshipType) relType;

            // getDirectionArray yields one or two directions. selectEntityRel returns null when
            // the source entity's class is not on the side that a direction needs, so only
            // matching sides produce sub-selects.
            for (boolean parentToChild : getDirectionArray(reposRelType.getRelDirection())) {
                SelectStatementBuilder subSelectStmt = selectEntityRel(ctrl.getConnectionData(), sourceEntity, reposRelType, parentToChild, queryDate, relTypesByBoClassPair);
                if (subSelectStmt != null) {
                    if (buildBvt) {
                        /*
                         * For business views, the query is transformed into a business view
                         * aware version, then instances of ROWID_XREF are replaced with
                         * ROWID_OBJECT.
                         */
                        ctrl.newTempTableMapping();
                        // The sub-select is turned into text and its criteria parameters are bound
                        // into it. The business view transform that follows works on SQL text, not
                        // on the builder.
                        String originalSql = subSelectStmt.getSqlStatement();
                        if (getEntityFilterCriteriaParameters() != null && !getEntityFilterCriteriaParameters().isEmpty()) {
                            originalSql = SearchQueryProcessor.bindParameters(originalSql, getEntityFilterCriteriaParameters(), null, ctrl.getConnectionData());
                        }
                        String sql = SearchQueryBvtUtil.transformQuery(originalSql, getEntityFilterCriteriaParameters(), getEffectiveDate(), null, reposRelType.getSuperPackageForDisplay()
                                .getUltimateParentTable(ctrl.getConnectionData()).getPhysicalName(), 1, ctrl);

                        // reset the filter criteria parameters
                        entityFilterCriteriaParameters = new ArrayList();

                        // The parameters are now part of this sub-select's text. The list is
                        // restarted so the next selectEntityRel call only adds its own parameters.
                        log.debug("transformed sql=" + sql);
                        // replaceAll replaces every occurrence of ROWID_XREF in the text,
                        // including inside longer identifiers.
                        sql = sql.replaceAll("ROWID_XREF", "ROWID_OBJECT");
                        log.debug("transformed sql (fixed)=" + sql);
                        // The transformed text replaces the original builder, so the union in this
                        // path is assembled as a string.
                        subSelectStmt = ctrl.getConnectionData().createSelectStatementBuilder();
                        subSelectStmt.setSqlStatement(sql);

                        // Business view sub-selects are joined as text with " UNION ", which in
                        // SQL removes duplicate rows. The other path uses the builder's addUnion.
                        if (unionSelectSqlString == null) {
                            unionSelectSqlString = sql;
                        } else {
                            unionSelectSqlString = unionSelectSqlString + " UNION " + sql;
                        }
                    } else {
                        if (unionSelectStmt == null) {
                            unionSelectStmt = subSelectStmt;
                        } else {
                            unionSelectStmt.addUnion(subSelectStmt);
                        }                       
                    }
                }
            }
        }
        
        // buildBvt is fixed for the whole call, so at most one of the two union forms is filled.
        // When both are still null, no direction matched, and the method returns null.
        if (unionSelectStmt == null) {
            if (unionSelectSqlString == null) {
                return null;
            } else {
                unionSelectStmt = ctrl.getConnectionData().createSelectStatementBuilder();
                unionSelectStmt.setSqlStatement(unionSelectSqlString);                
            }
        }
      
        // The union becomes the derived table UQ. This lets the ORDER BY from sortCriteria apply
        // to the combined rows under their shared aliases.
        selectStmt.addToFromList(unionSelectStmt, "UQ");
        addOrderBy(selectStmt);

        log.debug("Flyover sql=" + selectStmt.getSqlStatement());

        return selectStmt;
    }
    
    /**
     * This method conditionally builds the SQL for parent/child relations.
     * 
     * @return the select statement, or null if the source entity is not on
     *         the expected side of the relationship type
     * @throws ReposException
     * @throws DataAccessException 
     */
    private SelectStatementBuilder selectEntityRel(ConnectionData connectionData, HmIdClassPair sourceEntity, ReposRelationshipType relType, boolean parentToChild, Date relDate, Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair) throws ReposException, DataAccessException {
        // Builds one sub-select for one relationship type and one direction. It returns the
        // related entity's label plus identifying columns for the relationship type, hierarchy,
        // relationship record and related entity.
        Column relatedEntityLabelColumn = null;
        ReposHmPackage relatedEntityLabelHmPackage = null;
        String rowidEntityType = null;
        SimpleColumn sourceNodeRowidColumn = null;
        SimpleColumn relatedNodeRowidColumn = null;
        String relDisplayPkgName = relType.getSuperPackageForDisplay().getPhysicalName();

        // parentToChild means the source entity must be of BoClass1. Its partner on side 2 is then
        // the related entity whose label and rowid are returned.
        if (parentToChild) {
            if (!relType.getBoClass1().getPrimaryKey().equals(sourceEntity.getRowidHmClass())) {
                // source entity is not on side 1, ignore
                return null;
            } else {
                relatedEntityLabelColumn = getDisplayPatternColumn(connectionData, relType.getBoClass2(), HM_ENTITY_LABEL);
                relatedEntityLabelHmPackage = relType.getBoClass2().getHmUsageTypePackages().getHmPackage(HmUsageTypePackages.PKG_USG_TYPE_LABEL);
                rowidEntityType = relType.getBoClass2().getPrimaryKey();
                sourceNodeRowidColumn = new SimpleColumn(relDisplayPkgName + "." + relType.getNodeColumnFromDisplayPkg(1));
                relatedNodeRowidColumn = new SimpleColumn(relDisplayPkgName, relType.getNodeColumnFromDisplayPkg(2));
            }
        } else {
            if (!relType.getBoClass2().getPrimaryKey().equals(sourceEntity.getRowidHmClass())) {
                // source entity is not on side 2, ignore
                return null;
            } else {
                relatedEntityLabelColumn = getDisplayPatternColumn(connectionData, relType.getBoClass1(), HM_ENTITY_LABEL);
                relatedEntityLabelHmPackage = relType.getBoClass1().getHmUsageTypePackages().getHmPackage(HmUsageTypePackages.PKG_USG_TYPE_LABEL);
                rowidEntityType = relType.getBoClass1().getPrimaryKey();
                sourceNodeRowidColumn = new SimpleColumn(relDisplayPkgName + "." + relType.getNodeColumnFromDisplayPkg(2));
                relatedNodeRowidColumn = new SimpleColumn(relDisplayPkgName, relType.getNodeColumnFromDisplayPkg(1));
            }
        }

        String relIdColName = null;
        // Foreign-key relationship types take their record id from getPKColumnForFKRelType(false).
        // All others use the primary key column of the display package.
        if (relType.isForeignKeyRel()) {
            relIdColName = relType.getPKColumnForFKRelType(false).getPhysicalName();            
        } else {
            relIdColName = relType.getSuperPackageForDisplay().getPrimaryKeyColumn().getPhysicalName();
        }

        SelectStatementBuilder selectStmt = connectionData.createSelectStatementBuilder();
        selectStmt.clearSelectList();
        
        /* Labels
         */
        selectStmt.addToSelectList(relatedEntityLabelColumn);
        
        /* Rel type specific columns
         */
        boolean isDB2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
        Column column = null;
        // On DB2 the literal is wrapped in a CAST to varchar(20) under the same alias. Other
        // databases get a plain aliased literal.
        if(isDB2) {
            // Exactly one of HM_REL_TYPE_ROWID and HM_REL_TYPE_CODE is non-empty. The code is used
            // when the relationship type uses a code column, and the primary key otherwise.
            Column literal = new LiteralColumn(relType.usesCodeColumnForRelType() ? "" : relType.getPrimaryKey());
            column = new CastColumn(literal, "varchar(20)", HM_REL_TYPE_ROWID);
        }
        else {   
            column = new LiteralColumn(relType.usesCodeColumnForRelType() ? "" : relType.getPrimaryKey(), HM_REL_TYPE_ROWID);
        }
        selectStmt.addToSelectList(column);
        
        selectStmt.addToSelectList(new LiteralColumn(relType.usesCodeColumnForRelType() ? relType.getCode() : "", HM_REL_TYPE_CODE));

        /* Hierarchy columns
         */
        Column hierIdCol = null;
        Column hierCodeCol = null;
        String hierColName = ROWID_HIERARCHY;
        // Hierarchies work the same way. A code-column hierarchy selects its real column as
        // HM_HIERARCHY_CODE with an empty HM_HIERARCHY_ROWID. Otherwise ROWID_HIERARCHY is
        // selected as HM_HIERARCHY_ROWID. hierColName is reused for filterHierarchyCodes.
        if (relType.usesCodeColumnForHierarchy()) {
            hierColName = relType.getHierarchyColumnFromDisplayPkg();
            hierCodeCol = new SimpleColumn(relDisplayPkgName, hierColName);
            hierCodeCol.setAlias(HM_HIERARCHY_CODE);
            hierIdCol = new LiteralColumn("", HM_HIERARCHY_ROWID);
        } else {
            hierIdCol = new SimpleColumn(relDisplayPkgName, hierColName);
            hierIdCol.setAlias(HM_HIERARCHY_ROWID);
            hierCodeCol = new LiteralColumn("", HM_HIERARCHY_CODE);
        }        
        selectStmt.addToSelectList(hierIdCol);
        selectStmt.addToSelectList(hierCodeCol);

        /* Relationship record columns
         */
        selectStmt.addToSelectList(new SimpleColumn(relDisplayPkgName, relIdColName, HM_REL_RECORD_ROWID_OBJECT));
 
        /* Entity columns
         */
        if(isDB2) {
            // Every sub-select lists the same eight columns in the same order, since UNION needs
            // matching column lists: label, rel type rowid, rel type code, hierarchy rowid,
            // hierarchy code, rel record rowid, entity type rowid, entity record rowid.
            column = new CastColumn(new LiteralColumn(rowidEntityType), "varchar(20)", HM_ENTITY_TYPE_ROWID);
        }
        else { // remaining DB's
            column = new LiteralColumn(rowidEntityType, HM_ENTITY_TYPE_ROWID);
        }        
        selectStmt.addToSelectList(column);
        // An aliased copy is selected. The original column stays without an alias for the label
        // join below.
        SimpleColumn relatedNodeRowidColWithAlias = new SimpleColumn(relatedNodeRowidColumn);
        relatedNodeRowidColWithAlias.setAlias(HM_ENTITY_RECORD_ROWID_OBJECT);
        selectStmt.addToSelectList(relatedNodeRowidColWithAlias);

        /* FROM tables
         */
        selectStmt.addToFromList(relDisplayPkgName);
        // The label package of the related entity class is joined so that its label expression and
        // HUB_STATE_IND can be used.
        selectStmt.addToFromList(relatedEntityLabelHmPackage.getPhysicalName());
        
        /* WHERE predicates
         */
        
        // labels join
        WhereClause whereClause = selectStmt.getWhereClause();
        SimpleColumn labelPackageRelatedEntityRowidCol = new SimpleColumn(relatedEntityLabelHmPackage.getPhysicalName() + "." + ROWID_OBJECT);
        whereClause.addColumnComparison(relatedNodeRowidColumn, ComparisonOperator.EQUALS, labelPackageRelatedEntityRowidCol);

        whereClause.addLogicalOperator(LogicalOperator.AND);
        // The relationship type column is the HmClass column for foreign-key relationship types
        // and the relationship type FK column otherwise. It is compared with the code or the
        // primary key, matching the literal selected above.
        whereClause.addStringComparison(
                new SimpleColumn(relDisplayPkgName,
                        relType.isForeignKeyRel()
                        ? relType.getHmClassColumnNameFromDisplayPkg()
                        : relType.getRelTypeFKColumn().getPhysicalName()),
                ComparisonOperator.EQUALS, relType.usesCodeColumnForRelType() ? relType.getCode() : relType.getPrimaryKey());

        whereClause.addLogicalOperator(LogicalOperator.AND);
        // The row must have the source entity's rowid in the source node column. After this, the
        // inherited hierarchy filter is added.
        whereClause.addStringComparison(sourceNodeRowidColumn, ComparisonOperator.EQUALS, sourceEntity.getRowidObject());

        // hierarchy
        filterHierarchyCodes(relDisplayPkgName, hierColName, relType.usesCodeColumnForHierarchy(), whereClause);   

        // Record states filter both the relationship row and the related entity's label row.
        if (recordStates != null && recordStates.length > 0) {
            /* Filter the relationship and the related entity by record state.
             */ 
            selectStmt.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStmt.getWhereClause().addInComparison(
            		new SimpleColumn(relDisplayPkgName, "HUB_STATE_IND"), recordStates);

            selectStmt.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            selectStmt.getWhereClause().addInComparison(
                    new SimpleColumn(relatedEntityLabelHmPackage.getPhysicalName(), "HUB_STATE_IND"), recordStates);
        }

        // The label expression is built again without an alias. It is compared with the
        // upper-cased filter, so matching ignores case. Example: "ab%" becomes LIKE UPPER('ab%'),
        // while "ab" becomes = UPPER('ab').
        if (!StringUtil.isEmpty(entityLabelFilter)) {
            whereClause.addLogicalOperator(LogicalOperator.AND);
            Column labelFilterColumn = getDisplayPatternColumn(connectionData, parentToChild ? relType.getBoClass2() : relType.getBoClass1(), null);
            if(entityLabelFilter.contains("%")){
                whereClause.addStringComparison(
                        labelFilterColumn, 
                        ComparisonOperator.LIKE, 
                        new FunctionColumn(Function.UPPER, new LiteralColumn(escapeLikeLiteral(connectionData, entityLabelFilter))));            
            }
            else{
               whereClause.addStringComparison(
                        labelFilterColumn,
                        ComparisonOperator.EQUALS,
                        new FunctionColumn(Function.UPPER, 
                                new LiteralColumn(escapeLikeLiteral(connectionData, entityLabelFilter)))); 
            }
        }
                    
        // The criteria are limited to this single relationship type value. The final false selects
        // a different overload than the one used in updateWhereClause.
        Set<String> relTypVals = new HashSet<String>();
        relTypVals.add(relType.usesCodeColumnForRelType() ? relType.getCode() : relType.getPrimaryKey());
        String entityFilterCriteriaWhereClause = EntityGraphLoader.getEntityFilterCriteriaSqlClause(relDisplayPkgName, relTypesByBoClassPair, relTypVals, entityFilterCriteriaMap, entityFilterCriteriaParameters, false);

        // Appended in brackets so that an OR inside the criteria cannot escape the ANDed
        // conditions.
        if (!StringUtil.isEmpty(entityFilterCriteriaWhereClause)) {
            log.debug("entityFilterCriteriaWhereClause=" + entityFilterCriteriaWhereClause);
            whereClause.addLogicalOperator(LogicalOperator.AND);                            
            whereClause.addOpenBracket();
            whereClause.addToClause(entityFilterCriteriaWhereClause);
            whereClause.addCloseBracket();
        }

        return selectStmt;
    }

    /* On SQL Server, [ is escaped as [[] in LIKE literals.
     */
    private String escapeLikeLiteral(ConnectionData conn, String literal){
        // The regex matches a single '[' and the replacement text is taken literally. For example,
        // "a[b" becomes "a[[]b". This is applied to both the LIKE and the equality label filter,
        // but only on SQL Server.
        if(DatabaseType.SQLSERVER.equals(conn.getDatabaseType())){
            return literal.replaceAll("[\\[]", "[[]");
        }
        return literal;
    }
    
    /**
     * Appends one bracketed condition per idsMap entry: the relationship type column IN the
     * entry's values, AND colEntityId equal to the key. It adds the optional EXISTS filter and
     * criteria clause as well. It returns the updated isFirstCond so the caller can chain calls.
     */
    private boolean updateWhereClause(WhereClause whereClause, Map<String, Set> idsMap, SimpleColumn colRelType, SimpleColumn colEntityId, SimpleColumn colEntityFilter, ReposBoClass boClass, boolean isFirstCond, boolean useRelTypeCode, ConnectionData connectionData, Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair) {
        SelectStatementBuilder tempStmt = null;

        ReposPackage filterPackage = boClass.getSuperPackageForDisplay();

        // The shared entity filter is duplicated, so repeated calls never change it. The same
        // duplicate is reused in the EXISTS of every entry.
        if (isFilterEntity()) {
            // Duplicate the entity filter to avoid modifying it.
            tempStmt = this.entityFilter.duplicate();
            tempStmt.clearSelectList();
            if (calledFromSif) {
                // Build the from clause with only the parent table.
                tempStmt.clearFromList();
                tempStmt.addToFromList(filterPackage.getParentTable().getPhysicalName());
            }
            WhereClause innerWc = tempStmt.getWhereClause();
            // Existing filter conditions are bracketed before the correlation is ANDed on.
            // Otherwise an OR in the filter would bypass the correlation.
            innerWc.encloseWithBracketsConditionally();
            innerWc.addLogicalOperatorConditionally(LogicalOperator.AND);
            // The correlation table is the FROM text minus its first five characters, the length
            // of "FROM ". This expects a single table reference there.
            innerWc.addColumnComparison(colEntityFilter, ComparisonOperator.EQUALS, new SimpleColumn(tempStmt.getFromPartOfStatement().substring(5), "ROWID_OBJECT"));
        }

        for (Map.Entry<String, Set> entry : idsMap.entrySet()) {
            String[] relTypVals = null;
            // The relationship type objects in each entry become code strings or repository keys,
            // matching how the relationship type column stores them.
            if (useRelTypeCode) {
                relTypVals = ReposHmClass.getCodes(entry.getValue());
            } else {
                relTypVals = ReposUtil.getArrayOfReposObjectKeys(entry.getValue());
            }

            // OR is written before every entry except the very first across both passes of
            // selectForRels.
            if (isFirstCond)
                isFirstCond = false;
            else
                whereClause.addLogicalOperator(LogicalOperator.OR);

            whereClause.addOpenBracket();

            whereClause.addInComparison(colRelType, relTypVals);

            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringComparison(colEntityId, ComparisonOperator.EQUALS, entry.getKey());

            if (isFilterEntity()) {
                whereClause.addLogicalOperator(LogicalOperator.AND);
                whereClause.addExists(tempStmt);
            }

            // Any parameters this clause needs are appended to entityFilterCriteriaParameters.
            // Only a non-null result is added.
            String entityFilterCriteriaWhereClause = EntityGraphLoader.getEntityFilterCriteriaSqlClause(colRelType.getTableReference(), relTypesByBoClassPair, new HashSet(Arrays.asList(relTypVals)), entityFilterCriteriaMap, entityFilterCriteriaParameters);
            if (entityFilterCriteriaWhereClause != null) {
                log.debug("entityFilterCriteriaWhereClause=" + entityFilterCriteriaWhereClause);
                whereClause.addLogicalOperator(LogicalOperator.AND);
                whereClause.addOpenBracket();                
                whereClause.addToClause(entityFilterCriteriaWhereClause);
                whereClause.addCloseBracket();
            }

            whereClause.addCloseBracket();
        }
        return isFirstCond;
    }

    private void populateRelTypesByBoClassPairMap(Collection<ReposRelationshipType> relTypesList, Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair) {
        // Copying into a HashSet removes duplicate relationship types before EntityGraphLoader
        // groups them by entity class pair.
        Set<ReposRelationshipType> allRelTypes = new HashSet<ReposRelationshipType>();
        allRelTypes.addAll(relTypesList);
        EntityGraphLoader.populateRelTypesByBoClassPairMap(allRelTypes, relTypesByBoClassPair);
    }

    /**
     * Provides a where clause applying the positive rels for one hop.
     * 
     * @param connectionData the connection data
     * @param displayRelMrmPackage the relationship package for display
     * @return an where clause applying the positive rels for one hop
     * @throws ReposException
     * @throws DataAccessException
     */
    String whereClause(ConnectionData connectionData, ReposPackage displayRelMrmPackage) throws ReposException, DataAccessException {
        // A null statement means no entity condition was built. The fallback "WHERE 1 = 0" then
        // matches no rows instead of matching all rows.
        SelectStatementBuilder stmt = selectForRels(connectionData, displayRelMrmPackage);

        if (stmt != null)
            return stmt.getWhereClause().getWhereClause();

        return "WHERE 1 = 0";
    }

    ArrayList<Parameter> getEntityFilterCriteriaParameters() {
        return entityFilterCriteriaParameters;
    }

    /**
     * Adds coordinates.
     * 
     * @param entities
     *            a collection of HmIdClassPairs representing the entities
     * @param refreshEntities
     *            the flag indicating whether the entities are also added
     *            to the entity refresh request
     * @throws DataAccessException
     */
    public void addCoordinates(Collection entities, boolean refreshEntities)
            throws DataAccessException {

        // A null collection adds nothing.
        if (entities == null) {
            return;
        }

        Iterator entIt = entities.iterator();
        while (entIt.hasNext()) {
            HmIdClassPair curEnt = HmIdClassPair
                    .getInstance((HmIdClassPair) entIt.next());
            coordinates.add(curEnt);
            // When refreshEntities is set, the entity is also queued on entityRefresh so its data
            // can be reloaded along with the relationships.
            if (refreshEntities) {
                entityRefresh.addEntity(curEnt);
            }
        }
    }

    @Override
    public Set getCoordinates() {
        return coordinates;
    }

    /**
     * Provides a map of the rel types to their HmClasses and data records for
     * entities.
     * 
     * @return map of the rel types to their HmClasses and data records
     */
    PackageDataObjectMap getPackageDataObjectMap() {
        // Built on the first call only. Each coordinate is added with its own valid relationship
        // types, and their union is kept in validRelTypes.
        if (packageMap == null) {
            packageMap = new PackageDataObjectMap();
            Iterator entityIt = getCoordinates().iterator();
            while (entityIt.hasNext()) {
                HmIdClassPair curEntity = (HmIdClassPair) entityIt.next();
                Set validRelTypes = ReposRelationshipType.getValidRelTypes(
                        getFilterRelTypes(), curEntity, needParents(),
                        needChildren());
                if (this.validRelTypes == null) {
                    this.validRelTypes = new HashSet();
                }
                this.validRelTypes.addAll(validRelTypes);
                packageMap.add(curEntity, validRelTypes);
            }
        }

        return packageMap;
    }

    /**
     * Provides rel types data related to the entities
     * 
     * @return rel types data related to the entities
     */
    public Set getValidRelTypes() {
        // The call forces the lazy build that fills validRelTypes. The result is still null when
        // there were no coordinates.
        if (getPackageDataObjectMap() != null) {
            return validRelTypes;
        }

        return null;
    }

    public void clearEntityRefresh() {
        // Replaces the pending refresh request with an empty one for the current configuration.
        this.entityRefresh = new HmDataObjectsRequest(getHmConfig());
    }

    public HmDataObjectsRequest getEntityRefreshRequest() {
        return entityRefresh;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer("One-Hop Request: ");
        result.append(super.toString());
        result.append(", Coordinates=").append(getCoordinates());
        result.append(getPageInfo());
        result.append(", Refresh Entities: ").append(getEntityRefreshRequest());
        return result.toString();
    }

    /**
     * Turns the label display pattern into one SQL expression. Text outside {n} stays literal, and
     * {n} selects the n-th label package column. For example, "{0}, {1}" with two columns yields
     * CONCAT(NULLTEST(c0,''), NULLTEST(', ',''), NULLTEST(c1,'')), trimmed and upper-cased.
     */
    private Column getDisplayPatternColumn(ConnectionData connectionData, ReposBoClass boClass, String columnAlias) throws ReposException {
        // Split the display pattern into literal text and {n} column references
        List<ReposColumn> columns = boClass.getHmUsageTypePackages().getHmPackage(HmUsageTypePackages.PKG_USG_TYPE_LABEL).getColumns();
        String pattern = boClass.getDisplayPattern(HmUsageTypePackages.PKG_USG_TYPE_LABEL);
        ArrayList<Object> terms = new ArrayList();
        String expr = "";

        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == '{') {
                int offset = 1;
                String paramNum = "";
                int paramIndex = 0;
                // Scans past '{'. Digits are collected until '}' is found. A non-digit or the end
                // of the pattern ends the scan with paramNum cleared.
                while (true) {
                    // Make sure there are enough characters after
                    // the one we're working on to work with
                    if (i + offset == pattern.length()) {
                        // There are not enough characters left to
                        // work with
                        paramNum = "";
                        break;
                    }
                    if (pattern.charAt(i + offset) >= '0' && pattern.charAt(i + offset) <= '9') {
                        paramNum += pattern.charAt(i + offset);
                        offset++;
                    } else if (pattern.charAt(i + offset) == '}') {
                        offset++;
                        break;
                    } else {
                        // This is not actually a parameter, ignore it
                        paramNum = "";
                        break;
                    }
                }
                // Invalid references are copied as read. "{}" copies both characters. "{x" copies
                // only "{", and 'x' is handled by the next iteration. A "{12" at the end copies
                // all three characters.
                if (paramNum.equals("")) {
                    // Invalid format, copy over the exact characters
                    // we've examined so far so they don't get lost
                    expr += pattern.substring(i, i + offset);
                } else {
                    paramIndex = Integer.parseInt(paramNum);
                    // An index beyond the column list, such as {5} with three columns, is kept as
                    // literal text.
                    if (paramIndex > columns.size() - 1) {
                        // Parameter does not match any column,
                        // copy it over
                        expr += pattern.substring(i, i + offset);
                    } else {
                        // Check if we need to add an expression
                        // to the list
                        if (!expr.isEmpty()) {
                            // Pending literal text is flushed before the column, which keeps the
                            // terms in pattern order.
                            terms.add(expr);
                            expr = "";
                        }
                        paramIndex = Integer.parseInt(paramNum);
                        ReposColumn reposColumn = columns.get(paramIndex);
                        // NVARCHAR columns are wrapped as CONVERT(VARCHAR,table.col) on SQL Server
                        // and TO_CHAR(table.col) elsewhere. Other types are referenced directly as
                        // table.col.
                        String convertToChar = (connectionData.getDatabaseType() == DatabaseType.SQLSERVER) ? CONVERT_VAR : CONVERT_TO_CHAR;
                        // NVARCHAR columns are converted to character data
                        if (reposColumn.getDataType() == DataType.NVARCHAR) {
                            String columnName = convertToChar + reposColumn.getOwningTable().getPhysicalName() + "." + reposColumn.getPhysicalName() + ")";
                            terms.add(new SimpleColumn(columnName, reposColumn.getDataType()));
                        } else {
                            terms.add(new SimpleColumn(reposColumn.getOwningTable().getPhysicalName() + "." + reposColumn.getPhysicalName(), reposColumn.getDataType()));
                        }
                    }
                }

                // Skips the characters consumed by the reference. The loop's own increment then
                // moves past the last of them.
                i += (offset - 1);

            } else {
                expr += pattern.charAt(i);
            }
        }
        if (!expr.isEmpty()) {
            terms.add(expr);
        }

        // create the column with the proper trimming
        Column returnCol = null;
        // A single term is wrapped in NULLTEST with '' directly. With several terms, each is
        // wrapped before concatenation, so every part has '' as its fallback.
        if (terms.size() == 1) {
            if (terms.get(0) instanceof SimpleColumn) {
                returnCol = (SimpleColumn) terms.get(0);
            } else {
                returnCol = new LiteralColumn((String) terms.get(0));
            }
            returnCol = new FunctionColumn(Function.NULLTEST, new Object[] { returnCol, "" });
        } else {
            Column[] cols = new Column[terms.size()];
            for (int i = 0; i < terms.size(); i++) {
                if (terms.get(i) instanceof Column) {
                    cols[i] = (Column) terms.get(i);
                } else {
                    cols[i] = new LiteralColumn((String) terms.get(i));
                }
                cols[i] = new FunctionColumn(Function.NULLTEST, new Object[] { cols[i], "" });
            }
            returnCol = new ConcatColumn(cols);
        }

        // The result is UPPER(RTRIM/LTRIM(expr)) under columnAlias. The label filter passes a null
        // alias to get the bare expression.
        return new FunctionColumn(Function.UPPER, new FunctionColumn(new Function[] { Function.RTRIM, Function.LTRIM }, returnCol), columnAlias);
    }

    public String getEntityLabelFilter() {
        return entityLabelFilter;
    }

    public void setEntityLabelFilter(String entityLabelFilter) {
        this.entityLabelFilter = entityLabelFilter;
    }

    public String getSortCriteria() {
        return sortCriteria;
    }

    public void setSortCriteria(String s) {
        this.sortCriteria = s;
    }

    /**
     * Returns the parentToChild values for selectEntityRel. Undirected types, or no parent/child
     * need, give both directions. Example: a directed ID1_TO_ID2 type gives [true] when children
     * are needed, so the source must be BoClass1. When only parents are needed it gives [false].
     */
    private ArrayList<Boolean> getDirectionArray(RelDirection relDir) {
        ArrayList<Boolean> isFromBo1toBo2Array = new ArrayList<Boolean>();

        if (!relDir.isDirected()) {
            // we will look at both directions.
            isFromBo1toBo2Array.add(true);
            isFromBo1toBo2Array.add(false);
        } else {
            if (needChildren()) {
                isFromBo1toBo2Array.add(relDir.equals(RelDirection.REL_ID1_TO_ID2));
            } else if (needParents()) {
                isFromBo1toBo2Array.add(relDir.equals(RelDirection.REL_ID2_TO_ID1));
            } else {
                // we will look at both directions.
                isFromBo1toBo2Array.add(true);
                isFromBo1toBo2Array.add(false);
            }
        }

        return isFromBo1toBo2Array;
    }

    /**
     * Each comma item is trimmed, and empty items are skipped. One word sorts ascending. Two words
     * sort DESC (any case) descending and anything else ascending. Items with more words are
     * ignored. Example: "HM_ENTITY_LABEL desc, REL_START_DATE asc, X" orders by HM_ENTITY_LABEL
     * DESC, X ASC.
     */
    private void addOrderBy(SelectStatementBuilder selectStmt) {
        String orderByClause = getSortCriteria();
        if (!StringUtil.isEmpty(orderByClause)) {
            StringTokenizer st = new StringTokenizer(orderByClause, ",");

            while (st.hasMoreTokens()) {
                String tok = st.nextToken();
                tok = tok.trim();
                if (StringUtil.isEmpty(tok))
                    continue;

                StringTokenizer st2 = new StringTokenizer(tok, " ");
                if (st2.countTokens() == 1) {
                    OrderBy orderBy = new OrderBy(new SimpleColumn(st2.nextToken()), OrderByDirection.ASCENDING);
                    selectStmt.addOrderBy(orderBy);
                } else if (st2.countTokens() == 2) {                	
                    // A two-word item naming REL_START_DATE or REL_END_DATE is skipped. The same
                    // name given alone is still added in ascending order.
                    OrderBy orderBy = null;
                    SimpleColumn col = new SimpleColumn(st2.nextToken());
                    String dir = st2.nextToken();
                    if (dir.equalsIgnoreCase("DESC"))
                        orderBy = new OrderBy(col, OrderByDirection.DESCENDING);
                    else
                        orderBy = new OrderBy(col, OrderByDirection.ASCENDING);
                    // Start and end dates with a direction are not added to the order.
                    if (REL_START_DATE.equalsIgnoreCase(col.getColumnName()
                            .trim())

                            || REL_END_DATE.equalsIgnoreCase(col
                                    .getColumnName().trim()))
                        continue;
                    selectStmt.addOrderBy(orderBy);
                }
            }
        }
    }
}
