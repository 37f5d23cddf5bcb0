package com.quanotro.sql.beans;

/**
 * One operand of a string concatenation, e.g. A.FIRST_NAME in A.FIRST_NAME || ' ' || A.LAST_NAME.
 * Like any {@link Value} it holds a column reference, function call, literal, concatenation,
 * CAST or subquery.
 */
public class ConcatenatedStringItem extends Value {

    /**
     * Kept fixed so that serialized items stay readable as long as the serialized form does not
     * change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty item.
     */
    public ConcatenatedStringItem() {
    }

    /**
     * @param columnReference the column the item refers to
     */
    public ConcatenatedStringItem(ColumnReference columnReference) {
        // Each constructor passes its one operand to Value unchanged. This class adds no state of
        // its own, so equality, children and text all come from Value.
        super(columnReference);
    }

    /**
     * @param function the function call giving the item
     */
    public ConcatenatedStringItem(Function function) {
        super(function);
    }

    /**
     * @param literal the constant
     */
    public ConcatenatedStringItem(Literal literal) {
        super(literal);
    }

    /**
     * @param concatenatedString the concatenation giving the item
     */
    public ConcatenatedStringItem(ConcatenatedString concatenatedString) {
        super(concatenatedString);
    }

    /**
     * @param castFunction the CAST giving the item
     */
    public ConcatenatedStringItem(CastFunction castFunction) {
        super(castFunction);
    }

    /**
     * @param subQuery the scalar subquery giving the item
     */
    public ConcatenatedStringItem(SelectStatement subQuery) {
        super(subQuery);
    }
}
