/*
 * Declares the inputs of the cleanse_put procedure call: system row id, staging table name, key
 * type, column name and data lists, and user name. It also gives read-only access to the three
 * outputs, which are a returned key, an error message and a numeric return code.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface for ExecutionObject to execute procedure
 */
public interface ExecutionObjectCleansePut extends DataAccessExecutionObject {

    public void setSystemRowId(String parameterSystemRowId);
    public String getSystemRowId();
    public void setStagingTableName(String parameterStagingTableName);
    public String getStagingTableName();
    public void setKeyType(String parameterKeyType);
    public String getKeyType();
    public void setColumnNameList(String parameterColumnNameList);
    public String getColumnNameList();
    public void setColumnDataList(String parameterColumnDataList);
    public String getColumnDataList();
    public void setUsername(String parameterUsername);
    public String getUsername();

    /**
     * These outputs have no setters and are filled by execution.
     */
    public String getReturnKey();
    public String getErrorMessage();
    public int getReturnCode();

}
