package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A string concatenation, e.g. {@code A.FIRST_NAME || ' ' || A.LAST_NAME}. The operator is the
 * database's and is chosen when the statement is written out.
 */
public class ConcatenatedString extends AbstractParserObject {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, not null, so operands can be added through getItems() right away.
     */
    private List<ConcatenatedStringItem> items = new ArrayList<ConcatenatedStringItem>();

    /**
     * Creates a concatenation with no items yet.
     */
    public ConcatenatedString() {
    }

    /**
     * @return the operands in order; the list itself is changed to add operands
     */
    public List<ConcatenatedStringItem> getItems() {
        // The live list, so changes to it change this node.
        return items;
    }

    /**
     * @param items the operands in order
     */
    public void setItems(List<ConcatenatedStringItem> items) {
        // The list is kept, not copied; later changes by the caller show in this node.
        this.items = items;
    }

    /**
     * @return the operands
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        // Operands keep their order; null entries are skipped.
        addChildren(children, items);
        return children;
    }

    /**
     * Replaces an operand.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // Matches by identity, first occurrence only; a replacement that is not a
        // ConcatenatedStringItem throws before the list is changed.
        if (!replaceInList(items, oldChild, newChild, ConcatenatedStringItem.class)) {
            throw notAChild(oldChild);
        }
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two concatenations are equal when their operands are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        // Equal only with the same operands in the same order.
        return new EqualsBuilder().append(items, ((ConcatenatedString) obj).items).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(items).toHashCode();
    }

    @Override
    public String toString() {
        // List form with brackets, not SQL.
        return items.toString();
    }
}
