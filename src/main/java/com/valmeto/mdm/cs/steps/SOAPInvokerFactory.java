/*
 * Chooses between SOAPInvoker and SoapInvokerSourceBasedDispatcher by an application property,
 * through a replaceable shared instance.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.util.AppProperties;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;

import javax.wsdl.WSDLException;

/**
 * SOAP invoker factory.
 */
public class SOAPInvokerFactory {

    private static SOAPInvokerFactory instance = new SOAPInvokerFactory();

    public WsInvoker create(MrmRepository repository, SOAPService soapService) throws WSDLException {

        // The flag defaults to false, so SOAPInvoker is built unless the property is set.
        if (AppProperties.getInstance().getBooleanProperty("use.source.based.invoker", false)) {

            return new SoapInvokerSourceBasedDispatcher(repository, soapService);
        }

        return new SOAPInvoker(repository, soapService);
    }

    public static  SOAPInvokerFactory getInstance() {

        return instance;
    }

    /**
     * Replaces the shared instance returned by getInstance for all later callers.
     */
    public static void setInstance(SOAPInvokerFactory instance) {

        SOAPInvokerFactory.instance = instance;
    }
}
