/*
 * Declares the inputs of a match reset call (table rowid, user name, job group control and item)
 * and read-only error message and return code results.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectResetMatch extends DataAccessExecutionObject {
    public void setInRowidTable(String inRowidTable);

    public String getInRowidTable();

    public void setInUserName(String inUserName);

    public String getInUserName();

    public String getOutErrorMessage();

    public int getRc();

    public void setInJobGrpCtrl(String inJobGrpCtrl);

    public String getInJobGrpCtrl();

    public void setInJobGrpItem(String inJobGrpItem);

    public String getInJobGrpItem();
}
