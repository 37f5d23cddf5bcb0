/*
 * Validates add changes for HM relationship objects that are not foreign-key relationships. Both
 * the hierarchy and relationship-type foreign key ids must pass ChangeUtil.checkStringParameter
 * and must then resolve to foreign keys in the repository. The checks run in order and stop at the
 * first failure by returning false. Foreign-key relationships, and any change that is not an add,
 * pass without checks.
 */
package com.quanotro.mrm.repository.change.hm;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.HmRelationshipObjectProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class HmRelationshipObjectExecution extends ChangeExecution {

    public boolean validateObject(ExecutionContext context, Change change, Object proxy) throws Exception {

        MrmRepository repository = context.getRepository();
        boolean isAdd = change instanceof ChangeToAdd;
        if (isAdd) {

            // For adds the proxy must be an HmRelationshipObjectProxy, and its wrapped bean
            // supplies both ids checked below.
            HmRelationshipObject relObject = ((HmRelationshipObjectProxy) proxy).getWrappedObject();
            boolean isFkRelationship = relObject.isFKRelationship();

            //validate hierarchy and relationship type
            if (!isFkRelationship) {

                // Validate ROWID_FK_HIERARCHY
                if (!ChangeUtil.checkStringParameter(context, getChangeId(), "hierarchyFK", relObject.getRowidFkHierarchy())) {
                    return false;
                }

                // Validate ROWID_FK_REL_TYPE
                if (!ChangeUtil.checkStringParameter(context, getChangeId(), "relTypeFK", relObject.getRowidFkRelType())) {
                    return false;
                }

                // Lookups run only after both string checks have passed, so every id reaching
                // findForeignKeyById has already been accepted by checkStringParameter.
                MrmForeignKey fkHierarchy = repository.findForeignKeyById(relObject.getRowidFkHierarchy());
                if (fkHierarchy == null) {
                    // The unresolved id is attached as the error parameter, so the message names
                    // which foreign key was not found.
                    ChangeError error = context.createError("general.objectNotFound");
                    error.getParameters().add(relObject.getRowidFkHierarchy());
                    return false;
                }

                MrmForeignKey fkRelType = repository.findForeignKeyById(relObject.getRowidFkRelType());
                if (fkRelType == null) {
                    ChangeError error = context.createError("general.objectNotFound");
                    error.getParameters().add(relObject.getRowidFkRelType());
                    return false;
                }
            }
        }
        return true;
    }
}
