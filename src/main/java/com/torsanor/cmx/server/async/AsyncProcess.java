/*
 * Contract for work that AsyncProcessManager runs on a background thread, supplying a name, type
 * code, affected table and the execute step.
 */
package com.torsanor.cmx.server.async;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.masterejb.OrsAccessEjb;

public interface AsyncProcess
{
    public String getProcessName();
    public String getProcessTypeCode();
    public void execute(OrsAccessEjb ejb, ConnectionData connectionData, AsyncProcessToken token) throws AsyncProcessException;
    public ReposTable getAffectedTable();
}
