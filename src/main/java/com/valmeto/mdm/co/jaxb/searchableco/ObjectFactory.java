/*
 * JAXB registry for the searchable configuration schema. It builds empty instances of each bound
 * element class. It also wraps a configuration object in a JAXBElement that carries the root
 * element name, so the object can be marshalled or unmarshalled as the document root; the
 * configuration class is only an XmlType.
 */
package com.valmeto.mdm.co.jaxb.searchableco;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified name of the document root element; its namespace must match the one in
     * package-info and in the XmlElementDecl below.
     */
    private static final QName _SearchableCoConfiguration_QNAME =
    new QName("http://www.valmeto.com/mdm/searchable-co-configuration",
    "searchableCoConfiguration");

    public ObjectFactory() {
    }

    public SearchableCoConfigurationElement createSearchableCoConfigurationElement() {
        return new SearchableCoConfigurationElement();
    }

    public SearchableRootElement createSearchableRootElement() {
        return new SearchableRootElement();
    }

    public SearchableCompositeElement createSearchableCompositeElement() {
        return new SearchableCompositeElement();
    }

    public SearchableFieldElement createSearchableFieldElement() {
        return new SearchableFieldElement();
    }

    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/searchable-co-configuration",
                    name = "searchableCoConfiguration")
    public JAXBElement<SearchableCoConfigurationElement> createSearchableCoConfiguration(SearchableCoConfigurationElement value) {
        // A null scope makes this a global element declaration rather than one local to another
        // type.
        return new JAXBElement<SearchableCoConfigurationElement>(_SearchableCoConfiguration_QNAME,
                                                                 SearchableCoConfigurationElement.class,
                                                                 null, value);
    }

}
