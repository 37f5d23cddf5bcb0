/*
 * Applies a DeleteSOAPService change by looking up the object whose uid the change carries and
 * detaching it from its parent. The inherited execution base supplies the extensions configuration
 * and the validation.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteSOAPServiceExecution
        extends ExtensionsChangeExecution<DeleteSOAPService>{

    @Override
	public boolean applyToRepository(ExecutionContext context, DeleteSOAPService dMetSOAPService) {
        MrmRepository repository = context.getRepository();

        String objectUid = dMetSOAPService.getId();

        QuanotroObjectProvider metObject = repository.findObjectByQuanotroObjectUid(objectUid);
        // The uid must resolve to a SOAPService, otherwise this cast throws ClassCastException.
        SOAPService metSoapService = (SOAPService)metObject;
        metSoapService.getParent().removeSoapService(metSoapService);

        return true;
    }
}
