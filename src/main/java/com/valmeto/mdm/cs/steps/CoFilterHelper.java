/*
 * Builds business-entity paths from database joins and turns them into CoFilter trees. findPending
 * and buildFullPath open a repository connection and recurse down the composite model from the
 * given node. At each level they build one SQL query that joins that level's table up through its
 * Constrained parents to the root row named by the caller's key. Each result row becomes a BEPath
 * holding one key per level from the root down, with that level's model attached. buildFilter
 * merges such paths into a CoFilterNode tree that shares common prefixes, and
 * addPendingKeysToFilter swaps keyless leaves of an existing filter for nodes built from matching
 * paths.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterDataCollector;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterSqlValidator;
import com.valmeto.mdm.cs.server.invoker.Child;
import com.valmeto.mdm.cs.server.invoker.ChildImpl;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.HubObject;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BEPath.KeyModelPair;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.cs.util.KeysAndOverridesHelper;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COChildOne;
import com.quanotro.sif.message.HubStateIndicator;

import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.HelperContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CoFilterHelper {

    private static final Logger LOG = Logger.getLogger(CoFilterHelper.class);

    /**
     * Linear scan of the direct children that returns the first whose name matches, or null when
     * none does; StringUtils.equals is null-safe, so a null name matches a child whose name is
     * null.
     */
    public static CoFilterNode findChildNode(CoFilterNode object, String name) {
        List<CoFilterNode> children = object.getObject();

        for (CoFilterNode child : children) {
            if (StringUtils.equals(child.getName(), name)) {
                return child;
            }
        }

        return null;
    }

    /**
     * Traverses the hierarchy and returns all paths in BO that currently are pending.
     * <br>
     * This method takes JDBC connection directly and executes the queries.
     */
    public List<BEPath> findPending(StepContext stepContext, CoRoot coRoot, String orsId,  BusinessEntityKey key,
            String interactionId, Date effectiveDate) throws StepException {

    	// Only ReposException is rewrapped as an unchecked exception here; StepException from the
    	// traversal propagates as declared.
    	try {
			final SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();
			final ReposDatabase reposDatabase = ReposDatabase.getDatabase(orsId, false);
			final ConnectionData cd = reposDatabase.getConnection();
			// The truncated date is the value bound into every effective-date filter of the
			// traversal, not the raw effectiveDate.
			final Date truncatedDate = VersioningUtil.truncateEffectiveDate(effectiveDate);

            final SqlStatementBuilderHelper helper = SqlBuilderFactory.getSqlStatementBuilderHelper(cd.getDatabaseType());
            List<BEPath> bePaths = traverseNodeBasedOnPendingXref(helper, csBaseTypes, coRoot,
                            cd, key, interactionId, truncatedDate);
    
            // Security validation runs once over every path collected for the whole hierarchy,
            // after all recursive queries have finished.
            applySecurityFilters(stepContext, coRoot, bePaths);

            return bePaths;
    	} catch(ReposException e) {
    		throw new RuntimeException(e);
    	}
    }

    /**
     * Validates the active and pending records of the found paths against the security filters.
     * 
     * @param stepContext
     * @param coRoot
     * @param bePaths found paths
     */
    private void applySecurityFilters(StepContext stepContext, CoRoot coRoot, List<BEPath> bePaths) {
        // Only keys whose hub state indicator is ACTIVE or PENDING are handed to the collector as
        // model and rowid pairs; keys in any other state are not validated.
        SecurityFilterDataCollector collector = new SecurityFilterDataCollector();

        for (BEPath bePath : bePaths) {
            for (KeyModelPair keyModelPair : bePath.getKeys()) {
                if (HubStateIndicator.ACTIVE.getValue() == keyModelPair.getHsi() ||
                        HubStateIndicator.PENDING.getValue() == keyModelPair.getHsi()) {
                    collector.add(keyModelPair.getModel(), keyModelPair.getKey().getRowid());
                }
            }
        }

        SecurityFilterSqlValidator securityFilterSqlValidator = new SecurityFilterSqlValidator(stepContext, coRoot, true);
        securityFilterSqlValidator.validate(collector);
    }

	/**
	 * Walks from the given node up the Constrained parent chain until it reaches a node that is
	 * not Constrained. Each step adds one level: pathIndex grows by one, the select gains that
	 * level's ROWID_OBJECT and HUB_STATE_IND, and the parent's XREF and base tables are joined.
	 * The final pathIndex is returned as the path length, so a node two levels below the root
	 * enters with 1 and returns 3, having added A2 and A3 columns.
	 */
	private static int appendChild(int pathIndex, Simple parent, SqlStatementBuilderHelper helper,
			StringBuilder selectColumns, StringBuilder fromTable, ConnectionData cd, String interactionId,
			Date effectiveDate) throws StepException {
		while (parent instanceof Constrained) {
			pathIndex++;
			selectColumns.append(", ").append(column(alias(pathIndex), "ROWID_OBJECT")).append(", ").append(column(alias(pathIndex), "HUB_STATE_IND"));
			final Constrained constrained = (Constrained) parent;
			parent = ((Constrained) parent).getParent();
			final String childXrefTableAlias;
			final String parentXrefTableAlias;
			// The relationship columns sit on either side depending on direction. When the
			// constraint's parent table is this parent's hub object, the child column belongs to
			// the lower level (pathIndex - 1) and the parent column to the new level; otherwise
			// the two are swapped.
			if (constrained.getParentTable().equals(parent.getHubObject().getUid())) {
				alias(pathIndex-1);
				alias(pathIndex);
				// For level 1 this yields X1, which names the same alias as the lowercase x1 built
				// by the caller, because unquoted SQL aliases are case-insensitive.
				childXrefTableAlias = alias(pathIndex - 1, "X");
				parentXrefTableAlias = alias(pathIndex, "X");
			}
			else {
				alias(pathIndex);
				alias(pathIndex-1);
				childXrefTableAlias = alias(pathIndex, "X");
				parentXrefTableAlias = alias(pathIndex - 1, "X");
			}
			// XREF rows are joined to each other, so a relationship column named ROWID_OBJECT is
			// replaced by ROWID_XREF on the XREF side; any other column name is used unchanged.
			fromTable.append(" JOIN ").append(table(parent.getHubObject(), "_XREF", alias(pathIndex, "X")))
					.append(" ON (").append(column(childXrefTableAlias, constrained.getChildColumn().getNameSegment(1).equalsIgnoreCase("ROWID_OBJECT") ? "ROWID_XREF" :constrained.getChildColumn().getNameSegment(1)))
					.append(" = ").append(column(parentXrefTableAlias, constrained.getParentColumn().getNameSegment(1).equalsIgnoreCase("ROWID_OBJECT") ? "ROWID_XREF" :constrained.getParentColumn().getNameSegment(1)))
					.append(")");

			// The parent's base table is tied to its XREF row by ROWID_OBJECT, and the parent's
			// own field filters go inside that ON clause.
			fromTable.append(" JOIN ").append(table(parent.getHubObject(), alias(pathIndex))).append(" ON (")
					.append(alias(pathIndex)).append(".ROWID_OBJECT").append(" = ").append(alias(pathIndex, "X")).append(".ROWID_OBJECT")
					.append(createFieldFilters(helper, parent, pathIndex)).append(")");
		}
		return pathIndex;
	}

    /**
     * Prefixed alias, e.g. ("X", 2) gives "X2".
     */
    private static String alias(int pathIndex, String prefix) {
		return prefix + pathIndex;
	}

	/**
	 * True only when the node is a ChildImpl whose delegate is a COChildOne; every other node type
	 * gives false.
	 */
	private static boolean isCOChildOne(Simple node) {
        if (node instanceof ChildImpl) {
            final COChild<?> child = (COChild<?>) ((ChildImpl) node).getDelegate();
            if (child instanceof COChildOne) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the ROWID_OBJECT of the first XREF row that carries the given interaction id and
     * HUB_STATE_IND 0, or null when no row matches.
     */
    private static String getBORowidObject(ConnectionData cd, Simple node, SqlStatementBuilderHelper helper, Date effectiveDate,
			String interactionId) throws StepException {

        final StringBuilder sql = new StringBuilder();

        sql.append("SELECT A1.ROWID_OBJECT FROM ")
                .append(table(node.getHubObject(), "_XREF", "A1"))
                .append(" WHERE ")
                .append(column("A1", "INTERACTION_ID")).append(" = ? AND ")
                .append(column("A1", "HUB_STATE_IND")).append(" = 0 ");

        // Field filters are appended as plain SQL text; the binding below supplies only the
        // interaction id and the effective-date timestamps.
        sql.append(createFieldFilters(helper, node, 1));

        // The effective-date filter is added only for version-enabled hub objects, and the binding
        // at the same condition must stay in step with it.
        if (effectiveDate != null && node.getHubObject().isVersionEnabled()) {
        	sql.append(" AND ")
            .append(com.quanotro.common.vers.VersioningUtil.getEffectiveDateSqlFilter("A1"));
        }

        final String rowIdObjectSelect = sql.toString();

        try (final Connection connection = cd.getDatabaseConnection();
             final PreparedStatement ps = connection.prepareStatement(rowIdObjectSelect)) {

            int parameterIndex = 0;
            ps.setString(++parameterIndex, interactionId);
            if (effectiveDate != null && node.getHubObject().isVersionEnabled()) {
            	final Timestamp ts = new Timestamp(effectiveDate.getTime());
            	// The same timestamp is bound twice, once for each placeholder the effective-date
            	// filter carries.
            	ps.setTimestamp(++parameterIndex, ts);
            	ps.setTimestamp(++parameterIndex, ts);
            }

            try (final ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return rs.getString(1);
                }
                return null;
            }

        }
        catch (DataAccessException | SQLException e) {
            throw new StepException(e, "Error while executing " + rowIdObjectSelect + " with interaction_id = " + interactionId);
        }
    }

    /**
     * Uses two queries per model node before recursing into its children. The first finds
     * base-table rows of this node whose XREF rows are pending (HUB_STATE_IND 0) for the
     * interaction. The second joins those rows up to the root and keeps only chains that end at
     * the caller's root rowid. Each result row becomes a path of (rowid, hub state) pairs, one
     * pair per level.
     */
    private static List<BEPath> traverseNodeBasedOnPendingXref(SqlStatementBuilderHelper helper, SdoTypes csBaseTypes,
                                                               Simple node, ConnectionData cd, BusinessEntityKey rootKey, String interactionId,
                                                               Date effectiveDate)	throws StepException {
        int pathIndex = 1;

        final List<BEPath> bePaths = new ArrayList<BEPath>();

        final String boAlias = alias(pathIndex);
        final StringBuilder selectColumns = new StringBuilder();
        selectColumns.append(column(boAlias, "ROWID_OBJECT")).append(", ").append(column(boAlias, "HUB_STATE_IND"));	// be sure to update reading values
        final StringBuilder fromTable = new StringBuilder();
        // The ON clause is left open here so that field filters and the optional effective-date
        // filter can be added; it is closed a few lines below.
        fromTable.append(table(node.getHubObject(), boAlias)).append(" JOIN ")
        .append(table(node.getHubObject(), "_XREF", "x1"))
        .append(" ON (")
        .append(column("x1", "ROWID_OBJECT"))
        .append(" = ")
        .append(column(boAlias, "ROWID_OBJECT"))
        .append(" AND ")
        .append(column("x1", "INTERACTION_ID"))
        .append(" = ? AND ")
	        .append(column("x1", "HUB_STATE_IND"))
	        .append(" = 0 ");

        fromTable.append(createFieldFilters(helper, node, pathIndex));
        if (effectiveDate != null && node.getHubObject().isVersionEnabled()) {
        	fromTable.append(" AND ")
            .append(com.quanotro.common.vers.VersioningUtil.getEffectiveDateSqlFilter("x1"));
        }
        
        fromTable.append(") ");

        // the effective date is bound only when its filter was added above
        final List<String> pendingRowid = getPendingRowid(cd, selectColumns , fromTable, boAlias, interactionId,
                node.getHubObject().isVersionEnabled() ? effectiveDate : null);
        final StringBuilder paths = new StringBuilder();
        // The second FROM clause rebuilds the base and XREF join but restricts the base rows to
        // the pending rowids, using one placeholder per rowid. An empty list still yields one
        // placeholder so the SQL stays well formed, although the query is skipped in that case.
        paths.append(table(node.getHubObject(), boAlias)).append(" JOIN ")
        .append(table(node.getHubObject(), "_XREF", "x1"))
        .append(" ON (")
        .append(column("x1", "ROWID_OBJECT"))
        .append(" = ")
        .append(column(boAlias, "ROWID_OBJECT"))
        .append(" AND ")
        .append(column(boAlias,"ROWID_OBJECT"))
        .append(" in ( ")
        .append(StringUtils.repeat("?", ",", pendingRowid.isEmpty()?1:pendingRowid.size()))
        .append(" ) ");

        paths.append(createFieldFilters(helper, node, pathIndex));
        if (effectiveDate != null && node.getHubObject().isVersionEnabled()) {
        	paths.append(" AND ")
            .append(com.quanotro.common.vers.VersioningUtil.getEffectiveDateSqlFilter("x1"));
        }        
        paths.append(") ");

        // The joins up to the root are appended to the second FROM clause only, not to the
        // pending-rowid query.
        pathIndex = appendChild(pathIndex, node, helper, selectColumns, paths, cd, interactionId, effectiveDate);

        final int pathLength = pathIndex;

        String finalSelect = "SELECT " + selectColumns + " FROM " + paths;

        // The highest alias is the root level, so this condition keeps only chains that reach the
        // caller's root row.
        finalSelect = finalSelect + " WHERE " + column(alias(pathLength), "ROWID_OBJECT") + " = ?";

        // Grouping by every selected column collapses the duplicate rows produced by several XREF
        // rows into one row per distinct path.
        finalSelect = finalSelect	+ " GROUP BY " + selectColumns;

        String finalSelectStr = finalSelect.toString();

        LOG.debug(finalSelectStr);

        // When there are no pending rows at this level, no paths are produced for this node, but
        // its children are still traversed below.
        if (!pendingRowid.isEmpty()) {
            try (Connection connection = cd.getDatabaseConnection();
                 PreparedStatement ps = connection.prepareStatement(finalSelectStr)) {
                int parameterIndex = 0;

                for (String rowid : pendingRowid) {
                    // Binding follows placeholder order: the IN-list rowids first, then the two
                    // effective-date timestamps, then the root rowid in the final WHERE clause.
                    ps.setString(++parameterIndex, StringUtil.padRowid(rowid));
                }
                if (effectiveDate != null && node.getHubObject().isVersionEnabled()) {
                	final Timestamp ts = new Timestamp(effectiveDate.getTime());
                	ps.setTimestamp(++parameterIndex, ts);
                	ps.setTimestamp(++parameterIndex, ts);
                }

                // Last - rootKey rowid (the root of the objects graph - the key that was provided by the user as an input parameter)
                ps.setString(++parameterIndex, StringUtil.padRowid(rootKey.getKey().getRowid()));

                // Executing Query in the schema
                try (final ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        final BEPath path = new BEPath();

                        // Columns come in pairs per level, starting with A1 for this node. For
                        // pathLength 3, columns 1 to 6 are read as (rowid, hsi) for A1, A2 and A3.
                        for (int i = 1; i <= pathLength * 2; i += 2) {
                            final String rowid = rs.getString(i);
                            final int hsi = rs.getInt(i + 1);

                            final Key key = createKey(rowid, csBaseTypes);
                            path.insertId(key).setHSI(hsi);
                        }

                        bePaths.add(path);
                    }
                }
            } catch (DataAccessException | SQLException e) {
                throw new StepException(e, "Error while executing " + finalSelectStr + " with interaction_id = " + interactionId + " and rowid = " + rootKey.getKey().getRowid());
            }
        }
        // Each Child constraint of a composite node is traversed with the same root key and
        // interaction, and its paths are added to this node's list.
        if (node instanceof Composite) {
            for (Constrained constrained : ((Composite) node).getChildren()) {
                if (constrained instanceof Child) {
                    final Simple child = constrained.getChild();

                    constrained.getName();

                    final List<BEPath> childBePaths = traverseNodeBasedOnPendingXref(helper, csBaseTypes, child, cd, rootKey,
                            interactionId, effectiveDate);

                    bePaths.addAll(childBePaths);
                }
            }
        }

        // buildFilter reads paths root-first, so index pathLength - 1 is this node's depth counted
        // from 0. Child paths pass through this node and receive the same model at that index.
        for (BEPath path : bePaths) {
            path.setModel(pathLength - 1, node);
        }

        return bePaths;
    }

	/**
	 * Runs the pending-row query and returns the selected ROWID_OBJECT values. The list can repeat
	 * a rowid when several matching XREF rows share it; repeated values in the later IN list do
	 * not change that query's result.
	 */
	private static List<String> getPendingRowid(ConnectionData cd,
			StringBuilder selectColumns, StringBuilder fromTable,
			String boAlias, String interactionId, Date effectiveDate) throws StepException {
		final String sql = "Select " + selectColumns.toString() + " From " + fromTable.toString();
		List<String> pendingIds = new ArrayList<String>();
        try (Connection conn = cd.getDatabaseConnection(); PreparedStatement ps = conn.prepareStatement(sql);) {
        	// Index 1 is the interaction id in the XREF ON clause. Indexes 2 and 3 are bound only
        	// when the caller passed a date, which it does only when the effective-date filter was
        	// appended.
        	ps.setObject(1, interactionId);
        	if (effectiveDate != null) {
        		final Timestamp ts = new Timestamp(effectiveDate.getTime());
        		ps.setTimestamp(2, ts);
        		ps.setTimestamp(3, ts);
        	}
	        try (ResultSet rs = ps.executeQuery();) {
	        	while(rs.next()) {
	        		// The select lists A1.ROWID_OBJECT before A1.HUB_STATE_IND, and the value is
	        		// read by the ROWID_OBJECT label.
	        		pendingIds.add(rs.getString("ROWID_OBJECT"));
	        	}		        	
	        }
        } catch (SQLException | DataAccessException e) {
            throw new StepException(e);
        }
        return pendingIds;
	}

    /**
     * Table reference built from the hub object's table name and alias; the three-argument form
     * appends a suffix such as "_XREF" to the name first, e.g. name_XREF X2.
     */
    private static String table(HubObject hubObject, String alias) {
        return hubObject.getUid().getName() + " " + alias;
    }

    private static String table(HubObject hubObject, String suffix, String alias) {
        return hubObject.getUid().getName() + suffix + " " + alias;
    }

    private static String column(String table, String column) {
        return table + "." + column;
    }

    private static String alias(int alias) {
        return "A" + alias;
    }

    /**
     * Returns an empty CoFilter when there are no paths. Otherwise it creates a root node from the
     * first key of the first path, with record states defaulting to ACTIVE and PENDING, and merges
     * every path under it. The first path's own root key then matches the node already created.
     */
    public static CoFilter buildFilter(StepContext stepContext, List<BEPath> bePaths, List<String> recordStates, List<String> contentMetadata) {
        final HelperContext helperContext = stepContext.getRepository().getHelperContext();
        final DataFactory dataFactory = helperContext.getDataFactory();

        final CoFilter coFilter = (CoFilter) dataFactory.create(CoFilter.class);

        if (bePaths.isEmpty()) {
            return coFilter;
        }

        if (recordStates == null || recordStates.isEmpty()) {
            // Record states arrive as hub state indicator names, and the default applies for both
            // a null and an empty list.
            recordStates = Arrays.asList(HubStateIndicator.ACTIVE.getName(), HubStateIndicator.PENDING.getName());
        }

        final CoFilterNode rootNode = (CoFilterNode) dataFactory.create(CoFilterNode.class);
        final KeyModelPair pair = bePaths.get(0).getKeys().get(0);

        rootNode.setKey(pair.getKey());
        rootNode.setName(pair.getModel().getName());
        if (recordStates != null && !recordStates.isEmpty()) {
            rootNode.setRecordState(recordStates);
            rootNode.setContentMetadata(contentMetadata);
        }
        rootNode.setDepth(1);

        coFilter.setObject(rootNode);

        for (BEPath path : bePaths) {
            addPathToFilter(coFilter, path, dataFactory, recordStates, contentMetadata);
        }

        return coFilter;
    }

    /**
     * Content metadata defaults to an empty list.
     */
    public static CoFilter buildFilter(StepContext stepContext, List<BEPath> bePaths, List<String> recordStates) {
        return buildFilter(stepContext, bePaths, recordStates, Collections.emptyList());
    }

    /**
     * The key carries only a rowid; source key and system name stay unset.
     */
    private static Key createKey(String id, SdoTypes csBaseTypes) {
        final Key key = (Key) csBaseTypes.create("Key");
        key.setRowid(id);
        return key;
    }

    /**
     * Descends the existing tree while each key of the path matches a node by rowid and model
     * name. At the first mismatch, merging stops and the remaining keys become a new chain under
     * the last matched node. Example: with R above C1, path R,C1,G1 adds G1 under C1, while path
     * R,C2,G2 adds C2 under R and G2 under C2 without searching.
     */
    private static void addPathToFilter(CoFilter coFilter, BEPath path, DataFactory dataFactory,
            List<String> recordStates, List<String> contentMetadata) {
        CoFilterNode coNodesParent = null;

        List<CoFilterNode> coNodes = Arrays.asList(coFilter.getObject());

        boolean attemptToMerge = true;

        for (KeyModelPair pair : path.getKeys()) {
            boolean found = false;
            if (attemptToMerge) {
                for (CoFilterNode node : coNodes) {
                    if (node.getKey().getRowid().equals(pair.getKey().getRowid()) &&
                            node.getName().equals(pair.getModel().getName())) {
                        coNodesParent = node;
                        coNodes = coNodesParent.getObject();
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                attemptToMerge = false;

                final CoFilterNode newNode = (CoFilterNode) dataFactory.create(CoFilterNode.class);
                newNode.setKey(pair.getKey());
                newNode.setName(pair.getModel().getName());
                newNode.setDepth(1);

                if (recordStates != null && !recordStates.isEmpty()) {
                    newNode.setRecordState(recordStates);
                    newNode.setContentMetadata(contentMetadata);
                }

                // A mismatch on the very first key leaves no parent to attach to, so a path whose
                // first key differs from the root fails here.
                if (coNodesParent == null) {
                    throw new IllegalStateException("Path doesn't start with the root?!");
                }

                coNodesParent.getObject().add(newNode);
                coNodesParent = newNode;
                coNodes = coNodesParent.getObject();
            }
        }
    }

    /**
     * Builds a WHERE clause from the node's field filters using the level alias An, then turns
     * "WHERE " into " AND " so the text can be appended to an ON or WHERE condition. The node must
     * be a SimpleImpl for the cast.
     */
    private static String createFieldFilters(SqlStatementBuilderHelper helper, Simple node, int pathIndex) {
        final ConditionClause whereClause = SqlBuilderFactory.createInstance(helper.getDatabaseType()).createWhereClause();

        DataLoaderHelper.addFieldFilters(whereClause, ((SimpleImpl) node).getDelegate(), alias(pathIndex));

        return whereClause.toString().replace("WHERE ", " AND ");
    }

    /**
     * Uses the child filter node's pager when it has one, otherwise a new Pager from the base
     * types, and wraps it with the default page size.
     */
    public static PagerWrapper getPager(StepContext stepContext, CoFilterNode childFilterNode, int defaultPageSize) {
        final Pager pager;

        if (childFilterNode != null && childFilterNode.getPager() != null) {
            pager = childFilterNode.getPager();
        } else {
            pager = (Pager) stepContext.getRepository().getCsBaseTypes().createObject("Pager");
        }

        return new PagerWrapper(pager, defaultPageSize);
    }

    /**
     * The new node has only its name set.
     */
    public static CoFilterNode createEmptyFilter(Repository repository, String name) {
        final CoFilterNode filterNode = (CoFilterNode) repository.getCsBaseTypes().create("CoFilterNode");
        filterNode.setName(name);
        return filterNode;
    }

    /**
     * Returns the first filter node listed under childName. When there is none, the parent node
     * itself is returned, so the caller falls back to the parent's settings.
     */
    public static CoFilterNode getChildFilterNode(CoFilterNode parentFilterNode, String childName) {
        final Map<String, List<CoFilterNode>> nodes = StepHelper.toMap(parentFilterNode);

        final List<CoFilterNode> xrefNodes = nodes.get(childName);

        if (xrefNodes != null && !xrefNodes.isEmpty()) {
            return xrefNodes.get(0);
        } else {
            return parentFilterNode;
        }
    }

    /**
     * Builds every path from the root row down without interaction, pending-state or
     * effective-date filters and without security validation. The ReposException handling matches
     * findPending.
     */
    public static List<BEPath> buildFullPath(StepContext stepContext, Simple coRoot,  BusinessEntityKey key) throws StepException {

    	try {
			final SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();
			final ReposDatabase reposDatabase = ReposDatabase.getDatabase(stepContext.getOrsId(), false);
			final ConnectionData cd = reposDatabase.getConnection();
            final SqlStatementBuilderHelper helper = SqlBuilderFactory.getSqlStatementBuilderHelper(cd.getDatabaseType());

	        return traverseNodeBasedOnXref(helper, csBaseTypes, coRoot,
	                        cd, key, stepContext);
    	} catch(ReposException e) {
    		throw new RuntimeException(e);
    	}
    }

	/**
	 * Uses one query per model node: that node's base table joined to its XREF and then up to the
	 * root through base-table relationship columns, with one rowid column per level. The XREF join
	 * can repeat rows, so the GROUP BY on the selected columns reduces them to distinct paths.
	 * Children are then traversed recursively with the same root key.
	 */
	private static List<BEPath> traverseNodeBasedOnXref(SqlStatementBuilderHelper helper, SdoTypes csBaseTypes, Simple node,
			ConnectionData cd, BusinessEntityKey rootKey, StepContext stepContext) throws StepException {
		int pathIndex = 1;

        final List<BEPath> bePaths = new ArrayList<>();

        String selectColumns = column(alias(pathIndex), "ROWID_OBJECT");

        String fromTable = table(node.getHubObject(), alias(pathIndex)) + " JOIN "
                + table(node.getHubObject(), "_XREF", "x")
                + " ON (" + column("x", "ROWID_OBJECT") + " = " + column(alias(pathIndex), "ROWID_OBJECT");

        fromTable += createFieldFilters(helper, node, pathIndex);

        fromTable += ") ";

        Simple parent = node;

        // Same direction rule as appendChild, but parents are joined directly on their base tables
        // with the relationship columns unchanged.
        while (parent instanceof Constrained) {
            pathIndex++;

            selectColumns += ", " + column(alias(pathIndex), "ROWID_OBJECT");

            final Constrained constrained = (Constrained) parent;
            parent = ((Constrained) parent).getParent();

            final String childTableAlias;
            final String parentTableAlias;

            if (constrained.getParentTable().equals(parent.getHubObject().getUid())) {
                childTableAlias = alias(pathIndex - 1);
                parentTableAlias = alias(pathIndex);
            } else {
                childTableAlias = alias(pathIndex);
                parentTableAlias = alias(pathIndex - 1);
            }

            fromTable += " JOIN " + table(parent.getHubObject(), alias(pathIndex)) + " ON ("
                    + column(childTableAlias, constrained.getChildColumn().getNameSegment(1)) + " = "
                    + column(parentTableAlias, constrained.getParentColumn().getNameSegment(1));

            fromTable += createFieldFilters(helper, parent, pathIndex);

            fromTable += ")";
        }

        final int pathLength = pathIndex;

        String finalSelect = "SELECT " + selectColumns + " FROM " + fromTable;
        
		// A root key without a rowid is resolved from its source key through the root element's
		// hub object table, and SipRuntimeException is thrown if nothing is found. The rowid is
		// written back into the caller's key, so recursive calls and the caller see it resolved.
		if (rootKey.getKey().getRowid() == null) {
			final KeysAndOverridesHelper rowidHelper = new KeysAndOverridesHelper(stepContext);
			final String rowid = rowidHelper.getRowidsFromKeys(((Simple) stepContext.getRepository().getCoElement(rootKey.getName())).getHubObject().getUid().getName(), Collections.singletonList(rootKey.getKey()))
					.stream().findFirst().orElseThrow(() -> new SipRuntimeException("SIP-50105"));
	        rootKey.getKey().setRowid(rowid);
		}

        finalSelect = finalSelect + " WHERE " + column(alias(pathLength), "ROWID_OBJECT") + " = ?";

        finalSelect = finalSelect + " GROUP BY " + selectColumns;

        String finalSelectStr = finalSelect.toString();

        LOG.debug(finalSelectStr);

		try (final Connection connection = cd.getDatabaseConnection();
				final PreparedStatement ps = connection.prepareStatement(finalSelectStr);) {
			int parameterIndex = 0;

			// rootKey rowid (the root of the objects graph - the key that
			// was provided by the user as an input parameter)
			ps.setString(++parameterIndex, StringUtil.padRowid(rootKey.getKey().getRowid()));

			// Executing Query in the schema
			try (final ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					final BEPath path = new BEPath();
					// One rowid column per level is read, and no hub state is set on these keys.
					for (int i = 1; i <= pathLength; i++) {
						final String rowid = rs.getString(i);

						final Key key = createKey(rowid, csBaseTypes);
						path.insertId(key);
					}
					bePaths.add(path);
				}
			}
		} catch (DataAccessException | SQLException e) {
			throw new StepException(e,
					"Error while executing " + finalSelectStr + " and rowid = " + rootKey.getKey().getRowid());
		}

        if (node instanceof Composite) {
            for (Constrained constrained : ((Composite) node).getChildren()) {
                if (constrained instanceof Child) {
                    final Simple child = constrained.getChild();

                    constrained.getName();
                    final List<BEPath> childBePaths = traverseNodeBasedOnXref(helper, csBaseTypes, child, cd, rootKey, stepContext);

                    bePaths.addAll(childBePaths);
                }
            }
        }

        for (BEPath path : bePaths) {
            path.setModel(pathLength - 1, node);
        }

        return bePaths;
    }

	/**
	 * Removes keyless leaves from the active filter and replaces them with nodes built from the
	 * paths that lead to them. The removal happens while collecting, so if nothing is collected
	 * the filter is returned untouched.
	 */
	public static void addPendingKeysToFilter(CoFilter activeCoFilter, List<BEPath> bePaths, DataFactory dataFactory,
			List recordState) {
		final CoFilterNode node = activeCoFilter.getObject();
		Map<String, List<BEPath>> keys = new HashMap<>();
		collectKeylessLeaves(node, keys, null, bePaths);
		if (keys.isEmpty() || keys.values().isEmpty()) {
			return;
		}
		addFilterNodes(node, keys, dataFactory, recordState);
	}

	private static void addFilterNodes(CoFilterNode node, Map<String, List<BEPath>> keys, DataFactory dataFactory,
			List recordState) {
		for (Map.Entry<String, List<BEPath>> entry : keys.entrySet()) {
			// Map keys have the form "Name.rowid|Name.rowid|LeafName", so they are split on "|"
			// into the tokens that addNode matches level by level.
			addNode(node, null, dataFactory, recordState, entry.getKey().split("\\|"), entry.getValue(), 0);
		}
	}

	/**
	 * Matches the token at index ("Name.rowid") against cnode's name and trimmed rowid and stops
	 * on any mismatch or on a token without a dot. When the next token is the bare leaf name, one
	 * node per path is added under cnode from the path key at index + 1; otherwise the search
	 * continues in each child. Example: tokens Party.123 and Address under a root Party with rowid
	 * 123 add each path's second key under the root.
	 */
	private static void addNode(CoFilterNode pnode, CoFilterNode cnode, DataFactory dataFactory, List recordState,
			String[] keys, List<BEPath> paths, int index) {
		cnode = cnode == null ? pnode : cnode;
		String[] kvpair = keys[index].split("\\.");
		
		if (kvpair.length == 1 || (index >= keys.length || !cnode.getName().equals(kvpair[0])
				|| !cnode.getKey().getRowid().trim().equals(kvpair[1]))) {
			return;
		}
		if (keys[index + 1].split("\\.").length == 1) {
			for (BEPath path : paths) {
				addOrMerge(cnode, dataFactory, recordState, path, index + 1);
			}
		} else {
			for (CoFilterNode node : (List<CoFilterNode>) cnode.getObject()) {
				addNode(cnode, node, dataFactory, recordState, keys, paths, index + 1);
			}
		}
	}

	/**
	 * Appends a new node for the path's key at the given index without checking for an existing
	 * match, and unlike addPathToFilter it sets no content metadata.
	 */
	private static void addOrMerge(CoFilterNode cnode, DataFactory dataFactory, List recordState, BEPath path,
			int index) {
		final KeyModelPair pair = path.getKeys().get(index);
		CoFilterNode newNode = (CoFilterNode) dataFactory.create(CoFilterNode.class);
		newNode.setKey(pair.getKey());
		newNode.setName(pair.getModel().getName());
		newNode.setDepth(1);

		if (recordState != null && !recordState.isEmpty()) {
			newNode.setRecordState(recordState);
		}
		cnode.getObject().add(newNode);
	}

	/**
	 * Builds a prefix of "name.key" tokens while descending. A child counts as keyless when it has
	 * no key, or has no rowid and lacks either its source key or its system name. For such a
	 * child, every path whose tokens minus the last rowid equal prefix + "|" + childName is
	 * stored. Example: a Party root with rowid 123 and a keyless Address child gives
	 * "Party.123|Address", which path Party 123, Address 456 matches.
	 */
	private static void collectKeylessLeaves(CoFilterNode node, Map<String, List<BEPath>> keys, String key,
			List<BEPath> bePaths) {
		if (key == null) {
			key = node.getName() + "." + getKey(node.getKey());
		}

		Iterator<CoFilterNode> iter = node.getObject().iterator();
		while (iter.hasNext()) {
			CoFilterNode n = iter.next();
			if (n.getKey() == null || (n.getKey().getRowid() == null && (n.getKey().getSourceKey() == null || n.getKey().getSystemName() == null))){
				// This is leaf node store the key and remove the node
				String k = key + "|" + n.getName();
				for (BEPath path : bePaths) {
					storePathByKey(path, k, keys);
				}
				// The keyless node is removed only when at least one path was stored under its
				// key, so unmatched keyless leaves stay in the filter.
				if(keys.containsKey(k)) {
					iter.remove();
				}
			} else {
				// Nodes with keys are descended, and their name and key extend the prefix.
				collectKeylessLeaves(n, keys, key + "|" + n.getName() + "." + getKey(n.getKey()), bePaths);
			}
		}
	}

	/**
	 * Returns the trimmed rowid when present, otherwise "system:sourceKey" when both parts are
	 * set, otherwise null.
	 */
	private static String getKey(Key key) {
		if (key.getRowid() != null) {
			return key.getRowid().trim();
		}
		if(key.getSourceKey() != null && key.getSystemName() != null) {
			return key.getSystemName() + ":" + key.getSourceKey();
		}
		return null;
	}

	
	/**
	 * Joins "name.rowid" for every key of the path, using trimmed rowids, which must therefore be
	 * non-null, and then cuts at the last dot, dropping the final rowid so the text ends in the
	 * leaf's model name.
	 */
	private static void storePathByKey(BEPath path, String k, Map<String, List<BEPath>> keys) {
		StringJoiner joiner = new StringJoiner("|");

		for (KeyModelPair p : path.getKeys()) {
			final String token = p.getModel().getName() + "." + p.getKey().getRowid().trim();
			joiner.add(token);
		}
		String key = joiner.toString().substring(0, joiner.toString().lastIndexOf("."));
		if(k.equals(key)) {
			if (keys.containsKey(key)) {
				keys.get(key).add(path);
			} else {
				List<BEPath> list = new ArrayList<>();
				list.add(path);
				keys.put(key, list);
			}
		}
	}
}
