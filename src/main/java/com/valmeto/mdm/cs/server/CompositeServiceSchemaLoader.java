/*
 * Returns the repository's XSD schemas together with their version to an authenticated caller. A
 * BESContext named "loadSchemas" is set while the call runs and cleared afterwards.
 */
package com.valmeto.mdm.cs.server;

import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.steps.BESContext;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.XmlSchemaList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XsdRepository;

import org.apache.log4j.Logger;

public class CompositeServiceSchemaLoader
        extends CompositeServiceAdapter {

    private static final Logger LOGGER = Logger.getLogger(CompositeServiceSchemaLoader.class);

    public XmlSchemaList loadSchemas(CallContext ctx) throws CompositeServiceException {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format("Invoking Load Schemas. %s", ctx));
            }

            String requestName = "loadSchemas";
            BESContext.setContext(new BESContext(requestName));
            authenticate(ctx);

            // Both the repository and the helper context are looked up by the caller's ORS id.
            final MrmRepository repository = getRepository(ctx.getOrsId());
            XsdRepository xsdRepository = repository.getXsdRepository();
            getSDOHelperContext(ctx.getOrsId(), repository);
            // The version comes from getSchemaVersion, so subclasses that override it change what
            // clients later compare against.
            XmlSchemaList xmlSchemaList = new XmlSchemaList(getSchemaVersion(repository), xsdRepository.getSchemas());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format("Loaded schemas (version: %s): %s", 
                    xmlSchemaList.getSchemasVersion(), xmlSchemaList.getSchemas()));
            }
            return xmlSchemaList;
        } catch (SipRuntimeException e) {
            LOGGER.error(e.getMessage(), e);
            // There is no request type here, so the exception is created with a null type name.
            throw createCompositeServiceException(null, e);
        } finally {
            BESContext.clearContext();
        }
    }

}
