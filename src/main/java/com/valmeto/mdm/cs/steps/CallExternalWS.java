/*
 * Runs the external SOAP calls configured for a service phase and business entity, passing a data
 * object and named parameters through them. The public invoke flattens a DataObject of parameters
 * into a map. The private invoke then handles each matching ExternalCall in turn: it builds an
 * ExternalCallRequest, marshals it with JAXB into a DOM document, sends it through a WsInvoker and
 * unmarshals the reply. Each call's returned object becomes the next call's input, and returned
 * parameters are merged into the shared map, which is finally written back onto the parameter
 * DataObject. Service errors surface as StepException; XML, SOAP and runtime failures are wrapped
 * in SipException SIP-50100.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.server.invoker.SifImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.spi.externalcall.ExternalCallRequest;
import com.valmeto.mdm.spi.externalcall.ExternalCallResponse;
import com.valmeto.mdm.spi.externalcall.ExternalCallUtils;
import com.valmeto.mdm.spi.externalcall.Header;
import com.valmeto.mdm.spi.externalcall.ObjectFactory;
import com.valmeto.mdm.spi.externalcall.ServiceCall;
import com.valmeto.mdm.spi.externalcall.ServiceError;
import com.valmeto.mdm.spi.externalcall.ServicePhase;
import com.valmeto.mdm.spi.externalcall.Trigger;
import com.quanotro.common.SipException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.beans.schema.ExternalCall;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.HelperContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.WSDLException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.transform.Result;
import javax.xml.transform.dom.DOMResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CallExternalWS
{
    private static final Logger LOGGER = Logger.getLogger(CallExternalWS.class);

    /**
     * Root element name under which the data object is serialized into the request's object XML.
     */
    public static final String OBJECT_ELEMENT = "object";

    /**
     * Supplies the repository, helper context, Sif call context and user profile used for every
     * call.
     */
    private StepContext stepContext;

    public CallExternalWS(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    @Deprecated
    public CallExternalWS() {
        super();
    }

    // params given as a DataObject are passed to the outside service and updated from its response
    public <T> T invoke(T object, Object params, ServicePhase servicePhase, String entityName) throws SipException, StepException {
        // When params is not a DataObject the map starts empty, and any parameters the services
        // return are discarded.
        Map<String, Object> parameters = new HashMap<>();
        if (params instanceof DataObject) {
            DataObject inParams = (DataObject)params;
            List<Property> properties = inParams.getInstanceProperties();
            for (Property property : properties) {
                parameters.put(property.getName(), inParams.get(property));
            }
        }
        // The object is cast to DataObject before the call, so T must be a DataObject type. The
        // result may be a different instance parsed from a service response rather than the object
        // passed in.
        object = (T) this.invoke((DataObject)object, parameters, stepContext, servicePhase, entityName);
        if (params instanceof DataObject) {
            // update data object by in/out parameter returned from external/outside service
            DataObject inParams = (DataObject)params;
            // Every entry is written back, including unchanged ones that were sent out, so values
            // returned by a service overwrite the caller's.
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                inParams.set(entry.getKey(), entry.getValue());
            }
        }
        return object;
    }

    private DataObject invoke(DataObject inputSdo, Map<String,Object> parameters,
            StepContext stepContext,
            ServicePhase servicePhase, String beName) throws SipException, StepException {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("CallExternalWS Phase: " + servicePhase);
                LOGGER.debug("CallExternalWS Entity: " + beName);
            }
            HelperContext helperContext = stepContext.getRepository().getHelperContext();

            MrmRepository mrmRepository = StepHelper.getRepository(stepContext);
            ExtensionsConfig extensionsConfig = mrmRepository.getExtensionsConfig();

            // Without an extensions configuration no call is made and the input object is returned
            // unchanged.
            if (extensionsConfig == null) {
                return inputSdo;
            }
            // Zero or more calls may match; with none, the loop is skipped and the input is
            // returned as is.
            List<ExternalCall> externalCallOptional = extensionsConfig.findExternalCall(servicePhase, beName);

            // Holds the running result: each call receives the object produced by the previous
            // one.
            DataObject outputSdo = inputSdo;
            for (ExternalCall externalCall : externalCallOptional) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("CallExternalWS: " + externalCall.getName());
                    LOGGER.debug("CallExternalWS input: " + SDOUtils.toString(outputSdo, helperContext));
                }
                String serviceName = externalCall.getSoapService();
                String operationName = externalCall.getSoapOperation();

                // find the configured SOAP service
                SOAPService soapService = getSoapService(extensionsConfig, serviceName);

                ExternalCallRequest externalCallRequest = createExternalCallRequest(stepContext, servicePhase, beName,
                        outputSdo, parameters);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("CallExternalWS is about to call: '" + serviceName + "' SOAP service, operation = '" + operationName
                            + "' endpoint: '" + soapService.getEndpointAddress() + "'");
                    LOGGER.debug("objectXml: " + externalCallRequest.getServiceCall().getObjectXml());
                }

                // A fresh JAXB context built from ObjectFactory marshals the request and
                // unmarshals the response of this call.
                JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
                Document request = createRequestDoc(operationName, soapService, externalCallRequest, jaxbContext);

                WsInvoker soapInvoker = SOAPInvokerFactory.getInstance().create(mrmRepository, soapService);
                // The invoker is created from the repository and service configuration, then
                // called with the operation name and the DOM request.
                Document response = soapInvoker.invoke(operationName,request);

                ExternalCallResponse externalCallResponse = parseResponseDoc(jaxbContext, response);
                outputSdo = parseExternalCallResponse(externalCallResponse, outputSdo,
                        parameters, helperContext);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("CallExternalWS output: " + SDOUtils.toString(outputSdo, helperContext));
                }
            }

            return outputSdo;
        } catch (DatatypeConfigurationException | JAXBException | ParserConfigurationException
                | WSDLException | SOAPException |RuntimeException e) {
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new SipException("SIP-50100", null, e.getMessage(), e);
        }
    }

    private static DataObject parseExternalCallResponse(ExternalCallResponse externalCallResponse,
            DataObject inputSdo, Map<String,Object> parameters, HelperContext helperContext) throws StepException {
        // An error reply takes precedence over any returned object or parameters, which are then
        // ignored.
        ServiceError serviceError = externalCallResponse.getServiceError();

        if (serviceError != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("CallExternalWS received error: code='" + serviceError.getCode() +
                        "' message = '" + serviceError.getMessage() + "'");
            }

            DataObject detailsSdo = ExternalCallUtils.parseSdoXml(helperContext, serviceError.getDetailsXml());

            // Structured details are sent along when the details XML parses to an SDO; otherwise
            // only the code and message are kept.
            if (detailsSdo != null) {
                throw new StepException(detailsSdo, serviceError.getCode());
            } else {
                throw new StepException(null, serviceError.getCode(), serviceError.getMessage());
            }
        }

        DataObject returnedSdo = null;

        ServiceCall serviceCall = externalCallResponse.getServiceCall();

        if (serviceCall != null) {
            // Add/change all parameters returned by external service
            parameters.putAll(ExternalCallUtils.readParameters(helperContext, serviceCall.getParameter()));
            returnedSdo = ExternalCallUtils.parseSdoXml(helperContext, serviceCall.getObjectXml());
        }

        // A reply without object XML, or without a service call, keeps the object that was sent.
        return (returnedSdo != null)? returnedSdo : inputSdo;
    }

    private static ExternalCallRequest createExternalCallRequest(
            StepContext stepContext,
            ServicePhase servicePhase,
            String beName,
            DataObject inputSdo,
            Map<String,Object> parameters
    ) throws DatatypeConfigurationException
    {
        // Header, trigger and service call are built separately and attached to a new request.
        HelperContext helperContext = stepContext.getRepository().getHelperContext();
        ExternalCallRequest externalCallRequest = new ExternalCallRequest();
        externalCallRequest.setHeader(createHeader(stepContext));
        externalCallRequest.setTrigger(createTrigger(servicePhase, beName));
        externalCallRequest.setServiceCall(createServiceCall(inputSdo, parameters, helperContext));
        return externalCallRequest;
    }

    private static SOAPService getSoapService(ExtensionsConfig extensionsConfig, String serviceName) throws StepException {
        // Looks the service up by name in the extensions configuration.
        Optional<SOAPService> serviceOptional = extensionsConfig.findSOAPService(serviceName);
        if (!serviceOptional.isPresent()) {
            throw new StepException("SOAP Service '" + serviceName + "' is not found");
        }
        return serviceOptional.get();
    }

    private static ExternalCallResponse parseResponseDoc(JAXBContext jaxbContext, Node response) throws JAXBException {
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        // Unmarshalling with an explicit declared type means the response root element does not
        // need a registered name.
        JAXBElement<ExternalCallResponse> responseJAXBElement = unmarshaller.unmarshal(response, ExternalCallResponse.class);
        return responseJAXBElement.getValue();
    }

    private static Document createRequestDoc(String operationName, SOAPService soapService,
            ExternalCallRequest externalCallRequest, JAXBContext jaxbContext)
            throws JAXBException, ParserConfigurationException {
        Marshaller marshaller = jaxbContext.createMarshaller();

        // The request root element is named after the operation, in the SOAP service's namespace.
        JAXBElement<ExternalCallRequest> requestJAXBElement = new JAXBElement<>(new QName(soapService.getNamespace(),
                operationName), ExternalCallRequest.class, externalCallRequest);

        // Marshals into a new empty DOM document, which becomes the request body handed to the
        // invoker.
        Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Result domResult = new DOMResult(request);
        marshaller.marshal(requestJAXBElement, domResult);
        return request;
    }

    private static ServiceCall createServiceCall(DataObject inputSdo, Map<String,Object> parameters,
            HelperContext helperContext) throws DatatypeConfigurationException {
        ServiceCall serviceCall = new ServiceCall();

        // A null object sends no object XML, but the parameters are still added.
        if (inputSdo != null) {
            // Serializes the object as XML under its type's namespace URI with root element
            // OBJECT_ELEMENT.
            String result = helperContext.getXMLHelper().save(inputSdo, inputSdo.getType().getURI(), OBJECT_ELEMENT);
            serviceCall.setObjectXml(result);
        }
        serviceCall.getParameter().addAll(ExternalCallUtils.createParameters(helperContext, parameters));
        return serviceCall;
    }

    private static Trigger createTrigger(ServicePhase servicePhase, String beName) {
        Trigger trigger = new Trigger();
        trigger.setBusinessEntity(beName);
        trigger.setServicePhase(servicePhase);
        return trigger;
    }

    private static Header createHeader(StepContext stepContext) {
        Header header = new Header();
        // The Sif from the step context is cast to SifImpl to reach its call context, so it must
        // be that implementation.
        CallContext ctx = ((SifImpl)stepContext.getSif()).getCtx();
        // The header carries the ORS id, user name, all role names of the user profile and the
        // repository version.
        header.setOrsId(ctx.getOrsId());
        header.setUser(ctx.getUsername());
        header.getRole().addAll(stepContext.getUserProfile().getUserRoleNames());
        header.setReposVersion(ctx.getReposVersion());
        return header;
    }

    /**
     * Returns the repository for the given step context.
     *
     * @param stepContext - step context
     * @return the repository
     * @throws StepException - exception to throw
     */
    protected MrmRepository getRepository(StepContext stepContext) throws StepException {
        // Delegates to StepHelper with the given step context.
        return StepHelper.getRepository(stepContext);
    }
}
