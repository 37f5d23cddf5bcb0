/*
 * Deletes a field definition from its Co object. validate checks three things in order: the field
 * exists, it is not present in the searchable Co configuration, and the transform dependence
 * analyzer reports no dependents for it. Each failed check records a change error on the context.
 * applyToRepository then removes the field from its COSimple parent.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.analyzer.TransformDependenceAnalyzerHelper;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.Set;

/**
 * This change is used to delete definition of a field within a Co Object.
 */
public class DeleteCOFieldExecution extends COChangeExecution<DeleteCOField> {

    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteCOField change) {
        MrmRepository repository = context.getRepository();
        String fieldUid = change.getId();

        // The field must exist and its parent must be a COSimple. The result is cast and
        // dereferenced without a null check.
        COField coField = (COField) repository.findObjectByQuanotroObjectUid(fieldUid);
        ((COSimple) coField.getParent()).removeCoField(coField);

        return true;
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {

        boolean validation = true;
        // find the field to delete
        MrmRepository repos = context.getRepository();
        DeleteCOField deleteCOField = (DeleteCOField) change;
        COField coField = ((COField) repos.findObjectByQuanotroObjectUid(deleteCOField.getId()));

        if (coField == null) {
            validation = false;
            String[] arg = { deleteCOField.getId() };
            createChangeError(context, "validation.field.not.found", arg);
        }
        // The && chain stops at the first false. A missing field therefore never reaches the
        // helpers with null, and a field found in the searchable config is not also checked for
        // view dependents. Each run records at most one error.
        return validation && validateSearchable(context, coField, deleteCOField)
                && validateView(context, coField, deleteCOField);

    }

    private boolean validateSearchable(ExecutionContext context, COField coField, DeleteCOField deleteCOField) {
        boolean validation = true;
        MrmRepository repos = context.getRepository();

        SearchableCOConfig searchableCOConfig = repos.getSearchableCOConfig();
        if (COUtil.isXmlObjectExists(searchableCOConfig, coField)) {
            validation = false;
            // The error arguments are the field id and the change's parent id.
            String[] arg = { deleteCOField.getId(), deleteCOField.getParentId() };

            createChangeError(context, "validation.co.field.in.searchable", arg);
        }
        return validation;
    }

    private boolean validateView(ExecutionContext context, COField coField, DeleteCOField deleteCOField) {
        boolean validation = true;
        MrmRepository repos = context.getRepository();

        Set<String> coFieldDependents = TransformDependenceAnalyzerHelper.getCoFieldDependents(coField, repos);

        // Any non-empty set of dependents blocks the delete, whatever the dependents are.
        if (!coFieldDependents.isEmpty()) {
            validation = false;
            String[] arg = { deleteCOField.getId(), deleteCOField.getParentId() };
            createChangeError(context, "validation.co.field.in.view", arg);
        }
        return validation;
    }

}
