package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * Represents the logical operators that can be used in a WHERE condition.
 */
public class LogicalOperator implements Serializable
   {
    private static final long serialVersionUID = 6530297391860342739L;

    public static final LogicalOperator AND = new LogicalOperator("AND");
    public static final LogicalOperator OR = new LogicalOperator("OR");
    public static final LogicalOperator NOT = new LogicalOperator("NOT");

    private String operatorRepresentation;

    /**
     * The lookup table must list every constant; one left out can never be returned by
     * mapOperatorStringToEnum.
     */
    private static LogicalOperator[] allLogicalOperators =
        { AND, OR, NOT };

    /**
     * Constructor.
     * @param operatorRepresentation
     */
    private LogicalOperator(String operatorRepresentation)
       {
        this.operatorRepresentation = operatorRepresentation;
       }

    /**
     * @see java.lang.Object#toString
     */
    public String toString()
       {
        return operatorRepresentation;
       }

    /**
     * Maps an operator string representation to an operator.
     * @param logicalOperatorString String representation of logical operator.
     * @return Corresponding LogicalOperator object or null if there is no
     *         mapping.
     */
    public static LogicalOperator mapOperatorStringToEnum(
                                                  String logicalOperatorString)
       {
        // The match is exact and case-sensitive, so "and" maps to null rather than AND.
        for (int i = 0; i < allLogicalOperators.length; i++)
           {
            LogicalOperator logicalOperator = allLogicalOperators[i];
            // A null argument never matches and simply gives a null result.
            if (logicalOperator.operatorRepresentation.equals(
                                                    logicalOperatorString))
               {
                return logicalOperator;
               }
           }

        return null;
       }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
       {
        return operatorRepresentation.hashCode();
       }


    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object)
       {
        if (!(object instanceof LogicalOperator))
            return false;

        return operatorRepresentation.equals(
               ((LogicalOperator) object).operatorRepresentation);
       }
   }
