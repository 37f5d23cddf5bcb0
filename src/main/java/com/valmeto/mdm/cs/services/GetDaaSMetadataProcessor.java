/*
 * Looks up metadata for one external data provider, named in the request parameters, and returns
 * it as the response object.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.meta.DaaSMetadata;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.GetDaaSMetadata;
import mdm.informatica.cs_ors.GetDaaSMetadataReturn;

public class GetDaaSMetadataProcessor
    extends AbstractProcessor<GetDaaSMetadata, GetDaaSMetadataReturn, Void> {

  public GetDaaSMetadataProcessor(StepContext stepContext) {
    super(stepContext);
  }

  /**
   * The step is written with its full package name because its simple name matches the imported
   * request type. Only the provider name is read from the request.
   */
  @Override
  public GetDaaSMetadataReturn process(GetDaaSMetadata request, Void config)
      throws SipException, StepException {

    // Get Daas Metadata
    DaaSMetadata result = new com.valmeto.mdm.cs.steps.GetDaaSMetadata(stepContext)
        .get(request.getParameters().getProviderName());

    // Return information in SDO
    GetDaaSMetadataReturn getDaaSMetadataReturn = sdoFactory
        .create(GetDaaSMetadataReturn.class);
    getDaaSMetadataReturn.setObject(result);

    return getDaaSMetadataReturn;
  }
}
