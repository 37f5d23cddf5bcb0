package com.torsanor.cmx.server.datalayer.jaxb.e360.getrelated;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.torsanor.cmx.server.datalayer.jaxb.e360.getrelated package. 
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
     * The getRelated root is bound only under this namespace.
     */
    private final static QName _GetRelated_QNAME = new QName("http://www.valmeto.com/mdm/GetRelated", "getRelated");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.torsanor.cmx.server.datalayer.jaxb.e360.getrelated
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetRelatedTypeElement }
     * 
     */
    public GetRelatedTypeElement createGetRelatedTypeElement() {
        // Filter starts out null and is filled on the first getFilter call.
        return new GetRelatedTypeElement();
    }

    /**
     * Create an instance of {@link FilterTypeElement }
     * 
     */
    public FilterTypeElement createFilterTypeElement() {
        // A plain new instance with nothing preset.
        return new FilterTypeElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetRelatedTypeElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/GetRelated", name = "getRelated")
    public JAXBElement<GetRelatedTypeElement> createGetRelated(GetRelatedTypeElement value) {
        // The null scope makes this a global element. The value is wrapped, not copied.
        return new JAXBElement<GetRelatedTypeElement>(_GetRelated_QNAME, GetRelatedTypeElement.class, null, value);
    }

}
