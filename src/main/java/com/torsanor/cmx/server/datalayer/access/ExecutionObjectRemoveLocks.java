/*
 * Declares the accessors for a lock-removal procedure call: a lock group string and an integer row
 * lock indicator, with no output getters.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectRemoveLocks extends DataAccessExecutionObject
{
	void setLockGroup(String parameterLockGroup);
	String getLockGroup();
	void setRowLockInd(int parameterRowLockInd);
	int getRowLockInd();

}
