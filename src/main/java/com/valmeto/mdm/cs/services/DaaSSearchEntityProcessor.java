/*
 * Searches an external data provider over SOAP and returns a pager of results. It resolves the
 * provider from the request's object and provider name, maps the object to request XML and calls
 * the provider's SOAP operation. The reply is then turned into a pager data object using the whole
 * provider configuration, instead of being mapped back into a single entity.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CallSOAP;
import com.valmeto.mdm.cs.steps.TransformBE2XML;
import com.valmeto.mdm.cs.steps.TransformXML2DaaSEntityPager;
import com.valmeto.mdm.cs.steps.ValidateDaaS;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.DaaSEntityPager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.DaaSSearchEntity;
import mdm.informatica.cs_ors.DaaSSearchEntityParameters;
import mdm.informatica.cs_ors.DaaSSearchEntityReturn;

public class DaaSSearchEntityProcessor
		extends AbstractProcessor<DaaSSearchEntity, DaaSSearchEntityReturn, Void> {

	public DaaSSearchEntityProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public DaaSSearchEntityReturn process(DaaSSearchEntity request, Void config)
			throws SipException, StepException {

		// Extract information from SDO
		CompositeObjectBase coObject = request.getObject();
		DaaSSearchEntityParameters parameters = request.getParameters();

		// Validate DaaS
		DaaSProvider daaSProvider = new ValidateDaaS(stepContext).getDaaSProvider(coObject,
				parameters.getDaasProvider());

		// Transform Business Object to XML
		DataObject inputXML = new TransformBE2XML(stepContext).transform(coObject, daaSProvider.getBE2XML());

		// Call SOAP Service via SOAP Connector
		DataObject outputXML = new CallSOAP(stepContext).call(daaSProvider.getSoapService(),
				daaSProvider.getSoapOperation(), inputXML);

		// Transform XML to pager
		DataObject pager = new TransformXML2DaaSEntityPager(stepContext).transform(outputXML,
				daaSProvider);

		// Return information in SDO
		DaaSSearchEntityReturn daaSSearchEntityReturn = sdoFactory
				.create(DaaSSearchEntityReturn.class);
		// The pager transform returns a generic data object, so it is cast to the pager type here.
		// Any other concrete type would fail with a ClassCastException.
		daaSSearchEntityReturn.setObject((DaaSEntityPager) pager);
		return daaSSearchEntityReturn;
	}
}
