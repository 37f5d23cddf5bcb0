package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * A single ORDER BY entry: a column and a direction.
 */
public class OrderBy implements Serializable
   {
    private static final long serialVersionUID = 6247998944639076653L;

    /**
     * Column representation to use in order by.
     * @link aggregation
     * @supplierCardinality 1
     */
    private Column columnRepresentation;

    /**
     * Direction (ascending, descending) to be used in order by clause.
     * @link aggregation
     * @supplierCardinality 1
     */
    private OrderByDirection orderByDirection;

    /**
     * Constructor.
     * @param columnRepresentation Column to use for order by statement.
     * @param orderByDirection Direction to use for order by statement.
     */
    public OrderBy(Column columnRepresentation, OrderByDirection orderByDirection)
       {
        // The column is duplicated so later changes to the caller's column do not alter this ORDER
        // BY; a null column throws here.
        this.columnRepresentation = columnRepresentation.duplicate();
        this.orderByDirection = orderByDirection;
       }

    /**
     * Copy constructor.
     * @param orderBy order by object to be duplicated.
     */
    public OrderBy(OrderBy orderBy)
       {
        columnRepresentation = orderBy.columnRepresentation.duplicate();
        orderByDirection = orderBy.orderByDirection;
       }

    /**
     * Retrieve column representation used for order by clause.
     * @return Column representation used for order by clause.
     */
    public Column getColumnRepresentation()
       {
        return columnRepresentation;
       }

    /**
     * Sets column to be used for order by clause.
     * @param columnRepresentation Column to be used for order by clause.
     */
    public void setColumnRepresentation(Column columnRepresentation)
       {
        // Unlike the constructors, the setter stores the given column without duplicating it, so
        // it stays shared with the caller.
        this.columnRepresentation = columnRepresentation;
       }

    /**
     * Retrieve direction for order by clause.
     * @return Direction for order by clause.
     */
    public OrderByDirection getOrderByDirection()
       {
        return orderByDirection;
       }

    /**
     * Sets the order by direction.
     * @param orderByDirection source
     */
    public void setOrderByDirection(OrderByDirection orderByDirection)
       {
        this.orderByDirection = orderByDirection;
       }
   }
