/*
 * Validation base for HM profile changes, extended by DeleteHmProfileExecution. Delete changes are
 * cast to DeleteHmProfile, so any other delete type throws ClassCastException. Otherwise every
 * path returns true.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class HmProfileExecution extends ChangeExecution {

    public boolean validateObject(ExecutionContext context, Change change, Object proxy) throws Exception {

        boolean isDelete = change instanceof ChangeToDelete;

        if (isDelete) {
            DeleteHmProfile delete = (DeleteHmProfile) change;
            context.getRepository();
        }
        return true;
    }
}
