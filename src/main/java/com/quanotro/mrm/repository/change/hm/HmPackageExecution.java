/*
 * Validates HM package changes, checking only deletes. A delete is refused while the package still
 * has package columns. The package is found by the Quanotro object name taken from the change's
 * object name. The refusal adds a ChangeError carrying the raw object name to the context's
 * errors, then returns false.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class HmPackageExecution extends ChangeExecution {

    public boolean validateObject(ExecutionContext context, Change change, Object proxy) throws Exception {

        boolean isDelete = change instanceof ChangeToDelete;

        if (isDelete) {
            // Delete changes are cast to ChangeToDelete here.
            ChangeToDelete delete = (ChangeToDelete) change;
            MrmRepository repos = context.getRepository();
            HmPackage hmPackage = repos.findHmPackageByQuanotroObjectName(QuanotroObjectType.getQuanotroObjectName(delete.getObjectName()));

            // Example: a package with two columns yields the error hmPackageColumnsDependentExist
            // and validation returns false, while a package with no columns passes.
            if (!hmPackage.getPackageColumns().isEmpty()) {
                ChangeError error = new ChangeError();
                error.setActionId(getChangeId());
                error.setErrorId("hmPackageColumnsDependentExist");
                error.getParameters().add(delete.getObjectName());

                context.getErrors().add(error);
                return false;
            }
        }
        return true;
    }
}
