package com.quanotro.sql.beans;

/**
 * A parameter of a function call, e.g. each of the two arguments of NVL(A.X, 'N/A').
 * Like any {@link Value} it holds a column reference, function call, literal, concatenation,
 * CAST or subquery.
 */
public class FunctionParameter extends Value {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty parameter.
     */
    public FunctionParameter() {
    }

    /**
     * @param columnReference the column the parameter refers to
     */
    public FunctionParameter(ColumnReference columnReference) {
        // Each constructor passes its one operand to Value unchanged. This class adds no state of
        // its own, so equality, children and text all come from Value.
        super(columnReference);
    }

    /**
     * @param function the function call giving the parameter
     */
    public FunctionParameter(Function function) {
        super(function);
    }

    /**
     * @param literal the constant
     */
    public FunctionParameter(Literal literal) {
        super(literal);
    }

    /**
     * @param concatenatedString the concatenation giving the parameter
     */
    public FunctionParameter(ConcatenatedString concatenatedString) {
        super(concatenatedString);
    }

    /**
     * @param castFunction the CAST giving the parameter
     */
    public FunctionParameter(CastFunction castFunction) {
        super(castFunction);
    }

    /**
     * @param subQuery the scalar subquery giving the parameter
     */
    public FunctionParameter(SelectStatement subQuery) {
        super(subQuery);
    }
}
