/*
 * Adds a reference node, built from the change's properties, as a child of the composite named by
 * the parent uid. Validation resolves the target node named by the object property and the foreign
 * key named by the constraint property. It then checks that the target exposes the key column and
 * is a lookup or a root. Both checks add errors independently, so a single call can report both.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCompositeObject;
import com.quanotro.mrm.repository.introspection.COReferenceProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.Collection;

/**
 * Adds a new COReference to the repository.
 * 
 * @param <T>
 *            the type of reference change
 */
public class AddCOReferenceExecution<T extends AddCOReference<?>> extends COChangeExecution<T> {

    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        try {
            MrmRepository repository = context.getRepository();
            String parentUid = change.getParentId();

            COReferenceProxy<?> coReferenceProxy = (COReferenceProxy<?>) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);
            QuanotroObjectProvider parentObject = repository.findObjectByQuanotroObjectUid(parentUid);
            COComposite<?, ?> coComposite = (COComposite<?, ?>) parentObject;

            coComposite.addChild(coReferenceProxy.getCoReference());
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        boolean valid = true;
        MrmRepository repository = context.getRepository();
        AddCOReference<?> coReference = (AddCOReference<?>) change;
        String constraint = (String) coReference.getProperty("constraint");
        String object = (String) coReference.getProperty("object");
        // The target node is found by name in the CO configuration and treated as a COSimple for
        // the field and node-kind checks below.
        COSimple<?, ?> coSimple = (COSimple<?, ?>) COUtil.getNode(repository.getCOConfig(), object);
        MrmForeignKey mrmForeignKey = repository.findForeignKeyByQuanotroObjectName(constraint);
        // The key column is the column whose id the foreign key's first column holds as its parent
        // column id.
        MrmColumn lookupKeyColumn = repository.findColumnById(mrmForeignKey.getFirstColumn().getParentColumnRowId());
        // A ROWID_OBJECT key needs no matching field on the target. Any other key column must be
        // mapped by at least one COField of the target node; otherwise columnRef.columnNotFound
        // names the missing column.
        if (!lookupKeyColumn.getName().equals("ROWID_OBJECT")) {
            Collection<COField> lookupKeyColumns = coSimple.findCoFieldsByColumnName(lookupKeyColumn.getName());
            if (lookupKeyColumns.isEmpty()) {
                valid = false;
                ChangeError error = context.createError("columnRef.columnNotFound");
                error.getParameters().add(lookupKeyColumn.getName());
            }
        }

        // The reference may only point at a lookup or at a CORoot; any other node kind fails with
        // the change id and the object name.
        if (!CheckCompositeObject.isLookup(coSimple) && !(coSimple instanceof CORoot)) {
            valid = false;
            ChangeError error = context.createError("co.reference.wrongTarget");
            error.getParameters().add(coReference.getId());
            error.getParameters().add(object);
        }
        return valid;
    }
}
