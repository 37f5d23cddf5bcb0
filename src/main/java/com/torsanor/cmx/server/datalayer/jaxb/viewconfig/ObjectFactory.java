/*
 * Provides the factory methods JAXB calls to create each view-configuration type while reading
 * XML. It also wraps a ViewConfigurationElement in a JAXBElement named viewConfiguration, so the
 * element can be written as a document root.
 */
package com.torsanor.cmx.server.datalayer.jaxb.viewconfig;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _ViewConfiguration_QNAME = new QName("http://www.valmeto.com/mdm/view-configuration", "viewConfiguration");

    public ObjectFactory() {
    }

    public ViewConfigurationElement createViewConfigurationElement() {
        return new ViewConfigurationElement();
    }

    public ViewRootElement createViewRootElement() {
        return new ViewRootElement();
    }

    public ViewFieldElement createViewFieldElement() {
        return new ViewFieldElement();
    }

    public ViewOneElement createViewOneElement() {
        return new ViewOneElement();
    }

    public ViewManyElement createViewManyElement() {
        return new ViewManyElement();
    }

    public ViewNodeElement createViewNodeElement() {
        return new ViewNodeElement();
    }

    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/view-configuration", name = "viewConfiguration")
    public JAXBElement<ViewConfigurationElement> createViewConfiguration(ViewConfigurationElement value) {
        // A null scope makes JAXBElement use the global scope, so this wrapper names the top-level
        // document element rather than one local to a type.
        return new JAXBElement<ViewConfigurationElement>(_ViewConfiguration_QNAME, ViewConfigurationElement.class, null, value);
    }

}
