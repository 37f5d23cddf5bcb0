/*
 * Serializable handle for a started async process, holding the job control row id used for status
 * queries and the affected table's row id used to clear its lock.
 */
package com.torsanor.cmx.server.async;

import java.io.Serializable;

public class AsyncProcessToken implements Serializable
{
    private String jobRowId;
    private String rowIdTable;
    private String processTypeCode;
    
    AsyncProcessToken(String jobRowId, String processTypeCode, String rowIdTable)
    {
        this.jobRowId = jobRowId;
        this.processTypeCode = processTypeCode;
        this.rowIdTable = rowIdTable;
    }

    public String getJobRowId()
    {
        return jobRowId;
    }

    public String getProcessTypeCode()
    {
        return processTypeCode;
    }
    
    public String getRowIdTable()
    {
    	return rowIdTable;
    }
}
