package com.quanotro.sql.beans.advanced;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.ParserObjectVisitor;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.beans.VisitableParserObject;

/**
 * A count of the records of a match path component in the advanced filter syntax, used as a value,
 * e.g. {@code COUNT(MATCH_PATH_COMPONENT.C_ADDRESS WHERE condition) > 1}. The parser keeps the
 * component name and the condition; the counting subquery is built later and set with
 * {@link #setStatement(SelectStatement)}, which makes the value a scalar subquery.
 */
public class AdvCount extends Value {

    private static final long serialVersionUID = 1L;

    private String matchPathComponent;

    private Condition condition;

    /**
     * @param matchPathComponent the match path component name
     * @param condition the condition on its records, or null to count them all
     */
    public AdvCount(String matchPathComponent, Condition condition) {
        // The implicit Value() leaves the value empty, type 0, until setStatement.
        this.matchPathComponent = matchPathComponent;
        this.condition = condition;
    }

    /**
     * @return the match path component name
     */
    public String getMatchPathComponent() {
        return matchPathComponent;
    }

    /**
     * @return the condition on the component's records, or null
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * Sets the counting subquery built for the component and condition.
     *
     * @param statement the subquery
     */
    public void setStatement(SelectStatement statement) {
        // Makes the type SUB_QUERY (6). The condition is kept but stops being a child.
        setSubQuery(statement);
    }

    /**
     * @return the built subquery once there is one, else the condition
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        // Before the subquery is built, visitors walk the condition; afterwards they walk only the
        // subquery.
        if (getSubQuery() != null) {
            return super.getChildren();
        }
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        addChild(children, condition);
        return children;
    }

    /**
     * Replaces the built subquery, or the condition while there is none.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // The condition can only be replaced while no subquery is set. Afterwards
        // Value.replaceChild handles the subquery, and a replacement that is not a statement
        // changes the type.
        if (getSubQuery() == null && oldChild != null && oldChild == condition) {
            condition = checkType(newChild, Condition.class);
        } else {
            super.replaceChild(oldChild, newChild);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void accept(ParserObjectVisitor visitor) {
        // Calls the visit(AdvCount) overload, which SubQueryVisitor requires its subclasses to
        // handle, then walks the current children.
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // The built subquery is compared through Value, and then the component and the condition.
        AdvCount other = (AdvCount) obj;
        return new EqualsBuilder().append(matchPathComponent, other.matchPathComponent)
            .append(condition, other.condition).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(matchPathComponent).append(condition)
            .toHashCode();
    }

    @Override
    public String toString() {
        // Shows the filter as written, e.g. COUNT(MATCH_PATH_COMPONENT.C_ADDRESS WHERE ...). It
        // never shows the built subquery.
        return "COUNT(" + AdvColumnReference.MATCH_PATH_REF_TYPE + "." + matchPathComponent
            + (condition == null ? "" : " WHERE " + condition) + ")";
    }
}
