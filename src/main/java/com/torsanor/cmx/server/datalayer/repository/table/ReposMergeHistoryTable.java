/*
 * Models the merge history table of a base object, a table bound to a parent whose layout and
 * constraints come from the MERGE_HISTORY TableAdapter. Commit creates a numeric sequence, named
 * by the adapter from the table's physical name, while the metadata is still new. Setting a parent
 * registers this table on the base object, and preDelete sets the dropSequence property.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import org.apache.log4j.Category;

public class ReposMergeHistoryTable
    extends ReposTableWithParentAdapter
{

  private static Category log = Category.getInstance(ReposMergeHistoryTable.class);
  /**
   * Static and shared by all merge history tables; only the three-argument constructor with a
   * non-null connection sets its database type.
   */
  private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.MERGE_HISTORY);
  private static final long serialVersionUID = 1L;

  public ReposMergeHistoryTable() {}

  public ReposMergeHistoryTable(ReposTableDataObject metaData, ConnectionData connectionData, ReposTable parentTable)
    throws ReposException
  {
    super(metaData, connectionData, parentTable);
    if (connectionData != null)
    {
      tableAdapter.setDatabaseType(connectionData.getDatabaseType());
    }
    validateIsParentBaseObject(this.parentTable);
  }

  public ReposMergeHistoryTable(ReposTableDataObject metaData)
  {
    super(metaData);
  }

  private void validateIsParentBaseObject(ReposTable clientObject)
    throws ReposException
  {
    // Without a parent nothing is validated; with one, isParentTable must accept it or the
    // constructor throws ReposException.
    if (clientObject == null)
    {
      return;
    }
    if (!isParentTable(clientObject))
    {
      throw new ReposException("The base object \"" + this.parentTable.getDisplayName() + "\" isn't the parent of the merge history table \"" + getPhysicalName() + "\"", log);
    }
  }

  protected void commitConstraints(ConnectionData connectionData)
    throws ReposException
  {
    // Indexes from the adapter commit before its foreign keys, and a failing commit stops the
    // method.
    for (ReposKeyConstraint constraint : createIndexesFromAdapter(tableAdapter))
    {
      constraint.commit(connectionData);
    }
    for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData))
    {
      constraint.commit(connectionData);
    }
  }

  public ReposObject duplicate()
  {
    ReposMergeHistoryTable newObject = new ReposMergeHistoryTable((ReposTableDataObject)getMetaData().duplicate());
    duplicateControlAdapterState(this, newObject);
    populateTo(newObject);
    // The parent reference is copied by plain assignment, so the copy is not registered on the
    // base object by this method.
    newObject.parentTable = this.parentTable;
    return newObject;
  }

  public TableType getType()
  {
    return TableType.MERGE_HISTORY;
  }

  public void setParentTable(ReposTable parentTable)
    throws ReposException
  {
    super.setParentTable(parentTable);
    // A parent that is not a ReposBaseObject fails this cast; otherwise the base object records
    // this table as its merge history table.
    ReposBaseObject baseTable = (ReposBaseObject)parentTable;
    baseTable.setMergeHistoryTable(this);
  }

  public void addSystemColumns(DatabaseType databaseType)
    throws ReposException
  {
    addSystemColumnFromTableAdapter(tableAdapter, databaseType);
  }

  protected void preDelete(ConnectionData connectionData)
    throws ReposException
  {
    setPropertyObject("dropSequence", "true");
  }

  public void commit(ConnectionData connectionData)
    throws ReposException
  {
    oldCommitWarning(connectionData);
    // Only metadata still marked new gets a sequence, and it is created before the inherited
    // commit runs.
    if (getMetaData().isNew())
    {
      String sequenceName = tableAdapter.getSequenceName(getPhysicalName());
      createSequence(SequenceType.NUMERIC, true, sequenceName);
    }
    super.commit(connectionData);
  }
}
