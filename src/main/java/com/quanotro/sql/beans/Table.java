package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A table of a FROM list or join with its optional alias. Besides a named table it may be an
 * inline view (a subquery, which then needs an alias) or a table function.
 */
public class Table extends AbstractParserObject {

    private static final long serialVersionUID = 1L;

    /**
     * The name, the subquery and the function are alternatives; each constructor sets just one of
     * them.
     */
    private String tableName;

    private String alias;

    private SelectStatement query;

    private Function function;

    /**
     * Creates a table with no name yet.
     */
    public Table() {
    }

    /**
     * @param tableName the table name
     */
    public Table(String tableName) {
        this.tableName = tableName;
    }

    /**
     * @param tableName the table name
     * @param alias the alias, or null for none
     */
    public Table(String tableName, String alias) {
        this.tableName = tableName;
        this.alias = alias;
    }

    /**
     * Creates an inline view.
     *
     * @param query the subquery
     */
    public Table(SelectStatement query) {
        this.query = query;
    }

    /**
     * Creates a table function.
     *
     * @param function the function call returning the rows
     */
    public Table(Function function) {
        this.function = function;
    }

    /**
     * @return the table name; null for an inline view or a table function
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @param tableName the table name
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * @return the alias, or null when there is none
     */
    public String getAlias() {
        return alias;
    }

    /**
     * @param alias the alias, or null for none
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * @return the subquery of an inline view, otherwise null
     */
    public SelectStatement getQuery() {
        return query;
    }

    /**
     * @param query the subquery of an inline view
     */
    public void setQuery(SelectStatement query) {
        this.query = query;
    }

    /**
     * @return the function call of a table function, otherwise null
     */
    public Function getFunction() {
        return function;
    }

    /**
     * @param function the function call of a table function
     */
    public void setFunction(Function function) {
        this.function = function;
    }

    /**
     * Returns the name columns of this table are qualified with: the alias if there is one, else
     * the table name.
     *
     * @return the alias or the table name
     */
    public String getAliasOrName() {
        // With no alias, columns are qualified with the table name. An inline view or table
        // function with no alias gives null.
        return alias != null ? alias : tableName;
    }

    /**
     * @return the subquery or the table function, if any
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        // The function comes before the subquery in the child list.
        addChild(children, function);
        addChild(children, query);
        return children;
    }

    /**
     * Replaces the subquery or the table function.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // Children are matched by identity. A null oldChild is refused, because an unset slot is
        // also null and would otherwise match. The new child must have the type of the slot it
        // takes.
        if (oldChild != null && oldChild == query) {
            query = checkType(newChild, SelectStatement.class);
        } else if (oldChild != null && oldChild == function) {
            function = checkType(newChild, Function.class);
        } else {
            throw notAChild(oldChild);
        }
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        // Pre-order: the visitor sees the table before its subquery or function.
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two tables are equal when their names, aliases, subqueries and functions are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Exact class comparison, so an instance of a subclass never equals a plain Table.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Table other = (Table) obj;
        return new EqualsBuilder().append(tableName, other.tableName).append(alias, other.alias)
            .append(query, other.query).append(function, other.function).isEquals();
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal tables hash alike.
        return new HashCodeBuilder().append(tableName).append(alias).append(query).append(function).toHashCode();
    }

    @Override
    public String toString() {
        // The name is the table name, else the parenthesised subquery, else the function, e.g.
        // "C_PARTY p" or "(SELECT ...) v". It is "null" when none is set.
        String name = tableName != null ? tableName : (query != null ? "(" + query + ")" : String.valueOf(function));
        return alias == null ? name : name + " " + alias;
    }
}
