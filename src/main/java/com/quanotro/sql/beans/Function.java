package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A function call, e.g. {@code NVL(A.NAME, '')}: the function name and its parameters in order.
 * COUNT(*) is a COUNT with one parameter referring to the column "*".
 */
public class Function extends AbstractParserObject {

    private static final long serialVersionUID = 1L;

    private String name;

    private List<FunctionParameter> parameters = new ArrayList<FunctionParameter>();

    /**
     * Creates a call with no name and no parameters yet.
     */
    public Function() {
    }

    /**
     * Creates a call with no parameters yet.
     *
     * @param name the function name
     */
    public Function(String name) {
        this.name = name;
    }

    /**
     * @return the function name as written
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the function name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the parameters, in order; the list itself is changed to add or remove parameters
     */
    public List<FunctionParameter> getParameters() {
        return parameters;
    }

    /**
     * @param parameters the parameters, in order
     */
    public void setParameters(List<FunctionParameter> parameters) {
        // The list is kept, not copied, so later changes by the caller show in this call.
        this.parameters = parameters;
    }

    /**
     * @return the parameters
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        addChildren(children, parameters);
        return children;
    }

    /**
     * Replaces a parameter.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // If oldChild is not one of the parameters, the call fails through notAChild. Only a
        // FunctionParameter may replace a parameter.
        if (!replaceInList(parameters, oldChild, newChild, FunctionParameter.class)) {
            throw notAChild(oldChild);
        }
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two calls are equal when they are of the same class, with equal names and parameters.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares exact classes, so a Function never equals a subclass such as
        // DateTimeJDBCEscapeFunction. That subclass relies on this check before its cast.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Function other = (Function) obj;
        // Parameter order counts, so f(a, b) and f(b, a) differ. The names are compared
        // case-sensitively, so count and COUNT differ.
        return new EqualsBuilder().append(name, other.name).append(parameters, other.parameters).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(name).append(parameters).toHashCode();
    }

    @Override
    public String toString() {
        // The list's own toString supplies square brackets and commas, e.g. NVL[x, y], so this
        // text is not SQL.
        return name + parameters;
    }
}
