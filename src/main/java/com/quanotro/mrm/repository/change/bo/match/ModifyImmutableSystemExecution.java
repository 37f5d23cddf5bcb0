/*
 * Applies merge settings to the base object named by the change. The properties go onto the
 * table's golden source system, and that system is made a distinct system of the table. With
 * database writes enabled, the table's golden source records are rebuilt. Every existing golden
 * source record of the table is deleted first, then one record is written per repository system,
 * flagged only for the chosen system. Validation only checks that the named base object exists.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposGoldenSourceSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

/**
 * Executes modifying immutable system.  
 */
public class ModifyImmutableSystemExecution extends ChangeExecution
{

  public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception
  {
    ModifyImmutableSystem modifyImmutableSystem = (ModifyImmutableSystem) change;
    String tableName = modifyImmutableSystem.getObjectName();
    MrmRepository repos = context.getRepository();
    AbstractConnectionData connectionData = context.getConnectionData();
    // All writes here go through a new data access manager built from the connection data, not a
    // manager taken from the context.
    DataAccessManager dam = new DataAccessManager(connectionData);
    
    MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(tableName);

    // The bulk delete by table row id runs before the insert loop below. This lets the loop write
    // one record per system without earlier rows for this table remaining beside them.
    if (applyToDatabase) {
      // First delete all existing golden source system records of the table
      ReposGoldenSourceSystemBulkDelete bulkDelete = (ReposGoldenSourceSystemBulkDelete) 
          dam.createDataObjectBulkDelete(DataObjectType.GOLDEN_SOURCE_SYSTEM, new QueryCriteriaSimple(
          "ROWID_TABLE", ComparisonOperator.EQUALS, bo.getId()));
      dam.commitBulkProcess(bulkDelete);
    }

    MrmIntrospector.setProperties("MergeSettings", bo.getGoldenSourceSystem(),
        modifyImmutableSystem.getProperties(), repos);

    // Ensure the golden source system is marked as a distinct system
    String goldenSourceSystemId = bo.getGoldenSourceSystem().getSystemId();

    // With no golden source system set, no distinct-system lookup is done, no record is created
    // and nothing extra is committed at the end.
    MrmDistinctSystem distinctSystem =
        goldenSourceSystemId == null ? null : bo.findDistinctSystemBySystemId(goldenSourceSystemId);
    ReposDistinctSystemDataObject distinctSystemObject = null;
    if (goldenSourceSystemId != null) {
      // A new distinct-system record gets a newly generated row id and is added to the table's
      // list, so a later lookup by system id finds it.
      if (distinctSystem == null) {
        // distinct system does not exist so create it
        distinctSystemObject = dam.createDataObject(DataObjectType.DISTINCT_SYSTEM);
        distinctSystemObject.setPrimaryKey(ChangeUtil.generateNewRowId(connectionData, 1));
        distinctSystemObject.setTableRowId(bo.getId());
        distinctSystemObject.setSystemRowId(goldenSourceSystemId);
        distinctSystemObject.setDistinctSystemIndicator(Boolean.TRUE);

        // add new item to distinct systems
        distinctSystem = new MrmDistinctSystem(distinctSystemObject);
        bo.getDistinctSystems().add(distinctSystem);
      } else {
        distinctSystemObject = distinctSystem.getDistinctSystem();
      }
      // An existing record is switched on too, so whenever a golden source system is set it counts
      // as distinct for the table.
      distinctSystemObject.setDistinctSystemIndicator(Boolean.TRUE);
    }

    // Example: with systems A, B and C and golden source B, three records are written with
    // indicators false, true and false. With no golden source all three are false, because equals
    // against null is false.
    if (applyToDatabase) {
      // Add one record per system, flagging whether it is the golden source system
      Iterator<MrmSystem> it = repos.getSystems().iterator();
      while (it.hasNext()) {
        MrmSystem system = it.next();
        String systemId = system.getId();
        ReposGoldenSourceSystemDataObject systemObject = dam.createDataObject(DataObjectType.GOLDEN_SOURCE_SYSTEM);
        systemObject.setSystemId(systemId);
        systemObject.setTableId(bo.getId());
        systemObject.setGoldenSourceIndicator(systemId.equals(goldenSourceSystemId));
        dam.commit(systemObject);
      }
      // Committed only when a golden source system exists; the in-memory record and list are
      // updated even when database writes are off.
      if (distinctSystemObject != null) {
        dam.commit(distinctSystemObject);
      }
    }
    return true;
  }

  /**
   * Passes when the helper finds the base object named by the change, given the change id and
   * table name. A null result fails validation.
   */
  public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) 
      throws Exception
  {
    ModifyImmutableSystem modifyImmutableSystem = (ModifyImmutableSystem) change;
    String tableName = modifyImmutableSystem.getObjectName();
    String changeId = change.getChangeId();
    MrmBaseObject bo = BaseObjectUtil.checkBaseObject(context, changeId, tableName);
    if (bo == null) {
      return false;
    } else {
      return true;
    }
  }

}
