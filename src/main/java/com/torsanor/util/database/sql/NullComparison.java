package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * Represents a test to see if a column is NULL or not. This is generally
 * used in a comparison clause, e.g. 'WHERE department = 15 AND title IS
 * NULL'. In the example the 'title IS NULL' bit is the null comparison,
 * and the title entry would be the <code>Column</code> object for this class.
 * 
 */
public class NullComparison implements ComparisonRepresentation, Serializable
   {
    private static final long serialVersionUID = -6327174308578656079L;

    private Column columnRepresentation;

    /**
     * Do we just test for NULL or not-NULL; the single argument constructor
     * tests for NULL (i.e. column IS NULL).
     */
    boolean testIsNull;

    /**
     * Constructor. Test will be column will be NULL. If you want to test for
     * rows where the column is not null use the {@link
     * #NullComparison(Column, boolean)} constructor instead.
     * 
     * @param columnRepresentation
     *            column to be tested.
     */
    public NullComparison(Column columnRepresentation)
       {
        this.columnRepresentation = columnRepresentation;
        testIsNull = true;
       }

    /**
     * Constructor. Test will be column will be NULL or not as
     * specified by isNull.
     * 
     * @param columnRepresentation
     *            column to be tested.
     * @param isNull
     *            whether columnRepresentation IS NULL or IS NOT NULL
     */
    public NullComparison(Column columnRepresentation, boolean isNull)
       {
        this.columnRepresentation = columnRepresentation;
        this.testIsNull = isNull;
       }

    /**
     * 
     * @return IS NULL or IS NOT NULL depending on test type.
     */
    public String getNullTest()
       {
        // The leading space lets the result be appended straight after the column text, for
        // example "title" becoming "title IS NULL".
        if (testIsNull)
            return " IS NULL";
        else
            return " IS NOT NULL";
       }

    /**
     * @see com.torsanor.util.database.sql.ComparisonRepresentation#getComparisonRepresentation(SqlStatementBuilderHelper)
     */
    public String getComparisonRepresentation(SqlStatementBuilderHelper builderHelper)
       {
        return columnRepresentation.getColumnRepresentation(builderHelper)
               + getNullTest();
       }

    /**
     * @see com.torsanor.util.database.sql.ComparisonRepresentation#duplicate()
     */
    public ComparisonRepresentation duplicate()
       {
        // The copy shares the same Column instance rather than duplicating it, so changes to that
        // column show up in both comparisons.
        return new NullComparison(columnRepresentation, testIsNull);
       }

    /**
     * @see com.torsanor.util.database.sql.ComparisonRepresentation#getComparisonRepresentation(DatabaseType)
     */
    public String getComparisonRepresentation(DatabaseType database)
       {
        return columnRepresentation.getColumnRepresentation(database)
               + getNullTest();
       }
       
    /**
     * @return the column being tested.
     */
    public Column getColumnRepresentation() {
	return columnRepresentation;
    }
    
    /**
     * Returns true if you are testing the column for null values, false if
     * you are testing for non null values.
     * @return true for an IS NULL test.
     */
    public boolean isTestingForNull() {
	return testIsNull;
    }
   }
