/*
 * Collects a target table, an optional column list and either literal values or a SELECT builder,
 * and renders them as an INSERT INTO statement for the helper's database. getSqlStatement
 * validates the settings, builds the text once and caches it in insertStatement. Every setter and
 * add method clears that cache, so the next call rebuilds. prepareStatement builds a separate form
 * with one ? placeholder per listed column. It skips both the validation and the cache, and
 * records its result for getPreparedStatementQuery.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Builds a SQL INSERT INTO statement.  This class handles INSERT INTO ... SELECT
 * statements and INSERT INTO ... VALUES statements.
 */
public class InsertStatementBuilder implements SqlStatementBuilder, Serializable
{
    private static final long serialVersionUID = 3584151196597579003L;

    private SqlStatementBuilderHelper builderHelper;

    private Table insertInto = null;

    /**
     * Column i pairs with entry i of values; the two lists are only checked against each other in
     * validateParameters.
     */
    private ArrayList columns = new ArrayList( 20 );

    private ArrayList values = new ArrayList( 20 );

    private SelectStatementBuilder selectStatementForInsert = null;

    /**
     * Holds the text from the last getSqlStatement call; null means it must be rebuilt. Changes
     * made inside a column or SELECT builder object after caching are not picked up until some
     * setter clears this.
     */
    private String insertStatement = null;

    /**
     * Stays null until prepareStatement has run at least once.
     */
    private String preparedStatementQuery = null;

    public InsertStatementBuilder( SqlStatementBuilderHelper builderHelper )
    {
        this.builderHelper = builderHelper;
    }

    public String getSqlStatement()
    {
        if ( insertStatement == null )
        {
            // Runs before any text is built, so an incomplete builder throws IllegalStateException
            // instead of producing partial SQL.
            validateParameters();

            // This local buffer shadows the field; the field is assigned through this at the end.
            StringBuffer insertStatement = new StringBuffer();

            insertStatement.append( "INSERT INTO " );
            insertStatement.append( insertInto.getTableRepresentation( builderHelper ) );
            insertStatement.append( " " );

            // With no columns listed, the parenthesised list is left out entirely, e.g. INSERT
            // INTO t VALUES ( 1 ).
            if ( columns.size() > 0 )
            {
                insertStatement.append( "( " );

                for ( int i = 0; i < columns.size(); i++ )
                {
                    if ( i > 0 )
                    {
                        insertStatement.append( ", " );
                    }

                    Column columnRep = (Column) columns.get( i );
                    insertStatement.append( columnRep.getColumnRepresentation( builderHelper ) );
                }

                insertStatement.append( " ) " );
            }

            // A SELECT builder takes over completely: any values added are ignored in this case.
            if ( selectStatementForInsert != null )
            {
                insertStatement.append( selectStatementForInsert.getSqlStatement() );
            }
            else
            {
                insertStatement.append( "VALUES ( " );

                for ( int i = 0; i < values.size(); i++ )
                {
                    if ( i > 0 )
                    {
                        insertStatement.append( ", " );
                    }

                    Object value = values.get( i );
                    String valueString = null;

                    // Each value is rendered by type. null becomes NULL, and a String is passed
                    // through prepareStringForSql and single-quoted. A java.util.Date, including
                    // its java.sql subclasses, uses the helper's date format, and anything else
                    // uses toString. Columns a and b with values "x" and 5 give ( a, b ) VALUES (
                    // 'x', 5 ) if the columns render as their names.
                    if ( value == null )
                    {
                        valueString = "NULL";
                    }
                    else if ( value instanceof String )
                    {
                        valueString = "'" + builderHelper.prepareStringForSql( (String) value ) + "'";
                    }
                    else if ( value instanceof Date )
                    {
                        valueString = builderHelper.createDateRepresentation( (Date) value );
                    }
                    else
                    {
                        valueString = value.toString();
                    }

                    insertStatement.append( valueString );
                }

                insertStatement.append( " )" );
            }

            this.insertStatement = insertStatement.toString();
        }

        return insertStatement;
    }

