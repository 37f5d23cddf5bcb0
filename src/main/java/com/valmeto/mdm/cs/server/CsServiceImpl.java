/*
 * Implements CsService by delegation. process runs a new CompositeServiceInvoker within the given
 * step context, without the wrapper entry point's authentication or version check. listMetadata
 * hands the request to the step context's invoker with a null second argument.
 */
package com.valmeto.mdm.cs.server;

import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.ListMetadata;
import mdm.informatica.cs_ors.ListMetadataReturn;

public class CsServiceImpl implements CsService {


    @Override
    public DataObject process(StepContext stepContext, DataObject request) throws CompositeServiceException {
        return new CompositeServiceInvoker().invoke(stepContext, request);
    }

    @Override
    public ListMetadataReturn listMetadata(StepContext stepContext, ListMetadata listMetadata) throws StepException {
        return (ListMetadataReturn)stepContext.getInvoker().invoke(listMetadata, null);
    }
}
