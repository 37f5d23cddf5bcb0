package com.torsanor.cmx.server.datalayer.access;

import java.io.Serializable;

/**
 * Stands for a SQL NULL passed as a stored procedure parameter, together with the JDBC type
 * (a java.sql.Types constant) the NULL is bound as.
 */
public class NullValueDescriptor implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int type;

	/**
	 * @param type the java.sql.Types constant of the parameter
	 */
	public NullValueDescriptor(int type)
	{
		// Any int is accepted; nothing checks it against java.sql.Types.
		this.type = type;
	}

	/**
	 * The java.sql.Types constant the NULL is bound as.
	 */
	public int getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		// This shows the numeric type code, for example "NULL (SQL type 12)" for Types.VARCHAR.
		return "NULL (SQL type " + type + ")";
	}
}
