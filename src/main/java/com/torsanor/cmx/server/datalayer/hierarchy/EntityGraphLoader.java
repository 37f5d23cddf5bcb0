package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.hm.EntityFilterCriteria;
import com.quanotro.sif.server.FilterCriteriaWrapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class executes the query to load an entity graph. It is separated
 * from the entity graph class for clarity.
 */
public class EntityGraphLoader {
	/**
	 * The logger is registered under EntityGraph, so this class's messages appear in that
	 * category.
	 */
	private final static Logger LOG = 
			Logger.getLogger(EntityGraph.class);
	
	private HmEntityGraphRequest request;

	/**
	 * The hierarchy manager config information for all hierarchies.
	 */
	private ReposHmConfig hmConfig = null;

	/**
	 * The JDBC connection used for entity loading.
	 */
	private Connection connection = null;
	
	/**
	 * Connection data to open database connection.
	 */
	private ConnectionData connectionData = null;
	
	/**
	 * This cache helps to minimize the SQL compilation.
	 */
	private StatementsCache statementsCache = new StatementsCache();
	
	/**
	 * The date that trigger effective date filtering, if applicable.
	 */
	private Date effectiveDate = new Date();
	
	/** 
	 * The entity graph that is filled in the houses the entities
	 * as modeled by this schema.
	 */
	private EntityGraph entityGraph;

    /**
     * Last entity loaded.
     */
    private HmIdClassPair entity = null;
    
    /**
     * Query type of the most recent statement built; composeFKRelsSelect reads it to choose the
     * extra row filter, so it must be set before the statement text is composed.
     */
    private EntityGraph.QueryType queryType = null;
	
	/**
	 * Constructor to create the loader.
	 * 
	 * @param connectionData Connection Data.
	 * @param request The Hierarchy Manager Entity Graph Request object.
	 * @param reposHmConfig The hierarchy manager configuration.
	 * @param entityGraph The entity graph to build.
	 */
	EntityGraphLoader(ConnectionData connectionData, HmEntityGraphRequest request,
			ReposHmConfig reposHmConfig, EntityGraph entityGraph) {
		this.entityGraph = entityGraph;
		this.hmConfig = reposHmConfig;
		this.connectionData = connectionData;
		this.request = request;
	}
	
	/**
	 * Opens the database connection used for loading.
	 */
	public void init() throws DataAccessException {
		// Must be called before countRels or loadRelationships, which prepare statements on this
		// connection.
		connection = connectionData.getDatabaseConnection();
	}

	/**
	 * Counts the relationships of the given entity in each of the given packages.
	 * Packages that have no relationships for the entity are removed from the set.
	 * 
	 * @param entity The entity whose relationships are counted.
	 * @param relPacks The relationship packages to search.
	 * @return The total number of relationships found.
	 * @throws SQLException
	 */
    public int countRels(HmIdClassPair entity, Set<ReposPackage> relPacks) throws SQLException {
    	int filteredCount = 0;
        // Record the entity before building SQL, because composeFKRelsSelect reads this field
        // rather than a parameter.
        this.entity = entity;
        for (Iterator<ReposPackage> packIt = relPacks.iterator(); packIt.hasNext();) {
            ReposPackage curPack = packIt.next();

            try (PreparedStatement ps = getSqlStatement(curPack, entity, true);
            		ResultSet rs = ps.executeQuery();) {
                int curCount = 0;
                // A COUNT query always yields one row; the guard only leaves the count at 0 if it
                // does not.
                if (rs.next()) {
                    curCount = rs.getInt(1);
                }
                // A package with zero relationships is dropped so later loading skips it.
                if (curCount == 0) {
                	packIt.remove();
                }
	            filteredCount += curCount;
            } catch(SQLException e) {
                LOG.error("Error calculating count rels for package " + curPack.getDisplayName(), e);
                throw e;
            }
        }
    	return filteredCount;
    }

    /**
     * Holds one relationship row read from the database until completeEntityLoading adds it to the
     * graph.
     */
    private static class RelDTO {
		private ReposPackage curPack;
		private String relRowId;
		private String relTypeValue;
		private String firstEntityId;
		private String secondEntityId;

		public RelDTO(ReposPackage curPack, String relRowId, String relTypeValue, String firstEntityId, String secondEntityId) {
			this.curPack = curPack;
			this.relRowId = relRowId;
			this.relTypeValue = relTypeValue;
			this.firstEntityId = firstEntityId;
			this.secondEntityId = secondEntityId;
		}
	}

	/**
	 * Collects relationship rows across packages for one entity so the limits can be checked
	 * before anything reaches the graph.
	 */
	static class EntityLoadContext {
    	private int totalRelsLimit;
		private int totalRelsBeforeThis;
    	private int relsPerEntity;
    	private List<RelDTO> allDTOList = new ArrayList<>(totalRelsLimit);

		public EntityLoadContext(int totalRelsLimit, int relsPerEntity, int totalRelsBefore) {
			this.totalRelsLimit = totalRelsLimit;
			this.relsPerEntity = relsPerEntity;
			this.totalRelsBeforeThis = totalRelsBefore;
		}

		/**
		 * Number of rows buffered so far, not yet added to the graph.
		 */
		int getFutureRelsCount() {
			return allDTOList.size();
		}

		/**
		 * True while the total so far is below the overall limit and the per-entity limit is not
		 * exceeded. For example, limit 500, 450 before and 40 buffered gives 490 < 500, so loading
		 * may continue.
		 */
		boolean canLoadEntityRels() {
			return totalRelsLimit > (allDTOList.size() + totalRelsBeforeThis) && !isRelLimitExceeded();
		}

		/**
		 * Strictly greater: a buffer holding exactly relsPerEntity rows is still within the limit.
		 * The loader reads one extra row so this can become true.
		 */
		public boolean isRelLimitExceeded() {
			return allDTOList.size() > relsPerEntity;
		}
	}

