package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Two conditions joined by {@link #AND} (1) or {@link #OR} (2). A missing side (null) is left
 * out when the statement is written, so a condition can be built up starting from none.
 */
public class BooleanCondition extends AbstractParserObject implements Condition {

    private static final long serialVersionUID = 1L;

    /** Operator AND. */
    public static final int AND = 1;

    /** Operator OR. */
    public static final int OR = 2;

    /**
     * Not checked; toString writes any value other than OR as AND.
     */
    private int operator;

    private Condition condition1;

    private Condition condition2;

    /**
     * @param operator {@link #AND} or {@link #OR}
     * @param condition1 the left condition
     * @param condition2 the right condition
     */
    public BooleanCondition(int operator, Condition condition1, Condition condition2) {
        this.operator = operator;
        this.condition1 = condition1;
        this.condition2 = condition2;
    }

    /**
     * @return {@link #AND} or {@link #OR}
     */
    public int getOperator() {
        return operator;
    }

    /**
     * @param operator {@link #AND} or {@link #OR}
     */
    public void setOperator(int operator) {
        this.operator = operator;
    }

    /**
     * @return the left condition
     */
    public Condition getCondition1() {
        return condition1;
    }

    /**
     * @param condition1 the left condition
     */
    public void setCondition1(Condition condition1) {
        this.condition1 = condition1;
    }

    /**
     * @return the right condition
     */
    public Condition getCondition2() {
        return condition2;
    }

    /**
     * @param condition2 the right condition
     */
    public void setCondition2(Condition condition2) {
        this.condition2 = condition2;
    }

    /**
     * @return the left and right conditions
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        addChild(children, condition1);
        addChild(children, condition2);
        return children;
    }

    /**
     * Replaces the left or right condition.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // The null check keeps replaceChild(null, x) from filling a missing side through null ==
        // null; set a missing side with the setter instead.
        if (oldChild != null && oldChild == condition1) {
            condition1 = checkType(newChild, Condition.class);
        } else if (oldChild != null && oldChild == condition2) {
            condition2 = checkType(newChild, Condition.class);
        } else {
            throw notAChild(oldChild);
        }
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        // Pre-order: this node first, then the left side, then the right.
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two boolean conditions are equal when operator and both sides are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Class equality, not instanceof, so a subclass never equals a BooleanCondition and equals
        // stays symmetric.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        BooleanCondition other = (BooleanCondition) obj;
        // Sides are compared in order, so "A AND B" does not equal "B AND A".
        return new EqualsBuilder().append(operator, other.operator).append(condition1, other.condition1)
            .append(condition2, other.condition2).isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal conditions hash alike.
        return new HashCodeBuilder().append(operator).append(condition1).append(condition2).toHashCode();
    }

    @Override
    public String toString() {
        // Debugging text, not the written statement: a missing side shows as "null", e.g. "(null
        // AND A.X = ?)".
        return "(" + condition1 + (operator == OR ? " OR " : " AND ") + condition2 + ")";
    }
}
