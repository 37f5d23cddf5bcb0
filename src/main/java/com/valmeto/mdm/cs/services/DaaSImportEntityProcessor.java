/*
 * Imports an externally supplied XML data object into the hub. The XML is first transformed into a
 * business-entity composite object, using the mapping named in the request. The result is then
 * written through the invoker as a nested write-entity request. The write's returned object,
 * interaction ID and process ID are copied into the import response, so the caller sees what the
 * write step reports.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.TransformXML2BE;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.DaaSImportEntity;
import mdm.informatica.cs_ors.DaaSImportEntityParameters;
import mdm.informatica.cs_ors.DaaSImportEntityReturn;
import mdm.informatica.cs_ors.DaaSImportEntityReturnParameters;
import mdm.informatica.cs_ors.WriteEntity;
import mdm.informatica.cs_ors.WriteEntityParameters;
import mdm.informatica.cs_ors.WriteEntityReturn;

public class DaaSImportEntityProcessor
		extends AbstractProcessor<DaaSImportEntity, DaaSImportEntityReturn, Void> {

	public DaaSImportEntityProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public DaaSImportEntityReturn process(DaaSImportEntity request, Void config)
			throws SipException, StepException {

		// Extract information from SDO
		DataObject xmlObject = request.getObject();
		DaaSImportEntityParameters parameters = request.getParameters();

		// Transform XML to Business Entity
		CompositeObjectBase beObject = new TransformXML2BE(stepContext).transform(xmlObject,
				parameters.getXml2Be(), true);

		// Write Entity
		WriteEntity writeEntity = sdoFactory.create(WriteEntity.class);
		// The transformed entity becomes the payload of a new write request built here, not of the
		// import request itself.
		writeEntity.setObject(beObject);
		WriteEntityParameters writeEntityParameters = sdoFactory
				.create(WriteEntityParameters.class);
		// Each write option is copied one-for-one from the import parameters. An option present on
		// the write request but not copied here stays unset.
		writeEntityParameters.setEffectivePeriod(parameters.getEffectivePeriod());
		writeEntityParameters.setInteractionId(parameters.getInteractionId());
		writeEntityParameters.setRecordState(parameters.getRecordState());
		writeEntityParameters.setSystemName(parameters.getSystemName());
		writeEntityParameters.setTaskAttachments(parameters.getTaskAttachments());
		writeEntityParameters.setTaskComment(parameters.getTaskComment());
		writeEntityParameters.setValidateOnly(parameters.isValidateOnly());
		writeEntity.setParameters(writeEntityParameters);
		// The nested request goes back through the step context's invoker with a null second
		// argument. The result is cast to the write return type, and any exception from the write
		// propagates out of process.
		WriteEntityReturn writeEntityReturn = (WriteEntityReturn) stepContext.getInvoker().invoke(writeEntity, null);

		// Return information in SDO
		DaaSImportEntityReturn daaSImportEntityReturn = sdoFactory
				.create(DaaSImportEntityReturn.class);
		daaSImportEntityReturn.setObject(writeEntityReturn.getObject());
		DaaSImportEntityReturnParameters daaSImportEntityReturnParameters = sdoFactory
				.create(DaaSImportEntityReturnParameters.class);
		// Both IDs come from the write's response rather than from the import parameters, so they
		// reflect what the write itself returned.
		daaSImportEntityReturnParameters.setInteractionId(writeEntityReturn.getParameters().getInteractionId());
		daaSImportEntityReturnParameters.setProcessId(writeEntityReturn.getParameters().getProcessId());
		daaSImportEntityReturn.setParameters(daaSImportEntityReturnParameters);

		return daaSImportEntityReturn;
	}
}
