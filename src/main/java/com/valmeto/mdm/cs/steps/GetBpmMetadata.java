/*
 * Answers a request for BPM metadata by asking the BPM adapter what the workflow engine supports
 * for a given application context. The adapter's three capability flags, the attachment size limit
 * and the supported task types are set on an SDO result object created through the step's helper
 * context. Adapter and repository failures are rethrown as StepException.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.file.reposattachment.AttachmentProperties;
import com.valmeto.mdm.sdo.task.base.ApplicationContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOFactory;

import java.math.BigInteger;

import mdm.informatica.cs_ors.GetBpmMetadataReturnParameters;

public class GetBpmMetadata extends AbstractTaskService {

	private StepContext stepContext;

	public GetBpmMetadata(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public GetBpmMetadataReturnParameters get(ApplicationContext applicationContext) throws StepException {
		try {
			// Converts the incoming SDO application context into the adapter's own context type,
			// which each adapter call below takes.
			IApplicationContext appContext = newApplicationContext(stepContext, applicationContext);

			SDOFactory sdoFactory = new SDOFactory(stepContext.getHelperContext());
			GetBpmMetadataReturnParameters getBpmMetadataReturnParameters = sdoFactory.create(GetBpmMetadataReturnParameters.class);

			getBpmMetadataReturnParameters.setDoesSupportAdministration(bpmAdapter(stepContext).doesSupportAdministration(appContext));
			getBpmMetadataReturnParameters.setDoesSupportLineage(bpmAdapter(stepContext).doesSupportLineage(appContext));
			getBpmMetadataReturnParameters.setDoesSupportAttachments(bpmAdapter(stepContext).doesSupportAttachments(appContext));
			// The size limit is read from attachment settings, not from the adapter, and becomes a
			// BigInteger to suit the SDO field.
			getBpmMetadataReturnParameters.setMaximumAttachmentFileSizeInMb(BigInteger.valueOf(AttachmentProperties.getMaxFileSizeInMb()));

			getBpmMetadataReturnParameters.setTaskTypes(getSupportedTaskTypes(stepContext));

			return getBpmMetadataReturnParameters;
		} catch (BPMAdapterException | ReposException e) {
			throw new StepException(e);
		}
	}
}
