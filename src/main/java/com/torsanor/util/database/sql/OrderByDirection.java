package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * Enumeration to specify order by direction.
 * 
 */
public class OrderByDirection implements Serializable
   {
    private static final long serialVersionUID = -7543952389646456144L;

    /**
     * For sorting in ascending order.
     */
    public static OrderByDirection ASCENDING =
        new OrderByDirection(0, "Ascending");

    /**
     * For sorting in descending order.
     */
    public static OrderByDirection DESCENDING =
        new OrderByDirection(1, "Descending");

    private int orderByDirection;
    private String orderByDirectionName;

    private OrderByDirection(int orderByDirection, String orderByDirectionName)
       {
        this.orderByDirection = orderByDirection;
        this.orderByDirectionName = orderByDirectionName;
       }

    /**
     * @return Textual representation of OrderByDirection.
     */
    public String toString()
       {
        return orderByDirectionName;
       }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object)
       {
        if (object instanceof OrderByDirection)
           {
            // Equality compares names only; the numeric id is not considered.
            return orderByDirectionName.equals(((OrderByDirection) object).toString());
           }

        // Non-OrderByDirection objects fall back to identity, which is always false here.
        return super.equals(object);
       }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
       {
        return orderByDirectionName.hashCode();
       }

    /**
     * @return Numeric id of the Order By Direction.
     */
    public int getId()
       {
        return orderByDirection;
       }
   }
