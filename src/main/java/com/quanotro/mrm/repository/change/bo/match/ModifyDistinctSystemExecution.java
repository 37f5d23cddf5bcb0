/*
 * Applies a distinct-system change to a base object. It looks up the table and the system by name,
 * then updates the table's existing distinct-system record with the change's properties or creates
 * a new record and attaches it. When the resulting indicator is not true, the record is taken out
 * of the table's list and marked deleted. With database writes enabled, the record is committed in
 * whatever state it ends in.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposDistinctSystemDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes modifying base object distinct system.  
 */
public class ModifyDistinctSystemExecution extends DistinctSystemExecution
{
  public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception
  {
    ModifyDistinctSystem modifyDistinctSystem = (ModifyDistinctSystem) change;
    MrmRepository repos = context.getRepository();
    DataAccessManager dam = context.getDam();

    MrmBaseObject baseObject = (MrmBaseObject) repos.findTableByName(modifyDistinctSystem.getTableName());
    MrmSystem system = context.getRepository().findSystemById(modifyDistinctSystem.getSystemName());
    // This is null when the table has no distinct-system entry for this system yet, which leads to
    // the create branch below.
    MrmDistinctSystem distinctSystem = baseObject.findDistinctSystemBySystemId(system.getId());
    ReposDistinctSystemDataObject systemObject = null;
    if (distinctSystem != null) {
      systemObject = distinctSystem.getDistinctSystem();
    }
    // A new record is built from the change properties and linked to the table and system row ids.
    // It is then wrapped and added to the table's list so later lookups find it.
    if (systemObject == null) {
      systemObject = (ReposDistinctSystemDataObject)
          MrmIntrospector.createObject("DistinctSystem", modifyDistinctSystem.getProperties(), repos);
      systemObject.setTableRowId(baseObject.getRowid());
      systemObject.setSystemRowId(system.getSystem().getRowId());

      // add new item to distinct systems
      distinctSystem = new MrmDistinctSystem(systemObject);
      baseObject.getDistinctSystems().add(distinctSystem);
    } else {
      MrmIntrospector.setProperties("DistinctSystem", systemObject, modifyDistinctSystem.getProperties(), repos);
    }

    // An indicator that is not true removes the entry. This includes a record just created from
    // properties that left the indicator off, which is added and removed in the same call.
    if (!BooleanUtil.isTrue(distinctSystem.getDistinctSystem().getDistinctSystemIndicator()) &&
        !BooleanUtil.isTrue(distinctSystem.getDistinctSystem().getDistinctSystemIndicator())) {
      // remove item from distinct systems
      baseObject.getDistinctSystems().remove(distinctSystem);
      systemObject.markAsDeleted();
    }

    // The commit runs after the possible deletion mark, so the stored row follows the final
    // in-memory state.
    if (applyToDatabase) {
      dam.commit(systemObject);
    }

    return true;
  }

}
