/*
 * Applies a match column change to a base object. It sets the column's properties through its
 * proxy and relinks its source column records to the column. With writes enabled it commits the
 * column, and when source columns are supplied it replaces their stored records. Afterwards the
 * root mtip and the mtips for the column's path component are updated and the support tables are
 * refreshed. The database sync helper, registered before the edit, is synced last.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MatchColumnProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Executes modifying of match column.   
 */
public class ModifyMatchColumnExecution extends MatchColumnExecution
{

  public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) 
      throws Exception
  {
    ModifyMatchColumn modifyColumn = (ModifyMatchColumn) change;
    String tableName = modifyColumn.getTableName();
    String name = modifyColumn.getName();
    MrmRepository repos = context.getRepository();
    DatabaseSync dbsync = new DatabaseSync(context);
    MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);
    dbsync.toBeModified(bo);
    MrmMatchColumn matchColumn = bo.findMatchColumnByName(name);
    MatchColumnProxy proxy = (MatchColumnProxy) MrmRepository.getDataObject(matchColumn);

    // The source column list is copied before the properties are set, so the copy keeps the
    // pre-change entries. When the change supplies source columns, each of these old records is
    // marked deleted and committed below.
    List sourceColumnToBeDeleted = new ArrayList(matchColumn.getMatchSourceColumns());
    MrmIntrospector.setProperties("MatchColumnProxy", proxy, modifyColumn.getProperties(), repos);

    // Each current source column is pointed at this match column's row id. This covers any entries
    // the property change added.
    if (modifyColumn.getProperty("sourceColumns") != null) {
      for (int i = 0; i < matchColumn.getMatchSourceColumns().size(); i++) {
        MrmMatchColumnSourceColumn sourceColumn = matchColumn.getMatchSourceColumns().get(i);
        sourceColumn.getMatchSourceColumn().setMatchColumnRowId(matchColumn.getRowid());
      }
    }

    if (applyToDatabase) {
      AbstractConnectionData connd = context.getConnectionData();
      DataAccessManager dam = new DataAccessManager(connd);
      dam.commit(matchColumn.getMatchColumn());

      // The old rows are deleted before the current list is committed, so removals are written
      // before the replacement rows.
      if (modifyColumn.getProperty("sourceColumns") != null) {
        Iterator deletedIterator = sourceColumnToBeDeleted.iterator();
        while (deletedIterator.hasNext()) {
          MrmMatchColumnSourceColumn sourceColumn = (MrmMatchColumnSourceColumn) deletedIterator.next();
          sourceColumn.getMatchSourceColumn().markAsDeleted();
          dam.commit(sourceColumn.getMatchSourceColumn());
        }

        Iterator remainingIterator = matchColumn.getMatchSourceColumns().iterator();
        while (remainingIterator.hasNext()) {
          MrmMatchColumnSourceColumn sourceColumn = (MrmMatchColumnSourceColumn) remainingIterator.next();
          dam.commit(sourceColumn.getMatchSourceColumn());
        }
      }
    }

    // Runs whether or not writes are enabled; the flag is passed on to the helper.
    MtipActionUtil.updateRootMtip(context, bo, applyToDatabase);
    MrmMatchPathComponent comp = null;
    // Without a path component id, null is passed to the path component update.
    if (matchColumn.getPathComponentId() != null) {
      comp = bo.findMatchPathComponentById(matchColumn.getPathComponentId());
    }
    MtipActionUtil.updateMtipsForMPC(comp, bo, context, applyToDatabase);
    // Update support tables.
    BaseObjectUtil.updateSupportTables(context, bo);
    // Synced last, after every commit and the support table update.
    dbsync.sync();
    return true;
  }
}
