package com.torsanor.util.database.sql;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Subclass of {@link SqlStatementBuilderHelperForGenericDb} to handle IBM DB2 Sql syntax.
 */
public class SqlStatementBuilderHelperForDb2 extends SqlStatementBuilderHelperForGenericDb
	implements Serializable
{
	private static final long serialVersionUID = 1688153538697391708L;
	
	/**
	 * Gets the type of database that this helper is for.
	 * @return the DB2 database type.
	 */
	@Override
    public DatabaseType getDatabaseType() 
	{
	    return DatabaseType.DB2;
	}
	
	/**
	 * Prepares a subquery SelectStatement for inclusion in the from list of another SelectStatement.
	 * @param subQuery
	 *            the sub-query to be modified. Cannot be null.
	 * @param subQueryAlias
	 *            The alias under which the subQuery's results will be referred to. Cannot be null or empty.
	 * @return A string representation version of the SubQuery prepared as needed for it to be included in the from list of another SelectStatement
	 */
	@Override
	public String prepareSubQueryForFromList(SelectStatementBuilder subQuery, String subQueryAlias)
	{
		return "( " + subQuery.getSqlStatement() + " ) " + subQueryAlias;
	}

	/* (non-Javadoc)
	 * @see com.torsanor.util.database.sql.SqlStatementBuilderHelperForGenericDb#createQueryWithTopSpecification(com.torsanor.util.database.sql.SelectStatementBuilder) */
	@Override
	public SelectStatementBuilder createQueryWithTopSpecification(SelectStatementBuilder query)
	{
		// DB2 has no TOP(n) clause; the record limit is applied through the
		// FETCH specification below instead.
		return query;
	}
	
	/* (non-Javadoc)
	 * @see com.torsanor.util.database.sql.SqlStatementBuilderHelperForGenericDb#getFetchSpecification(com.torsanor.util.database.sql.SelectStatementBuilder) */
	@Override
	public String getFetchSpecification(SelectStatementBuilder query)
	{
		// If the number of records is not specified, return an empty string.
		// If there is a record limit, then append a FETCH FIRST N ROWS ONLY at the end.
		if (query.getNumOfRecordsToReturn() == -1 )
			return "";
		// For example, a limit of 10 yields " FETCH FIRST 10 ROWS ONLY", appended with its leading
		// space to the end of the statement.
		return " FETCH FIRST " + query.getNumOfRecordsToReturn() + " ROWS ONLY";
	}
	
	/**
	 * Handles processing of database link queries for select statements.
	 * @param query SelectStatementBuilder object that might need to be processed to handle database link queries.
	 */
	@Override
	public SelectStatementBuilder createQueryForDatabaseLinkQuery(SelectStatementBuilder query)
	{
		// if its not a database link query then it is what it was.
		if(query.getDatabaseLinkName() == null)
			return query;
		
		// create a new instance so the updates do not affect the original query
		SelectStatementBuilder newQuery = query.createNewInstance();
		// create a copy of the query with the database link set to null so as to be able to insert the openquery clause in the from list
		SelectStatementBuilder queryCopy = new SelectStatementBuilder(query);
		// Clearing the link on the copy stops the inner statement from being wrapped again when
		// its SQL is rendered.
		queryCopy.setDatabaseLinkName(null);

		// resulting from list:
		// OPENQUERY( "LINK_NAME", 'SELECT THECOL FROM THETABLE' )
		StringBuffer fromList = new StringBuffer();
		fromList.append("OPENQUERY( \"");
		fromList.append(query.getDatabaseLinkName());
		fromList.append("\", '");
		// Single quotes are doubled because the inner statement is embedded as a quoted string
		// literal; e.g. 'x' becomes ''x''.
		fromList.append(StringUtil.replace(queryCopy.getSqlStatement(), "'", "''"));
		fromList.append("' )");
		newQuery.setFromList(fromList.toString());
		
		return newQuery;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.torsanor.util.database.sql.SqlStatementBuilderHelperForGenericDb#getNoTableRepresentation() */
	@Override
	public String getNoTableRepresentation()
	{
		// DB2's one-row dummy table
		return "SYSIBM.SYSDUMMY1";
	}
	
	/* (non-Javadoc)
	 * @see com.torsanor.util.database.sql.SqlStatementBuilderHelperForGenericDb#getTodayRepresentation(com.torsanor.util.database.DataType) */
	@Override
	public String getTodayRepresentation(DataType dataType)
	{
		return "CURRENT TIMESTAMP";
	}
	
	/**
	 * Creates a quoted string representation of a date in the format
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String createDateRepresentation(Date date)
	{
		// Output looks like '2000-01-31 13:05:00', with a 24-hour clock and no fractional seconds.
		return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "'";
	}

	@Override
	public String getConcatenationOperator()
	{
		return "CONCAT";
	}
	
	/**
	 * Cross joins are written as full outer joins for DB2.
	 */
	@Override
	public String getJoinTypeRepresentation(JoinType joinType)
	{
	    // Only CROSS is remapped; every other join type keeps the generic representation.
	    if ( joinType == JoinType.CROSS ) {
	        return "FULL OUTER";
	    }
		return super.getJoinTypeRepresentation(joinType);
	}
	
	/**{@inheritDoc}*/
	@Override
	public String createDayArithmeticOperation(String dateValue, int days)
	{
		// Appends the DAY unit keyword to the generic expression for DB2's labelled-duration
		// syntax.
		return super.createDayArithmeticOperation(dateValue, days) + " DAY";
	}
}
