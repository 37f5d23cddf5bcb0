/*
 * Applies an external match table change. It finds the table by the change id, sets the change's
 * properties on it and, with writes enabled, commits the table record. The database sync helper is
 * given the table before the properties change, and its sync step runs last, after the commit.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes modifying external match table.   
 */
public class ModifyExternalMatchTableExecution extends ChangeExecution
{

  public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception
  {
    ModifyExternalMatchTable changeTable = (ModifyExternalMatchTable) change;
    MrmRepository repos = context.getRepository();

    MrmTable emTable = (MrmTable) repos.findObjectByQuanotroObjectUid(changeTable.getId());

    DatabaseSync sync = new DatabaseSync(context);
    sync.toBeModified(emTable);

    MrmIntrospector.setProperties("ExternalMatchTable", emTable, changeTable.getProperties(), repos);
    if (applyToDatabase) {
      context.getDam().commit(emTable.getTable());
    }
    sync.sync();

    return true;
  }

}
