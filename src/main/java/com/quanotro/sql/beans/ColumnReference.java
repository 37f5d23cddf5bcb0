package com.quanotro.sql.beans;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A column named in a statement, optionally qualified by a table name or alias, e.g.
 * {@code BO.ROWID_OBJECT}. The column name is written out as it is, so it may also hold "*" or a
 * ready-made expression such as "COUNT(*)".
 */
public class ColumnReference extends AbstractParserObject {

    private static final long serialVersionUID = 1L;

    private String tableName;

    private String columnName;

    /**
     * Creates a reference with no table and no column name.
     */
    public ColumnReference() {
    }

    /**
     * Creates a reference to a column.
     *
     * @param tableName the table name or alias, or null for an unqualified column
     * @param columnName the column name
     */
    public ColumnReference(String tableName, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    /**
     * @return the table name or alias, null for an unqualified column
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @param tableName the table name or alias, null for an unqualified column
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * @return the column name
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @param columnName the column name
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Returns the reference as written in SQL, "table.column" or "column".
     *
     * @return the qualified column name
     */
    public String getQualifiedName() {
        // ("BO", "ROWID_OBJECT") gives "BO.ROWID_OBJECT"; (null, "COUNT(*)") gives "COUNT(*)".
        // Only null means unqualified; any other table name gets the dot.
        return tableName == null ? columnName : tableName + "." + columnName;
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        // A leaf: the visitor is called once and there are no children.
        visitor.visit(this);
    }

    /**
     * Two references are equal when their table and column names are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ColumnReference other = (ColumnReference) obj;
        // Exact, case-sensitive text: "bo.X" and "BO.X" differ, as do "X" and "BO.X".
        return new EqualsBuilder().append(tableName, other.tableName).append(columnName, other.columnName)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // Same fields as equals.
        return new HashCodeBuilder().append(tableName).append(columnName).toHashCode();
    }

    @Override
    public String toString() {
        return getQualifiedName();
    }
}
