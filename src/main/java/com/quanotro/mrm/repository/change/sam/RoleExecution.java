/*
 * Adds role-specific checks to change validation. After the inherited checks pass, it takes the
 * role's data object through the proxy's wrapped role. It then rejects a description or external
 * role name that contains a restricted character.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.introspection.SamRoleProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class RoleExecution extends ChangeExecution {
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // Base validation runs first; when it fails, the role fields are not examined and no
        // restricted-character errors are added.
        if (!super.validateObject(context, change, proxy)) {
            return false;
        }
        SamRoleProxy samRoleProxy = (SamRoleProxy)proxy;
        MrmSamRole mrmSamRole = samRoleProxy.getWrappedObject();
        ReposSamRoleDataObject reposSamRoleDataObject = (ReposSamRoleDataObject)mrmSamRole.getDataObject();
        // Both fields are always checked, without stopping at the first failure, so a role with
        // bad text in both records two errors in the context before returning false.
        boolean validationOk = true;
        if (ValidationUtil.stringContainsRestrictedCharacter(reposSamRoleDataObject.getDescription())) {
            createRestrictedCharacterError(context, change, reposSamRoleDataObject.getDescription());
            validationOk = false;
        }
        if (ValidationUtil.stringContainsRestrictedCharacter(reposSamRoleDataObject.getExternalRoleName())) {
            createRestrictedCharacterError(context, change, reposSamRoleDataObject.getExternalRoleName());
            validationOk = false;
        }
        return validationOk;
    }
}