	/**
	 * Buffers rows into the context without touching the graph; completeEntityLoading adds them
	 * later.
	 */
	public int loadRelationships(ReposPackage curPack, HmIdClassPair entity, EntityLoadContext entityLoadContext)
			throws DataAccessException, SQLException {
        int numDupRels = 0;
        this.entity = entity;
		// One row more than the per-entity limit is read, so an entity with too many relationships
		// can be detected. For example, relsPerEntity 100 reads at most 101 rows.
		int relLimit = entityLoadContext.relsPerEntity + 1;
		List<RelDTO> relDTOList = new ArrayList<>(relLimit);
		try (PreparedStatement ps = getSqlStatement(curPack, entity, false);
			 ResultSet rs = ps.executeQuery()) {
			// The size check stops reading at the limit even if the result set has more rows.
			// Column 4 (hierarchy) is not read here.
			while (rs.next() && relDTOList.size() < relLimit) {
				// Values are trimmed because ids are stored right-padded to 14 characters.
				String relRowid = rs.getString(1).trim();
				String relTypeValue = rs.getString(5).trim();
				relDTOList.add(new RelDTO(curPack, relRowid, relTypeValue, rs.getString(2).trim(), rs.getString(3).trim()));
			}
		}
		// Rows from each package accumulate, so the limit checks in the context cover all packages
		// of the entity.
		entityLoadContext.allDTOList.addAll(relDTOList);
        return numDupRels;
    }

	/**
	 * Adds every buffered row to the graph and returns how many the graph reported as duplicates.
	 */
	int completeEntityLoading(EntityLoadContext entityLoadContext) throws DataAccessException {
		int numDupRels = 0;
		for (RelDTO dto : entityLoadContext.allDTOList) {
			boolean isDuplicate = entityGraph.addEntity(dto.curPack, dto.relRowId, dto.relTypeValue,
					dto.firstEntityId, dto.secondEntityId);
			if (isDuplicate) {
				numDupRels++;
			}
		}
		return numDupRels;
	}

	/**
	 * The caller must close the returned statement. The same entity and package always produce the
	 * same statement key, so the SQL text is built only once per combination.
	 */
	private PreparedStatement getSqlStatement(ReposPackage displayRelMrmPackage, HmIdClassPair entity, boolean forCount) throws SQLException {
        // Rel types are gathered separately for each side of the relationship; together they
        // decide whether the entity is matched on the first node column, the second, or both.
        Set<ReposRelationshipType> relTypes1 = ReposRelationshipType.getValidRelTypes(request.getFilterRelTypes(), entity,
                displayRelMrmPackage, true, request.needParents(), request.needChildren());
        Set<ReposRelationshipType> relTypes2 = ReposRelationshipType.getValidRelTypes(request.getFilterRelTypes(), entity,
                displayRelMrmPackage, false, request.needParents(), request.needChildren());

        EntityGraph.QueryType queryType = null;
        try {
            queryType = EntityGraph.QueryType.valueOf(relTypes1, relTypes2);
            this.queryType = queryType;
        } catch (IllegalArgumentException ex) {
            throw new SipRuntimeException(entity.toString() + " does not seem to be valid for any of the rel types in " + this.request);
        }

        Set<ReposRelationshipType> allRelTypes = new HashSet<>(relTypes1);
        allRelTypes.addAll(relTypes2);

        // The key includes the entity id, the package, the query type and the count flag, since
        // each of these changes the SQL text.
        String statementKey = composeStatementKey(displayRelMrmPackage, entity, forCount, queryType);
        if (!this.statementsCache.contains(statementKey)) {
            StatementInfo statementInfo = composeStatementInfo(displayRelMrmPackage, forCount, queryType, allRelTypes);
            this.statementsCache.put(statementKey, statementInfo);
        }
        StatementInfo stmtInfo = this.statementsCache.getStatementInfo(statementKey);

        // The entity id is right-padded to 14 characters to match the fixed-width stored ids. For
        // example, "123" becomes "123" followed by 11 spaces.
        String paddedId = StringUtils.rightPad(entity.getRowidObject(), 14);
        logDebug(forCount, relTypes1, relTypes2, stmtInfo, paddedId);

        if (LOG.isDebugEnabled()) {
            LOG.debug("sql to load rels: " + stmtInfo.getSqlString());
        }

		// the caller is responsible for closing the returned statement
		PreparedStatement preparedStatement = this.connection.prepareStatement(stmtInfo.getSqlString());
		// Parameters must be bound in the order their placeholders appear in the SQL: the entity
		// id, then the rel types, then the filter parameters gathered while composing.
		stmtInfo.bindParameters(preparedStatement,
                paddedId,
                relTypes1, relTypes2, request.getFilterRelTypes().size());
        return preparedStatement;
    }

    /**
     * Separators keep class, object and package distinct within the key; the query type and
     * boolean are appended as their string forms.
     */
    private String composeStatementKey(ReposPackage displayRelMrmPackage, HmIdClassPair entity, boolean forCount, EntityGraph.QueryType queryType) {
        return entity.getRowidHmClass() + "_" + entity.getRowidObject() + "~" + displayRelMrmPackage.getPhysicalName() + queryType + forCount;
    }

