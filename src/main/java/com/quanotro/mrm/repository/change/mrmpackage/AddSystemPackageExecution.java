package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution of AddSystemPackage.
 */
public class AddSystemPackageExecution extends AddPackageExecution {

    /**
     * Runs the normal package add, then flags the new table as a hidden system package; a false
     * result from the add is passed through unchanged.
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        boolean result = super.apply(context, change, applyToDatabase);
        if (!result) {
            return result;
        }
        // mark the new package as system
        AddSystemPackage c = (AddSystemPackage) change;
        // The table is looked up again by the change id, since the add does not return it.
        MrmTable table = (MrmTable) context.getRepository().findObjectByQuanotroObjectUid(c.getId());
        // First mark the package as a system package
        table.getTable().setSystemIndicator(BooleanUtil.I_TRUE);
        // System packages are not displayed
        table.getTable().setDisplayIndicator(BooleanUtil.I_FALSE);
        if (applyToDatabase) {
            context.getDam().commit(table.getTable());
        }

        return true;
    }
}
