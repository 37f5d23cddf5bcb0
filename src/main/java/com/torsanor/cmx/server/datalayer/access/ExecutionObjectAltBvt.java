/*
 * Contract for running the alt_bvt stored procedure: four string inputs plus a control lineage
 * indicator go in, and after execution the base object table, control table, error message and
 * return code can be read.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface for execution objects for procedure AltBvt.
 *
 */
public interface ExecutionObjectAltBvt extends DataAccessExecutionObject
{
	public void setRowIdTable(String rowIdTable); 
	public String getRowIdTable(); 
	
	public void setBvtTableName(String bvtTableName); 
	public String getBvtTableName(); 
	
	public void setRowIdObjectList(String rowIdObjectList); 
	public String getRowIdObjectList(); 
	
	public void setRowIdSystemList(String rowIdSystemList); 
	public String getRowIdSystemList(); 
	
							public String getOutBaseObjectTable();
	public String getOutControlTable(); 
	public String getOutErrorMessage(); 
	public int getRc(); 
	
	public void setControlLineageIndicator(int controlLineageIndicator); 
	public int getControlLineageIndicator(); 
}