    private StatementInfo composeStatementInfo(ReposPackage displayRelMrmPackage, boolean forCount, EntityGraph.QueryType queryType, Set<ReposRelationshipType> allRelTypes) throws SQLException {
        // One rel type from the set is used as representative for column names and table choice,
        // so all types in the set are expected to share that layout.
        ReposRelationshipType firstRelType = allRelTypes.iterator().next();
        // State management is checked only when record states are requested.
        if (request.getRecordStates() != null && request.getRecordStates().length > 0) {
            LOG.debug("Checking if state is enabled for" + firstRelType.getCode());
            firstRelType.assertStateManagementEnabled(this.connectionData);
        }

        Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair =
                new HashMap<>();
        populateRelTypesByBoClassPairMap(allRelTypes, relTypesByBoClassPair);

        QueryBuilder queryBuilder = new QueryBuilder(firstRelType, displayRelMrmPackage, request.getFilterRelTypes().size(), relTypesByBoClassPair, this);

        String sqlQuery = "";
        if (forCount) {
            sqlQuery += queryBuilder.addMainSelectClauseForCount();
        } else {
            sqlQuery += queryBuilder.addMainSelectClause();
        }

        List<Parameter> entityFilterCriteriaParameters1 = new ArrayList<>();
        List<Parameter> entityFilterCriteriaParameters2 = new ArrayList<>();
        // Each branch appends the WHERE text and fills its own parameter list. Both lists are
        // handed to StatementInfo so they can be bound in placeholder order.
        switch (queryType) {
            case PS_JUST_BO1:
                sqlQuery += queryBuilder.from();
                sqlQuery += " WHERE ";
                sqlQuery += queryBuilder.where(entityFilterCriteriaParameters1, queryBuilder.getColNameBo1());
                break;

            case PS_JUST_BO2:
                sqlQuery += queryBuilder.from();
                sqlQuery += " WHERE ";
                sqlQuery += queryBuilder.where(entityFilterCriteriaParameters2, queryBuilder.getColNameBo2());
                break;

            case PS_BOTH_BO:
                String innerSelectFrom = queryBuilder.innerSelectForCount();
                if (!forCount) {
                    innerSelectFrom = queryBuilder.innerSelect();
                }
                innerSelectFrom += queryBuilder.from();

                sqlQuery += queryBuilder.from();
                // For both sides, the two per-column conditions are ORed, each wrapped in
                // parentheses so the ANDed filters inside each stay grouped.
                sqlQuery += " WHERE (";
                sqlQuery += queryBuilder.where(entityFilterCriteriaParameters1, queryBuilder.getColNameBo1());
                sqlQuery += " ) OR (";
                sqlQuery += queryBuilder.where(entityFilterCriteriaParameters2, queryBuilder.getColNameBo2());
                sqlQuery += ")";
                break;

            // Reached only if a new query type is added without a branch here.
            default: throw new SipRuntimeException("Invalid value of statement type");
        }

        return new StatementInfo(sqlQuery, queryType, entityFilterCriteriaParameters1, entityFilterCriteriaParameters2);
    }

    /**
     * Builds a derived table standing in for the relationship package of a foreign-key
     * relationship. It joins the child xref to the parent xref and adds constant hierarchy and
     * rel-type columns, so the outer query can use the same column names as a real relationship
     * table. Returns null when the repository lookup fails; QueryBuilder then falls back to the
     * plain table name.
     */
    private String composeFKRelsSelect(ReposPackage displayRelMrmPackage, ReposRelationshipType firstRelType) {
        String packageName = displayRelMrmPackage.getPhysicalName();
        String xrefTableName = displayRelMrmPackage.getParentTable().getPhysicalName()+"_XREF";
		ReposHierarchy hierarchy = hmConfig.getHierarchies(firstRelType).get(0);
        String parentXref;

        // The parent side is whichever BO class is not the display package's own table, matched by
        // comparing primary keys.
        if (firstRelType.getBoClass1().getSuperPackageForPut().getParentTable().getPrimaryKey().equals(displayRelMrmPackage.getParentTable().getPrimaryKey())) {
            parentXref = firstRelType.getBoClass2().getSuperPackageForPut().getParentTable().getPhysicalName()+"_XREF";
        } else {
            parentXref = firstRelType.getBoClass1().getSuperPackageForPut().getParentTable().getPhysicalName()+"_XREF";
        }

        HashSet<String> fieldListCols = new HashSet<>();
        // These generated alias columns must be kept by joinColumns even though they are not
        // physical xref columns.
        fieldListCols.add(firstRelType.getForeignKeyColumn(false).getPhysicalName().toUpperCase());
        fieldListCols.add(firstRelType.getPKColumnForFKRelType(false).getPhysicalName().toUpperCase());

        fieldListCols.add(firstRelType.getHierarchyColumnFromDisplayPkg().toUpperCase());
        fieldListCols.add(firstRelType.getHmClassColumnNameFromDisplayPkg().toUpperCase());

        String fieldList = joinColumns(displayRelMrmPackage, fieldListCols, xrefTableName);

        String additionalCondititon = "";
        try {
            // The extra condition narrows the inner query to the current entity on the side being
            // searched; PS_BOTH_BO adds none.
            switch (queryType) {
                case PS_JUST_BO1:
                    // The id is padded to 14 characters and passed through escapeSql because it is
                    // inlined into the SQL rather than bound.
                    additionalCondititon = "AND "+ parentXref + ".ROWID_OBJECT = '" +  StringEscapeUtils.escapeSql(StringUtils.rightPad(entity.getRowidObject(), 14))+"'";
                    break;
                case PS_JUST_BO2:
                    additionalCondititon = "AND "+ xrefTableName + "." + firstRelType.getPKColumnForFKRelType(false).getParentColumn().getPhysicalName() + " = '" +  StringEscapeUtils.escapeSql(StringUtils.rightPad(entity.getRowidObject(), 14))+"'";
                    break;
                default:
                    break;
            }

            // row_number partitioned by xref ROWID_OBJECT, with rowtest = 1, keeps one row per
            // base object. Only xrefs with a non-null foreign key and HUB_STATE_IND > -1 are
            // considered. The derived table is aliased with the package name so outer column
            // references still resolve.
            return "( SELECT " + fieldList +
                " FROM ( SELECT " +
                parentXref+".ROWID_OBJECT AS "+firstRelType.getForeignKeyColumn(false).getPhysicalName()+", " +
                xrefTableName+"."+firstRelType.getPKColumnForFKRelType(false).getParentColumn().getPhysicalName()+" AS "+ firstRelType.getPKColumnForFKRelType(false).getPhysicalName() + ", " +

                "'" + StringUtils.rightPad(hierarchy.getPrimaryKey(), 14) + "' AS " + firstRelType.getHierarchyColumnFromDisplayPkg()+ ", " +
                "'" + StringUtils.rightPad(firstRelType.getPrimaryKey(), 14) + "' AS " + firstRelType.getHmClassColumnNameFromDisplayPkg() + ", " +

                xrefTableName+".*, "+
                "row_number() over (partition by "+xrefTableName+".ROWID_OBJECT order by "+xrefTableName+".ROWID_OBJECT) rowtest" +
                " FROM "+xrefTableName+", "+parentXref+
                " WHERE ("+xrefTableName+"."+firstRelType.getForeignKeyColumn(false).getParentColumn().getPhysicalName()+" = "+
                parentXref+".ROWID_XREF)"+
                " AND ("+xrefTableName+"."+firstRelType.getForeignKeyColumn(false).getParentColumn().getPhysicalName()+" IS NOT NULL)"+
                " AND ("+xrefTableName+".HUB_STATE_IND > -1) " + additionalCondititon +
                ") xref WHERE rowtest = 1)"+packageName;
        } catch (ReposException e) {
            LOG.error(e);
            return null;
        }
    }

