/*
 * Deletes pending changes for a business entity, identified by its key, interaction ID and
 * effective date. The resulting composite object is localized before being placed in the response.
 * The request has no object payload; only its parameters are read.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.DeletePendingCO;
import com.valmeto.mdm.cs.steps.localization.LocalizationCOHelper;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.DeletePending;
import mdm.informatica.cs_ors.DeletePendingParameters;
import mdm.informatica.cs_ors.DeletePendingReturn;
import mdm.informatica.cs_ors.DeletePendingReturnParameters;

public class DeletePendingProcessor extends AbstractProcessor<DeletePending, DeletePendingReturn, Void> {

	public DeletePendingProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public DeletePendingReturn process(DeletePending request, Void config) throws SipException, StepException {

		// Extract information from SDO
		DeletePendingParameters parameters = request.getParameters();

		// Delete Pending
		CompositeObjectBase object = new DeletePendingCO(stepContext).delete(parameters.getBusinessEntityKey(),
				parameters.getInteractionId(), parameters.getEffectiveDate());

		// Localize Output
		LocalizationCOHelper.localize((DataObject) object, stepContext);

		// Return information in SDO
		DeletePendingReturn deletePendingReturn = sdoFactory.create(DeletePendingReturn.class);
		// localize returns nothing, so any effect it has is on this same object reference that
		// goes into the response.
		deletePendingReturn.setObject(object);
		DeletePendingReturnParameters deletePendingReturnParameters = sdoFactory
				.create(DeletePendingReturnParameters.class);
		// Unlike the write-based handlers, the interaction ID is echoed from the request
		// parameters and not read from the delete step's result.
		deletePendingReturnParameters.setInteractionId(parameters.getInteractionId());
		deletePendingReturn.setParameters(deletePendingReturnParameters);
		return deletePendingReturn;

	}
}
