/*
 * Resolves the metadata of one named object by passing the request's object name to the
 * GetMetadata step and wrapping the ObjectMetadata it returns in a GetMetadataReturn.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.meta.ObjectMetadata;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.GetMetadata;
import mdm.informatica.cs_ors.GetMetadataParameters;
import mdm.informatica.cs_ors.GetMetadataReturn;

public class GetMetadataProcessor extends AbstractProcessor<GetMetadata, GetMetadataReturn, Void>
{

	public GetMetadataProcessor(final StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public GetMetadataReturn process(GetMetadata input, final Void config) throws SipException, StepException {
		GetMetadataParameters parameters = input.getParameters();
		// Only the object name is read from the parameters. The step class is written in full
		// because its simple name clashes with the imported request type.
		ObjectMetadata objectMetaData = new com.valmeto.mdm.cs.steps.GetMetadata(stepContext).getObjectMetadata
				(parameters.getObjectName());
		// The inherited sdoFactory is used here, not a local factory.
		GetMetadataReturn getMetadataReturn = sdoFactory.create(GetMetadataReturn.class);
		getMetadataReturn.setObject(objectMetaData);
		return getMetadataReturn;
	}
}
