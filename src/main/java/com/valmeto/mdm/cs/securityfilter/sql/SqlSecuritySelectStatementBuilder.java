/*
 * Builds an existence-style SQL SELECT for security checks by forwarding calls to a
 * SelectStatementBuilder taken from the filter context. Callers first place the composite's hub
 * table in FROM, or only mark it as the current table, then chain joins for child relations and
 * add row-id, static and field-filter conditions to the WHERE clause. A private StateVariables
 * instance is shared by all steps: it hands out the table aliases n1, n2, … and remembers the root
 * table and the last joined table. Later joins and child filters attach to that last table, so the
 * order of calls decides which table each one uses. When the context has hub states, a
 * HUB_STATE_IND IN (...) condition is appended after each join and after each group of field
 * filters.
 */
package com.valmeto.mdm.cs.securityfilter.sql;

import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.cs.securityfilter.SecurityFilterType;
import com.valmeto.mdm.cs.securityfilter.model.FieldSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.util.SecurityFilterValueUtil;
import com.valmeto.mdm.cs.server.invoker.Child;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.cs.util.CoCsSqlBuilderHelper;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This class forwards build requests of SelectStatementBuilder.
 * It has methods like {@link #addCoToFromClause(Composite)}, {@link #addChildToJoinClause(Child)},
 * {@link #addToJoinClause(Table, SimpleColumn, Table, SimpleColumn)}, {@link #addCoRowidObjectToWhereClause(String)},
 * {@link #addStaticFiltersToWhereClause(Simple)}, {@link #addEnclosedCoFieldFiltersToWhereClause(List, SqlOperator)},
 * {@link #addEnclosedChildFieldFiltersToWhereClause(List, SqlOperator)}
 */
public class SqlSecuritySelectStatementBuilder {

    /**
     * Created with the builder; its constructor already takes alias n1 for the root, so the first
     * alias handed out for a joined table is n2.
     */
    private final StateVariables stateVariables = new StateVariables();

    /**
     * Taken from the filter context rather than created here, so every clause added by this class
     * goes into that context's builder.
     */
    private final SelectStatementBuilder queryBuilder;

    private final SqlSecurityFilterContext filterContext;

    public SqlSecuritySelectStatementBuilder(SqlSecurityFilterContext filterContext) {
        this.filterContext = filterContext;
        queryBuilder = this.filterContext.getSelectStatementBuilder();
        // The only selected item is the literal 1 aliased COL1, so the query tests whether
        // matching rows exist and returns no data columns.
        queryBuilder.addToSelectList(new LiteralColumn("1", "COL1"));
    }

    /**
     * Uses the hub object's uid name as the table name with the root alias n1; addToFromClause
     * also makes it the last parent table and, when none is set yet, the root table.
     */
    public void addCoToFromClause(Composite composite) {
        String tableName = composite.getHubObject().getUid().getName();
        String tableAlias = stateVariables.getRootAlias();
        Table rootTable = new Table(tableName, tableAlias);
        addToFromClause(rootTable);
    }

    /**
     * Builds the same root table as addCoToFromClause but leaves the FROM list alone; it only
     * records the table so later joins and filters attach to it.
     */
    public void setLastParentTable(Composite composite) {
        String tableName = composite.getHubObject().getUid().getName();
        String tableAlias = stateVariables.getRootAlias();
        Table rootTable = new Table(tableName, tableAlias);
        stateVariables.setLastParentTable(rootTable);
    }

    /**
     * Joins the child's table to the last parent table. If the last parent table is the child's parent table,
     * the child table is joined; if it is the child table, the parent table is joined. Without a last parent table,
     * the child's parent table gets the root alias. Every newly joined table becomes the last parent table, like
     * <pre>
     * FROM
     * CO_PERSON n1
     * JOIN C_PERSON_XREF n2 ON n1.ROWID_OBJECT = n2.ROWID_OBJECT
     * JOIN C_OTHER n3 ON n2.ROWID_XREF = n3.ROWID_XREF
     * </pre>
     */
    public void addChildToJoinClause(Child child) {
        Table parentTable = stateVariables.getLastParentTable();
        if (parentTable != null) {
            SimpleColumn parentColumn;
            Table childTable;
            SimpleColumn childColumn;
            if (parentTable.getName().equals(child.getParentTable().getName())) {
                // Both tables in each branch use segment 1 of the relation's column names; only
                // the side that matched the last parent keeps that parent's alias.
                parentColumn = new SimpleColumn(parentTable.getAlias(), child.getParentColumn().getNameSegment(1));
                // Each getNextTableAlias call advances the counter, so every joined table gets a
                // new alias even when the same table name is joined twice.
                childTable = new Table(child.getChildTable().getName(), stateVariables.getNextTableAlias());
                childColumn = new SimpleColumn(childTable.getAlias(), child.getChildColumn().getNameSegment(1));
            } else if (parentTable.getName().equals(child.getChildTable().getName())) {
                parentColumn = new SimpleColumn(parentTable.getAlias(), child.getChildColumn().getNameSegment(1));
                childTable = new Table(child.getParentTable().getName(), stateVariables.getNextTableAlias());
                childColumn = new SimpleColumn(childTable.getAlias(), child.getParentColumn().getNameSegment(1));
            } else {
                // Tables are matched by name only, so this is reached when the child relation
                // connects to neither side of the most recently joined table.
                throw new IllegalStateException("Cannot find child's parent");
            }
            addToJoinClause(parentTable, parentColumn, childTable, childColumn);
        } else {
            // Reuses the root alias n1; setLastParentTable also records this table as the root
            // table if no root was set yet.
            Table rootTable = new Table(child.getParentTable().getName(), stateVariables.getRootAlias());
            stateVariables.setLastParentTable(rootTable);
            SimpleColumn rootColumn = new SimpleColumn(rootTable.getAlias(), child.getParentColumn().getNameSegment(1));
            Table childTable = new Table(child.getChildTable().getName(), stateVariables.getNextTableAlias());
            SimpleColumn childColumn = new SimpleColumn(childTable.getAlias(), child.getChildColumn().getNameSegment(1));
            addToJoinClause(rootTable, rootColumn, childTable, childColumn);
        }
    }

    /**
     * Adding to FROM also moves the last-parent pointer, so the next child join starts from this
     * table.
     */
    private void addToFromClause(Table table) {
        queryBuilder.addToFromList(table);
        stateVariables.setLastParentTable(table);
    }

    private void addToJoinClause(Table parentTable, SimpleColumn parentColumn, Table childTable,
                                 SimpleColumn childColumn) {
        Join join = new Join(JoinType.INNER, parentTable, childTable, childColumn, parentColumn);
        queryBuilder.addJoin(join);
        // The joined table becomes the new last parent, so a later child relation chains from it:
        // n1 joins n2, then n2 joins n3.
        stateVariables.setLastParentTable(childTable);

        // Added Hub state condition
        addHubStateCondition(parentTable.getAlias());
    }

    public void addCoRowidObjectToWhereClause(String rowidObject) {
        // For the argument 42 this yields n1.ROWID_OBJECT = 42; the argument becomes the
        // right-hand side text unchanged.
        String rootRowidObjectClause = stateVariables.getRootAlias() + ".ROWID_OBJECT = " + rowidObject;
        queryBuilder.getWhereClause().addToClause(rootRowidObjectClause);
    }

    /**
     * Adds the static filters of the given relation, applied to the last parent table, to the WHERE clause.
     */
    public void addStaticFiltersToWhereClause(Simple simple) {
        // Requires a last parent table, otherwise getAlias is called on null, and a Simple whose
        // runtime type is SimpleImpl, otherwise the cast throws ClassCastException.
        CoCsSqlBuilderHelper.addFilters(queryBuilder.getWhereClause(), ((SimpleImpl) simple).getDelegate(),
                stateVariables.getLastParentTable().getAlias());
    }

    /**
     * Adds the field filters, applied to the root table, enclosed in brackets to the WHERE clause.
     */
    public void addEnclosedCoFieldFiltersToWhereClause(List<FieldSecurityFilter> fieldFilters,
                                                  SqlOperator sqlOperator) {
        // The root table is the first non-null table ever set as last parent, normally the one
        // from addCoToFromClause.
        addEnclosedFieldFiltersToWhereClause(stateVariables.getRootTable(), fieldFilters, sqlOperator);
    }

    /**
     * Adds the field filters, applied to the last parent table, enclosed in brackets to the WHERE clause.
     */
    public void addEnclosedChildFieldFiltersToWhereClause(List<FieldSecurityFilter> fieldFilters,
                                                        SqlOperator sqlOperator) {
        addEnclosedFieldFiltersToWhereClause(stateVariables.getLastParentTable(), fieldFilters, sqlOperator);
    }

    /**
     * Encloses security field filters in brackets (i.e. "( field1 = 'xyz' AND field2 = 'abc' )") and combines them
     * with an AND to any previous conditions in the WHERE clause. If no security field filters are specified,
     * nothing is done.
     */
    public void addEnclosedFieldFiltersToWhereClause(Table table, List<FieldSecurityFilter> fieldFilters,
                                                     SqlOperator sqlOperator) {
        // Returning before the AND keeps an empty list from leaving a dangling operator; a null
        // list throws NullPointerException here.
        if (fieldFilters.isEmpty()) {
            return;
        }
        // Together with the inner brackets this yields roughly AND ( ( filter1 OR filter2 ) AND
        // n1.HUB_STATE_IND IN (...) ), keeping the OR-joined filters separate from the surrounding
        // AND conditions.
        queryBuilder.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        queryBuilder.getWhereClause().addOpenBracket();
        addFieldFiltersToWhereClause(table, fieldFilters, sqlOperator);
        queryBuilder.getWhereClause().addCloseBracket();
    }

    private void addFieldFiltersToWhereClause(Table table, List<FieldSecurityFilter> fieldFilters,
                                              SqlOperator sqlOperator) {
        queryBuilder.getWhereClause().addOpenBracket();
        addFieldFiltersToWhereClause(table, fieldFilters, sqlOperator, queryBuilder.getWhereClause());
        queryBuilder.getWhereClause().addCloseBracket();

        // Placed after the inner close bracket so the hub state check is ANDed with the whole
        // filter group instead of just the last filter.
        addHubStateCondition(table.getAlias());
    }

    private void addFieldFiltersToWhereClause(Table table, List<FieldSecurityFilter> fieldFilters,
                                                         SqlOperator sqlOperator, WhereClause whereClause) {
        // Tracks whether a filter has already been written, so the AND/OR operator goes only
        // between emitted filters and never before the first one.
        boolean hasExistingField = false;
        for (FieldSecurityFilter fieldFilter : fieldFilters) {
            // Values are lower-cased and the column is wrapped in LOWER by getColumn, so matching
            // ignores case.
            String[] values = fieldFilter.getLowerCasedValues().toArray(new String[0]);

            boolean hasNonEmptyStringValue = SecurityFilterValueUtil.hasNonEmptyStringValue(values);
            boolean hasEmptyStringValue = SecurityFilterValueUtil.hasEmptyStringValue(values);
            boolean excludeFilterHasNoValues = excludeFilterHasNoValues(fieldFilter);

            // A filter is skipped entirely when none of these hold, for example an INCLUDE filter
            // with an empty value list.
            if (hasNonEmptyStringValue || hasEmptyStringValue || excludeFilterHasNoValues) {
                if (hasExistingField) {
                    whereClause.addLogicalOperator(getLogicalOperator(sqlOperator));
                }

                Column column = getColumn(table.getAlias(), fieldFilter);

                // Only the non-empty values go into IN/NOT IN lists; an empty-string value is
                // expressed through IS NULL or IS NOT NULL instead.
                String[] nonEmptyValues = SecurityFilterValueUtil.getNonEmptyStringValues(values);

                switch (fieldFilter.getType()) {
                    case INCLUDE:
                        // For values a and empty this gives (LOWER(n1.F) IN ('a') OR LOWER(n1.F)
                        // IS NULL), so an empty string admits rows whose column is null.
                        if (hasNonEmptyStringValue && hasEmptyStringValue) {
                            whereClause.addOpenBracket();
                            whereClause.addInComparison(column, nonEmptyValues);
                            whereClause.addLogicalOperator(LogicalOperator.OR);
                            whereClause.addIsNull(column);
                            whereClause.addCloseBracket();
                        } else if (hasNonEmptyStringValue) {
                            whereClause.addInComparison(column, nonEmptyValues);
                        } else if (hasEmptyStringValue) {
                            whereClause.addIsNull(column);
                        } else if (excludeFilterHasNoValues) {
                            // always true, so nothing is filtered
                            whereClause.addStringComparison("1", ComparisonOperator.EQUALS, "1");
                        }
                        break;
                    case EXCLUDE:
                        // For values a and empty this keeps only rows that are not null and not a:
                        // (NOT IN ('a') AND IS NOT NULL).
                        if (hasNonEmptyStringValue && hasEmptyStringValue) {
                            whereClause.addOpenBracket();
                            whereClause.addNotInComparison(column, nonEmptyValues);
                            whereClause.addLogicalOperator(LogicalOperator.AND);
                            whereClause.addIsNotNull(column);
                            whereClause.addCloseBracket();
                        } else if (hasNonEmptyStringValue) {
                            whereClause.addOpenBracket();
                            whereClause.addNotInComparison(column, nonEmptyValues);
                            whereClause.addLogicalOperator(LogicalOperator.OR);
                            whereClause.addIsNull(column);
                            whereClause.addCloseBracket();
                        } else if (hasEmptyStringValue) {
                            // Excluding only the empty value leaves every non-null row.
                            whereClause.addIsNotNull(column);
                        } else if (excludeFilterHasNoValues) {
                            // always true, so nothing is filtered
                            whereClause.addStringComparison("1", ComparisonOperator.EQUALS, "1");
                        }
                        break;
                    default:
                        // Reached for any filter type other than INCLUDE and EXCLUDE.
                        throw new IllegalArgumentException("fieldFilter.getType");
                }

                // Set only after a filter produced SQL, so skipped filters never cause a leading
                // operator.
                hasExistingField = true;
            }
        }
    }

    private void addHubStateCondition(String tableAlias) {
        // Without hub states in the context no state condition is added at all.
        if (filterContext.getBoStates() != null) {
          SimpleColumn hub_state_ind;
          // A blank alias yields an unqualified HUB_STATE_IND column.
          if(StringUtils.isNotBlank(tableAlias)){
            hub_state_ind = new SimpleColumn(tableAlias, "HUB_STATE_IND");
          }else{
            hub_state_ind = new SimpleColumn("HUB_STATE_IND");
          }
            queryBuilder.getWhereClause().addLogicalOperator(LogicalOperator.AND);
            queryBuilder.getWhereClause().addInComparison(hub_state_ind, filterContext.getBoStates()); 
        }
    }

    private boolean excludeFilterHasNoValues(FieldSecurityFilter fieldFilter) {
        // True only for an EXCLUDE filter with an empty value list, which then becomes the
        // always-true 1 = 1 comparison.
        return SecurityFilterType.EXCLUDE.equals(fieldFilter.getType()) && fieldFilter.getLowerCasedValues().isEmpty();
    }

    private LogicalOperator getLogicalOperator(SqlOperator sqlOperator) {
        // Maps the caller's operator to the one placed between filters inside a group; any other
        // value throws IllegalArgumentException.
        switch (sqlOperator) {
            case OR:
                return LogicalOperator.OR;
            case AND:
                return LogicalOperator.AND;
            default:
                throw new IllegalArgumentException("sqlOperator");
        }
    }

    private Column getColumn(String tableAlias, FieldSecurityFilter fieldFilter) {
        Function function = new Function("LOWER");
        SimpleColumn column;
        if(StringUtils.isNotBlank(tableAlias)){
            column = new SimpleColumn(tableAlias, fieldFilter.getDbField());
        }else{
            column = new SimpleColumn(fieldFilter.getDbField());
        }
        // Wrapping the column in LOWER pairs with the lower-cased filter values, e.g.
        // LOWER(n2.DEPT) IN ('sales').
        return new FunctionColumn(function, column);
    }

    /**
     * Returns the same builder instance as getQueryBuilder.
     */
    public SelectStatementBuilder getSelectStatementBuilder() {
        return queryBuilder;
    }

    public String getWhereClause() {
        // Returns the rendered WHERE text of the shared builder, including every condition added
        // so far.
        return queryBuilder.getWhereClause().getWhereClause();
    }

    public SelectStatementBuilder getQueryBuilder() {
        return queryBuilder;
    }

    public void copyFrom(SelectStatementBuilder existingQueryBuilder) {
        // Only the builder content is copied; the state variables stay as they were, so aliases,
        // root table and last parent table are not updated from the copied query.
        queryBuilder.copyFrom(existingQueryBuilder);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SqlSecuritySelectStatementBuilder{");
        // Renders the complete current SQL statement, so the output changes as clauses are added.
        sb.append(queryBuilder.getSqlStatement());
        sb.append('}');
        return sb.toString();
    }

    /**
     * Per-instance state that is changed by the table, join and filter methods, so one instance
     * describes a single query.
     */
    private static class StateVariables {

        /**
         * Combined with the counter to form aliases n1, n2, n3, and so on.
         */
        private String aliasPrefix = "n";

        private int aliasCounter = 1;

        /**
         * Fixed by the first non-null table passed to setLastParentTable and never changed
         * afterwards.
         */
        private Table rootTable = null;

        private Table lastParentTable = null;

        private String rootAlias = "";

        StateVariables() {
            // Consumes counter value 1, so the root alias is always n1 and the counter moves to 2.
            rootAlias = getNextTableAlias();
        }

        String getRootAlias() {
            return rootAlias;
        }

        String getNextTableAlias() {
            // Post-increment returns the current number and then advances it, so no alias is
            // handed out twice by one instance.
            return aliasPrefix + (aliasCounter++);
        }

        Table getLastParentTable() {
            return lastParentTable;
        }

        void setLastParentTable(Table lastParentTable) {
            this.lastParentTable = lastParentTable;
            // Only the first table that arrives while no root is set becomes the root; later calls
            // move only the last-parent pointer.
            if (rootTable == null) {
                rootTable = lastParentTable;
            }
        }

        Table getRootTable() {
            return rootTable;
        }

    }

}
