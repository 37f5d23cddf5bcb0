package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents the SQL functions that can be applied to columns.
 * 
 * <table>
 * <tr><td><i>SUM</i> </td><td>aggregate function for computing the SUM of a column</td></tr>
 * <tr><td><i>AVG</i> </td><td>aggregate function for computing the AVERAGE of a column</td></tr>
 * <tr><td><i>COUNT</i> </td><td>aggregate function for computing the COUNT of a column</td></tr>
 * <tr><td><i>STDDEV</i> </td><td>aggregate function for computing the standard deviation of a column</td></tr>
 * <tr><td><i>NULLTEST</i> </td><td>function which tests if a value is NULL and returns a different value if so</td></tr>
 * <tr><td><i>LOWER</i> </td><td>function for converting a value to all lowercase</td></tr>
 * <tr><td><i>UPPER</i> </td><td>function for converting a value to all uppercase</td></tr>
 * <tr><td><i>LTRIM</i> </td><td>function for stripping leading spaces from a value</td></tr>
 * <tr><td><i>RTRIM</i> </td><td>function for stripping trailing space from a value</td></tr>
 * <tr><td><i>TRIM</i> </td><td>function for stripping leading and trailing space from a value</td></tr>
 * <tr><td><i>SUBSTR</i> </td><td>function for retrieving a character substring from a string</td></tr>
 * </table>
 */
public class Function implements Serializable
{
    /**
     * Standard functions carry a display name, then the SQL Server, Oracle and DB2 spellings, then
     * the aggregate and numeric-only flags.
     */
    private static final long serialVersionUID = -8860375236204527122L;

    public static final Function SUM = new Function( "Sum", "SUM", "SUM", "SUM", true, true );

    public static final Function AVG = new Function( "Average", "AVG", "AVG", "AVG", true, true );

    public static final Function COUNT = new Function( "Count", "COUNT", "COUNT", "COUNT", true, false );

    public static final Function MIN = new Function( "Minimum", "MIN", "MIN", "MIN", true, false );

    public static final Function MAX = new Function( "Maximum", "MAX", "MAX", "MAX", true, false );

    /**
     * The SQL Server and DB2 spelling is STDEV, while Oracle uses STDDEV.
     */
    public static final Function STDDEV = new Function( "Standard Deviation", "STDEV", "STDDEV", "STDEV", true, true );

    /**
     * The Oracle spelling is NVL and the others use COALESCE. Its getName value is a description,
     * not SQL.
     */
    public static final Function NULLTEST = new Function( "Alternate Value If Null", "COALESCE", "NVL", "COALESCE", false, false );

    public static final Function LOWER = new Function( "Lowercase", "LOWER", "LOWER", "LOWER", false, false );

    public static final Function UPPER = new Function( "Uppercase", "UPPER", "UPPER", "UPPER", false, false );

    public static final Function LTRIM = new Function( "Left Trim", "LTRIM", "LTRIM", "LTRIM", false, false );

    public static final Function RTRIM = new Function( "Right Trim", "RTRIM", "RTRIM", "RTRIM", false, false );

    public static final Function TRIM = new Function( "Trim", "TRIM", "TRIM", "TRIM", false, false );

    public static final Function SUBSTR = new Function( "Substring", "SUBSTRING", "SUBSTR", "SUBSTR", false, false );

    private boolean customFunction = false;

    private String functionName;

    private String sqlServerFunctionName;

    private String oracleFunctionName;

    private String db2FunctionName;

    private boolean aggregateFunction;

    private boolean numericOnly;

    /**
     * Only these functions can be found by name. LOWER, UPPER and the trim functions are not
     * listed, so passing their names to the public constructor builds a custom function rather
     * than throwing.
     */
    private static final Function[] ALL_FUNCTION_ENUMS = { SUM, AVG, COUNT, MIN, MAX, STDDEV, NULLTEST, SUBSTR };

    private Function( String functionName, String sqlServerFunction, String oracleFunction, String db2Function,
                      boolean aggregateFunction, boolean numericOnly )
    {
        this.functionName = functionName;
        this.aggregateFunction = aggregateFunction;
        sqlServerFunctionName = sqlServerFunction;
        oracleFunctionName = oracleFunction;
        db2FunctionName = db2Function;
        this.numericOnly = numericOnly;
        customFunction = false;
    }

