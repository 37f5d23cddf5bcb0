/*
 * Contract for an execution object around the ApplyLock procedure: setters supply the table row
 * id, lock flags, calling job and module, interaction id, lock group and lock query text, while
 * the error message and return code are read-only results.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface for execution objects for procedure ApplyLock.
 *
 */
public interface ExecutionObjectApplyLock extends DataAccessExecutionObject
{
	public void setRowidTable(String rowidTable); 
	public String getRowidTable(); 
	
	public void setExclusiveLockInd(int exclusiveLockInd); 
	public int getExclusiveLockInd(); 
	
	public void setCallingJobType(String callingJobType); 
	public String getCallingJobType(); 
	
	public void setCallingModuleName(String callingModuleName); 
	public String getCallingModuleName(); 
	
	/**
	 * Takes a Long, so the interaction id may be left null.
	 */
	public void setInteractionId(Long interactionId); 
	public Long getInteractionId(); 
	
	public void setLockGroupStr(String lockGroupStr); 
	public String getLockGroupStr(); 
	
	public void setLockQuerySql(String lockQuerySql); 
	public String getLockQuerySql(); 
	
	public String getErrorMessage(); 
	
	public int getReturnCode(); 
	
	public void setLastLockInGroupInd(int lastLockInGroupInd); 
	public int getLastLockInGroupInd(); 
}
