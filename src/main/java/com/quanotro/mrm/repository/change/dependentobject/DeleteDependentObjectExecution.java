/*
 * Deletes a dependent object found by its uid. It is registered with the sync, detached from its
 * parent base object's dependent list and removed through TableUtil, and the sync runs last.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteDependentObjectExecution extends DependentObjectExecution {

    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteDependentObject c = (DeleteDependentObject) change;

        MrmRepository repos = context.getRepository();
        MrmDependentObject depObj = (MrmDependentObject) repos.findObjectByQuanotroObjectUid(c.getId());

        DatabaseSync sync = new DatabaseSync(context);

        sync.toBeModified(depObj);

        // The parent is found by the dependent object's own parent id and cast to MrmBaseObject,
        // so the cast fails for any other parent table type.
        MrmBaseObject bo = (MrmBaseObject) repos.findTableById(depObj.getParentId());
        bo.getDependentObjects().remove(depObj);

        TableUtil.deleteTable(context, depObj);

        sync.sync();

        return true;
    }
}