    /**
     * Logs the SQL text, padded id and rel types only when debug is enabled, so the strings are
     * not built otherwise.
     */
    private void logDebug(boolean forCount, Set<ReposRelationshipType> relTypes1, Set<ReposRelationshipType> relTypes2, StatementInfo stmtInfo, String paddedId) {
        if (LOG.isDebugEnabled()) {
            if (forCount) {
                LOG.debug("Getting rel record count using: " + stmtInfo.getSqlString() +
                        ", Entity Id="+paddedId+
                        ", Rel Types 1="+relTypes1.toString()+", Rel Types 2="+relTypes2.toString());
            } else {
                LOG.debug("Getting rel records using: " + stmtInfo.getSqlString() +
                        ", Entity Id="+paddedId+
                        ", Rel Types 1="+relTypes1.toString()+", Rel Types 2="+relTypes2.toString());
            }
        }
    }
	
    /**
     * Translate EntityFilterCriteria objects into a SQL clause (ie, a SQL where clause)
     * for the relationship table that needs to be searched.
     * <p>
     * {EntityFilterCriteria #1} OR {EntityFilterCriteria #2} OR ...
     * <p>
     * where:
     * <p>
     *   ([NINE_REL_TYPE_RID] IN ([REL RID LIST]) AND [RID_NODE1 or RID_NODE2] IN ([NODE RID LIST])
     * <p>
     * The entity type UID is used to find the type of the node.  ie, "the node must be of this
     * type of entity".  The FK reps use a different set of columns to look for the nodes so we
     * need to pass in the list of relationship type rowids and query off of that so we build the
     * list of columns that come out of the query.
     *
     * @param sqlBuff
     * @param relTableName
     */
    private void addEntityFilterCriteriaSqlClause(StringBuilder sqlBuff, String relTableName,
    		Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair,
    		List<Parameter> entityFilterCriteriaParameters) {
    	
        // Passing null as the rowid filter keeps every rel type in each group.
        String entityFilterCriteriaSqlClause = getEntityFilterCriteriaSqlClause(relTableName, relTypesByBoClassPair, null /*relTypeRowidFilterSet*/,
                request.getEntityFilterCriteriaMap(),entityFilterCriteriaParameters);
        
    	// Nothing is appended when the helper returns null (no criteria) or an empty string (no
    	// group qualified).
    	if (!StringUtil.isEmpty(entityFilterCriteriaSqlClause)) {
    		sqlBuff.append(" AND (");
    		sqlBuff.append(entityFilterCriteriaSqlClause);
    		sqlBuff.append(")");
    	}
    }
    
    /**
     * Translate EntityFilterCriteria objects into a SQL clause (ie, a SQL where clause)
     * for the relationship table that needs to be searched.
     * @param relTableName The name of the relationship table.
     * @param relTypesByBoClassPair Set of relationship types grouped by their two Business Objects.
     * @param relTypeRowidFilterSet Set of relationship type rowids to be used to filter the SQL clause.
     * @param entityFilterCriteriaMap Map of EntityFilterCriteria objects.
     * @param entityFilterCriteriaParameters List of parameters added by this method.
     * @return The SQL clause string or null if entityFilterCriteriaMap is empty or null.
     */
	static String getEntityFilterCriteriaSqlClause(String relTableName,
			Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair, Set<String> relTypeRowidFilterSet, Map<EntityFilterCriteria, FilterCriteriaWrapper> entityFilterCriteriaMap,
			List<Parameter> entityFilterCriteriaParameters) {

		return getEntityFilterCriteriaSqlClause(relTableName, relTypesByBoClassPair, relTypeRowidFilterSet, entityFilterCriteriaMap, entityFilterCriteriaParameters, true);

	}

