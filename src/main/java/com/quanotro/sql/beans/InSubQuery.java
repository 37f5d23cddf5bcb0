package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A test of a value against the rows of a subquery, {@code value [NOT] IN (SELECT ...)}.
 */
public class InSubQuery extends AbstractParserObject implements Condition {

    private static final long serialVersionUID = 1L;

    private Value value;

    private SelectStatement subQuery;

    private boolean notIn;

    /**
     * @param value the value tested
     * @param subQuery the subquery giving the values tested against
     */
    public InSubQuery(Value value, SelectStatement subQuery) {
        // Negation starts false. Call setNotIn for NOT IN.
        this.value = value;
        this.subQuery = subQuery;
    }

    /**
     * @return the value tested
     */
    public Value getValue() {
        return value;
    }

    /**
     * @param value the value tested
     */
    public void setValue(Value value) {
        this.value = value;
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
     * @return true for NOT IN
     */
    public boolean isNotIn() {
        return notIn;
    }

    /**
     * @param notIn true for NOT IN
     */
    public void setNotIn(boolean notIn) {
        this.notIn = notIn;
    }

    /**
     * @return the value tested and the subquery
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        // The value comes first, then the subquery, so a visitor sees them in that order.
        addChild(children, value);
        addChild(children, subQuery);
        return children;
    }

    /**
     * Replaces the value tested or the subquery.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // Both branches test by identity and require a non-null oldChild. A null oldChild falls
        // through to the error even while the value or the subquery is unset.
        if (oldChild != null && oldChild == value) {
            value = checkType(newChild, Value.class);
        } else if (oldChild != null && oldChild == subQuery) {
            // Only a SelectStatement may take the subquery's place. The value instead accepts any
            // Value.
            subQuery = checkType(newChild, SelectStatement.class);
        } else {
            throw notAChild(oldChild);
        }
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two tests are equal when value, subquery and negation are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        InSubQuery other = (InSubQuery) obj;
        // notIn is part of equality, so IN and NOT IN over the same value and subquery are not
        // equal.
        return new EqualsBuilder().append(value, other.value).append(subQuery, other.subQuery)
            .append(notIn, other.notIn).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(value).append(subQuery).append(notIn).toHashCode();
    }

    @Override
    public String toString() {
        // For example, "x NOT IN (subquery text)". An unset value or subquery prints as null.
        return value + (notIn ? " NOT IN (" : " IN (") + subQuery + ")";
    }
}
