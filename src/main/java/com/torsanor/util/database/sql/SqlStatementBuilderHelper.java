package com.torsanor.util.database.sql;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.util.Date;

/**
 * SqlStatementBuilderHelper is a helper interface used by {@link SelectStatementBuilder} and {@link WhereClause} objects to 
 * handle certain implementation differences between different types of database environments.
 * 
 * @see SelectStatementBuilder
 * @see WhereClause
 */
public interface SqlStatementBuilderHelper
{
	/**
	 * Returns the concatenation operator for this database.
	 * @return the concatenation operator.
	 */
	String getConcatenationOperator();

	/**
	 * Converts the given string to an SQL string.
	 * @param value the string to prepare
	 * @return the converted string
	 */
	String prepareStringForSql(String value);

	/**
	 * Creates a string comparison with the given operator between leftOperand and rightOperand.
	 * @param leftOperand
	 * @param operator
	 * @param rightOperand
	 * @return see above.
	 */
	String createStringComparison(String leftOperand, ComparisonOperator operator, SelectStatementBuilder rightOperand);
	
	/**
	 * Prepares a string value for a comparison in a WHERE clause.
	 * @param text text to prepare for a string comparison.
	 * @return a database specific 'prepared' string
	 */
	String prepareStringForStringComparison(String text);
	
	/**
	 * Prepares a database column for a string comparison in a WHERE clause.
	 * @param lhs
	 *            the LHS in the string comparison.
	 * @return see above.
	 */
	String prepareColumnForStringComparison(Column lhs);
	
	/**
	 * Prepares a string for an operator expression in a WHERE clause.
	 * @param operator
	 *            the type of operator in the comparison.
	 * @param rhs
	 *            the value on the RHS in the comparison.
	 * @return the prepared string
	 */
	String prepareStringForOperator(ComparisonOperator operator, String rhs);
	
	/**
	 * Prepares a sub-query for a string comparison in a WHERE clause.
	 * @param subQuery sub-query for which to create an 'in' list.
	 * @return see above.
	 */
	SelectStatementBuilder prepareSubQueryForStringComparison(SelectStatementBuilder subQuery);
	
	/**
	 * Prepares a list of strings for the IN option in a WHERE clause.
	 * @param strings
	 *            the list to prep
	 * @return the prepared list
	 */
	String[] prepareStringListForInComparison(String strings[]);

	/**
	 * Returns a SQL representation of a table name and its eventual alias.
	 * 
	 * @param tableName
	 *            the name of the table to represent.
	 * @param tableAlias
	 *            an alias that the table will have during a Select statement,
	 *            or an empty string (no alias).
	 * @return the string representation of the table name and its alias.
	 */
	String createTableRepresentation(String tableName, String tableAlias);
	
	/**
	 * Returns the table name to use where a statement needs no real table. If
	 * the database doesn't support a representation like this an empty string
	 * ("") would be returned.
	 * 
	 * @return see above.
	 */
	String getNoTableRepresentation();
	
	/**
	 * Creates a representation of a column name based on the 3 parameters.
	 * 
	 * @param tableName
	 *            the name of the table whose column is to be used. This value
	 *            can be null or empty if the string representation of the
	 *            column should not have a table reference in it.
	 * @param columnName
	 *            the name of the column to represent. Cannot be null.
	 * @param columnAlias
	 *            The alias under which the column will be referenced during a
	 *            select statement. This parameter is null or empty if the
	 *            column is to have no alias.
	 * @return see above.
	 */
	String createColumnRepresentation(
		String tableName,
		String columnName,
		String columnAlias);
	
	/**
	 * Returns a string representation of a date that is usable in queries
	 * for the database that this helper is based on.
	 *
	 * @param date
	 *            the date-time object to be converted
	 * @return the string-representation for the given date-time.
	 */
	String createDateRepresentation(Date date);
	
	/**
	 * Creates a representation of the given date and time as a timestamp that
	 * is appropriate for the database.
	 * 
	 * @return see above.
	 */
	String createTimestampRepresentation(Date date);
	
	/**
	 * Creates a date string appropriate for inserting a date into the database.
	 * 
	 * @return see above.
	 */
	String createDateRepresentationForPut(Date date);
	
	/**
	 * Returns an alternative string representation of a date that is usable in
	 * queries within the database that this helper is based on.
	 *
	 * @param date
	 *            the date-time object to be converted
	 * @return the string-representation for the given date-time.
	 */
	String createDateRepresentation1(Date date);
	
	/**
	 * Creates a text representation for a date string.
	 * @return a text representation of the date
	 */
	String createTextRepresentationForDateMatch(Date date);

	/**
	 * Returns a string that could be used in an SQL statement that refers to today's date.
	 * @param dataType the data type for the SQL command.
	 * @return see above
	 */
	String getTodayRepresentation(DataType dataType);
	
	/**
	 * Prepares a subquery SelectStatement for inclusion in the from list of another SelectStatement.
	 * @param subQuery
	 *            the sub-query to be modified. Cannot be null.
	 * @param subQueryAlias
	 *            The alias under which the subQuery's results will be referred to. Cannot be null or empty.
	 * @return A string representation version of the SubQuery prepared as needed for it to be included in the from list of another SelectStatement
	 */
	public String prepareSubQueryForFromList(SelectStatementBuilder subQuery, String subQueryAlias);

	/**
	 * Based on some options set in the select statement builder this method creates a new query with the top specification 
	 * if necessary.
	 * @param query
	 *            Select statement that will be modified.
	 * @return A new SelectStatement that was created and modified if necessary.
	 */
	public SelectStatementBuilder createQueryWithTopSpecification(SelectStatementBuilder query);
	
	
	/**
	 * Returns the String used to retrieve the limited number of records as a fetch specification. If the number of records to return
	 * is not set then an empty String is returned.
	 * @param query SelectStatementBuilder object that has the fetch specification augmented.
	 * @return The String representation of the fetch specification for the query.
	 */
	public String getFetchSpecification(SelectStatementBuilder query);
	
	/**
	 * Transforms the select statement, depending on the database, to include
	 * its join specification.
	 * 
	 * @param query
	 *            the query to transform.
	 * @return the query including the join information.
	 */
	public SelectStatementBuilder createQueryWithJoinSpecification(SelectStatementBuilder query);

	/**
	 * Gets the enum value representing the database for which this helper provides
	 * SQL representations.
	 * @return see above.
	 */
	public DatabaseType getDatabaseType();
	
	/**
	 * Gets a representation of the native GUID data type.
	 * @return see above
	 */
	String getNativeGuidDataType();
	
	/**
	 * Creates a string representation of the given operation on the given date
	 * value.
	 * 
	 * @param dateValue
	 *            the date value on which to perform the arithmetic.
	 * @param days
	 *            how many days to add/subtract.
	 * @return a query (as a string) that does the given arithmetic.
	 */
	public String createDayArithmeticOperation(String dateValue, int days);
	
	/**
	 * Given the selectStatement builder object this method determines if there is a database link query that needs to be done on
	 * the select statement builder object. If it is necessary it will process the select statement builder object.
	 * @param selectStatementBuilder
	 * @return the query to run, which is the given query if no processing is needed.
	 */
	public SelectStatementBuilder createQueryForDatabaseLinkQuery(SelectStatementBuilder selectStatementBuilder);
	
	/**
	 * Create a sql representation of getting the next value in a sequence.
	 * 
	 * @param connectionData the connection data 
	 * @param sequenceName the sequence name 
	 * @return see above
	 */
	public String createSequenceNextValue(ConnectionData connectionData, String sequenceName);
}
