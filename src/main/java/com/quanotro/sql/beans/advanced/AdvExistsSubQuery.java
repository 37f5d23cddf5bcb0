package com.quanotro.sql.beans.advanced;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.ParserObjectVisitor;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.VisitableParserObject;

/**
 * An EXISTS test of the advanced filter syntax over the records of a match path component,
 * {@code EXISTS(MATCH_PATH_COMPONENT.C_ADDRESS WHERE condition)}. The parser keeps the component
 * name and the condition; the subquery itself is built later and set with
 * {@link #setStatement(SelectStatement)}.
 */
public class AdvExistsSubQuery extends ExistsSubQuery {

    private static final long serialVersionUID = 1L;

    private String matchPathComponent;

    private Condition advSubQuery;

    /**
     * @param matchPathComponent the match path component name
     * @param advSubQuery the condition on its records, or null for any record
     */
    public AdvExistsSubQuery(String matchPathComponent, Condition advSubQuery) {
        // getChildren and replaceChild switch on whether getSubQuery is null, so the condition is
        // walked until a statement is set.
        this.matchPathComponent = matchPathComponent;
        this.advSubQuery = advSubQuery;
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
    public Condition getAdvSubQuery() {
        return advSubQuery;
    }

    /**
     * Sets the subquery built for the component and condition.
     *
     * @param statement the subquery
     */
    public void setStatement(SelectStatement statement) {
        setSubQuery(statement);
    }

    /**
     * @return the built subquery once there is one, else the condition
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        // Once a subquery is built, the inherited children are used and the condition is no longer
        // walked.
        if (getSubQuery() != null) {
            return super.getChildren();
        }
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        addChild(children, advSubQuery);
        return children;
    }

    /**
     * Replaces the built subquery, or the condition while there is none.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // The condition can only be replaced while no subquery is set. After that the inherited
        // handling applies to every replacement.
        if (getSubQuery() == null && oldChild != null && oldChild == advSubQuery) {
            advSubQuery = checkType(newChild, Condition.class);
        } else {
            super.replaceChild(oldChild, newChild);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void accept(ParserObjectVisitor visitor) {
        // Calls the visit(AdvExistsSubQuery) overload, which SubQueryVisitor requires its
        // subclasses to handle, then walks the current children.
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // On top of the inherited comparison, the component name and the condition must also be
        // equal.
        if (!super.equals(obj)) {
            return false;
        }
        AdvExistsSubQuery other = (AdvExistsSubQuery) obj;
        return new EqualsBuilder().append(matchPathComponent, other.matchPathComponent)
            .append(advSubQuery, other.advSubQuery).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(matchPathComponent).append(advSubQuery)
            .toHashCode();
    }

    @Override
    public String toString() {
        // Shows the filter as written, e.g. EXISTS(MATCH_PATH_COMPONENT.C_ADDRESS WHERE ...). It
        // never shows the built subquery.
        return "EXISTS(" + AdvColumnReference.MATCH_PATH_REF_TYPE + "." + matchPathComponent
            + (advSubQuery == null ? "" : " WHERE " + advSubQuery) + ")";
    }
}
