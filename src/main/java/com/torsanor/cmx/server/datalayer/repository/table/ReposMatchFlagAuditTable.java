/*
 * Models a match flag audit table bound to a parent table, with its system columns, indexes and
 * foreign keys supplied by the TableAdapter for TableType.MATCH_FLAG_AUDIT. A parent given to the
 * three-argument constructor is checked with isParentTable, and a rejected parent makes
 * construction throw. Deletion runs the inherited delete inside a startSingleTransaction and
 * endSingleTransaction pair.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import org.apache.log4j.Category;

public class ReposMatchFlagAuditTable
    extends ReposTableWithParentAdapter
{

  private static Category log = Category.getInstance(ReposMatchFlagAuditTable.class);
  /**
   * Shared by every instance because it is static. Any constructor receiving a non-null connection
   * resets its database type, so the type last set wins for all audit tables.
   */
  private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.MATCH_FLAG_AUDIT);
  private static final long serialVersionUID = 1L;

  public ReposMatchFlagAuditTable()
  {
  }

  public ReposMatchFlagAuditTable(ReposTableDataObject metaData, ConnectionData connectionData, ReposTable parentTable)
    throws ReposException
  {
    super(metaData, connectionData, parentTable);
    if (connectionData != null)
    {
      // Skipped for a null connection, and the metadata-only constructor never touches the
      // adapter.
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }
    validateIsParentBaseObject(this.parentTable);
  }

  public ReposMatchFlagAuditTable(ReposTableDataObject metaData, ConnectionData connectionData)
    throws ReposException
  {
    super(metaData, connectionData);
    if (connectionData != null)
    {
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }
  }

  public ReposMatchFlagAuditTable(ReposTableDataObject metaData)
  {
    super(metaData);
  }

  private void validateIsParentBaseObject(ReposTable clientObject)
    throws ReposException
  {
    // With no parent there is nothing to validate, so the method simply returns.
    if (clientObject == null)
    {
      return;
    }
    if (!isParentTable(clientObject))
    {
      throw new ReposException("The base object \"" + this.parentTable.getDisplayName() + "\" isn't the parent of the staging table \"" + getPhysicalName() + "\"", log);
    }
  }

  public ReposObject duplicate()
  {
    ReposMatchFlagAuditTable newObject = new ReposMatchFlagAuditTable((ReposTableDataObject)getMetaData().duplicate());
    duplicateControlAdapterState(this, newObject);
    populateTo(newObject);
    // The copy points at the same parent object through a plain field assignment, bypassing
    // setParentTable.
    newObject.parentTable = this.parentTable;
    return newObject;
  }

  public TableType getType()
  {
    return TableType.MATCH_FLAG_AUDIT;
  }

  public void setParentTable(ReposTable parentTable)
    throws ReposException
  {
    super.setParentTable(parentTable);
  }

  protected void addSystemColumns(DatabaseType databaseType)
    throws ReposException
  {
    addSystemColumnFromTableAdapter(tableAdapter, databaseType);
  }

  protected void commitConstraints(ConnectionData connectionData)
    throws ReposException
  {
    // Adapter indexes go first and adapter foreign keys second; an exception from any single
    // commit ends the method there.
    for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter))
    {
      constraint.commit(connectionData);
    }
    for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData))
    {
      constraint.commit(connectionData);
    }
  }

  public void delete(ConnectionData connectionData)
    throws ReposException
  {
    try
    {
      ConnectionDataDetails connectionDetails = (ConnectionDataDetails)connectionData;
      connectionDetails.startSingleTransaction();
      try
      {
        super.delete(connectionData);
      }
      finally
      {
        // Placed in finally so the transaction bracket is always closed; a DataAccessException is
        // rewrapped as a ReposException.
        connectionDetails.endSingleTransaction();
      }
    }
    catch (DataAccessException ex)
    {
      throw new ReposException(ex, "Could not delete matched table due to a data access error.", log);
    }
  }
}
