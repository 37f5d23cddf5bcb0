package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A comparison of two values. The operators are {@link #EQUAL} (1, =), {@link #NOT_EQUAL}
 * (2, &lt;&gt;), {@link #IS} (3, IS, with NULL on the right), {@link #IS_NOT} (4, IS NOT),
 * {@link #GREATER} (5, &gt;), {@link #LESS} (6, &lt;), {@link #GREATER_OR_EQUAL} (7, &gt;=),
 * {@link #LESS_OR_EQUAL} (8, &lt;=), {@link #LIKE} (9) and {@link #NOT_LIKE} (10).
 */
public class Comparison extends AbstractParserObject implements Condition {

    private static final long serialVersionUID = 1L;

    /** = */
    public static final int EQUAL = 1;

    /** &lt;&gt; */
    public static final int NOT_EQUAL = 2;

    /** IS (NULL) */
    public static final int IS = 3;

    /** IS NOT (NULL) */
    public static final int IS_NOT = 4;

    /** &gt; */
    public static final int GREATER = 5;

    /** &lt; */
    public static final int LESS = 6;

    /** &gt;= */
    public static final int GREATER_OR_EQUAL = 7;

    /** &lt;= */
    public static final int LESS_OR_EQUAL = 8;

    /** LIKE */
    public static final int LIKE = 9;

    /** NOT LIKE */
    public static final int NOT_LIKE = 10;

    /**
     * The index is the operator code, so slot 0 is null. A new operator needs both a constant and
     * a symbol at that index.
     */
    private static final String[] OPERATOR_SYMBOLS = {
        null, "=", "<>", "IS", "IS NOT", ">", "<", ">=", "<=", "LIKE", "NOT LIKE" };

    private Value leftValue;

    private Value rightValue;

    /**
     * Neither the constructor nor the setter checks the code; only getOperatorSymbol rejects
     * unknown values.
     */
    private int operator;

    /**
     * @param leftValue the left operand
     * @param rightValue the right operand
     * @param operator the operator, one of the constants
     */
    public Comparison(Value leftValue, Value rightValue, int operator) {
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.operator = operator;
    }

    /**
     * Returns the SQL text of an operator code.
     *
     * @param operator the operator, one of the constants
     * @return the operator as written in SQL, e.g. "&lt;&gt;"
     * @throws IllegalArgumentException for an unknown code
     */
    public static String getOperatorSymbol(int operator) {
        // Rejects 0, whose slot is null, and anything from 11 up.
        if (operator < 1 || operator >= OPERATOR_SYMBOLS.length) {
            throw new IllegalArgumentException("Unknown comparison operator: " + operator);
        }
        return OPERATOR_SYMBOLS[operator];
    }

    /**
     * @return the left operand
     */
    public Value getLeftValue() {
        return leftValue;
    }

    /**
     * @param leftValue the left operand
     */
    public void setLeftValue(Value leftValue) {
        this.leftValue = leftValue;
    }

    /**
     * @return the right operand
     */
    public Value getRightValue() {
        return rightValue;
    }

    /**
     * @param rightValue the right operand
     */
    public void setRightValue(Value rightValue) {
        this.rightValue = rightValue;
    }

    /**
     * @return the operator, one of the constants
     */
    public int getOperator() {
        return operator;
    }

    /**
     * @param operator the operator, one of the constants
     */
    public void setOperator(int operator) {
        this.operator = operator;
    }

    /**
     * @return the left and right operands
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        addChild(children, leftValue);
        addChild(children, rightValue);
        return children;
    }

    /**
     * Replaces an operand.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // If both operands are the same instance, only the left one is replaced.
        if (oldChild != null && oldChild == leftValue) {
            leftValue = checkType(newChild, Value.class);
        } else if (oldChild != null && oldChild == rightValue) {
            rightValue = checkType(newChild, Value.class);
        } else {
            throw notAChild(oldChild);
        }
    }

    /** {@inheritDoc} */
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
        acceptChildren(visitor);
    }

    /**
     * Two comparisons are equal when operator and operands are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Comparison other = (Comparison) obj;
        // Operands are compared in order, so "A = B" does not equal "B = A".
        return new EqualsBuilder().append(operator, other.operator).append(leftValue, other.leftValue)
            .append(rightValue, other.rightValue).isEquals();
    }

    @Override
    public int hashCode() {
        // Same fields as equals.
        return new HashCodeBuilder().append(operator).append(leftValue).append(rightValue).toHashCode();
    }

    @Override
    public String toString() {
        // Does not throw on a bad code, so debugging output still works: operator 12 prints "A.X
        // ?12 B".
        String symbol = operator > 0 && operator < OPERATOR_SYMBOLS.length
            ? OPERATOR_SYMBOLS[operator] : "?" + operator;
        return leftValue + " " + symbol + " " + rightValue;
    }
}
