package com.torsanor.cmx.server.datalayer.jaxb.domainvalidation;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in this package.
 *
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _VersionInfo_QNAME = new QName("http://www.valmeto.com/mdm/domain-configuration", "VersionInfo");
    private final static QName _ComponentVersion_QNAME = new QName("http://www.valmeto.com/mdm/domain-configuration", "ComponentVersion");

    /**
     * JAXB needs a public no-argument constructor to instantiate the registry.
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link VersionInfoElement }
     * 
     */
    public VersionInfoElement createVersionInfoElement() {
        return new VersionInfoElement();
    }

    /**
     * Create an instance of {@link ComponentVersionElement }
     * 
     */
    public ComponentVersionElement createComponentVersionElement() {
        return new ComponentVersionElement();
    }

    /**
     * Create an instance of {@link ExtensionTypeElement }
     * 
     */
    public ExtensionTypeElement createExtensionTypeElement() {
        return new ExtensionTypeElement();
    }

    /**
     * Create an instance of {@link ProductVersionTypeElement }
     * 
     */
    public ProductVersionTypeElement createProductVersionTypeElement() {
        return new ProductVersionTypeElement();
    }

    /**
     * Create an instance of {@link ExtensionsTypeElement }
     * 
     */
    public ExtensionsTypeElement createExtensionsTypeElement() {
        return new ExtensionsTypeElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VersionInfoElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/domain-configuration", name = "VersionInfo")
    public JAXBElement<VersionInfoElement> createVersionInfo(VersionInfoElement value) {
        // Wraps the value as a VersionInfo root element; the null scope means a global
        // declaration. Use this when marshalling, because the class itself has no @XmlRootElement.
        return new JAXBElement<>(_VersionInfo_QNAME, VersionInfoElement.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ComponentVersionElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/domain-configuration", name = "ComponentVersion")
    public JAXBElement<ComponentVersionElement> createComponentVersion(ComponentVersionElement value) {
        // ComponentVersion is also declared as a global element, so it can be marshalled
        // standalone as well as nested.
        return new JAXBElement<>(_ComponentVersion_QNAME, ComponentVersionElement.class, null, value);
    }

}
