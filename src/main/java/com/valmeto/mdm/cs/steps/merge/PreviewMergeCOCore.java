/*
 * Runs a merge preview for one business entity. It finds the CoRoot by entity name, uses the
 * caller's filter or an empty new one, and gathers keys and overrides. It then passes everything
 * to PreviewHelper.previewData and wraps the result in a new object of the entity's type under the
 * entity's own property name.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.HelperContext;

public class PreviewMergeCOCore {

	private final StepContext stepContext;
	private final PreviewMergeCOParams previewMergeCOParams;

	public PreviewMergeCOCore(StepContext stepContext, PreviewMergeCOParams parameters) {
		this.stepContext = stepContext;
		this.previewMergeCOParams = parameters;
	}

	/**
	 * Execute preview
	 *
	 * @return CO representation of records
	 * @throws StepException
	 */
	public DataObject execute() throws StepException {
		BusinessEntityKey businessEntityKey = previewMergeCOParams.getBusinessEntityKey();
		String beName = businessEntityKey.getName();
		CoRoot coRoot = (CoRoot) stepContext.getRepository().getCoElement(beName);

		CoFilter coFilter = getCoFilter();
		KeysAndOverridesHolder keysAndOverridesHolder = getKeysAndOverrides();

		DataObject root = new PreviewHelper(stepContext).previewData(previewMergeCOParams.getInteractionId(), previewMergeCOParams.getEffectiveDate(), businessEntityKey,
				keysAndOverridesHolder, coRoot, coFilter, previewMergeCOParams.isReadSystemFields());

		// The preview result is nested under the business entity's name inside a freshly created
		// object of that type.
		DataObject object = stepContext.getRepository().getCoOrsTypes().createObject(beName);
		object.setDataObject(beName, root);

		return object;
	}


	private CoFilter getCoFilter() throws StepException {
		CoFilter coFilter = previewMergeCOParams.getCoFilter();

		if (coFilter == null) {
			coFilter = createCoFilter();
		}

		return coFilter;
	}

	/**
	 * Without an interaction id only the request's keys and overrides are used. With one, merges
	 * stored for that interaction are loaded as well.
	 */
	private KeysAndOverridesHolder getKeysAndOverrides() throws StepException {
		if (previewMergeCOParams.getInteractionId() == null) {
			return new KeysAndOverridesHolder(previewMergeCOParams.getKeysAndOverrides(), null);
		}

		KeysAndOverridesBuilder keysAndOverridesBuilder = new KeysAndOverridesBuilder(stepContext);
		KeysAndOverrides fromDb = null;

		try {
			fromDb = keysAndOverridesBuilder.createFromPendingMerges(previewMergeCOParams.getBusinessEntityKey(), previewMergeCOParams.getInteractionId());
		} catch (SipRuntimeException e) {
			// Only the one error code checked here is treated as "no stored merges" and leaves
			// fromDb null; any other runtime error is rethrown.
			if (!"SIP-50226".equals(e.getErrorCode())) {
				throw e;
			}

			fromDb = null;
		}

		return new KeysAndOverridesHolder(previewMergeCOParams.getKeysAndOverrides(), fromDb);
	}

	/**
	 * Create {@link CoFilter}
	 *
	 * @return {@link CoFilter}
	 */
	private CoFilter createCoFilter() {
		HelperContext helperContext = stepContext.getRepository().getHelperContext();
		DataFactory dataFactory = helperContext.getDataFactory();

		// Creates a CoFilter with no object set, which previewData then passes on as the builder's
		// root node.
		return CoFilter.class.cast(dataFactory.create(CoFilter.class));
	}
}
