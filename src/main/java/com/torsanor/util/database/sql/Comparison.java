package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * This class represents a comparison between a database column and another column or a value, joined by a
 * {@link ComparisonOperator}.
 */
public class Comparison implements ComparisonRepresentation, Serializable {
    private static final long serialVersionUID = -5568244408274312647L;

    private Object leftElement;
    private ComparisonOperator comparisonOperator;
    private Object rightElement;

    private static Category log = Category.getInstance(Comparison.class);

    /**
     * Used to facilitate duplication of Comparison objects.
     */
    private Comparison() {}

    /**
     * Construct a comparison object based on the specified parameters.
     * 
     * The values and columns must be of compatible data types otherwise an error will occur during the building of the
     * SQL query.
     * 
     * @param leftColumnRep the left side column
     * @param ComparisonOperator the comparison operator
     * @param rightColumnRep the right side column
     */
    public Comparison(Column leftColumnRep, ComparisonOperator comparisonOperator, Column rightColumnRep) {
        // Both columns are duplicated, so later changes to the caller's objects do not alter this
        // comparison.
        this.leftElement = leftColumnRep.duplicate();
        this.comparisonOperator = comparisonOperator;
        this.rightElement = rightColumnRep.duplicate();
    }

    /**
     * Construct a comparison object based on the specified parameters.
     * 
     * @param leftColumnRep the left side column
     * @param ComparisonOperator the comparison operator
     * @param rightString the right side, specified as a String. In case of string matching (LIKE matching, for example)
     *            the right column SHOULD NOT contain any wildcard characters '%' or '_'. The intended wildcard
     *            characters will be added automatically once the query is constructed.
     */
    public Comparison(Column leftColumnRep, ComparisonOperator comparisonOperator, String rightString) {
        this.leftElement = leftColumnRep.duplicate();
        this.comparisonOperator = comparisonOperator;
        // The right side stays a String and is rendered by convertObjectToSqlText, either as a
        // quoted literal or as a date.
        this.rightElement = rightString;
    }

    /**
     * Construct a comparison object based on the specified parameters.
     * 
     * @param leftColumnRep the left side column
     * @param ComparisonOperator the comparison operator
     * @param rightNumber the right side, specified as a number (integer)
     */
    public Comparison(Column leftColumnRep, ComparisonOperator comparisonOperator, int rightNumber) {
        this.leftElement = leftColumnRep.duplicate();
        this.comparisonOperator = comparisonOperator;
        // The int is autoboxed to Integer, and it renders unquoted.
        this.rightElement = rightNumber;
    }

    /**
     * Construct a comparison object based on the specified parameters.
     * 
     * @param leftColumnRep the left side column
     * @param ComparisonOperator the comparison operator
     * @param rightNumber the right side, specified as a number (Integer object)
     */
    public Comparison(Column leftColumnRep, ComparisonOperator comparisonOperator, Integer rightNumber) {
        this.leftElement = leftColumnRep.duplicate();
        this.comparisonOperator = comparisonOperator;
        this.rightElement = rightNumber;
    }

    /**
     * Construct a comparison object based on the specified parameters.
     * 
     * @param leftColumnRep the left side column
     * @param ComparisonOperator the comparison operator
     * @param rightObject the value to compare against; can be a date in which case a the date will be compared directly.
     *            If the value is a String, it is checked for a date with the character '-' read as '/'. If the
     *            right column value is a String that is not a date it will be wrapped in quotes before being added
     *            to the SQL string.
     */
    public Comparison(Column leftColumnRep, ComparisonOperator comparisonOperator, Object rightObject) {
        // Only a Column, String, Integer, Float or Date is supported. Any other type, including
        // null, only fails later, with IllegalStateException, when the SQL is rendered.
        this.leftElement = leftColumnRep.duplicate();
        this.comparisonOperator = comparisonOperator;
        this.rightElement = rightObject;
    }

