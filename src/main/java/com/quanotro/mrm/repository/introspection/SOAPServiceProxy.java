/*
 * Exposes a SOAPService through the generic property interface, using seven fixed string property
 * names. getProperty and setProperty switch on the descriptor's name and forward to the matching
 * getter or setter of the wrapped service. createDataObjectDef registers the same seven names as
 * virtual String properties under the type name "SOAPService". Any name outside that set raises
 * PropertyNotFound.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig.SOAPServiceElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SOAPService;

import java.io.Serializable;

public class SOAPServiceProxy implements MrmPropertyAccess, Serializable {

	private static final long serialVersionUID = -4894257585278600202L;

	public static final String NAME = "name";

	public static final String NAMESPACE = "namespace";

	public static final String SERVICE_NAME = "serviceName";

	public static final String PORT_NAME = "portName";

	public static final String ENDPOINT_ADDRESS = "endpointAddress";

	public static final String WSDL = "wsdl";

	public static final String SOAP_HEADER = "soapHeader";

	private SOAPService soapService;

	public SOAPServiceProxy() {
		// A no-argument instance wraps a new service built on a fresh, empty element, so every
		// property starts at whatever that element holds by default.
		this(new SOAPService(new SOAPServiceElement()));
	}

	public SOAPServiceProxy(SOAPService soapService) {
		this.soapService = soapService;
	}

	public SOAPService getSoapService() {
		return soapService;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef,
			MrmRepository repository) throws PropertyNotFound {
		// A switch on a String throws NullPointerException when the name is null, so every
		// descriptor passed in needs a name.
		switch (propDef.getName()) {
		case NAME:
			return soapService.getName();
		case NAMESPACE:
			return soapService.getNamespace();
		case ENDPOINT_ADDRESS:
			return soapService.getEndpointAddress();
		case PORT_NAME:
			return soapService.getPortName();
		case SERVICE_NAME:
			return soapService.getServiceName();
		case WSDL:
			return soapService.getWsdl();
		case SOAP_HEADER:
			return soapService.getSoapHeader();
		default:
			// The type name given here matches the one createDataObjectDef registers, so errors
			// name the same type that callers see.
			throw new PropertyNotFound("SOAPService", propDef.getName());
		}
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val,
			MrmRepository repository) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			// Each branch casts with no check, so a non-String value throws ClassCastException,
			// while null is passed straight to the setter.
			soapService.setName((String) val);
			break;
		case NAMESPACE:
			soapService.setNamespace((String) val);
			break;
		case ENDPOINT_ADDRESS:
			soapService.setEndpointAddress((String) val);
			break;
		case PORT_NAME:
			soapService.setPortName((String) val);
			break;
		case SERVICE_NAME:
			soapService.setServiceName((String) val);
			break;
		case WSDL:
			soapService.setWsdl((String) val);
			break;
		case SOAP_HEADER:
			soapService.setSoapHeader((String) val);
			break;
		default:
			throw new PropertyNotFound("SOAPService", propDef.getName());
		}
	}

	/**
	 * The names listed here must stay in step with the switch cases above. A property added here
	 * without a case would fail at every get and set with PropertyNotFound.
	 */
	private static MrmPropertyDescriptor[] getSOAPServiceProperties() {
		return new MrmPropertyDescriptor[] {
				MrmIntrospector.createVirtualProperty(NAME, String.class),
				MrmIntrospector
						.createVirtualProperty(NAMESPACE, String.class),
				MrmIntrospector.createVirtualProperty(SERVICE_NAME,
						String.class),
				MrmIntrospector
						.createVirtualProperty(PORT_NAME, String.class),
				MrmIntrospector.createVirtualProperty(ENDPOINT_ADDRESS,
						String.class),
				MrmIntrospector.createVirtualProperty(WSDL, String.class),
				MrmIntrospector.createVirtualProperty(SOAP_HEADER,
						String.class) };
	}

	public static MrmIntrospector.DataObjectDef createDataObjectDef() {
		return new MrmIntrospector.DataObjectDef(SOAPServiceProxy.class, "SOAPService",
				getSOAPServiceProperties());
	}
}
