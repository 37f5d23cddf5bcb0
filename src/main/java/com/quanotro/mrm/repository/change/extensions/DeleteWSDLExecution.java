/*
 * Applies a DeleteWSDL change: it resolves the uid in the change to a repository object, casts it
 * to WSDL, asks its parent to remove it and returns true.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.WSDL;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteWSDLExecution extends ExtensionsChangeExecution<DeleteWSDL> {

    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteWSDL dMetWSDL) {

        MrmRepository repository = context.getRepository();

        String objectUid = dMetWSDL.getId();

        QuanotroObjectProvider metObject = repository.findObjectByQuanotroObjectUid(objectUid);
        // A uid naming anything other than a WSDL makes this cast throw ClassCastException.
        WSDL metSoapService = (WSDL)metObject;
        metSoapService.getParent().removeWSDL(metSoapService);

        return true;
    }
}
