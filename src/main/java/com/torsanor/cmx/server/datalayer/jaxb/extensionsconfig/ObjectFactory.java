package com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Only extensionsConfiguration is declared as a global element here; the other classes are
     * reached only as nested content.
     */
    private static final QName _ExtensionsConfiguration_QNAME = new QName("http://www.valmeto.com/mdm/extensions-configuration", "extensionsConfiguration");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DaaSProviderElement }
     *
     */
    public DaaSProviderElement createDaaSProviderElement() {
        return new DaaSProviderElement();
    }

    /**
     * Create an instance of {@link ExtensionsConfigurationElement }
     *
     */
    public ExtensionsConfigurationElement createExtensionsConfigurationElement() {
        // JAXB uses these factory methods to learn what classes the package binds.
        return new ExtensionsConfigurationElement();
    }

    /**
     * Create an instance of {@link WSDLElement }
     *
     */
    public WSDLElement createWSDLElement() {
        return new WSDLElement();
    }

    /**
     * Create an instance of {@link SOAPServiceElement }
     *
     */
    public SOAPServiceElement createSOAPServiceElement() {
        return new SOAPServiceElement();
    }

    /**
     * Create an instance of {@link ExternalCallElement }
     *
     */
    public ExternalCallElement createExternalCallElement() {
        return new ExternalCallElement();
    }

    /**
     * Create an instance of {@link BusinessEntityElement }
     *
     */
    public BusinessEntityElement createBusinessEntityElement() {
        return new BusinessEntityElement();
    }

    /**
     * Create an instance of {@link ServicePhaseElement }
     *
     */
    public ServicePhaseElement createServicePhaseElement() {
        return new ServicePhaseElement();
    }

    /**
     * Create an instance of {@link DaaSProviderElement.RequiredField }
     *
     */
    public DaaSProviderElement.RequiredField createDaaSProviderElementRequiredField() {
        // Creates the nested RequiredField class that appears inside daasProvider elements.
        return new DaaSProviderElement.RequiredField();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link ExtensionsConfigurationElement } }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/extensions-configuration", name = "extensionsConfiguration")
    public JAXBElement<ExtensionsConfigurationElement> createExtensionsConfiguration(ExtensionsConfigurationElement value) {
        // The scope argument is null because the element is declared at the top level.
        return new JAXBElement<ExtensionsConfigurationElement>(_ExtensionsConfiguration_QNAME, ExtensionsConfigurationElement.class, null, value);
    }

}
