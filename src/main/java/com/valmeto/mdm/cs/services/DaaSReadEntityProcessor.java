/*
 * Reads an entity from an external data provider over SOAP. The provider configuration is resolved
 * from the request's composite object and provider name. The object is then mapped to request XML,
 * the provider's SOAP operation is called, and the reply XML is mapped back into a composite
 * object. Each stage consumes the previous stage's output, and the provider supplies both mappings
 * and the service to call.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CallSOAP;
import com.valmeto.mdm.cs.steps.TransformBE2XML;
import com.valmeto.mdm.cs.steps.TransformXML2BE;
import com.valmeto.mdm.cs.steps.ValidateDaaS;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.DaaSProvider;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.DaaSReadEntity;
import mdm.informatica.cs_ors.DaaSReadEntityParameters;
import mdm.informatica.cs_ors.DaaSReadEntityReturn;

public class DaaSReadEntityProcessor
		extends AbstractProcessor<DaaSReadEntity, DaaSReadEntityReturn, Void> {

	public DaaSReadEntityProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public DaaSReadEntityReturn process(DaaSReadEntity request, Void config)
			throws SipException, StepException {

		// Extract information from SDO
		CompositeObjectBase coObject = request.getObject();
		DaaSReadEntityParameters parameters = request.getParameters();

		// Validate DaaS
		DaaSProvider daaSProvider = new ValidateDaaS(stepContext).getDaaSProvider(coObject,
				parameters.getDaasProvider());

		// Transform Business Object to XML
		DataObject inputXML = new TransformBE2XML(stepContext).transform(coObject, daaSProvider.getBE2XML());

		// Call SOAP Service via SOAP Connector
		DataObject outputXML = new CallSOAP(stepContext).call(daaSProvider.getSoapService(),
				daaSProvider.getSoapOperation(), inputXML);

		// Transform XML to Business Object
		coObject = new TransformXML2BE(stepContext).transform(outputXML, daaSProvider.getXML2BE(), false);

		// Return information in SDO
		DaaSReadEntityReturn daaSReadEntityReturn = sdoFactory
				.create(DaaSReadEntityReturn.class);
		// The response carries the object rebuilt from the SOAP reply. Because coObject was
		// reassigned, the request's original object is not what is returned.
		daaSReadEntityReturn.setObject(coObject);
		return daaSReadEntityReturn;
	}
}
