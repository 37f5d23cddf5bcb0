/*
 * Wraps one row of C_REPOS_JOB_CONTROL as column values held by RowWithSystemColumns, with each
 * getter and setter pair reading and writing a single column by name. Text and timestamp columns
 * are cast from the generic get, the two numeric status columns go through getLong, and the ROWID
 * columns stay untyped Object.
 */
package com.valmeto.mdm.jobcontrol;

import com.valmeto.mdm.boc.RowWithSystemColumns;

import java.sql.Timestamp;

/**
 * Model object for the C_REPOS_JOB_CONTROL table. 
 */
public class ReposJobControlRow extends RowWithSystemColumns {
  
	/**
	 * Creates a new object and sets the table name to C_REPOS_JOB_CONTROL.
	 */
	public ReposJobControlRow() {
		// Because the table name is set in the constructor, every instance is bound to
		// C_REPOS_JOB_CONTROL before any column is set.
		setTableName("C_REPOS_JOB_CONTROL");
	}
	
  
    /**
     * ROWID values are returned as Object without a cast, so whatever type was stored under
     * ROWID_JOB comes back unchanged.
     */
    public Object getRowidJob() {
        return get("ROWID_JOB");
    }
    
    public void setRowidJob(Object aRowidJob) {
        set("ROWID_JOB", aRowidJob);
    }
  
    public Object getRowidTable() {
        return get("ROWID_TABLE" );
    }
    
    public void setRowidTable(Object aRowidTable) {
        set("ROWID_TABLE", aRowidTable);
    }
  
    /**
     * The cast to String throws ClassCastException if a value of another type was stored under
     * this column; the same holds for the other cast getters.
     */
    public String getTableDisplayName() {
        return (String) get("TABLE_DISPLAY_NAME" );
    }
    
    public void setTableDisplayName(String aTableDisplayName) {
        set("TABLE_DISPLAY_NAME", aTableDisplayName);
    }
  
    public String getSystemName() {
        return (String) get("SYSTEM_NAME" );
    }
    
    public void setSystemName(String aSystemName) {
        set("SYSTEM_NAME", aSystemName);
    }
  
    /**
     * START_RUN_DATE and END_RUN_DATE are read by casting to java.sql.Timestamp.
     */
    public Timestamp getStartRunDate() {
        return (Timestamp) get("START_RUN_DATE" );
    }
    
    public void setStartRunDate(Timestamp aStartRunDate) {
        set("START_RUN_DATE", aStartRunDate);
    }
  
    public Timestamp getEndRunDate() {
        return (Timestamp) get("END_RUN_DATE" );
    }
    
    public void setEndRunDate(Timestamp aEndRunDate) {
        set("END_RUN_DATE", aEndRunDate);
    }
  
    /**
     * RUN_STATUS and RETURN_CODE are read through getLong rather than a cast, which leaves the
     * conversion of the stored value to RowWithSystemColumns.
     */
    public Long getRunStatus() {
        return getLong("RUN_STATUS" );
    }
    
    public void setRunStatus(Long aRunStatus) {
        set("RUN_STATUS", aRunStatus);
    }
  
    public Long getReturnCode() {
        return getLong("RETURN_CODE" );
    }
    
    public void setReturnCode(Long aReturnCode) {
        set("RETURN_CODE", aReturnCode);
    }
  
    public String getStatusMessage() {
        return (String) get("STATUS_MESSAGE" );
    }
    
    public void setStatusMessage(String aStatusMessage) {
        set("STATUS_MESSAGE", aStatusMessage);
    }
  
    public String getRowidTableObject() {
        return (String) get("ROWID_TABLE_OBJECT" );
    }
    
    public void setRowidTableObject(String rowidJobbject) {
        set("ROWID_TABLE_OBJECT", rowidJobbject);
    }
  
    public String getObjectTypeCode() {
        return (String) get("OBJECT_TYPE_CODE" );
    }
    
    public void setObjectTypeCode(String objectTypeCode) {
        set("OBJECT_TYPE_CODE", objectTypeCode);
    }
  
    public String getObjectDesc() {
        return (String) get("OBJECT_DESC" );
    }
    
    public void setObjectDesc(String objectDesc) {
        set("OBJECT_DESC", objectDesc);
    }
  
    public String getObjectFunctionTypeCode() {
        return (String) get("OBJECT_FUNCTION_TYPE_CODE" );
    }
    
    public void setObjectFunctionTypeCode(String objectFunctionTypeCode) {
        set("OBJECT_FUNCTION_TYPE_CODE", objectFunctionTypeCode);
    }
  
    public Object getRowidJobGroupControl() {
        return get("ROWID_JOB_GROUP_CONTROL" );
    }
    
    public void setRowidJobGroupControl(Object rowidJobGroupControl) {
        set("ROWID_JOB_GROUP_CONTROL", rowidJobGroupControl);
    }
  
    public Object getRowidJobGroupItem() {
        return get("ROWID_JOB_GROUP_ITEM" );
    }
    
    public void setRowidJobGroupItem(Object rowidJobGroupItem) {
        set("ROWID_JOB_GROUP_ITEM", rowidJobGroupItem);
    }
  
  
    
}
