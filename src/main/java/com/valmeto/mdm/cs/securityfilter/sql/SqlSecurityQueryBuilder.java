/*
 * Turns the deny and allow node filters of a root object into one SQL condition for a single root
 * record. For each node filter it walks from the filter's node up to the driver table and builds
 * select statements over that chain, restricted to the given rowid. It wraps them in a
 * SqlSecurityQuery. build() then appends these as EXISTS or NOT EXISTS terms into the where clause
 * of a fresh statement builder, deny terms before allow terms. The SecurityFilterProvider supplies
 * the filter definitions, and the context supplies repository metadata and new statement builders.
 */
package com.valmeto.mdm.cs.securityfilter.sql;

import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;
import com.google.common.base.Optional;
import com.valmeto.mdm.cs.securityfilter.SecurityFilterProvider;
import com.valmeto.mdm.cs.securityfilter.model.CoSimpleSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.model.FieldSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.model.NodeSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.sql.model.SqlSecurityQuery;
import com.valmeto.mdm.cs.server.invoker.Child;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Builds the security WHERE clause for a root object.
 * {@link FilterType#DENY} node filters are added as NOT EXISTS subqueries,
 * {@link FilterType#ALLOW} node filters as EXISTS subqueries; all of them are joined with AND.
 */
public class SqlSecurityQueryBuilder {

    private static final Logger LOG = Logger.getLogger(SqlSecurityQueryBuilder.class);

    /**
     * The same provider instance the owning CompositeSqlSecurityFilter uses to decide whether any
     * filters exist.
     */
    private final SecurityFilterProvider filterProvider;
    /**
     * Source of the repository used for node lookup and of a new statement builder for each query.
     */
    private final SqlSecurityFilterContext filterContext;

    public SqlSecurityQueryBuilder(SecurityFilterProvider securityFilterProvider, SqlSecurityFilterContext sqlSecurityFilterContext) {
        this.filterProvider = securityFilterProvider;
        this.filterContext = sqlSecurityFilterContext;
    }

    public Optional<String> build(Simple rootSimple, String rowidObject) {
        // Only this builder's where clause is used, as an accumulator for the terms both passes
        // append.
        final SelectStatementBuilder builder = filterContext.getSelectStatementBuilder();
        final WhereClause whereClause = builder.getWhereClause();

        // Deny terms go first; each pass adds AND before a term only when text is already present,
        // so the first term has no leading operator and allow terms join the deny terms with AND.
        buildDenyQueries(rootSimple, rowidObject, whereClause);
        buildAllowQueries(rootSimple, rowidObject, whereClause);

        // Empty when no node filter produced a data statement or asked for a record check, so
        // nothing restricts the read.
        if (whereClause.getWhereClause().isEmpty()) {
            return Optional.absent();
        } else {
            // The first six characters of the accumulated text are dropped and the rest is wrapped
            // in parentheses, so callers can combine it as one condition.
            return Optional.of("(" + whereClause.getWhereClause().substring(6) + ")");
        }
    }

    //---------- Build Deny Queries

    private void buildDenyQueries(Simple rootSimple, String rowidObject, WhereClause whereClause) {
        // Deny field filters within one node are joined with OR, so a node record matching any one
        // denied value counts as denied data.
        final List<SqlSecurityQuery> denyQueries = buildQueries(rootSimple, rowidObject, FilterType.DENY, SqlOperator.OR);

        for (SqlSecurityQuery denyQuery : denyQueries) {
            // A query with neither a data statement nor a record check is skipped, so no empty
            // brackets are written.
            if (denyQuery.getDataBuilder().isPresent() || denyQuery.checkForNoRecords()) {
                if (StringUtils.isNotBlank(whereClause.getWhereClause())) {
                    whereClause.addLogicalOperator(LogicalOperator.AND);
                }
                whereClause.addOpenBracket();

                // With both parts, the record passes only if no denied data exists and the node
                // has at least one record: (NOT EXISTS (data) AND EXISTS (no-records statement)).
                if (denyQuery.getDataBuilder().isPresent() && denyQuery.checkForNoRecords()) {
                    whereClause.addNotExists(denyQuery.getDataBuilder().get());
                    whereClause.addLogicalOperator(LogicalOperator.AND);
                    whereClause.addExists(denyQuery.getNoRecordsBuilder());

                } else if (denyQuery.getDataBuilder().isPresent()) {
                    whereClause.addNotExists(denyQuery.getDataBuilder().get());

                } else if (denyQuery.checkForNoRecords()) {
                    // With only a record check, a deny term requires that the node has at least
                    // one record for this rowid.
                    whereClause.addExists(denyQuery.getNoRecordsBuilder());
                }

                whereClause.addCloseBracket();
            }
        }
        LOG.debug(String.format("WhereClause with deny filters: %s", whereClause.getWhereClause()));
    }

    //---------- Build Allow Queries

    private void buildAllowQueries(Simple rootSimple, String rowidObject, WhereClause whereClause) {
        // Allow field filters within one node are joined with AND, so a node record must match all
        // of them to count as allowed data.
        final List<SqlSecurityQuery> allowQueries = buildQueries(rootSimple, rowidObject, FilterType.ALLOW, SqlOperator.AND);

        for (SqlSecurityQuery allowQuery : allowQueries) {
            if (allowQuery.getDataBuilder().isPresent() || allowQuery.checkForNoRecords()) {
                if (StringUtils.isNotBlank(whereClause.getWhereClause())) {
                    whereClause.addLogicalOperator(LogicalOperator.AND);
                }
                whereClause.addOpenBracket();

                // With both parts, the record passes if an allowed node record exists or the node
                // has no records at all: (EXISTS (data) OR NOT EXISTS (no-records statement)).
                if (allowQuery.getDataBuilder().isPresent() && allowQuery.checkForNoRecords()) {
                    whereClause.addExists(allowQuery.getDataBuilder().get());
                    whereClause.addLogicalOperator(LogicalOperator.OR);
                    whereClause.addNotExists(allowQuery.getNoRecordsBuilder());
                }
                else if (allowQuery.getDataBuilder().isPresent()) {
                    whereClause.addExists(allowQuery.getDataBuilder().get());

                } else if (allowQuery.checkForNoRecords()) {
                    // With only a record check, an allow term requires that the node has no
                    // records for this rowid.
                    whereClause.addNotExists(allowQuery.getNoRecordsBuilder());
                }

                whereClause.addCloseBracket();
            }
        }
        LOG.debug(String.format("WhereClause with allow filters: %s", whereClause.getWhereClause()));
    }

    //---------- Build Queries

    private List<SqlSecurityQuery> buildQueries(Simple rootSimple, String rowidObject, FilterType filterType, SqlOperator sqlOperator) {
        LOG.debug(String.format("Create %s sqlSecurityQueries for %s:%s", filterType, rootSimple.getFullName(), rowidObject));
        final List<SqlSecurityQuery> sqlSecurityQueries = new ArrayList<>();

        // Yields one query per node filter; an absent co-simple filter gives an empty list, and
        // the calling pass appends nothing.
        final List<NodeSecurityFilter> nodeFilters = getNodeFilters(rootSimple, filterType);

        for (NodeSecurityFilter nodeFilter : nodeFilters) {
            final SqlSecurityQuery query = buildSqlSecurityQuery(rootSimple, nodeFilter, filterType, sqlOperator, rowidObject);
            sqlSecurityQueries.add(query);
        }

        return sqlSecurityQueries;
    }

    //---------- Get Node Filters

    private List<NodeSecurityFilter> getNodeFilters(Simple rootSimple, FilterType type) {
        final List<NodeSecurityFilter> nodeFilters = new ArrayList<>();
        final Optional<CoSimpleSecurityFilter> coSimpleFilter = getCoSimpleFilter(rootSimple, type);

        if (coSimpleFilter.isPresent()) {
            nodeFilters.addAll(coSimpleFilter.get().getNodeFilters());
        }

        return nodeFilters;
    }

    private Optional<CoSimpleSecurityFilter> getCoSimpleFilter(Simple rootSimple, FilterType filterType) {
        switch (filterType) {
            case DENY:
                return filterProvider.getDenyCoSimpleFilter(rootSimple);
            case ALLOW:
                return filterProvider.getAllowCoSimpleFilter(rootSimple);
            default:
                throw new IllegalArgumentException("filterType");
        }
    }

    //---------- Build Sql Security Query

    private SqlSecurityQuery buildSqlSecurityQuery(Simple simpleThatOwnsTheNodeFilter, NodeSecurityFilter nodeFilter, FilterType filterType, SqlOperator sqlOperator, String rowidObject) {
        LOG.debug(String.format("Node filter: %s", nodeFilter));

        // The node path is resolved through the repository and cast to Composite, so the filter's
        // node must be a composite element.
        final com.valmeto.mdm.cs.server.invoker.Composite compositeOfNodeFilter = (com.valmeto.mdm.cs.server.invoker.Composite) filterContext.getRepository().getCoElement(nodeFilter.getNodePath());
        // The join chain is computed once and shared by the no-records and data statements, so
        // both cover the same tables.
        final List<com.valmeto.mdm.cs.server.invoker.Composite> compositesToJoin = getCompositesToJoinWithDriverTableFirst(simpleThatOwnsTheNodeFilter, compositeOfNodeFilter);

        // The no-records statement is always built, even when checkForNoRecords is false; the two
        // passes use it only when that flag is set.
        final SelectStatementBuilder noRecordsQuery = buildSelectQueryNoFieldFilters(simpleThatOwnsTheNodeFilter, nodeFilter, filterType, sqlOperator, rowidObject, compositesToJoin);

        // Without field filters there is no data statement, so the query contributes only its
        // record check, if any.
        if (nodeFilter.getFieldFilters().isEmpty()) {
            Optional<SelectStatementBuilder> dataBuilder = Optional.absent();
            return new SqlSecurityQuery(nodeFilter.checkForNoRecords(), noRecordsQuery, dataBuilder);
        }
        else {
            Optional<SelectStatementBuilder> dataBuilder = Optional.of(buildSelectQueryWithFieldFilters(simpleThatOwnsTheNodeFilter, nodeFilter, filterType, sqlOperator, rowidObject, compositesToJoin));
            return new SqlSecurityQuery(nodeFilter.checkForNoRecords(), noRecordsQuery, dataBuilder);
        }
    }

    /**
     * Walks from the node of the filter up through its parents until the driver table
     * (the composite with the same full name as the root simple) is reached.
     *
     * @param rootSimple rootSimple
     * @param composite  nodeSimple
     * @return return list of nodes ordered from first to last based on hierarchy.
     */
    private List<com.valmeto.mdm.cs.server.invoker.Composite> getCompositesToJoinWithDriverTableFirst(Simple rootSimple, com.valmeto.mdm.cs.server.invoker.Composite composite) {
        final List<com.valmeto.mdm.cs.server.invoker.Composite> compositesOfNodeFilter = new ArrayList<>();
        com.valmeto.mdm.cs.server.invoker.Composite currentComposite = composite;
        // Collects the node, then its parents, and stops once a composite matches the root by full
        // name. For example, node C under B under driver A gives [C, B, A], reversed below to [A,
        // B, C].
        while (currentComposite != null) {
            compositesOfNodeFilter.add(currentComposite);

            if (usedAsDriverTable(rootSimple, currentComposite)) {
                currentComposite = null;
            } else if (currentComposite instanceof Child) {
                currentComposite = ((Child) currentComposite).getParent();
            }
        }

        // Collected from the node up to the driver table; reverse so the driver table comes first.
        Collections.reverse(compositesOfNodeFilter);
        return compositesOfNodeFilter;
    }

    private SelectStatementBuilder buildSelectQueryNoFieldFilters(Simple simpleThatOwnsTheNodeFilter, NodeSecurityFilter nodeFilter, FilterType filterType, SqlOperator sqlOperator, String rowidObject, List<com.valmeto.mdm.cs.server.invoker.Composite> compositesToJoin) {
        return buildSelectQuery(simpleThatOwnsTheNodeFilter, nodeFilter, compositesToJoin, filterType, sqlOperator, rowidObject, false);
    }

    private SelectStatementBuilder buildSelectQueryWithFieldFilters(Simple simpleThatOwnsTheNodeFilter, NodeSecurityFilter nodeFilter, FilterType filterType, SqlOperator sqlOperator, String rowidObject, List<com.valmeto.mdm.cs.server.invoker.Composite> compositesToJoin) {
        return buildSelectQuery(simpleThatOwnsTheNodeFilter, nodeFilter, compositesToJoin, filterType, sqlOperator, rowidObject, true);
    }

    private SelectStatementBuilder buildSelectQuery(Simple simpleThatOwnsTheNodeFilter, NodeSecurityFilter nodeFilter, List<com.valmeto.mdm.cs.server.invoker.Composite> compositesOfNodeFilter, FilterType filterType, SqlOperator sqlOperator, String rowidObject, boolean includeFieldFilters) {
        // A chain of one means the filter's node is the driver table itself, so a single-table
        // statement is enough.
        if (compositesOfNodeFilter.size() == 1) {
            return buildSelectQueryForCurrentNode(compositesOfNodeFilter.get(0), filterType, sqlOperator, rowidObject, includeFieldFilters);
        } else {
            return buildSelectQueryForChildNode(simpleThatOwnsTheNodeFilter, nodeFilter, compositesOfNodeFilter, filterType, sqlOperator, rowidObject, includeFieldFilters);
        }
    }

    //---------- Build Composite Query

    private SelectStatementBuilder buildSelectQueryForCurrentNode(com.valmeto.mdm.cs.server.invoker.Composite composite, FilterType filterType, SqlOperator sqlOperator, String rowidObject, boolean includeFieldFilters) {
        final SqlSecuritySelectStatementBuilder builder = new SqlSecuritySelectStatementBuilder(filterContext);
        // Selects from the node's table, restricted to the given rowid and to the node's static
        // filters.
        builder.addCoToFromClause(composite);
        builder.addCoRowidObjectToWhereClause(rowidObject);
        builder.addStaticFiltersToWhereClause(composite);

        if (includeFieldFilters) {
            // The field filters here come from the provider for this node and filter type, not
            // from the node filter that started the query.
            final List<FieldSecurityFilter> fieldFilters = getCurrentNodeFieldFilters(composite, filterType);
            builder.addEnclosedCoFieldFiltersToWhereClause(fieldFilters, sqlOperator);
        }

        LOG.debug(String.format("%s: %s", filterType, builder.getSelectStatementBuilder().getSqlStatement()));
        return builder.getSelectStatementBuilder();
    }

    private SelectStatementBuilder buildSelectQueryForChildNode(Simple simpleThatOwnsTheNodeFilter, NodeSecurityFilter nodeFilter, List<com.valmeto.mdm.cs.server.invoker.Composite> compositesOfNodeFilter, FilterType filterType, SqlOperator sqlOperator, String rowidObject, boolean includeFieldFilters) {
        final SqlSecuritySelectStatementBuilder builder = new SqlSecuritySelectStatementBuilder(filterContext);

        // The list starts at the driver table, so its rowid condition and last-parent setting come
        // before any child join.
        for (com.valmeto.mdm.cs.server.invoker.Composite composite : compositesOfNodeFilter) {
            if (composite instanceof com.valmeto.mdm.cs.server.invoker.Child) {
                // A Child whose full name matches the root is treated as the driver table: it is
                // restricted by rowid and set as last parent instead of being joined.
                if (usedAsDriverTable(simpleThatOwnsTheNodeFilter, composite)) {
                    builder.addCoRowidObjectToWhereClause(rowidObject);
                    builder.setLastParentTable(composite);
                } else {
                    builder.addChildToJoinClause((com.valmeto.mdm.cs.server.invoker.Child) composite);
                }

                // Static filters apply to every table in the chain, driver and joined alike.
                builder.addStaticFiltersToWhereClause(composite);

                if (includeFieldFilters) {
                    // Only the filter's own node uses the node filter's field filters with the
                    // pass operator. Every other table in the chain gets its allow field filters
                    // joined with AND, whatever the filter type.
                    if (nodeFilter.getNodePath().equals(composite.getFullName())) {
                        builder.addEnclosedChildFieldFiltersToWhereClause(nodeFilter.getFieldFilters(), sqlOperator);
                    } else {
                        final List<FieldSecurityFilter> fieldFilters = getCurrentNodeFieldFilters(composite, FilterType.ALLOW);
                        builder.addEnclosedChildFieldFiltersToWhereClause(fieldFilters, SqlOperator.AND);
                    }
                }
            } else {
                // A composite that is not a Child is treated as the driver table: rowid condition,
                // last parent and static filters.
                builder.addCoRowidObjectToWhereClause(rowidObject);
                builder.setLastParentTable(composite);
                builder.addStaticFiltersToWhereClause(composite);

                if (includeFieldFilters) {
                    if (nodeFilter.getNodePath().equals(composite.getFullName())) {
                        builder.addEnclosedCoFieldFiltersToWhereClause(nodeFilter.getFieldFilters(), sqlOperator);
                    } else {
                        final List<FieldSecurityFilter> fieldFilters = getCurrentNodeFieldFilters(composite, FilterType.ALLOW);
                        builder.addEnclosedCoFieldFiltersToWhereClause(fieldFilters, SqlOperator.AND);
                    }
                }
            }
        }
        LOG.debug(String.format("%s: %s", filterType, builder.getSelectStatementBuilder().getSqlStatement()));
        return builder.getSelectStatementBuilder();
    }

    private boolean usedAsDriverTable(Simple rootSimple, com.valmeto.mdm.cs.server.invoker.Composite composite) {
        // Matches by exact full-name string equality.
        return composite.getFullName().equals(rootSimple.getFullName());
    }

    //---------- Field Filters

    private List<FieldSecurityFilter> getCurrentNodeFieldFilters(Simple simple, FilterType filterType) {
        // Dispatches to the provider's field filters for this node and the given filter type.
        switch (filterType) {
            case DENY:
                return filterProvider.getCurrentNodeDenyFieldFilters(simple);
            case ALLOW:
                return filterProvider.getCurrentNodeAllowFieldFilters(simple);
            default:
                throw new IllegalArgumentException("filterType");
        }
    }

}