    /**
     * This builds a custom function whose name is emitted verbatim for every database. It throws
     * if the name matches the SQL Server or Oracle spelling of a listed standard function.
     */
    public Function( String functionName )
    {
        Function enumEquivalent = Function.mapFromFunctionName( functionName );
        if ( enumEquivalent != null )
        {
            throw new IllegalArgumentException( "The function " + functionName
                                                + " is a standard function.  Use the Function enum instead." );
        }

        this.functionName = functionName;

        customFunction = true;
        aggregateFunction = false;
        numericOnly = false;
    }

    public String toString()
    {
        return getName();
    }

    public String getName()
    {
        return functionName;
    }

    /**
     * Custom functions ignore the database type. MM_DQP and GENERIC borrow the SQL Server
     * spelling. Any other type returns null, and a null type throws a NullPointerException for
     * standard functions.
     */
    public String getFunctionName( DatabaseType databaseType )
    {
        if ( customFunction )
        {
            return functionName;
        }
        else if ( databaseType.isSameDatabase( DatabaseType.SQLSERVER ) )
        {
            return sqlServerFunctionName;
        }
        else if ( databaseType.isSameDatabase( DatabaseType.ORACLE ) )
        {
            return oracleFunctionName;
        }
        else if( databaseType.isSameDatabase( DatabaseType.DB2 ) )
        {
            return db2FunctionName;
        }
        else if ( databaseType.isSameDatabase( DatabaseType.MM_DQP ) )
        {
            return sqlServerFunctionName;
        }
        else if ( databaseType.isSameDatabase( DatabaseType.GENERIC ) )
        {
            return sqlServerFunctionName;
        }
        return null;
    }

    public boolean isAggregateFunction()
    {
        return aggregateFunction;
    }

    /**
     * Determines whether this function can only be used on numeric values.
     * 
     * @return <b>true</b> if this function can only be used on numeric values.
     */
    public boolean supportsNumericOnly()
    {
        return numericOnly;
    }

    /**
     * Returns a Function array containing the standard functions that can be looked up by name.
     */
    public static Function[] getAllFunctionEnums()
    {
        return ALL_FUNCTION_ENUMS;
    }

    /**
     * Returns a Function array containing the aggregate functions among the standard functions.
     */
    public static Function[] getAllAggregateFunctionEnums()
    {
        // The result is rebuilt on each call. For the listed functions it yields SUM, AVG, COUNT,
        // MIN, MAX and STDDEV.
        List aggregateEnums = new LinkedList();

        for ( int i = 0; i < ALL_FUNCTION_ENUMS.length; i++ )
        {
            Function funct = ALL_FUNCTION_ENUMS[i];
            if ( funct.isAggregateFunction() )
            {
                aggregateEnums.add( funct );
            }
        }

        return (Function[]) aggregateEnums.toArray( new Function[0] );
    }

    /**
     * Matching is exact and case sensitive, against the SQL Server or Oracle spelling only. For
     * example, "NVL" and "COALESCE" both map to NULLTEST, but "sum" matches nothing.
     */
    public static Function mapFromFunctionName( String functionName )
    {
        for ( int i = 0; i < ALL_FUNCTION_ENUMS.length; i++ )
        {
            Function function = ALL_FUNCTION_ENUMS[i];
            if ( function.sqlServerFunctionName.equals( functionName ) ||
                 function.oracleFunctionName != null && function.oracleFunctionName.equals( functionName ) )
            {
                return function;
            }
        }

        return null;
    }

    /**
     * Creates a custom function.  If the specified function name is a standard enum function, then that
     * function is returned.  Otherwise, a custom function is created.
     * 
     * @param functionName the name of the function to create
     * @return the Function instance
     */
    public static Function createFunction( String functionName )
    {
        Function function = Function.mapFromFunctionName( functionName );
        if ( function == null )
        {
            return new Function( functionName );
        }
        else
        {
            return function;
        }
    }
}
