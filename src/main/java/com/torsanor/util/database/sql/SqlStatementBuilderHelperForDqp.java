package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;

import java.io.Serializable;

/**
 * Subclass of {@link SqlStatementBuilderHelperForGenericDb} to handle DQP SQL syntax.
 */
public class SqlStatementBuilderHelperForDqp extends SqlStatementBuilderHelperForGenericDb implements
	Serializable
{
	private static final long serialVersionUID = 3968768443723113653L;
	
	/**
	 * Gets the type of database that this helper is for.
	 */
	@Override
	public DatabaseType getDatabaseType()
	{
		return DatabaseType.MM_DQP;
	}
	
	/**
	 * This SQL Statement helper for DQP does not support database link queries.
	 */
	@Override
	public SelectStatementBuilder createQueryForDatabaseLinkQuery(SelectStatementBuilder query)
	{
		// Queries without a link pass through untouched; any link name makes this throw a
		// SipRuntimeException.
		if (query.getDatabaseLinkName() == null)
			return query;
		else
			throw new SipRuntimeException("SIP-10336", null, null, null);
	}
}