	/**
	 * Translate EntityFilterCriteria objects into a SQL clause (ie, a SQL where clause)
	 * for the relationship table that needs to be searched.
	 * @param relTableName The name of the relationship table.
	 * @param relTypesByBoClassPair Set of relationship types grouped by their two Business Objects.
	 * @param relTypeRowidFilterSet Set of relationship type rowids to be used to filter the SQL clause.
	 * @param entityFilterCriteriaMap Map of EntityFilterCriteria objects.
	 * @param entityFilterCriteriaParameters List of parameters added by this method.
	 * @param addRelTypeFilter Add relation type filter.
	 * @return The SQL clause string or null if entityFilterCriteriaMap is empty or null.
	 */
	static String getEntityFilterCriteriaSqlClause(String relTableName,
			Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair, Set<String> relTypeRowidFilterSet, Map<EntityFilterCriteria, FilterCriteriaWrapper> entityFilterCriteriaMap,
			List<Parameter> entityFilterCriteriaParameters, boolean addRelTypeFilter) {
		
        // Null is returned here, while an empty string is returned when groups exist but none
        // qualify; callers must handle both.
        if (entityFilterCriteriaMap == null || entityFilterCriteriaMap.isEmpty() ) {
        	return null;
        }

        // Build the outer loop.  This goes through the relationship types so that we can find the
        //  relationship types and the Node BOs of the relationship.  This is needed so that we can
        //  then go through and build a list of Node RIDs for each relationship type and the types
        //  of the nodes.  That way we can do it all in one pass through the relationship table/union.
        //
        //  find the relationship type and if we can find two filters that contain the two different
        //   business objects that define the relationship we add it. for
        //      where [NINE_REL_TYPE_RID] IN ([REL RID LIST] AND
        //            [RIDL_NODE1 or RID_NODE2]  IN ([NODE RID LIST])

        StringBuilder sqlClause = new StringBuilder();
        // Counts the groups already written, so " OR " goes only between groups.
        int i = 0;
        Map<ReposBoClass, FilterCriteriaWrapper> filterCriteriaWrapperByBoClassMap =
                new HashMap<>();
        for (Map.Entry<ReposBoClass[], Set<ReposRelationshipType>> relTypeBoClassEntry : relTypesByBoClassPair.entrySet()) {
            ReposBoClass[] boClassPair = relTypeBoClassEntry.getKey();
            Set<String> validRelTypeRowids = new HashSet<>();
            ReposRelationshipType firstType = null;
            for (ReposRelationshipType relType : relTypeBoClassEntry.getValue()) {
                if (firstType == null) {
                    firstType = relType;
                }
                // Rel types that store their code rather than their rowid in the relationship
                // table are filtered by code.
                validRelTypeRowids.add(relType.usesCodeColumnForRelType() ? relType.getCode() : relType.getPrimaryKey());
            }
            if (relTypeRowidFilterSet != null && !relTypeRowidFilterSet.isEmpty()) {
            	// retained only the filtered relation type IDs
            	validRelTypeRowids.retainAll(relTypeRowidFilterSet);
            }
            // A group whose rel types were all removed by the rowid filter contributes nothing.
            if (!validRelTypeRowids.isEmpty()) {
                // make sure we have an EntityFilterCriteria that can be
                // used to reduce the relationship search.

                FilterCriteriaWrapper fcWrapper1 = getFilterCriteriaWrapperByBoClass(boClassPair[0], entityFilterCriteriaMap, filterCriteriaWrapperByBoClassMap);
                FilterCriteriaWrapper fcWrapper2 = getFilterCriteriaWrapperByBoClass(boClassPair[1], entityFilterCriteriaMap, filterCriteriaWrapperByBoClassMap);
        		// Without a rel-type filter, a group is written only if at least one of its BO
        		// classes has filter criteria; otherwise the group would be empty parentheses.
        		if (fcWrapper1 != null || fcWrapper2 != null || addRelTypeFilter) {
        			if (i > 0) {
        				sqlClause.append(" OR ");
        			}
                    sqlClause.append(" ( ");

					// add the relationship type
					if (addRelTypeFilter) {
						// Foreign-key relationships take the rel-type column from the display
						// package; the others take it from the relationship table.
						String rowidRelTypeColumn = firstType.isForeignKeyRel() ? firstType.getHmClassColumnNameFromDisplayPkg() : firstType.getHmClassColumnNameFromRelTable();
						sqlClause.append(" " + relTableName + "." + rowidRelTypeColumn +
								" IN (" + getRelTypeRowidParamString(validRelTypeRowids, entityFilterCriteriaParameters, !firstType.usesCodeColumnForRelType()) + ")");
					}

					// now add the filtering of the node rowids.
        			if (fcWrapper1 != null || fcWrapper2 != null) {
                        // Prefer a rel type whose display package is the table being queried, so
                        // the node columns match that table; otherwise use the group's first type.
                        ReposRelationshipType firstRelType = relTypeBoClassEntry.getValue().iterator().next();
                        for (ReposRelationshipType iterRelType : relTypeBoClassEntry.getValue()) {
                            if (iterRelType.getSuperPackageForDisplay().getPhysicalName().equals(relTableName)) {
                                firstRelType = iterRelType;
                                break;
                            }
                        }
                        String colNameBo1;
        				String colNameBo2;
        				// the relTableName will actually be either the relationship package or the
        				// BO table if the rel package doesn't exist
        				if (firstRelType.isForeignKeyRel()) {
        					colNameBo1 = firstRelType.getNodeColumnFromDisplayPkg(1);
        					colNameBo2 = firstRelType.getNodeColumnFromDisplayPkg(2);
        				} else {
        					colNameBo1 = firstRelType.getNodeColumnFromRelTable(1);
        					colNameBo2 = firstRelType.getNodeColumnFromRelTable(2);
        				}

						if (addRelTypeFilter) {
							sqlClause.append(" AND ");
						}
						// With criteria on both nodes, the two subqueries are ANDed inside
						// parentheses so they bind together against the surrounding OR.
						if (fcWrapper1 != null  && fcWrapper2 != null ) {
							sqlClause.append(" ( ");
						}
        				if (fcWrapper1 != null) {
							sqlClause.append(fcWrapper1.createInnerQuery(relTableName+"."+colNameBo1, entityFilterCriteriaParameters));
						}
						if (fcWrapper1 != null  && fcWrapper2 != null ) {
							sqlClause.append(" AND ");
						}
        				if (fcWrapper2 != null) {
							sqlClause.append(fcWrapper2.createInnerQuery(relTableName+"."+colNameBo2, entityFilterCriteriaParameters));
                        }
						if (fcWrapper1 != null  && fcWrapper2 != null ) {
							sqlClause.append(" ) ");
						}
                    }
		            sqlClause.append(" ) ");
		            i++;
        		}
            }
        }
        return sqlClause.toString();
    }

	/**
	 * Construct a string for the rel type rowids which are mainting in the input set.
	 *
	 * @param relTypeRowids
	 * @param entityFilterCriteriaParameters
     * @param pad true if should pad string to 14 characters.
	 * @return the comma separated list of parameter placeholders
	 */
	static String getRelTypeRowidParamString(Set<String> relTypeRowids, List<Parameter> entityFilterCriteriaParameters, boolean pad) {
		StringBuilder list = new StringBuilder();
		int i = 0;
		for (String relTypeRowid : relTypeRowids) {
			if (i > 0) {
				list.append(",");
			}
			list.append("?");
			if (pad) {
				relTypeRowid = StringUtils.rightPad(relTypeRowid, 14);
			}
			entityFilterCriteriaParameters.add(new Parameter(relTypeRowid));
			i++;
		}
		return list.toString();
	}
	
