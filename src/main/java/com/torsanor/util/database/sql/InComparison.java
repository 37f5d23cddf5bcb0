/*
 * Renders a column IN (...) or NOT IN (...) condition over a fixed list of values. Each
 * constructor copies the given values into its own Object array, boxing ints to Integer, so later
 * edits to the caller's array don't change the comparison. Rendering writes the column, then the
 * keyword chosen by testForInclusion, then the values separated by commas. Strings are quoted
 * after passing through the helper's prepareStringForSql; every other value is written with
 * toString.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.util.Collection;

/**
 * This class creates IN and NOT IN comparisons.  Its intended use is to set conditions in a query.
 * 
 * A similar class is ExistsComparison.  One of the main differences is the InComparison
 * class can be used for a list of set values, while the ExistsComparison class can only
 * be used on subqueries.
 */
public class InComparison implements ComparisonRepresentation
{
    private static final long serialVersionUID = -8550344956311775354L;

    private Column columnRepresentation;

    private Object[] inList;

    private boolean testForInclusion;

    /**
     * Used only by duplicate, which fills the fields directly.
     */
    private InComparison()
    {
    }

    public InComparison( Column columnRepresentation, int[] inList )
    {
        this( columnRepresentation, inList, true );
    }

    public InComparison( Column columnRepresentation, int[] inList, boolean testForInclusion )
    {
        this.columnRepresentation = columnRepresentation;

        this.inList = new Object[inList.length];

        for ( int i = 0; i < inList.length; i++ )
        {
            int value = inList[i];
            // Autoboxed to Integer, so rendering later writes it with toString.
            this.inList[i] = value;
        }

        this.testForInclusion = testForInclusion;
    }

    public InComparison( Column columnRepresentation, Integer[] inList )
    {
        this( columnRepresentation, inList, true );
    }

    public InComparison( Column columnRepresentation, Integer[] inList, boolean testForInclusion )
    {
        this.columnRepresentation = columnRepresentation;

        this.inList = new Object[inList.length];

        for ( int i = 0; i < inList.length; i++ )
        {
            Integer value = inList[i];
            this.inList[i] = value;
        }

        this.testForInclusion = testForInclusion;
    }

    public InComparison( Column columnRepresentation, String[] inList )
    {
        this( columnRepresentation, inList, true );
    }

    public InComparison( String columnName, Collection inValues, boolean testForInclusion )
    {
        // Every element of the collection must be a String, since toArray into a String array
        // throws ArrayStoreException otherwise; the name is wrapped in a SimpleColumn.
        this( new SimpleColumn( columnName ), (String[]) inValues.toArray( new String[inValues.size()] ), testForInclusion );
    }

    public InComparison( Column columnRepresentation, String[] inList, boolean testForInclusion )
    {
        this.columnRepresentation = columnRepresentation;

        this.inList = new Object[inList.length];

        for ( int i = 0; i < inList.length; i++ )
        {
            String value = inList[i];
            this.inList[i] = value;
        }

        this.testForInclusion = testForInclusion;
    }

    public InComparison( Column columnRepresentation, Object[] inList )
    {
        this( columnRepresentation, inList, true );
    }

    public InComparison( Column columnRepresentation, Object[] inList, boolean testForInclusion )
    {
        this.columnRepresentation = columnRepresentation;

        this.inList = new Object[inList.length];

        // A shallow copy: the array is new but the element objects are shared.
        System.arraycopy( inList, 0, this.inList, 0, inList.length );

        this.testForInclusion = testForInclusion;
    }

    public String getComparisonRepresentation( SqlStatementBuilderHelper builderHelper )
    {
        StringBuffer inComparison = new StringBuffer();
        inComparison.append( columnRepresentation.getColumnRepresentation( builderHelper ) );

        if ( testForInclusion )
        {
            inComparison.append( " IN " );
        }
        else
        {
            inComparison.append( " NOT IN " );
        }

        inComparison.append( "( " );

        // Example: values "A" and 7 on a column rendered as status give status IN ( 'A', 7 ); an
        // empty list gives status IN (  ).
        for ( int i = 0; i < inList.length; i++ )
        {
            Object value = inList[i];

            /*
             * Add quotes around strings
             */
            if ( value instanceof String )
            {
                inComparison.append( '\'' );
                inComparison.append( builderHelper.prepareStringForSql( value.toString() ) );
                inComparison.append( '\'' );
            }
            else
            {
                // Entries must not be null here, because toString is called on each non-string
                // value.
                inComparison.append( value.toString() );
            }

            if ( i < inList.length - 1 )
            {
                inComparison.append( ", " );
            }
        }

        inComparison.append( " )" );

        return inComparison.toString();
    }

    public ComparisonRepresentation duplicate()
    {
        // The column object is shared with the original; only the value array is copied.
        InComparison inComparison = new InComparison();
        inComparison.columnRepresentation = columnRepresentation;
        inComparison.testForInclusion = testForInclusion;
        inComparison.inList = new Object[inList.length];
        System.arraycopy( inList, 0, inComparison.inList, 0, inList.length );

        return inComparison;
    }

    public String getComparisonRepresentation( DatabaseType database )
    {
        // Looks up the helper for the database type from SqlBuilderFactory and renders with it.
        return getComparisonRepresentation( SqlBuilderFactory.getSqlStatementBuilderHelper( database ) );
    }

    public Column getColumnRepresentation()
    {
        return columnRepresentation;
    }

    public int getInListSize()
    {
        return inList.length;
    }

    /**
     * index must lie between zero and getInListSize() minus one, or the array access throws.
     */
    public Object getInListValue( int index )
    {
        return inList[index];
    }

    public boolean isTestingForInclusion()
    {
        return testForInclusion;
    }
}