    private String convertObjectToSqlText(Object objectToConvert, SqlStatementBuilderHelper builderHelper) {
        StringBuffer sqlText = new StringBuffer();
        if (objectToConvert instanceof Column) {
            sqlText.append(((Column) objectToConvert).getColumnRepresentation(builderHelper));
        } else if (objectToConvert instanceof String) {
            String valueString = (String) objectToConvert;
            // Dates may be written with '-' separators; parse them as '/'
            valueString = valueString.replace('-', '/');

            Date date = null;
            // A '/' at index 0 does not count, so only strings with text before the first
            // separator are tried as dates.
            if (valueString.indexOf('/') > 0) { // false if String does not contain a date
                try {
                    // This uses the deprecated Date(String) parser. Any string it cannot parse
                    // falls back to being a quoted literal, so a date-like value that fails to
                    // parse silently becomes a string comparison.
                    date = new Date(valueString);
                } catch (Exception e) {
                    // this is ok, will enclose value in quotes instead
                    log.debug("It's a string, not a date: " + valueString);
                }
            }

            if (date == null) {
                // The operator preparation is applied first, and SQL preparation is applied to its
                // result, before the quotes are added around the whole.
                sqlText.append('\'').append(
                    builderHelper.prepareStringForSql(builderHelper.prepareStringForOperator(comparisonOperator,
                        (String) objectToConvert))).append('\'');
            } else {
                sqlText.append(builderHelper.createDateRepresentation1(date));
            }
        } else if (objectToConvert instanceof Integer) {
            sqlText.append(((Integer) objectToConvert).toString());
        } else if (objectToConvert instanceof Float) {
            sqlText.append(((Float) objectToConvert).toString());
        } else if (objectToConvert instanceof Date) {
            sqlText.append(builderHelper.createDateRepresentation1((Date) objectToConvert));
        } else {
            // A null element reaches this branch, because instanceof is false for null.
            throw new IllegalStateException("The object to convert to SQL text is of an unsupported type: "
                + objectToConvert);
        }
        return sqlText.toString();
    }

    /**
     * Returns a database dependent representation of the SQL query.
     */
    public String getComparisonRepresentation(SqlStatementBuilderHelper builderHelper) {
        StringBuffer comparisonRepresentation = new StringBuffer();

        comparisonRepresentation.append(convertObjectToSqlText(leftElement, builderHelper));
        comparisonRepresentation.append(' ');
        // The SQL symbol is used, so all LIKE variants print LIKE. Any wildcards come from
        // prepareStringForOperator.
        comparisonRepresentation.append(comparisonOperator.toString());
        comparisonRepresentation.append(' ');
        comparisonRepresentation.append(convertObjectToSqlText(rightElement, builderHelper));
        return comparisonRepresentation.toString();
    }

    /**
     * TODO Test this method, particularly with regards to mutable objects that the left and right elements may consist
     * of.
     */
    public ComparisonRepresentation duplicate() {
        // The copy shares the left and right elements with the original. A Column element mutated
        // afterwards, for example through setAlias, changes both copies.
        Comparison comparison = new Comparison();
        comparison.leftElement = this.leftElement; // nb. If any of the members
        comparison.comparisonOperator = this.comparisonOperator; // are mutable then we'll end up with a
        comparison.rightElement = this.rightElement; // shallow copy.
        return comparison;
    }

    public String getComparisonRepresentation(DatabaseType database) {
        return getComparisonRepresentation(SqlBuilderFactory.getSqlStatementBuilderHelper(database));
    }

    public Object getLeftElement() {
        return leftElement;
    }

    public Object getRightElement() {
        return rightElement;
    }

    public ComparisonOperator getComparisonOperator() {
        return comparisonOperator;
    }

    /**
     * This matches by uid, so only the two GREATER operators count as lower bounds.
     */
    public boolean isLowerBoundCheck() {
        return (comparisonOperator.equals(ComparisonOperator.GREATER_THAN) || comparisonOperator
            .equals(ComparisonOperator.GREATER_THAN_OR_EQUAL));
    }

    public boolean isUpperBoundCheck() {
        return (comparisonOperator.equals(ComparisonOperator.LESS_THAN) || comparisonOperator
            .equals(ComparisonOperator.LESS_THAN_OR_EQUAL));
    }
}
