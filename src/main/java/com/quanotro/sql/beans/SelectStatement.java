package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;

/**
 * A SELECT statement: select list, FROM tables and joins, WHERE condition, GROUP BY, HAVING,
 * ORDER BY and the statements joined to it by UNION. It is built by the SQL parsers or by code,
 * and written back as SQL by a {@link com.quanotro.sql.builder.QueryBuilder}.
 */
public class SelectStatement extends AbstractParserObject {

    private static final long serialVersionUID = 1L;

    private boolean distinct;

    private List<SelectColumn> columns = new ArrayList<SelectColumn>();

    private List<Table> tables = new ArrayList<Table>();

    private List<Join> joins = new ArrayList<Join>();

    private Condition condition;

    private List<VisitableParserObject> groupByList = new ArrayList<VisitableParserObject>();

    private Condition having;

    private List<SortColumn> orderByList = new ArrayList<SortColumn>();

    private List<SelectStatement> unions = new ArrayList<SelectStatement>();

    private boolean unionAll;

    /**
     * Creates an empty statement.
     */
    public SelectStatement() {
    }

    /**
     * @return true for SELECT DISTINCT
     */
    public boolean isDistinct() {
        return distinct;
    }

    /**
     * @param distinct true for SELECT DISTINCT
     */
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /**
     * @return the select list; the list itself is changed to add or remove columns
     */
    public List<SelectColumn> getColumns() {
        return columns;
    }

    /**
     * @param columns the select list
     */
    public void setColumns(List<SelectColumn> columns) {
        this.columns = columns;
    }

    /**
     * @return the tables of the FROM list, without the joined ones; the list itself is changed to
     *         add tables
     */
    public List<Table> getTables() {
        return tables;
    }

    /**
     * @param tables the tables of the FROM list
     */
    public void setTables(List<Table> tables) {
        this.tables = tables;
    }

    /**
     * @return the joins, in order; the list itself is changed to add or remove joins
     */
    public List<Join> getJoins() {
        return joins;
    }

    /**
     * @param joins the joins
     */
    public void setJoins(List<Join> joins) {
        this.joins = joins;
    }

    /**
     * Returns the tables of the FROM list followed by the tables of the joins. Tables of subqueries
     * are not included.
     *
     * @return a new list of all tables of this statement
     */
    public List<Table> getAllTables() {
        // A new list, so changes to it leave the FROM list alone. Joins with a null table add
        // nothing.
        List<Table> allTables = new ArrayList<Table>(tables);
        for (Join join : joins) {
            if (join.getTable() != null) {
                allTables.add(join.getTable());
            }
        }
        return allTables;
    }

    /**
     * @return the WHERE condition, or null
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * @param condition the WHERE condition, or null for none
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * ANDs a condition to the WHERE condition, or makes it the WHERE condition when there is none.
     *
     * @param newCondition the condition to add
     */
    public void addCondition(Condition newCondition) {
        // An EmptyCondition counts as no condition and is replaced, not ANDed. Each further call
        // nests to the left: a, then b, then c gives AND(AND(a, b), c).
        if (condition == null || condition instanceof EmptyCondition) {
            condition = newCondition;
        } else {
            condition = new BooleanCondition(BooleanCondition.AND, condition, newCondition);
        }
    }

    /**
     * @return the GROUP BY entries, column references or other values; the list itself is changed
     *         to add entries
     */
    public List<VisitableParserObject> getGroupByList() {
        return groupByList;
    }

    /**
     * @param groupByList the GROUP BY entries
     */
    public void setGroupByList(List<VisitableParserObject> groupByList) {
        this.groupByList = groupByList;
    }

    /**
     * @return the HAVING condition, or null
     */
    public Condition getHaving() {
        return having;
    }

    /**
     * @param having the HAVING condition, or null for none
     */
    public void setHaving(Condition having) {
        this.having = having;
    }

