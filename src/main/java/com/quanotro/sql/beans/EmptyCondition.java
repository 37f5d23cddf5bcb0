package com.quanotro.sql.beans;

/**
 * The condition of an empty filter. It stands in for "no condition": a statement whose condition
 * is empty is written without a WHERE clause.
 */
public class EmptyCondition extends AbstractParserObject implements Condition {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the empty condition.
     */
    public EmptyCondition() {
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * All empty conditions are equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Compares classes, not identity, so every instance is equal, including a deserialized
        // one. An instance of a subclass is not equal.
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        // One constant for all instances, as equals requires.
        return EmptyCondition.class.hashCode();
    }

    @Override
    public String toString() {
        return "";
    }
}
