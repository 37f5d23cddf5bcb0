package com.quanotro.sql.beans;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * An entry of the select list: a {@link Value} with an optional alias, e.g.
 * {@code NVL(A.NAME, '') AS FULL_NAME}.
 */
public class SelectColumn extends Value {

    private static final long serialVersionUID = 1L;

    private String alias;

    /**
     * Creates an empty select column.
     */
    public SelectColumn() {
    }

    /**
     * @param columnReference the column selected
     */
    public SelectColumn(ColumnReference columnReference) {
        super(columnReference);
    }

    /**
     * @param function the function call selected
     */
    public SelectColumn(Function function) {
        super(function);
    }

    /**
     * @param literal the constant selected
     */
    public SelectColumn(Literal literal) {
        super(literal);
    }

    /**
     * @param literal the constant selected
     * @param alias the alias
     */
    public SelectColumn(Literal literal, String alias) {
        super(literal);
        this.alias = alias;
    }

    /**
     * @param concatenatedString the concatenation selected
     */
    public SelectColumn(ConcatenatedString concatenatedString) {
        super(concatenatedString);
    }

    /**
     * @param castFunction the CAST selected
     */
    public SelectColumn(CastFunction castFunction) {
        super(castFunction);
    }

    /**
     * @param subQuery the scalar subquery selected
     */
    public SelectColumn(SelectStatement subQuery) {
        super(subQuery);
    }

    /**
     * @return the alias, or null when the column has none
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
     * Returns the name the column has in the result: the alias when there is a non-blank one,
     * otherwise the name of the column selected, the function name, the literal's text, or the
     * text of the CAST or concatenation.
     *
     * @return the result column name
     */
    public String getAliasOrName() {
        // A blank alias ("" or spaces) counts as none here, but toString writes any non-null
        // alias, so a blank one still prints " AS ".
        if (StringUtils.isNotBlank(alias)) {
            return alias;
        }
        switch (getType()) {
        case COLUMN:
            return getColumnReference().getColumnName();
        case FUNCTION:
            return getFunction().getName();
        case LITERAL:
            return getLiteral().toString();
        default:
            // For CAST, concatenation and scalar subquery the name is the text of the content,
            // which need not be a usable identifier.
            return String.valueOf(getContent());
        }
    }

    /**
     * Returns the expression to sort by this column within the same SELECT, where the alias is
     * not yet known: the qualified column name for a column reference, the alias otherwise.
     *
     * @return the sort expression
     */
    public String getNameForSort() {
        // A column reference sorts by its qualified name even when it has an alias, because the
        // alias cannot be used in the same SELECT.
        if (getType() == COLUMN) {
            return getColumnReference().getQualifiedName();
        }
        return getAliasOrName();
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // The cast below is reached only when Value.equals accepted obj, so it relies on that
        // method returning false for anything that is not a SelectColumn.
        if (!super.equals(obj)) {
            return false;
        }
        return new EqualsBuilder().append(alias, ((SelectColumn) obj).alias).isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, the Value part and the alias, so equal columns hash
        // alike.
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(alias).toHashCode();
    }

    @Override
    public String toString() {
        return alias == null ? super.toString() : super.toString() + " AS " + alias;
    }
}
