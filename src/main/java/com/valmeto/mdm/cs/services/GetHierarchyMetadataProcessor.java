/*
 * Fetches hierarchy metadata by passing the whole request parameter object to the metadata step,
 * and returns the result as the response object.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.meta.HierarchyMetadata;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;
import com.quanotro.common.xml.sdo.SDOFactory;

import mdm.informatica.cs_ors.GetHierarchyMetadata;
import mdm.informatica.cs_ors.GetHierarchyMetadataParameters;
import mdm.informatica.cs_ors.GetHierarchyMetadataReturn;

public class GetHierarchyMetadataProcessor
    extends
    AbstractProcessor<GetHierarchyMetadata, GetHierarchyMetadataReturn, Void> {

  public GetHierarchyMetadataProcessor(StepContext stepContext) {
    super(stepContext);
  }

  /**
   * The step is named by its full package because its simple name matches the imported request
   * type.
   */
  @Override
  public GetHierarchyMetadataReturn process(GetHierarchyMetadata request,
      Void config) throws SipException, StepException {

    // Extract information from SDO
    GetHierarchyMetadataParameters parameters = request.getParameters();

    // Get Hierarchy Metadata
    HierarchyMetadata hierarchyMetadata = new com.valmeto.mdm.cs.steps.GetHierarchyMetadata(
        stepContext).getMetadata(parameters);

    // Return information in SDO
    SDOFactory sdoFactory = new SDOFactory(stepContext.getHelperContext());
    // The sdoFactory used here is a local variable built from the context's helper context, which
    // shadows the inherited field of the same name.
    GetHierarchyMetadataReturn getHierarchyMetadataReturn = sdoFactory
        .create(GetHierarchyMetadataReturn.class);
    getHierarchyMetadataReturn.setObject(hierarchyMetadata);

    return getHierarchyMetadataReturn;
  }
}
