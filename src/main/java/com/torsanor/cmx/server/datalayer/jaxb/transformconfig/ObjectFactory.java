/*
 * Registry that JAXB consults to create each bound class of the transformation configuration;
 * every create method returns a new, empty instance. The extra element declaration pairs
 * TransformationConfigurationElement with the transformationConfiguration element name, so a
 * configuration object can be wrapped and marshalled as the document root.
 */
package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _TransformationConfiguration_QNAME = new QName("http://www.valmeto.com/mdm/transformation-configuration", "transformationConfiguration");

    public ObjectFactory() {
    }

    public TransformationConfigurationElement createTransformationConfigurationElement() {
        return new TransformationConfigurationElement();
    }

    public CO2ViewElement createCO2ViewElement() {
        return new CO2ViewElement();
    }

    public View2COElement createView2COElement() {
        return new View2COElement();
    }

    public CO2COElement createCO2COElement() {
        return new CO2COElement();
    }

    public CVMappingElement createCVMappingElement() {
        return new CVMappingElement();
    }

    public AbstractCVGroupElement createAbstractCVGroupElement() {
        return new AbstractCVGroupElement();
    }

    public CVGroupElement createCVGroupElement() {
        return new CVGroupElement();
    }

    public CVTransformationElement createCVTransformationElement() {
        return new CVTransformationElement();
    }

    public CVInOutElement createCVInOutElement() {
        return new CVInOutElement();
    }

    public XML2BEElement createXML2BEElement() {
        return new XML2BEElement();
    }

    public BE2XMLElement createBE2XMLElement() {
        return new BE2XMLElement();
    }

    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/transformation-configuration", name = "transformationConfiguration")
    public JAXBElement<TransformationConfigurationElement> createTransformationConfiguration(TransformationConfigurationElement value) {
        // Scope null marks a global element; the value is wrapped as given.
        return new JAXBElement<TransformationConfigurationElement>(_TransformationConfiguration_QNAME, TransformationConfigurationElement.class, null, value);
    }

}
