package com.torsanor.cmx.server.datalayer.jaxb.e360.externallink;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.torsanor.cmx.server.datalayer.jaxb.e360.externallink package. 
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
     * This namespace must match the one in package-info, or the root element will not bind to this
     * factory.
     */
    private final static QName _DataViewLayout_QNAME = new QName("http://www.valmeto.com/mdm/ExternalLink", "dataViewLayout");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.torsanor.cmx.server.datalayer.jaxb.e360.externallink
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DataViewLayoutTypeElement }
     * 
     */
    public DataViewLayoutTypeElement createDataViewLayoutTypeElement() {
        // A plain constructor call with no defaults, so every field starts out null.
        return new DataViewLayoutTypeElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DataViewLayoutTypeElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/ExternalLink", name = "dataViewLayout")
    public JAXBElement<DataViewLayoutTypeElement> createDataViewLayout(DataViewLayoutTypeElement value) {
        // The null scope declares a global root element. The value is wrapped, not copied, and may
        // itself be null.
        return new JAXBElement<DataViewLayoutTypeElement>(_DataViewLayout_QNAME, DataViewLayoutTypeElement.class, null, value);
    }

}
