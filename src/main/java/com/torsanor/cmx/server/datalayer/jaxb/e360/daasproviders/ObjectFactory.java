package com.torsanor.cmx.server.datalayer.jaxb.e360.daasproviders;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.torsanor.cmx.server.datalayer.jaxb.e360.daasproviders package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 *
 */
@XmlRegistry
public class ObjectFactory {
	/**
	 * The namespace here must match the XmlElementDecl and package-info exactly, including the
	 * case of "DaaS".
	 */
	private final static QName _DaasConfig_QNAME = new QName(
			"http://www.valmeto.com/mdm/DaaSProviders", "daasConfig");

	public ObjectFactory() {
	}

	public DaasConfigTypeElement createDaasConfigTypeElement() {
		return new DaasConfigTypeElement();
	}

	public DaasProvidersTypeElement createDaasProvidersTypeElement() {
		return new DaasProvidersTypeElement();
	}

	public DaasProviderTypeElement createDaasProviderTypeElement() {
		return new DaasProviderTypeElement();
	}

	public DisplayFieldTypeElement createDisplayFieldTypeElement() {
		return new DisplayFieldTypeElement();
	}

	/**
	 * This declares daasConfig as the global root element. The null scope marks it as a global
	 * declaration.
	 */
	@XmlElementDecl(namespace = "http://www.valmeto.com/mdm/DaaSProviders", name = "daasConfig")
	public JAXBElement<DaasConfigTypeElement> createDaasConfig(
			DaasConfigTypeElement value) {
		return new JAXBElement<DaasConfigTypeElement>(_DaasConfig_QNAME,
				DaasConfigTypeElement.class, null, value);
	}
}
