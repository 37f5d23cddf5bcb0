/*
 * Builds empty instances of each bound element type in this package and wraps a component
 * container in a JAXBElement under its qualified root name. Marked with @XmlRegistry, it lets a
 * JAXBContext created on this package find the root element declaration; each create method
 * returns a new object and keeps no shared state.
 */
package com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
	private final static QName _ComponentContainer_QNAME = new QName(
			"http://www.valmeto.com/mdm/ComponentContainer",
			"componentContainer");

	public ObjectFactory() {
	}

	public ComponentContainerTypeElement createComponentContainerTypeElement() {
		return new ComponentContainerTypeElement();
	}

	public BusinessEntityTypeElement createBusinessEntityTypeElement() {
		return new BusinessEntityTypeElement();
	}

	public CapabilityTypeElement createCapabilityTypeElement() {
		return new CapabilityTypeElement();
	}

	public ComponentTypeElement createComponentTypeElement() {
		return new ComponentTypeElement();
	}

	public ContainerTypeElement createContainerTypeElement() {
		return new ContainerTypeElement();
	}

	public LayoutTypeElement createLayoutTypeElement() {
		return new LayoutTypeElement();
	}

	public SecurityRoleTypeElement createSecurityRoleTypeElement() {
		return new SecurityRoleTypeElement();
	}

	public LabelTypeElement createLabelTypeElement() {
		return new LabelTypeElement();
	}

	public ColumnTypeElement createColumnTypeElement() {
		return new ColumnTypeElement();
	}

	@XmlElementDecl(namespace = "http://www.valmeto.com/mdm/ComponentContainer", name = "componentContainer")
	public JAXBElement<ComponentContainerTypeElement> createComponentContainer(
			ComponentContainerTypeElement value) {
		// A null scope marks the element as global rather than local to an enclosing type.
		return new JAXBElement<ComponentContainerTypeElement>(
				_ComponentContainer_QNAME,
				ComponentContainerTypeElement.class, null, value);
	}
}
