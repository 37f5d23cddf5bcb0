package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;

import commonj.sdo.DataObject;

/**
 * Parent class for all steps operating on 1:1 CO2View
 *
 */
abstract class AbstractCO2ViewStep extends TransformationStep {

	/**
	 * Transforms the given data object into the named view.
	 * 
	 * @param input The data object to transform
	 * @param stepContext step context provides access the connected hub
	 * @param viewName the name of the view to use
	 * @param logChanges whether the changes of <code>input</code> are to be logged on the returned view
	 * @return (changes from) temporary view of given co to return are applied to view of <code>input</code> which is returned   
	 * @throws StepException if there is no transformation config or no view with the given name
	 */
	DataObject transformCo2View(final DataObject input,
			StepContext stepContext, String viewName, Boolean logChanges) throws StepException {
		// The repository both supplies the transformation config and is handed to the tree
		// transformer, so it is read once here.
		final MrmRepository repository = stepContext.getMrmRepository();

		final TransformationConfig transformationConfig = repository
				.getTransformationConfig();
		if (transformationConfig == null) {
			throw new StepException("SIP-50124", null);
		}

		CO2View co2View = transformationConfig.findCo2View(viewName);

		if (co2View == null) {
			throw new StepException("SIP-50125", new Object[] { viewName });
		}
		if (logChanges){
			// Rolling back a copy gives the pre-change state of input without touching input's own
			// change summary.
			DataObject inputCopy = TransformationUtil.copy(input,stepContext);
			inputCopy.getChangeSummary().undoChanges();
			ViewTreeTransforer co2ViewTransfomer = new ViewTreeTransforer(
					repository, stepContext);
			DataObject changedCo = stepContext.getRepository().getCoOrsTypes().createObject(viewName);
			// The current state of input is mapped into a separate view object, used only as the
			// source for reapply.
			co2ViewTransfomer.transformTree(co2View, input, changedCo);
			DataObject originalCo = stepContext.getRepository().getCoOrsTypes().createObject(viewName);
			co2ViewTransfomer.transformTree(co2View, inputCopy, originalCo);
			// Logging starts only after originalCo is built, so the reapplied differences are the
			// only changes recorded on the returned view.
			originalCo.getChangeSummary().beginLogging();
			// When both results carry a property named after the view, reapply works on that
			// nested object, otherwise on the roots.
			if (originalCo.isSet(viewName) && changedCo.isSet(viewName)) {
				new CoSdo2CoSdo(stepContext).reapply(changedCo.getDataObject(viewName), originalCo.getDataObject(viewName));
			} else {
				new CoSdo2CoSdo(stepContext).reapply(changedCo, originalCo);
			}			
			originalCo.getChangeSummary().endLogging();				
			return originalCo;
		} else {
			ViewTreeTransforer co2ViewTransfomer = new ViewTreeTransforer(
					repository, stepContext);
			// Without logging, input is mapped once into a new view object that carries no
			// recorded changes.
			DataObject viewDo = stepContext.getRepository().getCoOrsTypes().createObject(viewName);
			co2ViewTransfomer.transformTree(co2View, input, viewDo);
			return viewDo;
		}

	}

}
