package com.valmeto.mdm.cs.api.ejb;

import com.quanotro.common.xml.XmlSchemaList;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.api.DataObjectWrapper;
import com.valmeto.mdm.cs.server.CompositeServiceInvoker;
import com.valmeto.mdm.cs.server.CompositeServiceSchemaLoader;
import com.valmeto.mdm.cs.server.CsService;
import com.valmeto.mdm.cs.server.CsServiceImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import javax.ejb.Local;
import javax.ejb.Stateless;

import mdm.informatica.cs_ors.ListMetadata;
import mdm.informatica.cs_ors.ListMetadataReturn;

/**
 * Local bean of the business entity services ({@code LocalEjbCompositeServiceClient}). Each call
 * authenticates the caller of its call context before it runs, inside the invoker and the schema
 * loader. As {@link CsService} it runs a request in a step context its caller made and
 * authenticated (the REST front door's), so that the request runs in this bean's container
 * transaction too.
 */
@Stateless(name = "CompositeServiceLocalEjbBean")
@Local({CompositeServiceLocalEjb.class, CsService.class})
public class CompositeServiceLocalEjbBean extends AbstractSipSessionBean implements CompositeServiceLocalEjb, CsService {

    /**
     * Returns the schemas of the ORS of the call context.
     */
    @Override
    public XmlSchemaList loadSchemas(CallContext ctx) throws CompositeServiceException {
        // A new loader per call, so the stateless bean holds no state between calls.
        return new CompositeServiceSchemaLoader().loadSchemas(ctx);
    }

    /**
     * Runs the business entity service the request names.
     */
    @Override
    public DataObjectWrapper process(CallContext ctx, DataObjectWrapper input) throws CompositeServiceException {
        // The invoker authenticates the call context itself before it runs the request.
        return new CompositeServiceInvoker().invoke(ctx, input);
    }

    /**
     * Runs the business entity service the request names in the caller's step context.
     */
    @Override
    public DataObject process(StepContext stepContext, DataObject request) throws CompositeServiceException {
        // No authentication here: the step context must already be authenticated by the caller.
        // The request runs in this bean's container transaction.
        return new CsServiceImpl().process(stepContext, request);
    }

    /**
     * Lists the metadata the request asks for in the caller's step context.
     */
    @Override
    public ListMetadataReturn listMetadata(StepContext stepContext, ListMetadata listMetadata) throws StepException {
        // Unlike process, failures surface as StepException, not CompositeServiceException.
        return new CsServiceImpl().listMetadata(stepContext, listMetadata);
    }
}
