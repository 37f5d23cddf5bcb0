/*
 * Base for transformation steps, giving subclasses one way to report collected validation errors:
 * an empty list passes silently, while any errors are packed into a ValidationErrors data object
 * and thrown as a StepException with the SIP-50022 code.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.sdo.cs.base.ValidationErrors;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import java.util.List;

public abstract class TransformationStep {

	/*
	 * Standard error code when invalid transformation of input data appears
	 */
	public static final String SIP_50022 = "SIP-50022";

	/*
	 * Standard way of throwing StepException with ValidationErrors
	 */
	protected void handleValidationErrors(StepContext stepContext, List<ValidationError> validationErrors)
			throws StepException {
		// Nothing is thrown for an empty list, so callers can call this after collecting errors
		// without checking first.
		if (!validationErrors.isEmpty()) {
			SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();

			ValidationErrors errors = (ValidationErrors) csBaseTypes.create("ValidationErrors");
			errors.setError(validationErrors);

			throw new StepException((DataObject) errors, SIP_50022);
		}
	}
}
