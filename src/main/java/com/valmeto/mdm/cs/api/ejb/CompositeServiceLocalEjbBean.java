package com.valmeto.mdm.cs.api.ejb;

import com.quanotro.common.xml.XmlSchemaList;
import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.api.DataObjectWrapper;
import com.valmeto.mdm.cs.server.CompositeServiceInvoker;
import com.valmeto.mdm.cs.server.CompositeServiceSchemaLoader;

import javax.ejb.Stateless;

/**
 * Local bean of the business entity services ({@code LocalEjbCompositeServiceClient}). Each call
 * authenticates the caller of its call context before it runs, inside the invoker and the schema
 * loader.
 */
@Stateless(name = "CompositeServiceLocalEjbBean")
public class CompositeServiceLocalEjbBean extends AbstractSipSessionBean implements CompositeServiceLocalEjb {

    /**
     * Returns the schemas of the ORS of the call context.
     */
    @Override
    public XmlSchemaList loadSchemas(CallContext ctx) throws CompositeServiceException {
        return new CompositeServiceSchemaLoader().loadSchemas(ctx);
    }

    /**
     * Runs the business entity service the request names.
     */
    @Override
    public DataObjectWrapper process(CallContext ctx, DataObjectWrapper input) throws CompositeServiceException {
        return new CompositeServiceInvoker().invoke(ctx, input);
    }
}