    public String prepareStatement()
    {
        StringBuffer sql = new StringBuffer();

        sql.append( "INSERT INTO " );
        sql.append( insertInto.getTableRepresentation( builderHelper ) );
        sql.append( " " );

        if ( columns.size() > 0 )
        {
            sql.append( "( " );

            for ( int i = 0; i < columns.size(); i++ )
            {
                if ( i > 0 )
                {
                    sql.append( ", " );
                }

                Column columnRep = (Column) columns.get( i );
                sql.append( columnRep.getColumnRepresentation( builderHelper ) );
            }

            sql.append( " ) " );
        }

        if ( selectStatementForInsert != null )
        {
            sql.append( selectStatementForInsert.getSqlStatement() );
        }
        else
        {
            sql.append( "VALUES(" );

            // The placeholder count follows the column list, not the value list, so callers bind
            // one parameter per added column.
            for ( int i = 0; i < columns.size(); i++ )
            {
                if ( i > 0 )
                {
                    sql.append( ", " );
                }

                sql.append( "?" );
            }

            sql.append( ")" );
        }

        preparedStatementQuery  = sql.toString();

        return preparedStatementQuery;
    }

    public PreparedStatement getPreparedStatement( Connection connection ) throws SQLException
    {
        // The returned JDBC statement belongs to the caller, who must bind its parameters and
        // close it.
        return connection.prepareStatement( prepareStatement() );
    }

    public String getPreparedStatementQuery()
    {
        return preparedStatementQuery;
    }

    public DatabaseType getDatabaseType()
    {
        return builderHelper.getDatabaseType();
    }

    public void setTableToInsertInto( String tableName )
    {
        this.insertInto = new Table( tableName );

        insertStatement = null;
    }

    public void setTableToInsertInto( Table table )
    {
        // Stores a new Table built from the argument rather than the caller's instance.
        this.insertInto = new Table( table );

        insertStatement = null;
    }

    public void addToColumnList( Column columnRep )
    {
        columns.add( columnRep );

        insertStatement = null;
    }

    /**
     * Adds multiple columns to the column list.  It is expected that the number of columns added
     * will be the same as the number of values added.  The values added must be in the same order
     * as the columns, so that:
     * <table border=1>
     * <tr><td>first column</td><td>first value</td></tr>
     * <tr><td>second column</td><td>second value</td></tr>
     * </table>
     * 
     * @param columnReps the columns to add
     */
    public void addToColumnList( Column[] columnReps )
    {
        // Each column goes through the single-column method, so the cached statement is cleared.
        for ( int i = 0; i < columnReps.length; i++ )
        {
            addToColumnList( columnReps[i] );
        }
    }

    public void addToColumnList( String columnName )
    {
        addToColumnList( new SimpleColumn( columnName ) );
    }

    public void addToColumnList( String[] columnNames )
    {
        for ( int i = 0; i < columnNames.length; i++ )
        {
            addToColumnList( columnNames[i] );
        }
    }

    /**
     * Adds a value to the VALUES list of the INSERT statement.  Quotes are automatically
     * placed around String objects.
     * 
     * @param valueToInsert the value to insert
     */
    public void addToValueList( Object valueToInsert )
    {
        // null is accepted and rendered as the SQL keyword NULL.
        values.add( valueToInsert );

        insertStatement = null;
    }

    /**
     * Creates a INSERT INTO ... SELECT statement.  Any column specified using an addToColumnList( ) method
     * needs to be selected by the query.
     * 
     * @param selectStatementForInsert the SELECT statement supplying the rows to insert
     */
    public void setSelectStatementForInsert( SelectStatementBuilder selectStatementForInsert )
    {
        this.selectStatementForInsert = selectStatementForInsert;

        insertStatement = null;
    }

    private void validateParameters()
    {
        int columnCount = columns.size();
        int valueCount = values.size();

        // The checks run in this order, so only the first failing rule is reported. Values or a
        // SELECT must exist. Without a SELECT, a non-empty column list must match the value count,
        // while an empty one accepts any count. Finally, a table must be set.
        if ( valueCount == 0 && selectStatementForInsert == null )
        {
            throw new IllegalStateException(
                                             "The INSERT INTO statement doesn't have any values or SELECT statement specified for inserting." );
        }
        else if ( selectStatementForInsert == null && columnCount > 0 && columnCount != valueCount )
        {
            throw new IllegalStateException(
                                             "The number of columns specified doesn't match the number of values specified." );
        }
        else if ( insertInto == null )
        {
            throw new IllegalStateException( "No table was specified for inserting into." );
        }

    }
}
