/*
 * Declares an execution object configured with a repository data object, a deletion key and table
 * types.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.TableType;

public interface ExecutionObjectDeleteBaseObjectRecord extends DataAccessExecutionObject
{
  void setDeletionInfo( ReposTableDataObject dataObject,
    String deletionKey, TableType[] tableTypes);

}
