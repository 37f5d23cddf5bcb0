/*
 * Models the matched table of a base object. Setting its parent also registers it on that base
 * object. Committing constraints adds a cascade-delete foreign key from ROWID_OBJECT to the
 * parent's ROWID_OBJECT ahead of the adapter's indexes and foreign keys. Deleting it also deletes
 * the key match rules of the parent base object, all between startSingleTransaction and
 * endSingleTransaction.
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
import com.torsanor.cmx.server.datalayer.repository.match.ReposKeyMatchRule;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import org.apache.log4j.Category;

public class ReposMatchedTable
    extends ReposTableWithParentAdapter
{

  private static Category log = Category.getInstance(ReposMatchedTable.class);
  /**
   * Static, so one adapter serves all matched tables; only the three-argument constructor sets its
   * database type, and the last such call decides it for every instance.
   */
  private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.MATCHED);
  private static final long serialVersionUID = 1L;

  public ReposMatchedTable() {}

  public ReposMatchedTable(ReposTableDataObject metaData, ConnectionData connectionData, ReposTable parentTable)
    throws ReposException
  {
    super(metaData, connectionData, parentTable);
    if (connectionData != null)
    {
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }
    validateIsParentBaseObject(this.parentTable);
  }

  public ReposMatchedTable(ReposTableDataObject metaData, ConnectionData connectionData)
    throws ReposException
  {
    super(metaData, connectionData);
  }

  public ReposMatchedTable(ReposTableDataObject metaData)
  {
    super(metaData);
  }

  private void validateIsParentBaseObject(ReposTable clientObject)
    throws ReposException
  {
    // A null parent bypasses validation entirely; a non-null one must satisfy isParentTable.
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
    ReposMatchedTable newObject = new ReposMatchedTable((ReposTableDataObject)getMetaData().duplicate());
    duplicateControlAdapterState(this, newObject);
    populateTo(newObject);
    // Direct assignment bypasses setParentTable, so this method does not register the copy on the
    // base object through setMatchedTable.
    newObject.parentTable = this.parentTable;
    return newObject;
  }

  public TableType getType()
  {
    return TableType.MATCHED;
  }

  public void setParentTable(ReposTable parentTable)
    throws ReposException
  {
    super.setParentTable(parentTable);
    // The parent must be a ReposBaseObject or this cast throws ClassCastException; the base object
    // is then given this table as its matched table.
    ReposBaseObject baseTable = (ReposBaseObject)parentTable;
    baseTable.setMatchedTable(this);
  }

  protected void addSystemColumns(DatabaseType databaseType)
    throws ReposException
  {
    addSystemColumnFromTableAdapter(tableAdapter, databaseType);
  }

  protected void commitConstraints(ConnectionData connectionData)
    throws ReposException
  {
    ReposKeyConstraint foreignKeyConstraint = ReposKeyConstraint.createForeignKeyConstraint(this, getParentTable(), EnforcementType.CASCADE_DELETE);
    // Both tables must have a column physically named ROWID_OBJECT. The constraint is flagged as a
    // system constraint and committed before any adapter-defined index or foreign key.
    foreignKeyConstraint.addConstraintColumnInfo(getColumnByPhysicalName("ROWID_OBJECT"), getParentTable().getColumnByPhysicalName("ROWID_OBJECT"));
    foreignKeyConstraint.setAsSystemConstraint(true);
    foreignKeyConstraint.commit(connectionData);
    // Adapter indexes are committed next, then adapter foreign keys, each loop stopping at the
    // first failing commit.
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
        // Key match rules are removed after the table delete, inside the same bracket, and the
        // parent must be a ReposBaseObject for the cast to succeed.
        ReposKeyMatchRule.deleteKeyMatchRules(connectionData, (ReposBaseObject)getParentTable());
      }
      finally
      {
        // The finally block closes the bracket whether or not either delete step throws.
        connectionDetails.endSingleTransaction();
      }
    }
    catch (DataAccessException ex)
    {
      throw new ReposException(ex, "Could not delete matched table due to a data access error.", log);
    }
  }
}
