package com.quanotro.sql.beans.advanced;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.ParserObjectVisitor;

/**
 * A column reference of the advanced filter syntax, written as an object uid:
 * {@code COLUMN.C_PARTY|FIRST_NAME} for a column of a table, or
 * {@code MATCH_PATH_COMPONENT.C_ADDRESS|CITY} for a column reached through a match path
 * component. The table name holds the table or component name until it is mapped to the alias the
 * statement uses.
 */
public class AdvColumnReference extends ColumnReference {

    private static final long serialVersionUID = 1L;

    /** Reference type of a table column. */
    public static final String COLUMN_REF_TYPE = "COLUMN";

    /** Reference type of a match path component column. */
    public static final String MATCH_PATH_REF_TYPE = "MATCH_PATH_COMPONENT";

    /**
     * Any string is accepted. With neither constant, both isColumnRefType and isMatchPathRefType
     * are false.
     */
    private String refType;

    /**
     * @param refType {@link #COLUMN_REF_TYPE} or {@link #MATCH_PATH_REF_TYPE}
     * @param tableName the table or match path component name
     * @param columnName the column name
     */
    public AdvColumnReference(String refType, String tableName, String columnName) {
        super(tableName, columnName);
        this.refType = refType;
    }

    /**
     * @return the reference type, "COLUMN" or "MATCH_PATH_COMPONENT"
     */
    public String getRefType() {
        return refType;
    }

    /**
     * @return true for a column of a table
     */
    public boolean isColumnRefType() {
        return COLUMN_REF_TYPE.equals(refType);
    }

    /**
     * @return true for a column reached through a match path component
     */
    public boolean isMatchPathRefType() {
        return MATCH_PATH_REF_TYPE.equals(refType);
    }

    /** {@inheritDoc} */
    @Override
    public void accept(ParserObjectVisitor visitor) {
        // Hands the node to the AdvColumnReference overload, which is what
        // AdvColumnReferenceVisitor listens on. No children are visited.
        visitor.visit(this);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // The reference type has to match too, so COLUMN.C_PARTY|CITY and
        // MATCH_PATH_COMPONENT.C_PARTY|CITY differ.
        return new EqualsBuilder().append(refType, ((AdvColumnReference) obj).refType).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(refType).toHashCode();
    }

    /**
     * Returns the reference as written in the filter, e.g. "COLUMN.C_PARTY|FIRST_NAME".
     */
    @Override
    public String toString() {
        return refType + "." + getTableName() + "|" + getColumnName();
    }
}
