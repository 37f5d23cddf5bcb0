package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COIcon;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This change is used to delete the definition of an icon within a Co Object.
 * @see DeleteCOIcon
 */
public class DeleteCOIconExecution extends COChangeExecution<DeleteCOIcon> {

    /**
     * A missing uid makes getParent throw, since the lookup result is not null-checked.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteCOIcon change) {
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();

        COIcon object = (COIcon) repository.findObjectByQuanotroObjectUid(objectUid);
        object.getParent().removeCoIcon(object);

        return true;
    }

}
