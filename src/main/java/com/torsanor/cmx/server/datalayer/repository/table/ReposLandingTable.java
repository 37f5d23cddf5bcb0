/*
 * Models a landing table whose commit and delete also update the mappings that read from it. Both
 * operations run between startSingleTransaction and endSingleTransaction on the connection, with
 * the end call in a finally block, and rethrow a DataAccessException as a ReposException. Commit
 * saves the table and then recommits each staging table that a mapping targets. Delete retires
 * each mapping and its function, recommits the targeted staging tables, and removes the table
 * itself last.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class ReposLandingTable
    extends ReposTableWithPackagesAdapter
{

  private static Category log = Category.getInstance(ReposLandingTable.class);
  private static final long serialVersionUID = 1L;

  public ReposLandingTable() {}

  public ReposLandingTable(ReposTableDataObject metaData, ConnectionData connectionData)
    throws ReposException
  {
    super(metaData, connectionData);
  }

  public ReposLandingTable(ReposTableDataObject metaData)
  {
    super(metaData);
  }

  public boolean getContainsFullDataSet()
  {
    // The flag is stored as an integer indicator in the metadata and read back through
    // BooleanUtil.isTrue.
    return BooleanUtil.isTrue(getMetaData().getFullSetLandingIndicator());
  }

  public void setContainsFullDataSet(boolean fullSetLanding)
  {
    // The data object is prepared for marking before the indicator changes, and the boolean is
    // stored as an integer through BooleanUtil.asInteger.
    super.prepareDataObjectForMarking();
    getMetaData().setFullSetLandingIndicator(BooleanUtil.asInteger(fullSetLanding));
  }

  protected void addSystemColumns(DatabaseType databaseType)
    throws ReposException
  {
    // The only column added here is the last-update column, built from the definition
    // CreateTableUtil gives for the database type and appended with addColumnInSequence.
    ReposColumn lastUpdateCol = ReposColumn.createColumnFromColumnDefinition(CreateTableUtil.getLastUpdateDef(databaseType), this, databaseType);
    lastUpdateCol.setSystemColumn(false);
    addColumnInSequence(lastUpdateCol);
  }

  public ReposObject duplicate()
  {
    // The copy gets its own duplicated metadata, then the control adapter state and the rest of
    // the fields through populateTo.
    ReposLandingTable newObject = new ReposLandingTable((ReposTableDataObject)getMetaData().duplicate());
    duplicateControlAdapterState(this, newObject);
    populateTo(newObject);
    return newObject;
  }

  public TableType getType()
  {
    return TableType.LANDING;
  }

  public void commit(ConnectionData connectionData)
    throws ReposException
  {
    try
    {
      // The caller must pass a ConnectionDataDetails; any other ConnectionData fails with
      // ClassCastException before a transaction starts.
      ConnectionDataDetails connectionDetails = (ConnectionDataDetails)connectionData;
      connectionDetails.startSingleTransaction();
      try
      {
        super.commit(connectionData);
        MappingAdapter mappingAdapter = new MappingAdapter();
        // Mappings are looked up by this table's primary key only after the inherited commit has
        // run.
        List mappingList = mappingAdapter.getMappingsForLandingTable(connectionData, getPrimaryKey());
        for (Iterator iterator = mappingList.iterator(); iterator.hasNext();)
        {
          Mapping mapping = (Mapping)iterator.next();
          // Each mapping's target must be a staging table, or this cast throws.
          ReposStagingTable stagingTable = (ReposStagingTable)ReposTable.getTableByRowId(connectionData, mapping.getTargetTableRowid());
          stagingTable.commitViaMapping(connectionData);
        }
      }
      finally
      {
        // This runs in finally, so the bracket closes even when a commit throws.
        connectionDetails.endSingleTransaction();
      }
    }
    catch (DataAccessException ex)
    {
      throw new ReposException(ex, "Couldn't commit landing table due to data access error.", log);
    }
  }

  public void delete(ConnectionData connectionData)
    throws ReposException
  {
    try
    {
      ConnectionDataDetails connectionDetails = (ConnectionDataDetails)connectionData;
      connectionDetails.startSingleTransaction();
      oldCommitWarning(connectionData);
      try
      {
        MappingAdapter mappingAdapter = new MappingAdapter();
        LibraryAdapter libraryAdapter = new LibraryAdapter();
        // Mappings are handled in two passes. The first marks each mapping deleted, saves it and
        // deletes its function while collecting target rowids. The second recommits those staging
        // tables only after every mapping is already marked deleted. A staging table targeted by
        // two mappings appears twice in the list and is recommitted twice.
        List mappingList = mappingAdapter.getMappingsForLandingTable(connectionData, getPrimaryKey());
        Iterator mappingIter = mappingList.iterator();
        List rowidList = new ArrayList();
        while (mappingIter.hasNext())
        {
          Mapping mapping = (Mapping)mappingIter.next();
          rowidList.add(mapping.getTargetTableRowid());
          mapping.setDeleted(true);
          mappingAdapter.saveMapping(connectionData, mapping);
          libraryAdapter.deleteFunction(connectionData, mapping.getFunctionRowid());
        }
        Iterator stageTableIds = rowidList.iterator();
        while (stageTableIds.hasNext())
        {
          String stagingRowid = (String)stageTableIds.next();
          ReposStagingTable stagingTable = (ReposStagingTable)ReposTable.getTableByRowId(connectionData, stagingRowid);
          stagingTable.commitViaMapping(connectionData);
        }
        // The table itself is deleted only after its mappings and staging tables have been
        // handled.
        super.delete(connectionData);
      }
      finally
      {
        connectionDetails.endSingleTransaction();
      }
    }
    catch (DataAccessException ex)
    {
      throw new ReposException(ex, "Couldn't delete landing table due to data access error.", log);
    }
  }
}
