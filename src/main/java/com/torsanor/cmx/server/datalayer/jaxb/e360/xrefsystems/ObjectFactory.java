package com.torsanor.cmx.server.datalayer.jaxb.e360.xrefsystems;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.torsanor.cmx.server.datalayer.jaxb.e360.xrefsystems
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

    private static final QName _XrefSystems_QNAME = new QName("http://www.valmeto.com/mdm/XrefSystems", "xrefSystems");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.torsanor.cmx.server.datalayer.jaxb.e360.xrefsystems
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link XrefSystemsTypeElement }
     *
     */
    public XrefSystemsTypeElement createXrefSystemsTypeElement() {
        return new XrefSystemsTypeElement();
    }

    /**
     * Create an instance of {@link ColorTypeElement }
     *
     */
    public ColorTypeElement createColorTypeElement() {
        // JAXB reads this registry to find ColorTypeElement, which is used as the item type of the
        // color list.
        return new ColorTypeElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link XrefSystemsTypeElement } }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/XrefSystems", name = "xrefSystems")
    public JAXBElement<XrefSystemsTypeElement> createXrefSystems(XrefSystemsTypeElement value) {
        // xrefSystems is the only global element in the package; the scope argument is null
        // because the element is top-level.
        return new JAXBElement<XrefSystemsTypeElement>(_XrefSystems_QNAME, XrefSystemsTypeElement.class, null, value);
    }

}
