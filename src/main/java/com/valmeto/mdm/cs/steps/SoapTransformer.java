/*
 * Maps a source business object to a SOAP request, calls the service, and maps the reply onto a
 * target object. The transformation's function string names the SOAP service and operation.
 * prepareService resolves them through the WSDL to find the request's schema type, and
 * prepareVirtualGroups turns the configured inputs and outputs into two one-step groups: one
 * builds the request, the other maps the response. transform runs the first group, invokes the
 * service, checks an optional status value in the reply, and runs the second group only when that
 * check passes.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.BENodeGroup;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;
import com.quanotro.mrm.repository.beans.schema.VirtualInOut;
import com.quanotro.mrm.repository.beans.schema.VirtualTransformation;
import com.quanotro.mrm.repository.beans.schema.WSDL;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.transform.TransformerException;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.w3c.dom.Document;

public class SoapTransformer extends AbstractTransformer {

	/**
	 * Schema type, or element when no type is given, of the operation's input part; transform
	 * creates the request SDO from it.
	 */
	private QName requestType;
	private SOAPService soapService;
	private String operationName;

	/**
	 * Group that copies source fields into the request SDO.
	 */
	private CVGroup cvGroup1;
	/**
	 * Group that copies response values into the target object.
	 */
	private CVGroup cvGroup2;

	public SoapTransformer(
			MrmRepository mrmRepository,
			StepContext stepContext,
			BENodeTransformation transformation,
			SourceQuery sourceQuery
	) throws StepException {
		// The superclass sets transformation and mrmRepository, which both prepare methods read,
		// so they must run after it.
		super(mrmRepository, stepContext, transformation, sourceQuery);
		prepareService();
		prepareVirtualGroups();
	}

	private void prepareService() throws StepException {
		String function = transformation.getFunction();
		// The function is "service|operation", e.g. "Svc|lookup" gives service "Svc" and operation
		// "lookup".
		String[] split = function.split("\\|");
		String soapServiceName = split[0];
		operationName = split[1];
		Optional<SOAPService> serviceOptional = mrmRepository.getExtensionsConfig().findSOAPService(soapServiceName);
		// A missing service or WSDL fails construction with a StepException naming it.
		if (!serviceOptional.isPresent()) {
			throw new StepException("SOAPService " + soapServiceName + " is not found.");
		}
		soapService = serviceOptional.get();
		Optional<WSDL> wsdlOptional = mrmRepository.getExtensionsConfig().findWSDL(soapService.getWsdl());
		if (!wsdlOptional.isPresent()) {
			throw new StepException("WSDL " + soapService.getWsdl() + " is not found.");
		}
		WSDL wsdl = wsdlOptional.get();
		Definition definition;
		try {
			definition = wsdl.getWsdlDefinition();
		} catch (WSDLException e) {
			throw new StepException(e);
		}
		Service service = definition.getService(new QName(soapService.getNamespace(), soapService.getServiceName()));
		Port port = service.getPort(soapService.getPortName());
		BindingOperation bindingOperation;
		bindingOperation = port.getBinding().getBindingOperation(operationName, null, null);
		Operation operation = bindingOperation.getOperation();
		// Takes the first part the input message's parts map yields as the request body.
		Part inPart = (Part) operation.getInput().getMessage().getParts().values().iterator().next();
		requestType = inPart.getTypeName();
		if (requestType == null) {
			requestType = inPart.getElementName();
		}
	}

	@Override
	public List<ValidationError> transform(DataObject source, DataObject target) throws StepException {
		List<ValidationError> validationErrors = new ArrayList<ValidationError>();
		try {

			//build SOAP request from SOAP mapping
			HelperContext helperContext = stepContext.getRepository().getHelperContext();
			// Empty request object of the WSDL input type, filled by the first virtual group.
			DataObject inSdo = helperContext.getDataFactory().create(requestType.getNamespaceURI(), requestType.getLocalPart());
			BE2XMLTransformer be2XMLTransformer = new BE2XMLTransformer(mrmRepository, new BESourceQuery(), stepContext);
			validationErrors.addAll(be2XMLTransformer.transformTree(cvGroup1, source, inSdo));
			Document request = XmlObjectUtil.toDocument(helperContext, inSdo, operationName);

			// A new invoker is obtained from the factory on every transform call.
			WsInvoker soapInvoker = SOAPInvokerFactory.getInstance().create(mrmRepository, soapService);

			// Actually invokes service
			Document response = soapInvoker.invoke(operationName, request);

			// Uses a new, freshly reset context for the XML -> SDO conversion.
			SDOHelperContext threadHelperContext = new SDOHelperContext("Thread-" + Thread.currentThread().getId());
			threadHelperContext.reset();

			// build source query from SOAP response and validate status
			DataObject outSdo = XmlObjectUtil.toXmlObject(threadHelperContext, response);
			// The flag tells XMLSourceQuery whether the response came back as an
			// OpenSequencedType.
			SourceQuery responseQuery = new XMLSourceQuery(outSdo.getType().getName().equals("OpenSequencedType"));
			String status = getStatusOutput(outSdo, responseQuery);
			// A non-null status means the call failed; errors are recorded and the response is not
			// mapped onto the target.
			if (status != null) {
				validationErrors.addAll(createValidationError(source, status));
			} else {
				//build mapping from SOAP response to the target object
				XML2BETransformer xml2BETransformer = new XML2BETransformer(mrmRepository, stepContext, responseQuery);
				validationErrors.addAll(xml2BETransformer.transformTree(cvGroup2, outSdo, target));
			}
			return validationErrors;
		} catch (WSDLException | SOAPException | TransformerException | IOException e) {
			throw new StepException(e, e.getMessage());
		}
	}

	/**
	 * Returns the failing status text, or null when the call counts as a success or no status path
	 * is configured.
	 */
	String getStatusOutput(DataObject dataObject, SourceQuery responseQuery) {
		String statusOutput = transformation.getStatusOutput();
		String statusSuccess = transformation.getStatusSuccess();
		if (StringUtils.isNotBlank(statusOutput)) {
			Object value = responseQuery.getObject(dataObject, statusOutput);
			// A missing value becomes "", so with a success pattern that does not match empty
			// text, an absent status is returned as "" and treated as failure.
			String strValue = ObjectUtils.toString(value);
			// With no success pattern, any non-blank status counts as failure.
			if (StringUtils.isBlank(statusSuccess)) {
				return StringUtils.isBlank(strValue) ? null : strValue;
			}
			Pattern pattern = Pattern.compile(statusSuccess);
			// The whole value must match; e.g. pattern "OK|0" accepts "OK" and returns "ERR".
			if (!pattern.matcher(strValue).matches()) {
				return strValue;
			}
		}
		return null;
	}

	private void prepareVirtualGroups() {
		List<InOut> inputs1 = new ArrayList<InOut>();
		List<InOut> outputs1 = new ArrayList<InOut>();
		// Assumes the transformation is a CVTransformation; any other type fails with a
		// ClassCastException during construction.
		java.util.List<CVInput> inputList = ((CVTransformation) transformation).getInputList();
		for (CVInput cvInput: inputList) {
			// Slot names s0, s1, … are taken from the list size before each add, pairing each
			// input with the output at the same position.
			String s = "s" + inputs1.size();
			inputs1.add(new VirtualInOut(s, cvInput.getField(), cvInput.getValue()));
			// The request side is addressed by the input's name, with no value.
			outputs1.add(new VirtualInOut(s, cvInput.getName(), null));
		}
		cvGroup1 = new VirtualGroup(new VirtualTransformation("SOAP-1", inputs1, outputs1));

		List<InOut> inputs2 = new ArrayList<InOut>();
		List<InOut> outputs2 = new ArrayList<InOut>();
		java.util.List<CVOutput> outputList = ((CVTransformation) transformation).getOutputList();
		for (CVOutput cvOutput: outputList) {
			String s = "s" + inputs2.size();
			// Reverse direction: the response is read by output name and written to the configured
			// field and value.
			inputs2.add(new VirtualInOut(s, cvOutput.getName(), null));
			outputs2.add(new VirtualInOut(s, cvOutput.getField(), cvOutput.getValue()));
		}
		cvGroup2 = new VirtualGroup(new VirtualTransformation("SOAP-2", inputs2, outputs2));
	}

	/**
	 * Group holding exactly one transformation and no nested groups.
	 */
	private static class VirtualGroup extends CVGroup {

		private static final long serialVersionUID = 1L;
		private final VirtualTransformation virtualTransformation;

		public VirtualGroup(VirtualTransformation virtualTransformation) {
			this.virtualTransformation = virtualTransformation;
		}

		@Override
		public String getSource(MrmRepository mrmRepository) {
			// "." is the path SourceQuery and TargetFactory.getTarget resolve to the given object
			// itself, so both groups work directly on the objects passed to transformTree.
			return ".";
		}

		@Override
		public String getTarget(MrmRepository mrmRepository) {
			return ".";
		}

		@Override
		public List<BENodeTransformation> getTransformations(MrmRepository mrmRepository) {
			return Collections.<BENodeTransformation>singletonList(virtualTransformation);
		}

		@Override
		public List<BENodeGroup> getGroups(MrmRepository mrmRepository) {
			return Collections.<BENodeGroup>emptyList();
		}
	}
}