	/**
	 * Returns the Filter Criteria wrapper for a specified Business Object, if it exist on the EntityFilterCriteria.
	 * or null otherwise.
	 * @param boClass the Business Object to look up
	 * @param entityFilterCriteriaMap Map of EntityFilterCriteria objects.
     * @param filterCriteriaWrapperByBoClassMap cache of already resolved wrappers per Business Object
     *
     * @return the Filter Crtieria wrapper for a specified Business Object, if it exist on the EntityFilterCriteria.
     * or null otherwise.
     * */
    static FilterCriteriaWrapper getFilterCriteriaWrapperByBoClass(ReposBoClass boClass,
            Map<EntityFilterCriteria, FilterCriteriaWrapper> entityFilterCriteriaMap,
            Map<ReposBoClass, FilterCriteriaWrapper> filterCriteriaWrapperByBoClassMap) {

        // A null wrapper is cached too; containsKey tells "looked up, none found" apart from "not
        // yet looked up".
        FilterCriteriaWrapper fcWrapper = filterCriteriaWrapperByBoClassMap.get(boClass);
        if (!filterCriteriaWrapperByBoClassMap.containsKey(boClass)) {
            // The first filter whose entity type name equals the BO class code wins.
            for (EntityFilterCriteria entFilter : entityFilterCriteriaMap.keySet()) {
                String filterEntityName = QuanotroObjectType.getQuanotroObjectName(entFilter.getEntityTypeUid());
                if (filterEntityName.equals(boClass.getCode())) {
                    fcWrapper = entityFilterCriteriaMap.get(entFilter);
                    break;
                }
            }
            filterCriteriaWrapperByBoClassMap.put(boClass, fcWrapper);
        }

        return fcWrapper;
    }
	
	/**
	 * Organizes the set of relationship types into groups that contain the same two Business Objects.
	 * @param allRelTypes the Set of ReposRelationshipType objects to organize.
	 * @param relTypesByBoClassPair the Map of BO class pairs and their corresponding Set of relationship types.
	 */
	static void populateRelTypesByBoClassPairMap(Set<ReposRelationshipType> allRelTypes,
			Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair) {
		Set<ReposRelationshipType> relTypes;
		for (ReposRelationshipType iterRelType : allRelTypes) {
			// Pair order matters: (A,B) and (B,A) form different groups.
			ReposBoClass[] boClassPair = new ReposBoClass[] {iterRelType.getBoClass1(), iterRelType.getBoClass2()};
			relTypes = null;
			for (Map.Entry<ReposBoClass[], Set<ReposRelationshipType>> entry : relTypesByBoClassPair.entrySet()) {
				if (entry.getKey()[0] == iterRelType.getBoClass1() && 
						entry.getKey()[1] == iterRelType.getBoClass2()) {
					relTypes = entry.getValue();
					break;
				}
			}
			if (relTypes == null) {
				relTypes = new HashSet<>();
				relTypesByBoClassPair.put(boClassPair, relTypes);
			}
			relTypes.add(iterRelType);
		}
	}

	/**
	 * Builds up the state valid fields in query to filter the relationship
	 * through state management
	 * 
	 * @param sqlBuff				- The buffer on which stateId characters should be appended
	 * @param colNameBo1			- Hold the physical name of the column that identifies the main entity in the relationship
	 * @param colNameBo2			- Hold the physical name of the column that identifies the second entity in the relationship 
	 * @param firstRelType			- This is a representative relationship type used to get to some properties necessary to build the query
	 * @param fromTable				- The name of the table (or a subquery) in which will performed the search
	 * @param entityFilterParams	- The list of filter parameters set to which added the parameter for filter by effective date
	 */
	private void addFilterOnNodeHubState(StringBuilder sqlBuff,
			String colNameBo1, String colNameBo2,
			ReposRelationshipType firstRelType, String fromTable,
			List<Parameter> entityFilterParams) {
		ReposPackage nodeType1Pkg;
		ReposPackage nodeType2Pkg;

		nodeType1Pkg = firstRelType.getBoClass1().getSuperPackageForDisplay();
		nodeType2Pkg = firstRelType.getBoClass2().getSuperPackageForDisplay();

		LOG.debug(" Getting the package for node type 1:"+nodeType1Pkg.getPhysicalName());
		LOG.debug(" Getting the package for node type 2:"+nodeType2Pkg.getPhysicalName());

		// Both node BO classes are checked for state management before the state filter is added;
		// without record states nothing is appended.
		if (request.getRecordStates() != null && request.getRecordStates().length > 0) {
		    LOG.debug("Checking if state is enabled for"+firstRelType.getBoClass1().getCode());
	        firstRelType.getBoClass1().assertStateManagementEnabled(this.connectionData);
		    LOG.debug("Checking if state is enabled for"+firstRelType.getBoClass2().getCode());
	        firstRelType.getBoClass2().assertStateManagementEnabled(this.connectionData);
	        addHubStateToSql(sqlBuff, nodeType1Pkg, nodeType2Pkg, colNameBo1,
					colNameBo2, fromTable, entityFilterParams);
	    }
	}

	private void addFiltersToSql(StringBuilder sql, String hierarchyColName, boolean useHierCode) {
		SqlStatementBuilderHelper helper = SqlBuilderFactory.getSqlStatementBuilderHelper(connectionData.getDatabaseType());
		if (request.isFilterHierarchies()) {
			// The values are escaped with escapeSql and joined with "' , '"; the surrounding
			// quotes come from here. For example, X and Y give in ('X' , 'Y').
			sql.append( " and ").append(hierarchyColName).append(" in ('");
			if (useHierCode) {
				sql.append(toSqlLiteralList(request.getFilterHierarchyCodes(helper)) + "')");
			} else {
				sql.append(toSqlLiteralList(request.getFilterHierarchyIds()) + "')");
			}
		}
	}

	/**
	 * Returns null for a null collection. Null elements stay null, and StringUtils.join writes
	 * them as empty strings.
	 */
	private static String toSqlLiteralList(Collection<?> values) {
		if (values == null) {
			return null;
		}
		List<String> escaped = new ArrayList<>();
		for (Object value : values) {
			escaped.add(value == null ? null : StringEscapeUtils.escapeSql(value.toString()));
		}
		return StringUtils.join(escaped, "' , '");
	}

