package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * An entry of the ORDER BY list: the column sorted by, the direction, and whether the sort ignores
 * case (written as LOWER(column)).
 */
public class SortColumn extends AbstractParserObject {

    private static final long serialVersionUID = 1L;

    private ColumnReference columnReference;

    private boolean ascending;

    private boolean caseInsensitive;

    /**
     * Creates a case-sensitive sort entry.
     *
     * @param columnReference the column sorted by
     * @param ascending true for ASC, false for DESC
     */
    public SortColumn(ColumnReference columnReference, boolean ascending) {
        // A sort built this way is case-sensitive.
        this(columnReference, ascending, false);
    }

    /**
     * @param columnReference the column sorted by
     * @param ascending true for ASC, false for DESC
     * @param caseInsensitive true to sort ignoring case
     */
    public SortColumn(ColumnReference columnReference, boolean ascending, boolean caseInsensitive) {
        this.columnReference = columnReference;
        this.ascending = ascending;
        this.caseInsensitive = caseInsensitive;
    }

    /**
     * @return the column sorted by
     */
    public ColumnReference getColumnReference() {
        return columnReference;
    }

    /**
     * @param columnReference the column sorted by
     */
    public void setColumnReference(ColumnReference columnReference) {
        this.columnReference = columnReference;
    }

    /**
     * @return true for ASC, false for DESC
     */
    public boolean isAscending() {
        return ascending;
    }

    /**
     * @param ascending true for ASC, false for DESC
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * @return true when the sort ignores case
     */
    public boolean isCaseInsensitive() {
        return caseInsensitive;
    }

    /**
     * @param caseInsensitive true to sort ignoring case
     */
    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    /**
     * @return the column sorted by
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        addChild(children, columnReference);
        return children;
    }

    /**
     * Replaces the column sorted by.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // Null is never a child, and this check also keeps a null oldChild from matching a null
        // column. The match is by identity.
        if (oldChild == null || oldChild != columnReference) {
            throw notAChild(oldChild);
        }
        // Only a ColumnReference can take the place of the column sorted by.
        columnReference = checkType(newChild, ColumnReference.class);
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two entries are equal when column, direction and case handling are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // getClass rather than instanceof, so a subclass entry never equals a plain SortColumn.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        SortColumn other = (SortColumn) obj;
        return new EqualsBuilder().append(columnReference, other.columnReference)
            .append(ascending, other.ascending).append(caseInsensitive, other.caseInsensitive).isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals.
        return new HashCodeBuilder().append(columnReference).append(ascending).append(caseInsensitive)
            .toHashCode();
    }

    @Override
    public String toString() {
        // A case-insensitive descending sort prints as LOWER(<column>) DESC. String.valueOf and
        // string concatenation print a null column as "null" instead of throwing.
        return (caseInsensitive ? "LOWER(" + columnReference + ")" : String.valueOf(columnReference))
            + (ascending ? " ASC" : " DESC");
    }
}