    /**
     * @return the ORDER BY entries; the list itself is changed to add entries
     */
    public List<SortColumn> getOrderByList() {
        return orderByList;
    }

    /**
     * @param orderByList the ORDER BY entries
     */
    public void setOrderByList(List<SortColumn> orderByList) {
        this.orderByList = orderByList;
    }

    /**
     * @return the statements joined to this one by UNION or UNION ALL, in order
     */
    public List<SelectStatement> getUnions() {
        return unions;
    }

    /**
     * @param unions the statements joined to this one by UNION
     */
    public void setUnions(List<SelectStatement> unions) {
        this.unions = unions;
    }

    /**
     * @return true when this statement is joined to the one before it by UNION ALL rather than
     *         UNION
     */
    public boolean isUnionAll() {
        return unionAll;
    }

    /**
     * @param unionAll true to join this statement to the one before it by UNION ALL
     */
    public void setUnionAll(boolean unionAll) {
        this.unionAll = unionAll;
    }

    /**
     * Returns the names of the result columns, in select list order: the alias where there is a
     * non-blank one, otherwise the upper-cased column name for a column, the text for a literal,
     * and for the others the function name, CONCATENATED_COLUMNS or CAST followed by "_" and the
     * one-based position, e.g. "COUNT_2".
     *
     * @return the result column names
     */
    public List<String> getColumnNames() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < columns.size(); i++) {
            SelectColumn column = columns.get(i);
            // One-based and counted over all columns, aliased ones included: with an aliased first
            // column and COUNT(*) second, the name is "COUNT_2".
            int position = i + 1;
            if (StringUtils.isNotBlank(column.getAlias())) {
                names.add(column.getAlias());
            } else {
                switch (column.getType()) {
                case Value.COLUMN:
                    // Only column and function names are upper-cased; aliases and literal text are
                    // kept as written. Two columns of the same name, such as A.ID and B.ID, both
                    // give "ID".
                    names.add(StringUtils.upperCase(column.getColumnReference().getColumnName()));
                    break;
                case Value.LITERAL:
                    names.add(column.getLiteral().toString());
                    break;
                case Value.FUNCTION:
                    names.add(StringUtils.upperCase(column.getFunction().getName()) + "_" + position);
                    break;
                case Value.CONCATENATED_STRING:
                    names.add("CONCATENATED_COLUMNS_" + position);
                    break;
                case Value.CAST:
                    names.add("CAST_" + position);
                    break;
                default:
                    names.add("COLUMN_" + position);
                    break;
                }
            }
        }
        return names;
    }

    /**
     * Gives the tables of this subquery aliases of their own by appending the postfix to each
     * alias (or to the table name where there is no alias), and renames the column references of
     * this statement to match. Tables whose alias is one of the values of the alias map, such as
     * the alias of the outer query's base object, are left as they are so that the subquery stays
     * correlated to the outer query. Nested subqueries are not touched.
     *
     * @param postfix the text appended, e.g. "_SQ_0"
     * @param tableAliasMap map of table names to the aliases reserved for the outer query
     */
    public void processSubQueryAlises(String postfix, Map<String, String> tableAliasMap) {
        // Only the values of the map are reserved; a table whose name is a key but whose alias
        // differs is still renamed.
        Collection<String> reserved = tableAliasMap.values();
        Map<String, String> renamed = new HashMap<String, String>();
        for (Table table : getAllTables()) {
            String current = table.getAliasOrName();
            // A null alias-or-name is skipped. Example: alias A with postfix "_SQ_0" becomes
            // A_SQ_0, and A.NAME becomes A_SQ_0.NAME. A second call appends the postfix again.
            if (current == null || reserved.contains(current) || renamed.containsKey(current)) {
                continue;
            }
            String newAlias = current + postfix;
            table.setAlias(newAlias);
            renamed.put(current, newAlias);
        }
        // Nothing was renamed, so no reference can need a new qualifier.
        if (!renamed.isEmpty()) {
            // The walk starts at the children because this statement itself is a SelectStatement,
            // where renameQualifiers stops; union statements are children too and are left
            // unchanged.
            for (VisitableParserObject child : getChildren()) {
                renameQualifiers(child, renamed);
            }
        }
    }

    /**
     * Renames the table qualifiers of the column references below the node, stopping at nested
     * subqueries.
     */
    private static void renameQualifiers(VisitableParserObject node, Map<String, String> renamed) {
        // Nested subqueries keep their own qualifiers; AdvExistsSubQuery and AdvCount are stopped
        // at the same way.
        if (node instanceof SelectStatement || node instanceof AdvExistsSubQuery || node instanceof AdvCount) {
            return;
        }
        if (node instanceof ColumnReference) {
            ColumnReference reference = (ColumnReference) node;
            // Unqualified references stay unqualified, and qualifiers not in the map, such as a
            // reserved outer alias, stay as they are.
            String newName = reference.getTableName() == null ? null : renamed.get(reference.getTableName());
            if (newName != null) {
                reference.setTableName(newName);
            }
        }
        for (VisitableParserObject child : node.getChildren()) {
            renameQualifiers(child, renamed);
        }
    }

    /**
     * @return the tables, joins, select list, WHERE condition, GROUP BY entries, HAVING condition,
     *         ORDER BY entries and union statements
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        // A new list on each call, so changing it does not change the statement. The order here is
        // the order the children are walked in.
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        addChildren(children, tables);
        addChildren(children, joins);
        addChildren(children, columns);
        addChild(children, condition);
        addChildren(children, groupByList);
        addChild(children, having);
        addChildren(children, orderByList);
        addChildren(children, unions);
        return children;
    }

    /**
     * Replaces a part of the statement.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // Null is never a child. Without this check a null oldChild would match a null condition
        // or HAVING field and replace it.
        if (oldChild == null) {
            throw notAChild(oldChild);
        }
        // Parts are matched by identity, not equals, so an equal but distinct part is not
        // replaced. Lists are tried in order, and the first that holds oldChild is the one
        // changed.
        if (oldChild == condition) {
            condition = checkType(newChild, Condition.class);
        } else if (oldChild == having) {
            having = checkType(newChild, Condition.class);
        } else if (!replaceInList(tables, oldChild, newChild, Table.class)
            && !replaceInList(joins, oldChild, newChild, Join.class)
            && !replaceInList(columns, oldChild, newChild, SelectColumn.class)
            && !replaceInList(groupByList, oldChild, newChild, VisitableParserObject.class)
            && !replaceInList(orderByList, oldChild, newChild, SortColumn.class)
            && !replaceInList(unions, oldChild, newChild, SelectStatement.class)) {
            // oldChild is in no list and is neither condition.
            throw notAChild(oldChild);
        }
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        // Parent before children, as ParserObjectVisitor describes.
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two statements are equal when all their parts are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // SelectStatement.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        SelectStatement other = (SelectStatement) obj;
        // Lists compare element by element in order, so the same columns in another order are not
        // equal.
        return new EqualsBuilder().append(distinct, other.distinct).append(columns, other.columns)
            .append(tables, other.tables).append(joins, other.joins).append(condition, other.condition)
            .append(groupByList, other.groupByList).append(having, other.having)
            .append(orderByList, other.orderByList).append(unions, other.unions)
            .append(unionAll, other.unionAll).isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal statements hash alike.
        return new HashCodeBuilder().append(distinct).append(columns).append(tables).append(joins)
            .append(condition).append(groupByList).append(having).append(orderByList).append(unions)
            .append(unionAll).toHashCode();
    }

    @Override
    public String toString() {
        // Shows only the select list, FROM, joins and WHERE; it is not the SQL that is run, which
        // QueryBuilder writes.
        return "SELECT " + columns + " FROM " + tables + " " + joins + " WHERE " + condition;
    }
}
