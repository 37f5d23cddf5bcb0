package com.valmeto.mdm.sss;

/**
 * One condition of a smart search query or filter, "left operator right", as
 * {@link SmartSearchQueryParser} reads it: the field, the operator ("=", "!=" or "in") and the
 * value (without quotes; a range or list keeps its brackets).
 */
public class Condition {

    /**
     * All three parts are final and kept exactly as given. Nothing is checked here, so a null part
     * stays null.
     */
    private final String left;
    private final String operator;
    private final String right;

    /**
     * Creates the condition.
     *
     * @param left the field
     * @param operator the operator
     * @param right the value
     */
    public Condition(String left, String operator, String right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    /**
     * Returns the field.
     *
     * @return the field name
     */
    public String getLeft() {
        return left;
    }

    /**
     * Returns the operator as written.
     *
     * @return the operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Returns the value.
     *
     * @return the value
     */
    public String getRight() {
        return right;
    }

    /**
     * The condition as "left operator right".
     */
    @Override
    public String toString() {
        // Condition("status", "=", "new") gives "status = new". A null part prints as "null".
        return left + " " + operator + " " + right;
    }
}
