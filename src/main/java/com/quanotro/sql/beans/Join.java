package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A join of the FROM clause: the table joined, the kind of join and the ON condition. The kinds are
 * {@link #INNER} (1), {@link #LEFT_OUTER} (2), {@link #RIGHT_OUTER} (3), {@link #FULL_OUTER} (4)
 * and {@link #CROSS} (5, which has no condition).
 */
public class Join extends AbstractParserObject {

    private static final long serialVersionUID = 1L;

    /** An inner join. */
    public static final int INNER = 1;

    /** A left outer join. */
    public static final int LEFT_OUTER = 2;

    /** A right outer join. */
    public static final int RIGHT_OUTER = 3;

    /** A full outer join. */
    public static final int FULL_OUTER = 4;

    /** A cross join. */
    public static final int CROSS = 5;

    private Table table;

    /**
     * Any int is kept as it is. It is not checked against the constants, and only their numbers
     * are stored.
     */
    private int joinType;

    private Condition condition;

    /**
     * @param table the table joined
     * @param joinType the kind of join, one of the constants
     */
    public Join(Table table, int joinType) {
        // The condition starts null and is only set through setCondition.
        this.table = table;
        this.joinType = joinType;
    }

    /**
     * @return the table joined
     */
    public Table getTable() {
        return table;
    }

    /**
     * @param table the table joined
     */
    public void setTable(Table table) {
        this.table = table;
    }

    /**
     * @return the kind of join, one of the constants
     */
    public int getJoinType() {
        return joinType;
    }

    /**
     * @param joinType the kind of join, one of the constants
     */
    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    /**
     * @return the ON condition, or null
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * @param condition the ON condition
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * @return the table and the condition
     */
    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        addChild(children, table);
        addChild(children, condition);
        return children;
    }

    /**
     * Replaces the table or the condition.
     */
    @Override
    public void replaceChild(VisitableParserObject oldChild, VisitableParserObject newChild) {
        // Both branches test by identity and require a non-null oldChild. While the condition is
        // null, no call can match it, so a missing ON condition can only be filled in through
        // setCondition.
        if (oldChild != null && oldChild == table) {
            table = checkType(newChild, Table.class);
        } else if (oldChild != null && oldChild == condition) {
            condition = checkType(newChild, Condition.class);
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
     * Two joins are equal when their tables, kinds and conditions are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Join other = (Join) obj;
        // The kind is compared by its number, and a null condition equals only another null
        // condition.
        return new EqualsBuilder().append(table, other.table).append(joinType, other.joinType)
            .append(condition, other.condition).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(table).append(joinType).append(condition).toHashCode();
    }

    @Override
    public String toString() {
        // The kind prints as its number, e.g. JOIN(2) for a left outer join. A join with no
        // condition, such as a cross join, prints "ON null".
        return "JOIN(" + joinType + ") " + table + " ON " + condition;
    }
}
