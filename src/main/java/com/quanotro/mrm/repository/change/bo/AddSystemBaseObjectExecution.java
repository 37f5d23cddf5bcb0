/*
 * Creates a base object exactly as AddBaseObjectExecution does, then sets the system indicator on
 * its table, committing that change only when applyToDatabase is true.
 */
package com.quanotro.mrm.repository.change.bo;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution to add a system base object
 *
 */
public class AddSystemBaseObjectExecution extends AddBaseObjectExecution {

    public AddSystemBaseObjectExecution() {
    }

    @Override
    public boolean apply(final ExecutionContext context, final Change change, final boolean applyToDatabase)
        throws Exception {
        final boolean result = super.apply(context, change, applyToDatabase);
        if (!result) {
            // A false result from the parent is passed through, and the indicator is not set.
            return result;
        }
        final AddSystemBaseObject c = (AddSystemBaseObject) change;
        // The new object is looked up again by the change id, because the parent's apply returns
        // only a boolean.
        final MrmBaseObject bo = (MrmBaseObject) context.getRepository().findObjectByQuanotroObjectUid(c.getId());
        bo.getTable().setSystemIndicator(BooleanUtil.I_TRUE);

        if (applyToDatabase) {
            // The indicator is set in memory either way; it is committed only when the argument is
            // true.
            context.getDam().commit(bo.getTable());
        }
        return true;
    }
}
