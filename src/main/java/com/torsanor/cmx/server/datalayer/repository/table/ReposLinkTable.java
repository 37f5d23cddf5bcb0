/*
 * Models a link table bound to a parent table, taking its system columns, indexes and foreign keys
 * from the TableAdapter for TableType.LINK. When a parent is given at construction, isParentTable
 * must accept it or construction fails. Delete wraps the inherited delete in a single-transaction
 * bracket on the connection.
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

public class ReposLinkTable
    extends ReposTableWithParentAdapter
{

  private static Category log = Category.getInstance(ReposLinkTable.class);
  /**
   * This field is static, so all link tables share one adapter. Each constructor that gets a
   * non-null connection overwrites the adapter's database type, leaving whichever type was set
   * last.
   */
  private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.LINK);
  private static final long serialVersionUID = 1L;

  public ReposLinkTable()
  {
  }

  public ReposLinkTable(ReposTableDataObject metaData, ConnectionData connectionData, ReposTable parentTable)
    throws ReposException
  {
    super(metaData, connectionData, parentTable);
    if (connectionData != null)
    {
      // The database type comes from the connection only when one is given; the metadata-only
      // constructor leaves the shared adapter untouched.
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }
    validateIsParentBaseObject(this.parentTable);
  }

  public ReposLinkTable(ReposTableDataObject metaData, ConnectionData connectionData)
    throws ReposException
  {
    super(metaData, connectionData);
    if (connectionData != null)
    {
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }
  }

  public ReposLinkTable(ReposTableDataObject metaData)
  {
    super(metaData);
  }

  private void validateIsParentBaseObject(ReposTable clientObject)
    throws ReposException
  {
    // A null table means no parent was supplied, so nothing is checked and no exception is thrown.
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
    ReposLinkTable newObject = new ReposLinkTable((ReposTableDataObject)getMetaData().duplicate());
    duplicateControlAdapterState(this, newObject);
    populateTo(newObject);
    // Assigned directly rather than through setParentTable, so the copy shares the same parent
    // instance and skips the setter.
    newObject.parentTable = this.parentTable;
    return newObject;
  }

  public TableType getType()
  {
    return TableType.LINK;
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
    // Indexes from the adapter are committed before its foreign key constraints; either loop stops
    // at the first constraint whose commit throws.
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
        // This runs in finally, so the bracket closes even when the inherited delete throws; a
        // DataAccessException from either call is then rethrown as a ReposException.
        connectionDetails.endSingleTransaction();
      }
    }
    catch (DataAccessException ex)
    {
      throw new ReposException(ex, "Could not delete matched table due to a data access error.", log);
    }
  }
}
