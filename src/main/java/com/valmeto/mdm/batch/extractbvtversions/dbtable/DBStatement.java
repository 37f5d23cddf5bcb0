/*
 * Pairs SQL text with positional arguments for "?" placeholders; DDL carries an empty list, which
 * the executor uses to choose how to run it.
 */
package com.valmeto.mdm.batch.extractbvtversions.dbtable;

import java.util.List;

public class DBStatement {

	// Constants
	private final String sql;
	/**
	 * Must not be null, since the executor calls isEmpty() on it; order must match the placeholder
	 * order.
	 */
	private final List<Object> arguments;

	// Constructor
	public DBStatement(String aSQL, List<Object> aArguments) {
		sql = aSQL;
		arguments = aArguments;
	}

	// ================================================================================================================

	public String getSQL() {
		return sql;
	}

	public List<Object> getArguments() {
		return arguments;
	}

	public Object[] getArgumentsAsArray() {
		return arguments.toArray();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DBStatement [sql=");
		builder.append(sql);
		builder.append(", arguments=");
		builder.append(arguments);
		builder.append("]");
		return builder.toString();
	}

}
