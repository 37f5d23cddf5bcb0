/*
 * Declares a data access operation with four settable inputs (two row id strings, a timestamp and
 * an OTS string) and one read-only float trust result.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectGetOtsTrustScore
    extends DataAccessExecutionObject
{
    public void setRowIdColumn(String inString);
    public String getRowIdColumn();
    public void setRowIdObject(String inString);
    public String getRowIdObject();
    public void setCurrentDate(java.sql.Timestamp inDate);
    public java.sql.Timestamp getCurrentDate();
    public void setOtsString(String inString);
    public String getOtsString();
    public float getTrust();
}
