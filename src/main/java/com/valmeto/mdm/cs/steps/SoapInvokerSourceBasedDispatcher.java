/*
 * Sends XML request documents to a SOAP endpoint described by a repository SOAPService and returns
 * the reply as a DOM Document. The constructor resolves the WSDL binding for the configured
 * service and port. It then builds a JAX-WS Dispatch in payload mode against the endpoint address
 * and parses any configured SOAP headers into the shared headers map. Each invoke copies the
 * operation's SOAPAction and those headers into the dispatch request context, sends the body
 * through dispatch, and turns the returned Source into a Document, logging request and response at
 * debug level.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Optional;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.common.xml.wsdl.WSDLUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.beans.schema.WSDL;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.soap.SOAPBinding;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapInvokerSourceBasedDispatcher implements WsInvoker {

	private static final Logger LOGGER = Logger.getLogger(SoapInvokerSourceBasedDispatcher.class);
	/**
	 * WSDL binding of the configured port; invoke looks the operation up here to find its
	 * SOAPAction.
	 */
	private Binding binding;
	/**
	 * Created once per instance; its request context is written on every invoke, so values set by
	 * an earlier call stay in place for later ones.
	 */
	private Dispatch<Source> dispatch;
	/**
	 * Filled only by the constructor, keyed by each header's root element QName; each value is a
	 * one-element list holding that header serialized without an XML declaration.
	 */
	Map<QName, List<String>> headers = new HashMap<QName, List<String>>();

	public SoapInvokerSourceBasedDispatcher(
			MrmRepository repository,
			SOAPService soapService
	) throws WSDLException {
		QName serviceName = new QName(soapService.getNamespace(), soapService.getServiceName());
		QName portName = new QName(soapService.getNamespace(), soapService.getPortName());
		Optional<WSDL> wsdlOptional = repository.getExtensionsConfig().findWSDL(soapService.getWsdl());

		WSDL wsdl = wsdlOptional.get();
		Definition wsdlDefinition = wsdl.getWsdlDefinition();
		Service service = wsdlDefinition.getService(serviceName);
		// The WSDL port is looked up by its local name, while the JAX-WS port below uses the
		// namespaced QName.
		Port port = service.getPort(soapService.getPortName());
		binding = port.getBinding();

		javax.xml.ws.Service webService = javax.xml.ws.Service.create(serviceName);
		// Registers the port as SOAP 1.1 over HTTP at the configured endpoint, so no WSDL is
		// needed at call time.
		webService.addPort(portName, SOAPBinding.SOAP11HTTP_BINDING, soapService.getEndpointAddress());
		// PAYLOAD mode means the Source sent and received is the SOAP body content only, not the
		// whole envelope.
		dispatch = webService.createDispatch(portName, Source.class, javax.xml.ws.Service.Mode.PAYLOAD);

		String soapHeader = soapService.getSoapHeader();
		if (StringUtils.isNotBlank(soapHeader)) {
			// The setting may hold several headers separated by commas; each piece is parsed as
			// its own XML document.
			for (String header : soapHeader.split("\\,")) {
				Document headerDoc = DOMUtil.createDocument(header, false, true);
				buildHeader(headerDoc);
			}
		}
	}

	private void buildHeader(Document headerDoc) {
		Element root = headerDoc.getDocumentElement();
		String uri = root.getNamespaceURI();
		String name = root.getNodeName();
		// Example: root "ns:Auth" splits to ["ns", "Auth"] and gives QName(uri, "Auth", "ns");
		// plain "Auth" with a namespace gives QName(uri, "Auth"); with no namespace it gives
		// QName("Auth").
		String elementName[] = name.split(":");
		name = elementName[elementName.length - 1];
		QName headerName = null;
		if (elementName.length == 2) {
			headerName = new QName(uri, name, elementName[0]);
		} else if (!StringUtils.isEmpty(uri) && elementName.length == 1) {
			headerName = new QName(uri, name);
		} else {
			headerName = new QName(name);
		}
		try {
			// A second header with the same QName replaces the first in the map.
			headers.put(headerName, Arrays.asList(new String[] {toString(headerDoc, true)}));
		} catch (StepException e) {
			LOGGER.error("Error creating header", e);
		}
	}

	@Override
	public Document invoke(String operationName, Document requestDoc) throws SOAPException, StepException, WSDLException {
		// Matches on operation name alone, with no input or output names.
		BindingOperation bindingOperation = binding.getBindingOperation(operationName, null, null);
		Map<String, Object> requestContext = dispatch.getRequestContext();
		// The SOAPAction is set only when the binding operation carries a SOAP operation
		// extension.
		SOAPOperation soapOperation = WSDLUtils.find(bindingOperation, SOAPOperation.class);
		if (soapOperation != null) {
			requestContext.put(BindingProvider.SOAPACTION_URI_PROPERTY, soapOperation.getSoapActionURI());
			requestContext.put(BindingProvider.SOAPACTION_USE_PROPERTY, Boolean.TRUE);
		}
		if (!headers.isEmpty()) {
			// Stores the headers under the JAX-WS request-context key for outbound SOAP headers.
			requestContext.put("jaxws.binding.soap.headers.outbound", headers);
		}

		logMessage(requestDoc);
		// Goes through the package-visible dispatch method rather than calling the Dispatch
		// directly.
		Source response = dispatch(new DOMSource(requestDoc));
		try {
			Document resp = getDocumentFromSource(response);
			logMessage(resp);
			return resp;
		} catch (TransformerException e) {
			throw new StepException(e);
		}
	}

	private static void logMessage(Document message) throws StepException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(toString(message, false));
		}
	}

	Source dispatch(Source request) {
		return dispatch.invoke(request);
	}

	private Document getDocumentFromSource(Source source) throws TransformerException {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		DOMResult xmlResult = new DOMResult();
		Transformer transformer = tFactory.newTransformer();
		// Identity transform that copies the response Source into a fresh DOM tree.
		transformer.transform(source, xmlResult);
		// With no node given to DOMResult, the transformer creates a new Document, so the cast
		// holds.
		return (Document) xmlResult.getNode();
	}

	public static String toString(Document doc, boolean excludeXml) throws StepException {
		try {
			StringWriter sw = new StringWriter();
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			// excludeXml true drops the XML declaration; buildHeader uses that for headers, and
			// logMessage keeps it.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, excludeXml ? "yes" : "no");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			transformer.transform(new DOMSource(doc), new StreamResult(sw));
			return sw.toString();
		} catch (Exception ex) {
			LOGGER.error("Error converting Doc to String", ex);
			throw new StepException(ex);
		}
	}
}
