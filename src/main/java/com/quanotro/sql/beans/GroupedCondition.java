package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A condition in parentheses, {@code (condition)}, so that it binds as one operand of the AND or OR
 * around it.
 */
public class GroupedCondition extends AbstractParserObject implements Condition {

    private static final long serialVersionUID = 1L;

    private Condition insideCondition;

    /**
     * @param insideCondition the condition inside the parentheses
     */
    public GroupedCondition(Condition insideCondition) {
        // A null insideCondition is kept as it is and prints as "(null)".
        this.insideCondition = insideCondition;
    }

    /**
     * @return the condition inside the parentheses
     */
    public Condition getInsideCondition() {
        return insideCondition;
    }

    /**
     * @param insideCondition the condition inside the parentheses
     */
    public void setInsideCondition(Condition insideCondition) {
        this.insideCondition = insideCondition;
    }

    /**
     * @return the condition inside the parentheses
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        // The only child is the inner condition, so a visitor reaches it right after this node.
        addChild(children, insideCondition);
        return children;
    }

    /**
     * Replaces the condition inside the parentheses.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // Identity, not equals. A null oldChild is always rejected, even while the inner condition
        // is unset.
        if (oldChild == null || oldChild != insideCondition) {
            throw notAChild(oldChild);
        }
        // Any Condition may go inside, including another GroupedCondition.
        insideCondition = checkType(newChild, Condition.class);
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two such conditions are equal when the conditions inside the parentheses are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        // The parentheses count for equality: (a) never equals a itself, because the classes must
        // match.
        return new EqualsBuilder().append(insideCondition, ((GroupedCondition) obj).insideCondition).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(insideCondition).toHashCode();
    }

    @Override
    public String toString() {
        // No further parentheses are added around nested groups; each GroupedCondition adds
        // exactly one pair.
        return "(" + insideCondition + ")";
    }
}
