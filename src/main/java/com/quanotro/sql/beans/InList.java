package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A test of a value against a list of constants, {@code value [NOT] IN (literal, ...)}.
 */
public class InList extends AbstractParserObject implements Condition {

    private static final long serialVersionUID = 1L;

    private Value value;

    private List<Literal> list;

    private boolean notIn;

    /**
     * Creates a test with an empty list.
     */
    public InList() {
        // Starts with a mutable ArrayList so that constants can be added through getList.
        this(new ArrayList<Literal>());
    }

    /**
     * @param list the constants tested against; the list is kept, not copied
     */
    public InList(List<Literal> list) {
        this.list = list;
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
     * @return the constants tested against; the list itself is changed to add constants
     */
    public List<Literal> getList() {
        return list;
    }

    /**
     * @param list the constants tested against
     */
    public void setList(List<Literal> list) {
        this.list = list;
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
     * @return the value tested, then the constants
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        // The value comes first, then the constants in written order. A visitor and a replaceChild
        // search see them in that order.
        addChild(children, value);
        addChildren(children, list);
        return children;
    }

    /**
     * Replaces the value tested or one of the constants.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // The value is tested first, by identity. If the same object were also in the list, only
        // the value would be replaced. A null oldChild never matches the value.
        if (oldChild != null && oldChild == value) {
            value = checkType(newChild, Value.class);
        } else if (!replaceInList(list, oldChild, newChild, Literal.class)) {
            throw notAChild(oldChild);
        }
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two tests are equal when value, constants and negation are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        InList other = (InList) obj;
        // The order of constants counts: IN (1, 2) and IN (2, 1) are not equal. IN and NOT IN over
        // the same operands differ too.
        return new EqualsBuilder().append(value, other.value).append(list, other.list).append(notIn, other.notIn)
            .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(value).append(list).append(notIn).toHashCode();
    }

    @Override
    public String toString() {
        // The list prints with square brackets, e.g. "x IN [1, 2]", so this text is not SQL.
        return value + (notIn ? " NOT IN " : " IN ") + list;
    }
}
