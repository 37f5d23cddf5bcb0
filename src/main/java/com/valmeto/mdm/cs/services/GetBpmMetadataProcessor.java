/*
 * Fetches workflow metadata for the request's application context from the metadata step and
 * returns it as the response parameters.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.GetBpmMetadata;
import mdm.informatica.cs_ors.GetBpmMetadataParameters;
import mdm.informatica.cs_ors.GetBpmMetadataReturn;
import mdm.informatica.cs_ors.GetBpmMetadataReturnParameters;

public class GetBpmMetadataProcessor
    extends AbstractProcessor<GetBpmMetadata, GetBpmMetadataReturn, Void> {

  public GetBpmMetadataProcessor(StepContext stepContext) {
    super(stepContext);
  }

  /**
   * The step is named by its full package because its simple name matches the request type
   * imported here.
   */
  @Override
  public GetBpmMetadataReturn process(GetBpmMetadata request, Void config)
      throws SipException, StepException {

    // Extract information from SDO
    GetBpmMetadataParameters parameters = request.getParameters();

    // Get Bpm Metadata
    GetBpmMetadataReturnParameters result = new com.valmeto.mdm.cs.steps.GetBpmMetadata(
        stepContext).get(parameters.getApplicationContext());

    // Return information in SDO
    GetBpmMetadataReturn getBpmMetadataReturn = sdoFactory
        .create(GetBpmMetadataReturn.class);
    // The step already returns the response parameter type, so its result is attached directly as
    // the parameters. No object payload is set.
    getBpmMetadataReturn.setParameters(result);

    return getBpmMetadataReturn;
  }
}
