/*
 * Runs a named operation of a SOAP web service configured in the repository's extensions and
 * returns the reply as an SDO data object. Both public entry points funnel into the private call.
 * That method looks up the service, turns the input object into a DOM request, invokes it through
 * an invoker built by SOAPInvokerFactory and turns the DOM response back into a data object. WSDL,
 * SOAP, transformation and I/O failures reach the caller only as StepException.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.io.IOException;
import java.util.Map;

import javax.wsdl.WSDLException;
import javax.xml.soap.SOAPException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.w3c.dom.Document;

/**
 *
 * A Step delegating to an external SOAP WebService.
 */
public class CallSOAP
{
	
    private static final Logger LOGGER = Logger.getLogger(CallSOAP.class);

	/**
	 * Keys read from the parameter map by the deprecated invoke; their values must be Strings or
	 * the casts there fail.
	 */
	public static final String SOAP_SERVICE = "soapService";
    public static final String OPERATION = "operation";

    /**
     * Set only by the one-argument constructor, and the public three-argument call depends on it.
     * An instance made with the no-argument constructor should therefore use the deprecated
     * invoke, which takes the context as a parameter.
     */
    private StepContext stepContext;
    
    @Deprecated
    public CallSOAP()
    {
    }
    
    public CallSOAP(StepContext stepContext)
    {
    	this.stepContext = stepContext;
    }

    @Deprecated
    public DataObject invoke(DataObject inputSdo,
                             Map<String, Object> parameters,
                             StepContext stepContext) throws StepException
    {
        String serviceName = (String)parameters.get(SOAP_SERVICE);
        String operationName = (String)parameters.get(OPERATION);
        return call(inputSdo, stepContext, serviceName, operationName);
    }

    public DataObject call(String serviceName, String operationName, DataObject inputSdo) throws StepException
    {
    	return call(inputSdo, stepContext, serviceName, operationName);
	}

	private DataObject call(DataObject inputSdo, StepContext stepContext, String serviceName, String operationName)
			throws StepException {
		try {
            HelperContext helperContext = stepContext.getRepository().getHelperContext();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("CallExternalWS input: " + SDOUtils.toString(inputSdo, helperContext));
            }

			MrmRepository mrmRepository = StepHelper.getRepository(stepContext);

			ExtensionsConfig extensionsConfig = mrmRepository.getExtensionsConfig();
            if (extensionsConfig == null) {
                throw new StepException("EXTENSIONS configuration is not configured.");
            }

            Optional<SOAPService> serviceOptional = extensionsConfig.findSOAPService(serviceName);
			if (!serviceOptional.isPresent()) {
				throw new StepException("SOAP Service '" + serviceName + "' is not found");
			}

			SOAPService soapService = serviceOptional.get();
			Document request = XmlObjectUtil.toDocument(helperContext, inputSdo, operationName);
			WsInvoker soapInvoker = SOAPInvokerFactory.getInstance().create(mrmRepository, soapService);
			Document response = soapInvoker.invoke(operationName, request);

            // The response is read into a helper context named after the current thread, which is
            // reset first so nothing left in it by an earlier conversion mixes into this result.
            // The request side keeps using the repository's context.
            SDOHelperContext threadHelperContext = new SDOHelperContext("Thread-" + Thread.currentThread().getId());
            threadHelperContext.reset();
            DataObject outputSdo = XmlObjectUtil.toXmlObject(threadHelperContext, response);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("CallExternalWS wsResponse: " + SDOUtils.toString(outputSdo, threadHelperContext));
            }

            return outputSdo;
		} catch (WSDLException | SOAPException | TransformerException | IOException e) {
		    throw new StepException(e);
		}
	}

	protected MrmRepository getRepository(StepContext stepContext) throws StepException {
		return StepHelper.getRepository(stepContext);
	}
}
