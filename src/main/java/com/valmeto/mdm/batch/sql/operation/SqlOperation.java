/*
 * Contract for a named SQL step applied to one block, returning an affected-row count.
 */
package com.valmeto.mdm.batch.sql.operation;

import com.valmeto.mdm.dba.deala.Deala;

import java.sql.Connection;

public interface SqlOperation {

	String getSqlOperationName();
	
	String getSql();

	int applyToDatabase(Connection connection, Deala deala, Long blockNo);
	
}
