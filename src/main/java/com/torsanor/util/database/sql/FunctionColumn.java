package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.sql.Date;

/**
 * Represents the operation of performing a function on a column.
 * For example, these are <b>FunctionColumn</b>s:
 * <pre>
 * SUM(my_column)
 *    avgLastNameLength(my_column)</pre>
 * 
 * The first argument for the constructor to FunctionColumn is a Function.
 * The second argument for the constructor to FunctionColumn is either a String, a Column instance,
 * or an array of primitives, Dates, Strings or Column instances.  If you
 * pass in a String as the second argument, it will be treated as a SimpleColumn.
 */
public class FunctionColumn extends Column implements Serializable
{
    /**
     * Holds one or more functions nested around a parameter list, with an optional alias.
     */
    private static final long serialVersionUID = 6596718812199239657L;

    private static final String CONVERT_VAR = "CONVERT(VARCHAR,";

    private Function[] functions = new Function[0];

    private Object[] parameters = new Object[0];

    private String alias = null;

    /**
     * @param queryFunction a Function to apply
     * @param columnName the name of the column
     */
    public FunctionColumn( Function queryFunction, String columnName )
    {
        // A plain name becomes a SimpleColumn, so it is rendered as a column rather than as a
        // quoted literal.
        functions = new Function[] { queryFunction };
        parameters = new Object[1];
        parameters[0] = new SimpleColumn( columnName );
    }

    /**
     * @param queryFunction a Function to apply
     * @param columnName the name of the column
     * @param alias the column alias to use in the query
     */
    public FunctionColumn( Function queryFunction, String columnName, String alias )
    {
        this( queryFunction, columnName );

        this.alias = alias;
    }

    /**
     * @param queryFunction a Function to apply
     * @param parameters the parameters to the function, which should be either a column or primitive.  Use a NULL in the array if you
     *        want to specify a <b>null</b> value.
     */
    public FunctionColumn( Function queryFunction, Object[] parameters )
    {
        functions = new Function[] { queryFunction };
        // The array is copied, but the elements are shared with the caller.
        this.parameters = new Object[parameters.length];

        System.arraycopy( parameters, 0, this.parameters, 0, parameters.length );
    }

    /**
     * @param queryFunction a Function to apply
     * @param parameters the parameters to the function, which should be either a column or primitive.  Use a NULL in the array if you
     *        want to specify a <b>null</b> value.
     * @param alias the column alias to use in the query
     */
    public FunctionColumn( Function queryFunction, Object[] parameters, String alias )
    {
        this( queryFunction, parameters );

        this.alias = alias;
    }

    /**
     * @param queryFunction a Function to apply
     * @param columnRep the Column to perform the function on
     */
    public FunctionColumn( Function queryFunction, Column columnRep )
    {
        functions = new Function[] { queryFunction };
        parameters = new Object[1];
        parameters[0] = columnRep;
    }

    /**
     * @param queryFunction a Function to apply
     * @param columnRep the Column to perform the function on
     * @param alias the column alias to use in the query
     */
    public FunctionColumn( Function queryFunction, Column columnRep, String alias )
    {
        this( queryFunction, columnRep );

        this.alias = alias;
    }

    /**
     * Creates a column that applies the given functions, nested in list order with the first function
     * outermost, to the given column, for example:
     * 
     * <pre>
     * <code>
     * SUM( AVG( someColumn ) )</code>
     * </pre>
     * 
     * @param queryFunctionList a list of Functions that will be applied to the given column
     * @param columnName the name of the column
     */
    public FunctionColumn( Function[] queryFunctionList, String columnName )
    {
        functions = new Function[queryFunctionList.length];
        System.arraycopy( queryFunctionList, 0, functions, 0, queryFunctionList.length );
        parameters = new Object[1];
        parameters[0] = new SimpleColumn( columnName );
    }

    /**
     * Creates a column that applies the given functions, nested in list order with the first function
     * outermost, to the given column.
     * 
     * @param queryFunctionList a list of Functions that will be applied to the given column
     * @param columnName the name of the column
     * @param alias the column alias to use in the query
     */
    public FunctionColumn( Function[] queryFunctionList, String columnName, String alias )
    {
        this( queryFunctionList, columnName );

        this.alias = alias;
    }

    /**
     * Creates a column that applies the given functions, nested in list order with the first function
     * outermost, to the given column.
     * 
     * @param queryFunctionList a list of Functions that will be applied to the given column
     * @param columnRep the Column to perform the functions on
     */
    public FunctionColumn( Function[] queryFunctionList, Column columnRep )
    {
        functions = new Function[queryFunctionList.length];
        System.arraycopy( queryFunctionList, 0, functions, 0, queryFunctionList.length );
        parameters = new Object[1];
        parameters[0] = columnRep;
    }

