package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A CAST expression, e.g. {@code CAST(A.AGE AS VARCHAR(33))}: the value converted and the SQL type
 * it is converted to, written as it appears after AS.
 */
public class CastFunction extends AbstractParserObject {

    private static final long serialVersionUID = 1L;

    private FunctionParameter parameter;

    /**
     * Free text, not parsed or checked; it is written after AS exactly as given.
     */
    private String type;

    /**
     * Creates an empty CAST.
     */
    public CastFunction() {
    }

    /**
     * @param parameter the value converted
     * @param type the SQL type converted to, e.g. "VARCHAR(33)"
     */
    public CastFunction(FunctionParameter parameter, String type) {
        this.parameter = parameter;
        this.type = type;
    }

    /**
     * @return the value converted
     */
    public FunctionParameter getParameter() {
        return parameter;
    }

    /**
     * @param parameter the value converted
     */
    public void setParameter(FunctionParameter parameter) {
        this.parameter = parameter;
    }

    /**
     * @return the SQL type converted to
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the SQL type converted to, e.g. "VARCHAR(33)"
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the value converted
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        addChild(children, parameter);
        return children;
    }

    /**
     * Replaces the value converted.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // A null or missing parameter cannot be filled through replaceChild; use setParameter.
        if (oldChild == null || oldChild != parameter) {
            throw notAChild(oldChild);
        }
        parameter = checkType(newChild, FunctionParameter.class);
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        // Pre-order: the CAST is visited before the value it converts.
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two casts are equal when they convert equal values to the same type.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        CastFunction other = (CastFunction) obj;
        // The type is compared as exact text, so "varchar(33)" does not equal "VARCHAR(33)".
        return new EqualsBuilder().append(parameter, other.parameter).append(type, other.type).isEquals();
    }

    @Override
    public int hashCode() {
        // Same fields as equals.
        return new HashCodeBuilder().append(parameter).append(type).toHashCode();
    }

    @Override
    public String toString() {
        return "CAST(" + parameter + " AS " + type + ")";
    }
}
