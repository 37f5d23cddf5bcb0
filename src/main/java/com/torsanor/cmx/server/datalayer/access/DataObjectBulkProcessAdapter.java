package com.torsanor.cmx.server.datalayer.access;

/**
 * Holds the data object type fixed at construction and the query criteria set later.
 */
public abstract class DataObjectBulkProcessAdapter implements DataObjectBulkProcess
{
	public DataObjectBulkProcessAdapter(DataObjectType type)
	{
		_type = type;
	}
	/**
	 * Stays null until setQueryCriteria is called, so the getters below may return null.
	 */
	private QueryCriteria queryCriteria = null;
	private final DataObjectType _type;
	
	protected QueryCriteria getQueryCriteria()
	{
		return queryCriteria;
	}
	/**
	 * Casts the available QueryCriteria object to a QueryCriteriaDetails object.
	 * @return 'type-casted' QueryCriteriaDetails reference of queryCriteria
	 */
	protected QueryCriteriaDetails getQueryCriteriaDetails()
	{
		// Throws ClassCastException if the criteria set do not implement QueryCriteriaDetails.
		return (QueryCriteriaDetails) queryCriteria;
	}
	/**
	 * Casts the available QueryCriteria object to a QueryCriteriaBuilderForDatabase object.
	 * @return 'type-casted' QueryCriteriaBuilderForDatabase reference of queryCriteria.
	 */
	protected QueryCriteriaBuilderForDatabase getQueryCriteriaBuilderForDatabase()
	{
		// Throws ClassCastException if the criteria set do not implement
		// QueryCriteriaBuilderForDatabase.
		return (QueryCriteriaBuilderForDatabase) queryCriteria;
	}
	public void setQueryCriteria(QueryCriteria queryCriteria)
	{
		this.queryCriteria = queryCriteria;
	}
	public DataObjectType getDataObjectType()
	{
		return _type;
	}
}
