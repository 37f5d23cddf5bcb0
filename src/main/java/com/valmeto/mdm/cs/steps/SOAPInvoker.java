/*
 * Calls one SOAP 1.1 endpoint described by a stored WSDL. The constructor resolves the WSDL
 * binding for the configured service and port, builds a message-mode JAX-WS Dispatch aimed at the
 * configured endpoint address, and parses the optional configured header once. Each invoke call
 * builds a fresh envelope, copies in that header and the request document, sets the operation's
 * SOAPAction from the binding when one is declared, sends it, and returns the response body's
 * content as a new document. Binding, dispatch and header are shared by all calls on one instance.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Optional;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.common.xml.wsdl.WSDLUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.beans.schema.WSDL;

import java.io.IOException;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.ws.Dispatch;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAP web service invoker.
 */
public class SOAPInvoker implements WsInvoker {

    private static final Logger LOGGER = Logger.getLogger(SOAPInvoker.class);

    /**
     * WSDL binding of the configured port; invoke looks up operations here only to read their
     * SOAPAction.
     */
    private Binding binding;

    /**
     * Created once and reused by every invoke, so values put into its request context stay there
     * for later calls.
     */
    private Dispatch<SOAPMessage> dispatch;

    /**
     * Root of the parsed configured header; null when the header setting is blank, and then no
     * header entry is added.
     */
    private Element headerElement;

    public SOAPInvoker(MrmRepository repository, SOAPService soapService) throws WSDLException {

        QName serviceName = new QName(soapService.getNamespace(), soapService.getServiceName());
        QName portName = new QName(soapService.getNamespace(), soapService.getPortName());

        Optional<WSDL> wsdlOptional = repository.getExtensionsConfig().findWSDL(soapService.getWsdl());

        // Guava Optional.get throws IllegalStateException when no WSDL with this name is
        // configured.
        WSDL wsdl = wsdlOptional.get();
        Definition wsdlDefinition = wsdl.getWsdlDefinition();

        // Find binding by service and port names

        Service service = wsdlDefinition.getService(serviceName);
        Port port = service.getPort(soapService.getPortName());

        binding = port.getBinding();

        // creating service and port for invoking

        javax.xml.ws.Service webService = javax.xml.ws.Service.create(serviceName);
        // The binding id is the SOAP 1.1 over HTTP one, matching the SOAP 1.1 message factory in
        // invoke; the endpoint address comes from configuration, not from the WSDL.
        webService.addPort(portName, "http://schemas.xmlsoap.org/wsdl/soap/http", soapService.getEndpointAddress());
        // MESSAGE mode sends the SOAPMessage exactly as built, so invoke must supply the whole
        // envelope including any header.
        dispatch = webService.createDispatch(portName, SOAPMessage.class, javax.xml.ws.Service.Mode.MESSAGE);

        String soapHeader = soapService.getSoapHeader();
        if (StringUtils.isNotBlank(soapHeader)) {

            Document headerDoc = DOMUtil.createDocument(soapHeader, false, true);
            headerElement = headerDoc.getDocumentElement();
        }
    }

    public Document invoke(String operationName, Document requestDoc) throws SOAPException, StepException, WSDLException {

        // Input and output names are passed as null so the operation is matched by name alone.
        BindingOperation bindingOperation = binding.getBindingOperation(operationName, null, null);

        MessageFactory mf = MessageFactory.newInstance("SOAP 1.1 Protocol");
        SOAPMessage message = mf.createMessage();
        SOAPPart part = message.getSOAPPart();

        SOAPEnvelope envelope = part.getEnvelope();

        if (headerElement != null) {

            SOAPHeader header = envelope.getHeader();

            // The header element belongs to its own parsed document, so it must be imported into
            // the envelope's document before appending; the deep import also leaves the cached
            // element untouched for the next call.
            Node node = header.getOwnerDocument().importNode(headerElement, true);

            header.appendChild(node);
        }

        SOAPBody body = envelope.getBody();
        body.addDocument(requestDoc);

        // Add soap-action http header, if required
        Map<String, Object> requestContext = dispatch.getRequestContext();

        SOAPOperation soapOperation = WSDLUtils.find(bindingOperation, SOAPOperation.class);

        if (soapOperation != null) {
            // These two keys are the standard JAX-WS SOAPAction properties; without them the HTTP
            // request carries no action for the operation.
            requestContext.put("javax.xml.ws.soap.http.soapaction.uri", soapOperation.getSoapActionURI());
            requestContext.put("javax.xml.ws.soap.http.soapaction.use", Boolean.TRUE);

        }

        // Commits the envelope changes before the message is written to the log and sent.
        message.saveChanges();
        logMessage(message);

        // Goes through the package-private dispatch method instead of the field, so a subclass in
        // this package can replace the network call.
        SOAPMessage response = dispatch(message);
        logMessage(response);

        SOAPBody soapBody = response.getSOAPBody();

        // SAAJ throws SOAPException here unless the body holds exactly one child element.
        return soapBody.extractContentAsDocument();
    }

    /**
     * Serialises the whole message only when debug logging is on; a write failure is logged, not
     * thrown.
     */
    private static void logMessage(SOAPMessage message) throws SOAPException {

        if (LOGGER.isDebugEnabled()) {

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                message.writeTo(baos);

                LOGGER.debug(baos.toString());

            } catch (IOException e) {
                LOGGER.debug(e.getMessage(), e);
            }
        }
    }

    SOAPMessage dispatch(SOAPMessage request) {

        return dispatch.invoke(request);
    }
}