    /**
     * Creates a column that applies the given functions, nested in list order with the first function
     * outermost, to the given column.
     * 
     * @param queryFunctionList a list of Functions that will be applied to the given column
     * @param columnRep the Column to perform the functions on
     * @param alias the column alias to use in the query
     */
    public FunctionColumn( Function[] queryFunctionList, Column columnRep, String alias )
    {
        this( queryFunctionList, columnRep );

        this.alias = alias;
    }

    public FunctionColumn( FunctionColumn functionColumn )
    {
        functions = new Function[functionColumn.functions.length];
        System.arraycopy( functionColumn.functions, 0, functions, 0, functionColumn.functions.length );

        parameters = new Object[functionColumn.parameters.length];
        System.arraycopy( functionColumn.parameters, 0, parameters, 0, functionColumn.parameters.length );

        alias = functionColumn.alias;
    }

    /**
     * This opens every function first, then writes the parameters, then closes every function. For
     * example, functions {SUM, AVG} on column c give "SUM( AVG( c ) )".
     */
    String getColumnRepresentation( SqlStatementBuilderHelper builderHelper )
    {
        StringBuffer columnRepresentation = new StringBuffer();

        for ( int i = 0; i < functions.length; i++ )
        {
            columnRepresentation.append( functions[i].getFunctionName( builderHelper.getDatabaseType() ) );
            columnRepresentation.append( "( " );
        }

        for ( int i = 0; i < parameters.length; i++ )
        {
            // The date test must come before the Column and String tests. The cast to
            // java.util.Date works because java.sql.Date is a subclass of it.
            if ( parameters[i] instanceof Date || parameters[i] instanceof java.util.Date )
            {
                columnRepresentation.append( builderHelper.createDateRepresentation( (java.util.Date) parameters[i] ) );
            }
            else if ( DatabaseType.SQLSERVER.isSameDatabase( builderHelper.getDatabaseType() ) &&  // We're on SqlServer
                      parameters[i] instanceof SimpleColumn &&  // We have a SimpleColumn
                      ! ( (SimpleColumn)parameters[i] ).getColumnName().isEmpty() && // with a non-empty name
                      ( (SimpleColumn)parameters[i] ).getDataType() != null &&
                      ( (SimpleColumn)parameters[i] ).getDataType().isDate() ) // which is also a Date data type
            {
                // On SqlServer, date columns are converted to VARCHAR when used inside functions.
                columnRepresentation.append( CONVERT_VAR + ( (Column)parameters[i] ).getColumnRepresentation( builderHelper ) + ")" );
            }
            else if ( parameters[i] instanceof Column )
            {
                columnRepresentation.append( ( (Column)parameters[i] ).getColumnRepresentation( builderHelper ) );
            }
            else if ( parameters[i] instanceof String )
            {
                /*
                 * Add quotes around strings
                 */
                columnRepresentation.append( "'" );
                columnRepresentation.append( builderHelper.prepareStringForSql( (String) parameters[i] ) );
                columnRepresentation.append( "'" );
            }
            else
            {
                // Numbers and other objects are written with toString. A null parameter is written
                // as the text "null", which SQL reads as NULL.
                columnRepresentation.append( parameters[i] );
            }

            if ( i < parameters.length - 1 )
            {
                columnRepresentation.append( ", " );
            }
        }

        for ( int i = 0; i < functions.length; i++ )
        {
            columnRepresentation.append( " )" );
        }

        // Aliasing happens once around the whole expression, and no table prefix is passed.
        if ( alias != null )
        {
            return builderHelper.createColumnRepresentation( "", columnRepresentation.toString(), alias );
        }

        return columnRepresentation.toString();
    }

    Column duplicate()
    {
        // This is a shallow copy: the arrays are new, but the parameter objects and functions are
        // shared.
        return new FunctionColumn( this );
    }

    void clearAlias()
    {
        alias = null;
    }

    public void setAlias( String alias )
    {
        this.alias = alias;
    }

    public String getAlias()
    {
        return alias;
    }

    public Object[] getParameters()
    {
        // This returns the internal array, so changes made by the caller affect the SQL that is
        // generated later.
        return parameters;
    }

    public String getColumnRepresentation( DatabaseType database )
    {
        return getColumnRepresentation( SqlBuilderFactory.getSqlStatementBuilderHelper( database ) );
    }

    /**
     * This throws if there are no parameters. When the first parameter is a literal, it returns
     * null rather than a column.
     */
    public Column getColumn()
    {
        if ( parameters[0] instanceof Column )
        {
            return ( (Column) parameters[0] ).duplicate();
        }
        else
        {
            return null;
        }
    }

    public Function[] getFunctionList()
    {
        Function[] functionList = new Function[functions.length];

        System.arraycopy( functions, 0, functionList, 0, functions.length );

        return functionList;
    }
}
