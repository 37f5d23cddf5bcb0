/*
 * Applies the CO-to-CO transformation configured for the input's type name to a copy, then replays
 * the copy's values onto the original while its change summary logs them. A step context supplies
 * both the repository metadata and the transformer. If no transformation config exists, the step
 * fails. If no mapping exists for the type, the input is returned untouched. The caller always
 * gets back the same input object, never the copy.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.util.List;

import org.apache.log4j.Logger;

public class TransformCO2CO extends TransformationStep {
    
	private static final Logger LOGGER = Logger.getLogger(TransformCO2CO.class);
	private StepContext stepContext;

	public TransformCO2CO(StepContext stepContext) {
		this.stepContext = stepContext;
	}
	
	public DataObject transform(DataObject inputSdo) throws StepException {
		HelperContext helperContext = stepContext.getRepository().getHelperContext();
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("TransformCO2CO input: " + SDOUtils.toString(inputSdo, helperContext));
		}
		MrmRepository repository = stepContext.getMrmRepository();
		String coName = inputSdo.getType().getName();
		TransformationConfig transformationConfig = repository.getTransformationConfig();
		if (transformationConfig == null) {
			// Missing config is an error, unlike a missing mapping for one type.
			throw new StepException("SIP-50124", null);
		}

		CO2CO co2Co = transformationConfig.findCo2Co(coName);
		if (co2Co == null) {
			return inputSdo;
		}

		// The copy is made before undoChanges below, so the transform sees the input with its
		// pending edits still applied.
		DataObject inputCopy = TransformationUtil.copy(inputSdo, stepContext);
		
		TreeTransformer co2COTransfomer = createTransfomer(stepContext, repository);
		// The copy is given as both object arguments, so the tree is transformed in place.
		List<ValidationError> validationErrors = co2COTransfomer.transformTree(co2Co, inputCopy, inputCopy);
		
		handleValidationErrors(stepContext, validationErrors);
		
		// Reverting the original to its logged starting state means the logging that follows
		// records the final values as fresh changes.
		inputSdo.getChangeSummary().undoChanges();

		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("TransformCO2CO original input: " + SDOUtils.toString(inputSdo, helperContext));
			LOGGER.debug("TransformCO2CO transformed input: " + SDOUtils.toString(inputCopy, helperContext));
		}
		// re-apply the updated values in ChangeSummary
		inputSdo.getChangeSummary().beginLogging();
		
		// Must run between beginLogging and endLogging, or the reapplied values would not show up
		// in the change summary.
		new CoSdo2CoSdo(stepContext).reapply(inputCopy, inputSdo);
		
		inputSdo.getChangeSummary().endLogging();

		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("TransformCO2CO output: " + SDOUtils.toString(inputSdo, helperContext));
		}
		return inputSdo;
	}

    /**
     * Protected so a subclass can supply a different TreeTransformer without changing transform.
     */
    protected TreeTransformer createTransfomer(StepContext stepContext, MrmRepository repository) {
        return new CO2COTransfomer(repository, new BESourceQuery(), stepContext);
    }

}