	private static String toSqlLiteralList(Object[] values) {
		return values == null ? null : toSqlLiteralList(Arrays.asList(values));
	}

	private void addHubStateToSql(StringBuilder sql, ReposPackage nodeType1Pkg,
			ReposPackage nodeType2Pkg, String colNameBo1, String colNameBo2,
			String fromTable, List<Parameter> entityFilterParams) {
		if (request.getRecordStates() != null && request.getRecordStates().length > 0) {
		    int[] hubStates = request.getRecordStates();
		    StringBuilder hubStateStrBuf = new StringBuilder();
		    for (int i=0; i<hubStates.length; i++) {
		        if (i!=0) hubStateStrBuf.append(",");
		        hubStateStrBuf.append(hubStates[i]);
		    }
		    // Hub states are integers, so they are inlined without quotes.
		    sql.append(" and "+fromTable+"."+"HUB_STATE_IND");
		    sql.append(" in ( ");
		    sql.append(hubStateStrBuf);
			sql.append(") ");
			// Each appendSelectFromRelXREF call adds two date placeholders (start and end), so two
			// calls need four effective-date parameters, appended in the same order as the
			// placeholders.
			if (request.isFilterCurrentDate()) {
				String bo1TableName = nodeType1Pkg.getParentTable().getPhysicalName();
				String bo1XrefName = nodeType1Pkg.getParentTable().getPhysicalName() + "_XREF";
				appendSelectFromRelXREF(sql, colNameBo1, fromTable, hubStateStrBuf,
						bo1TableName, bo1XrefName);
				String bo2TableName = nodeType2Pkg.getParentTable().getPhysicalName();
				String bo2XrefName = nodeType2Pkg.getParentTable().getPhysicalName() + "_XREF";
				appendSelectFromRelXREF(sql, colNameBo2, fromTable, hubStateStrBuf,
						bo2TableName, bo2XrefName);
				//add 4 times because we have 4 filtering criteria
				for (int i = 0; i < 4; i++) {
					Parameter effectiveDateParam = new Parameter(effectiveDate);
					entityFilterParams.add(effectiveDateParam);
				}
			}
		}
	}

	/**
	 * Appends to the input StringBuilder a "select from relationship table"
	 * clause. For ex.:
	 * 
	 * <pre>
	 * AND EXISTS 
	 * (SELECT * FROM CUSTOMER, CUSTOMER_XREF 
	 * WHERE CUSTOMER.ROWID_OBJECT = CAM_TEST_CUST_REL.RID_CUST1
	 * AND CUSTOMER.ROWID_OBJECT   = CUSTOMER_XREF.ROWID_OBJECT
	 * AND (CUSTOMER_XREF.PERIOD_START_DATE IS NULL OR 
	 * 		CUSTOMER_XREF.PERIOD_START_DATE <='2007-12-18 11:21:08')
	 * AND (CUSTOMER_XREF.PERIOD_END_DATE   IS NULL OR 
	 * 		CUSTOMER_XREF.PERIOD_END_DATE   >='2007-12-18 11:21:08')
	 * AND CUSTOMER_XREF.HUB_STATE_IND IN (1)
	 * )
	 * </pre>
	 * 
	 * @param sql
	 * @param colNameBo1
	 * @param fromTable
	 * @param hubStateStrBuf
	 * @param bo1TableName
	 * @param bo1XrefName
	 */
	private void appendSelectFromRelXREF(StringBuilder sql, String colNameBo1,
			String fromTable, StringBuilder hubStateStrBuf,
			String bo1TableName, String bo1XrefName) {
		// The EXISTS subquery requires a matching xref of the node whose period covers the bound
		// date (a null start or end counts as open) and whose hub state is one of the requested
		// states.
		sql.append(" AND EXISTS ").append("(select * from ").append(bo1TableName);
		sql.append(", ").append(bo1XrefName);
		sql.append(" where ");
		sql.append(bo1TableName).append(".ROWID_OBJECT = ")
		.append(fromTable).append(".").append(colNameBo1);
		sql.append(" and ")
			.append(bo1TableName).append(".ROWID_OBJECT = ")
			.append(bo1XrefName).append(".ROWID_OBJECT");
		sql.append(" AND (").append(bo1XrefName).append(".PERIOD_START_DATE IS NULL OR ")
			.append(bo1XrefName).append(".PERIOD_START_DATE <= ?").append(")");
		sql.append(" AND (").append(bo1XrefName).append(".PERIOD_END_DATE IS NULL OR ")
			.append(bo1XrefName).append(".PERIOD_END_DATE >= ?").append(")");
		sql.append(" and ").append(bo1XrefName)
				.append(".HUB_STATE_IND in (").append(hubStateStrBuf).append(")");
		sql.append(")");
	}

	/**
	 * Closes the open JDBC connection, removes statements found in the 
	 * statement cache.
	 */
	public void closeJdbc() {
		// The cache is cleared before closing so no cached entry outlives the connection.
		this.statementsCache.clear();
		if (connection != null) {
			try {
				// Under database transactions the work is committed before close.
				if(connectionData.isUseDBTx()) {
					connection.commit();
				}
				connection.close();
			} catch (SQLException sqlEx) {
				LOG.error("Error closing connection.", sqlEx);
			} finally {
				// Nulling the connection makes repeated calls do nothing; init must run again
				// before the next load.
				this.connection = null;
			}
		}
	}

