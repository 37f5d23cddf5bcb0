package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A searched CASE expression with one branch:
 * {@code CASE WHEN condition THEN thenValue ELSE elseValue END}. Further WHEN branches are
 * expressed by another CASE as the ELSE value.
 */
public class CaseFunction extends Function {

    private static final long serialVersionUID = 1L;

    private Condition condition;

    private FunctionParameter thenValue;

    private FunctionParameter elseValue;

    /**
     * Creates an empty CASE expression.
     */
    public CaseFunction() {
        // Every CASE expression carries the function name "CASE", whichever constructor is used.
        super("CASE");
    }

    /**
     * @param condition the WHEN condition
     * @param thenValue the value when the condition holds
     * @param elseValue the value otherwise, or null for no ELSE (the result is then NULL)
     */
    public CaseFunction(Condition condition, FunctionParameter thenValue, FunctionParameter elseValue) {
        super("CASE");
        this.condition = condition;
        this.thenValue = thenValue;
        this.elseValue = elseValue;
    }

    /**
     * @return the WHEN condition
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * @param condition the WHEN condition
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * @return the value when the condition holds
     */
    public FunctionParameter getThenValue() {
        return thenValue;
    }

    /**
     * @param thenValue the value when the condition holds
     */
    public void setThenValue(FunctionParameter thenValue) {
        this.thenValue = thenValue;
    }

    /**
     * @return the ELSE value, or null when there is none
     */
    public FunctionParameter getElseValue() {
        return elseValue;
    }

    /**
     * @param elseValue the ELSE value, or null for none
     */
    public void setElseValue(FunctionParameter elseValue) {
        this.elseValue = elseValue;
    }

    /**
     * @return the condition, the THEN value and the ELSE value
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        // Order is condition, THEN, ELSE; a null part is left out.
        addChild(children, condition);
        addChild(children, thenValue);
        addChild(children, elseValue);
        return children;
    }

    /**
     * Replaces the condition, the THEN value or the ELSE value.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // The null checks mean a missing ELSE cannot be added here; use setElseValue. If THEN and
        // ELSE are the same instance, only THEN is replaced.
        if (oldChild != null && oldChild == condition) {
            condition = checkType(newChild, Condition.class);
        } else if (oldChild != null && oldChild == thenValue) {
            // THEN and ELSE take any FunctionParameter; the condition must be a Condition.
            thenValue = checkType(newChild, FunctionParameter.class);
        } else if (oldChild != null && oldChild == elseValue) {
            elseValue = checkType(newChild, FunctionParameter.class);
        } else {
            throw notAChild(oldChild);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // The cast below holds only because super.equals has returned true, so it must reject null
        // and other classes.
        if (!super.equals(obj)) {
            return false;
        }
        CaseFunction other = (CaseFunction) obj;
        return new EqualsBuilder().append(condition, other.condition).append(thenValue, other.thenValue)
            .append(elseValue, other.elseValue).isEquals();
    }

    @Override
    public int hashCode() {
        // appendSuper matches equals, which also checks the superclass state.
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(condition).append(thenValue)
            .append(elseValue).toHashCode();
    }

    @Override
    public String toString() {
        // Debugging text: with no ELSE this prints "ELSE null".
        return "CASE WHEN " + condition + " THEN " + thenValue + " ELSE " + elseValue + " END";
    }
}
