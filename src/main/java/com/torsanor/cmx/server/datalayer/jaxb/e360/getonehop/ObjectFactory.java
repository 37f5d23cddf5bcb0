package com.torsanor.cmx.server.datalayer.jaxb.e360.getonehop;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.torsanor.cmx.server.datalayer.jaxb.e360.getonehop package. 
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
     * Uses the GetOneHop namespace, so this root shares its local name with other packages and
     * only the namespace tells them apart.
     */
    private final static QName _DataViewLayout_QNAME = new QName("http://www.valmeto.com/mdm/GetOneHop", "dataViewLayout");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.torsanor.cmx.server.datalayer.jaxb.e360.getonehop
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DataViewLayoutTypeElement }
     * 
     */
    public DataViewLayoutTypeElement createDataViewLayoutTypeElement() {
        // Every field starts out null.
        return new DataViewLayoutTypeElement();
    }

    /**
     * Create an instance of {@link HmConfigurationTypeElement }
     * 
     */
    public HmConfigurationTypeElement createHmConfigurationTypeElement() {
        // Starts with no text and no attributes, so nothing but an empty element is written until
        // values are set.
        return new HmConfigurationTypeElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DataViewLayoutTypeElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/GetOneHop", name = "dataViewLayout")
    public JAXBElement<DataViewLayoutTypeElement> createDataViewLayout(DataViewLayoutTypeElement value) {
        // The null scope makes this a global element. The value is wrapped as given.
        return new JAXBElement<DataViewLayoutTypeElement>(_DataViewLayout_QNAME, DataViewLayoutTypeElement.class, null, value);
    }

}
