/*
 * Declares inputs for copying one xref row into a history table, found by xref rowid or by system
 * rowid plus source key.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;

public interface ExecutionObjectInsertHXPR
    extends DataAccessExecutionObject
{
    public void setBaseObject( ReposBaseObject inObject );
    public void setSystemRowid( String inRowid );
    public void setPkeySrcObject( String inPkey );
    public void setRowidXref( String inRowid );

}
