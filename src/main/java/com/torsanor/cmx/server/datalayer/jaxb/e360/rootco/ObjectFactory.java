package com.torsanor.cmx.server.datalayer.jaxb.e360.rootco;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.torsanor.cmx.server.datalayer.jaxb.e360.rootco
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

    private static final QName _DataViewLayout_QNAME = new QName("http://www.valmeto.com/mdm/RootCo", "dataViewLayout");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.torsanor.cmx.server.datalayer.jaxb.e360.rootco
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DataViewLayoutTypeElement }
     *
     */
    public DataViewLayoutTypeElement createDataViewLayoutTypeElement() {
        return new DataViewLayoutTypeElement();
    }

    /**
     * Create an instance of {@link FieldTypeElement }
     *
     */
    public FieldTypeElement createFieldTypeElement() {
        return new FieldTypeElement();
    }

    /**
     * Create an instance of {@link RowTypeElement }
     *
     */
    public RowTypeElement createRowTypeElement() {
        // A factory method is kept for each type, and JAXB reads this registry to learn what
        // classes are in the package.
        return new RowTypeElement();
    }

    /**
     * Create an instance of {@link SectionTypeElement }
     *
     */
    public SectionTypeElement createSectionTypeElement() {
        return new SectionTypeElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link DataViewLayoutTypeElement } }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/RootCo", name = "dataViewLayout")
    public JAXBElement<DataViewLayoutTypeElement> createDataViewLayout(DataViewLayoutTypeElement value) {
        // Only dataViewLayout is declared as a global element, so it is the only element that can
        // be the document root; rows, sections and fields appear only nested inside it.
        return new JAXBElement<DataViewLayoutTypeElement>(_DataViewLayout_QNAME, DataViewLayoutTypeElement.class, null, value);
    }

}
