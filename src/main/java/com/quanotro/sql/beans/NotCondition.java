package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The negation of a condition, {@code NOT condition}.
 */
public class NotCondition extends AbstractParserObject implements Condition {

    private static final long serialVersionUID = 1L;

    private Condition condition;

    /**
     * @param condition the condition negated
     */
    public NotCondition(Condition condition) {
        // A null condition is kept as it is and prints as "NOT null".
        this.condition = condition;
    }

    /**
     * @return the condition negated
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * @param condition the condition negated
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * @return the condition negated
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        addChild(children, condition);
        return children;
    }

    /**
     * Replaces the condition negated.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // Identity, not equals. A null oldChild is always rejected.
        if (oldChild == null || oldChild != condition) {
            throw notAChild(oldChild);
        }
        // Any Condition may be negated, including another NotCondition.
        condition = checkType(newChild, Condition.class);
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
        // This node is visited before the negated condition.
        acceptChildren(visitor);
    }

    /**
     * Two such conditions are equal when the conditions negated are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return new EqualsBuilder().append(condition, ((NotCondition) obj).condition).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(condition).toHashCode();
    }

    @Override
    public String toString() {
        // No parentheses are added here. An operand that needs them must itself be a
        // GroupedCondition.
        return "NOT " + condition;
    }
}
