package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A test that a subquery returns rows, {@code EXISTS (SELECT ...)}. NOT EXISTS is a
 * {@link NotCondition} around it.
 */
public class ExistsSubQuery extends AbstractParserObject implements Condition {

    private static final long serialVersionUID = 1L;

    private SelectStatement subQuery;

    /**
     * Creates a test whose subquery is set later.
     */
    public ExistsSubQuery() {
    }

    /**
     * @param subQuery the subquery
     */
    public ExistsSubQuery(SelectStatement subQuery) {
        this.subQuery = subQuery;
    }

    /**
     * @return the subquery
     */
    public SelectStatement getSubQuery() {
        return subQuery;
    }

    /**
     * @param subQuery the subquery
     */
    public void setSubQuery(SelectStatement subQuery) {
        this.subQuery = subQuery;
    }

    /**
     * @return the subquery
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        addChild(children, subQuery);
        return children;
    }

    /**
     * Replaces the subquery.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // Identity, not equals: an equal but distinct subquery is not this child. A null oldChild
        // is always rejected, even while the subquery is unset.
        if (oldChild == null || oldChild != subQuery) {
            throw notAChild(oldChild);
        }
        // Only a SelectStatement may take the subquery's place.
        subQuery = checkType(newChild, SelectStatement.class);
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        // This node is visited before its children, so a visitor sees the EXISTS test before the
        // parts of its subquery.
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two tests are equal when they are of the same class with equal subqueries.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return new EqualsBuilder().append(subQuery, ((ExistsSubQuery) obj).subQuery).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(subQuery).toHashCode();
    }

    @Override
    public String toString() {
        // A subquery that is still unset prints as "EXISTS (null)".
        return "EXISTS (" + subQuery + ")";
    }
}
