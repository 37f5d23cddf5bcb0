/*
 * Contract for running a composite-service request inside an existing step context and for listing
 * metadata. process returns the response object, and listMetadata returns the typed metadata
 * result.
 */
package com.valmeto.mdm.cs.server;

import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.ListMetadata;
import mdm.informatica.cs_ors.ListMetadataReturn;

public interface CsService {
    DataObject process(StepContext stepContext, DataObject request) throws CompositeServiceException;

    ListMetadataReturn listMetadata(StepContext stepContext, ListMetadata listMetadata) throws StepException;

}