	/**
	 * @param effectiveDate the date used for effective date filtering
	 */
	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	
	private void closeResultSet(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException sqlEx) {
			LOG.error("Error closing result set.", sqlEx);
		}
	}

	/**
	 * The result keeps the display package's column order and includes only columns that are
	 * physical xref columns or one of the aliases already in the set. Each is prefixed with
	 * "xref", the alias of the derived table. Note that the caller's set is modified.
	 */
	private String joinColumns(ReposPackage displayRelMrmPackage, Set<String> fieldListCols, String xrefTableName) {

		ReposTable xrefTable = null;
		try {
			xrefTable = ReposTable.getTableByName(connectionData, xrefTableName);
		} catch (Exception e) {
			throw new SipRuntimeException("Unable to find table with name " + xrefTableName);
		}

		for (ReposColumn column : xrefTable.getColumns()) {
			fieldListCols.add(column.getPhysicalName().toUpperCase());
		}

		StringBuilder stringBuilder = new StringBuilder();

		Iterator iterator = displayRelMrmPackage.getColumns().iterator();
		while (iterator.hasNext()) {
			ReposColumn column = (ReposColumn) iterator.next();
			if (!fieldListCols.contains(column.getPhysicalName().toUpperCase())) {
				continue;
			}
			if (stringBuilder.length() > 0) {
				stringBuilder.append(", ");
			}
			stringBuilder.append("xref").append(".").append(column.getPhysicalName());
		}
		return stringBuilder.toString();
	}

	/**
	 * Holds the column and table names of one relationship package so the count and load queries
	 * are built from the same parts.
	 */
	private static class QueryBuilder {
		private ReposRelationshipType firstRelType;
		private ReposPackage displayRelMrmPackage;
		private String colNameBo1;
		private String colNameBo2;
		private String colRelType;
		private String colHierarchy;
		private String fromTable;
		private String pkgSql;
		private String relTypesFilter;
		private Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair;
		private EntityGraphLoader entityGraphLoader;

		private QueryBuilder(ReposRelationshipType firstRelType, ReposPackage displayRelMrmPackage,
							 int numRelTypesInRequest, Map<ReposBoClass[], Set<ReposRelationshipType>> relTypesByBoClassPair,
							 EntityGraphLoader entityGraphLoader) {
			this.firstRelType = firstRelType;
			this.displayRelMrmPackage = displayRelMrmPackage;
			this.entityGraphLoader = entityGraphLoader;
			this.relTypesByBoClassPair = relTypesByBoClassPair;
			init(numRelTypesInRequest);
		}

		public void init(int numRelTypesInRequest) {
			if (firstRelType.isForeignKeyRel()) {
				colNameBo1 = firstRelType.getNodeColumnFromDisplayPkg(1);
				colNameBo2 = firstRelType.getNodeColumnFromDisplayPkg(2);
				colRelType = firstRelType.getHmClassColumnNameFromDisplayPkg();
				colHierarchy = firstRelType.getHierarchyColumnFromDisplayPkg();
				// For foreign-key relationships the FROM target is the derived table built by
				// composeFKRelsSelect, aliased with the package name.
				this.pkgSql = entityGraphLoader.composeFKRelsSelect(displayRelMrmPackage, firstRelType);
				fromTable = displayRelMrmPackage.getPhysicalName();
			} else {
				colNameBo1 = firstRelType.getNodeColumnFromRelTable(1);
				colNameBo2 = firstRelType.getNodeColumnFromRelTable(2);
				colRelType = firstRelType.getHmClassColumnNameFromRelTable();
				colHierarchy = firstRelType.getHierarchyColumnFromRelTable();
				fromTable = displayRelMrmPackage.getParentTable().getPhysicalName();
			}

			// Used when there is no derived table (non-FK) or when building it failed.
			if (pkgSql == null) {
				pkgSql = fromTable;
			}
			// One placeholder per rel type in the request filter. For example, 3 gives "(?, ?,
			// ?)". For 0 or fewer, repeat returns an empty string, leaving a single "?".
			relTypesFilter = " and " + fromTable + "." + colRelType + " in (?" + StringUtils.repeat(", ?", numRelTypesInRequest - 1) + ")";
		}

		/**
		 * Column order must match what loadRelationships reads: 1 rowid, 2 and 3 node ids, 5 rel
		 * type.
		 */
		private String addMainSelectClause() {
			StringBuilder sqlBuff = new StringBuilder();
			sqlBuff
				.append("SELECT ROWID_OBJECT, ")
				.append(colNameBo1).append(", ").append(colNameBo2).append(", ")
				.append(colHierarchy).append(", ").append(colRelType);
			return sqlBuff.toString();
		}

		private String addMainSelectClauseForCount() {
			return "SELECT COUNT(1)";
		}

		/**
		 * The " = ?" is bound to the padded entity id. Filters are appended in a fixed order, and
		 * their parameters must stay in that order.
		 */
		private String where(List<Parameter> entityFilterCriteriaParameters, String colName) {
			StringBuilder sqlBuff = new StringBuilder();
			sqlBuff
				.append(" (").append(colName)
				.append(" = ? ")
				.append(relTypesFilter)
				.append(") ");
			addFilters(entityFilterCriteriaParameters, sqlBuff);
			return sqlBuff.toString();
		}

		private String from() {
			return " FROM " + pkgSql;
		}

		private String innerSelect() {
			StringBuilder sqlBuff = new StringBuilder();
			sqlBuff
				.append(" SELECT ROWID_OBJECT, ")
				.append(colNameBo1).append(", ").append(colNameBo2).append(", ")
				.append(colHierarchy).append(", ").append(colRelType);
			return sqlBuff.toString();
		}

		/**
		 * Rows are aliased r_rowid.
		 */
		private String innerSelectForCount() {
			return  " SELECT ROWID_OBJECT AS r_rowid";
		}

		private void addFilters(List<Parameter> entityFilterCriteriaParameters2, StringBuilder sqlBuff) {
			this.entityGraphLoader.addFiltersToSql(sqlBuff, colHierarchy, firstRelType.usesCodeColumnForHierarchy());
			this.entityGraphLoader.addFilterOnNodeHubState(sqlBuff, colNameBo1, colNameBo2, firstRelType, fromTable, entityFilterCriteriaParameters2);
			this.entityGraphLoader.addEntityFilterCriteriaSqlClause(sqlBuff, fromTable, relTypesByBoClassPair, entityFilterCriteriaParameters2);
		}

		private String getColNameBo1() {
			return this.fromTable + "." + colNameBo1;
		}

		public String getColNameBo2() {
			return this.fromTable + "." + colNameBo2;
		}
	}
}
