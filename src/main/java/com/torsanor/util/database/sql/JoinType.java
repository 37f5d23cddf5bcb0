package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * Defines a type of JOIN to use.
 */
public class JoinType implements Serializable
   {
    private static final long serialVersionUID = 6105952879986118713L;

    /**
     * Each type's string is the SQL keyword text; equality and hashing go by this string, so two
     * instances with the same text compare equal.
     */
    public static final JoinType INNER = new JoinType("INNER");
    public static final JoinType FULL_OUTER = new JoinType("FULL OUTER");
    public static final JoinType LEFT_OUTER = new JoinType("LEFT OUTER");
    public static final JoinType RIGHT_OUTER = new JoinType("RIGHT OUTER");
    public static final JoinType CROSS = new JoinType("CROSS");

    /**
     * The JOIN type.
     */
    private String joinType;

    /**
     * Private constructor.
     * @param joinType source
     */
    private JoinType(String joinType)
       {
        this.joinType = joinType;
       }

    /**
     * Returns JOIN type.
     * @return JOIN type.
     */
    public String toString()
       {
        return joinType;
       }

    /**
     * Hashcode for JoinType.
     * @return Hashcode for JoinType.
     */
    public int hashCode()
       {
        return joinType.hashCode();
       }

    /**
     * Equality test for JoinType.
     * @param obj source
     * @return true if both represent same JOIN type, false otherwise.
     */
    public boolean equals(Object obj)
       {
        // A null argument fails instanceof and so yields false.
        if (obj instanceof JoinType)
            return joinType.equals(((JoinType) obj).joinType);

        return false;
       }
   }
