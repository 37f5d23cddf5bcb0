package com.torsanor.cmx.server.datalayer.jaxb.infrastructureconfig;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the generated package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Must match the namespace in this package's XmlSchema annotation, or the root element will
     * not bind on unmarshal.
     */
    private final static QName _InfrastructureConfiguration_QNAME = new QName("http://www.valmeto.com/mdm/infrastructure-configuration", "infrastructureConfiguration");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.torsanor.cmx.server.datalayer.jaxb.infrastructureconfig
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link InfrastructureConfigurationElement }
     * 
     */
    public InfrastructureConfigurationElement createInfrastructureConfigurationElement() {
        return new InfrastructureConfigurationElement();
    }

    /**
     * Create an instance of {@link ESClusterElement }
     * 
     */
    public ESClusterElement createESClusterElement() {
        return new ESClusterElement();
    }

    /**
     * Create an instance of {@link ESNodeElement }
     * 
     */
    public ESNodeElement createESNodeElement() {
        return new ESNodeElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link InfrastructureConfigurationElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/infrastructure-configuration", name = "infrastructureConfiguration")
    public JAXBElement<InfrastructureConfigurationElement> createInfrastructureConfiguration(InfrastructureConfigurationElement value) {
        // The null scope marks this as a global, top-level element declaration; wrap the root with
        // this before marshalling, because the class carries no XmlRootElement.
        return new JAXBElement<InfrastructureConfigurationElement>(_InfrastructureConfiguration_QNAME, InfrastructureConfigurationElement.class, null, value);
    }

}
