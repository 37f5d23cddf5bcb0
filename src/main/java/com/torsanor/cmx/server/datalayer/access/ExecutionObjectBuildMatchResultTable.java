package com.torsanor.cmx.server.datalayer.access;

/**
 * Build the match result table
 */
public interface ExecutionObjectBuildMatchResultTable extends DataAccessExecutionObject
{

	/**
	 * The Rowid of the user who is pulling the getlist
	 */
	void setUserRowId( String userRowId );

	/**
	 * Gets the user's rowid
	 */
	String getUserRowId();

	/**
	 * The name of the object table ( C__PARTY, etc. ) which is being used for the getlist
	 */
	void setBaseObjectTableName( String baseObjectTableName );

	/**
	 * Gets the base object table name used for the getlist
	 */
	String getBaseObjectTableName();

	/**
	 * Name of the temporary table containing matching objects
	 */
	String getGetListTableName();

	/**
	 * Set the maximum number of rows to be fetched on the getlist
	 */
	void setGetListLimit( int getListLimit );

	/**
	 * Gets the maximum number of rows to be fetched on the getlist
	 */
	int getGetListLimit();

	/**
	 * The columns against which we are matching
	 */
	void setMatchColumnList( String matchColumnList );

	/**
	 * Get the columns to be used in the match
	 */
	String getMatchColumnList();

	/**
	 * The values of the columns we are matching on. Columns are separated by ~ and related columns are separated by !.
	 * For example the getlist is for a C_PARTY and we are looking for a first name like Bill and last name like Smith.
	 * The match column list would be FIRST_NAME~LAST_NAME and the match value list would look something like:
	 * Bill~Smith
	 * if multiple rows are added to the match column list without specifying an AND between them they will be joined
	 * with an OR. For instance:
	 * FIRST_NAME~LAST_NAME
	 * Bill~Smith
	 * Steve~Jones
	 * David~Smith
	 * Will basically return any row where the first name is Bill and Last name is Smith or
	 * the first name is Steve and the last name is Jones or the first name is David and the last name is Smith.
	 */
	void setMatchValueList( String matchValueList );

	/**
	 * Get the value list used in the match
	 */
	String getMatchValueList();

	/**
	 * What type of security is to be applied against the table
	 * 1 - General Business Rule security
	 * 2 - SQL Based security
	 */
	void setSecurityIndicator( int securityIndicator );

	/**
	 * Gets what type of security is to be applied against the table
	 */
	int getSecurityIndicator();


	/**
	 * What type of matches are we running. Valid values are OSRI for - or MERGE for +
	 */
	void setMatchTypeCode( String matchTypeCode );

	/**
	 * Get match type code
	 */
	String getMatchTypeCode();


	/**
	 * The error message (if any) resulting from the get list
	 */
	String getErrorMessage();

	/**
	 * The return code resulting from the get list
	 */
	int getReturnCode();

}
