package com.torsanor.cmx.server.datalayer.jaxb.e360.matchmerge;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.torsanor.cmx.server.datalayer.jaxb.e360.matchmerge package. 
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
     * Uses the MatchMerge namespace, so this dataViewLayout root is distinct from the roots of the
     * same name in other packages.
     */
    private final static QName _DataViewLayout_QNAME = new QName("http://www.valmeto.com/mdm/MatchMerge", "dataViewLayout");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.torsanor.cmx.server.datalayer.jaxb.e360.matchmerge
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DataViewLayoutTypeElement }
     * 
     */
    public DataViewLayoutTypeElement createDataViewLayoutTypeElement() {
        // All fields start out null.
        return new DataViewLayoutTypeElement();
    }

    /**
     * Create an instance of {@link LabelFormatterTypeElement }
     * 
     */
    public LabelFormatterTypeElement createLabelFormatterTypeElement() {
        // A plain new instance with all fields at their defaults.
        return new LabelFormatterTypeElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DataViewLayoutTypeElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/MatchMerge", name = "dataViewLayout")
    public JAXBElement<DataViewLayoutTypeElement> createDataViewLayout(DataViewLayoutTypeElement value) {
        // The null scope makes this a global element. The value is wrapped as given, with no copy
        // or check.
        return new JAXBElement<DataViewLayoutTypeElement>(_DataViewLayout_QNAME, DataViewLayoutTypeElement.class, null, value);
    }

}
