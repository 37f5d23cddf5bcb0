package com.torsanor.cmx.server.datalayer.jaxb.e360.application;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in the com.torsanor.cmx.server.datalayer.jaxb.e360.application package. 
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
     * These QNames must match the namespace and local names used in the XmlElementRef list of
     * ApplicationTypeElement. A mismatch makes JAXB reject or drop that element.
     */
    private final static QName _Application_QNAME = new QName("http://www.valmeto.com/mdm/e360Application", "application");
    /**
     * All element QNames share one namespace, which is the same one declared in the package-level
     * XmlSchema.
     */
    private final static QName _ApplicationTypeElementDisplayName_QNAME = new QName("http://www.valmeto.com/mdm/e360Application", "displayName");
    private final static QName _ApplicationTypeElementSourceSystem_QNAME = new QName("http://www.valmeto.com/mdm/e360Application", "sourceSystem");
    private final static QName _ApplicationTypeElementSessionTimeout_QNAME = new QName("http://www.valmeto.com/mdm/e360Application", "sessionTimeout");
    private final static QName _ApplicationTypeElementBusinessEntityConfiguration_QNAME = new QName("http://www.valmeto.com/mdm/e360Application", "businessEntityConfiguration");
    private final static QName _ApplicationTypeElementSmartSearch_QNAME = new QName("http://www.valmeto.com/mdm/e360Application", "smartSearch");
    private final static QName _ApplicationTypeElementBeSearchMatchCapability_QNAME = new QName("http://www.valmeto.com/mdm/e360Application", "beSearchMatchCapability");
    private final static QName _ApplicationTypeElementSearchConfig_QNAME = new QName("http://www.valmeto.com/mdm/e360Application", "searchConfig");
    private final static QName _ApplicationTypeElementDisplaySupportScreens_QNAME = new QName("http://www.valmeto.com/mdm/e360Application", "displaySupportScreens");
    private final static QName _ApplicationTypeElementDefaultDisplayFormats_QNAME = new QName("http://www.valmeto.com/mdm/e360Application", "defaultDisplayFormats");
    private final static QName _ApplicationTypeElementDraft_QNAME = new QName("http://www.valmeto.com/mdm/e360Application", "draft");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.torsanor.cmx.server.datalayer.jaxb.e360.application
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ApplicationTypeElement }
     * 
     */
    public ApplicationTypeElement createApplicationTypeElement() {
        // JAXB may call these no-argument factories when it builds objects during unmarshal, so
        // they must stay public and must not have side effects.
        return new ApplicationTypeElement();
    }

    /**
     * Create an instance of {@link BusinessEntityConfigurationElement }
     * 
     */
    public BusinessEntityConfigurationElement createBusinessEntityConfigurationElement() {
        return new BusinessEntityConfigurationElement();
    }

    /**
     * Create an instance of {@link BeSearchMatchCapabilityElement }
     * 
     */
    public BeSearchMatchCapabilityElement createBeSearchMatchCapabilityElement() {
        return new BeSearchMatchCapabilityElement();
    }

    /**
     * Create an instance of {@link SearchConfigItemElement }
     * 
     */
    public SearchConfigItemElement createSearchConfigItemElement() {
        return new SearchConfigItemElement();
    }

    /**
     * Create an instance of {@link SearchConfigElement }
     * 
     */
    public SearchConfigElement createSearchConfigElement() {
        return new SearchConfigElement();
    }

    /**
     * Create an instance of {@link DisplayFormatItemElement }
     * 
     */
    public DisplayFormatItemElement createDisplayFormatItemElement() {
        return new DisplayFormatItemElement();
    }

    /**
     * Create an instance of {@link DefaultDisplayFormatsElement }
     * 
     */
    public DefaultDisplayFormatsElement createDefaultDisplayFormatsElement() {
        return new DefaultDisplayFormatsElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ApplicationTypeElement }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/e360Application", name = "application")
    public JAXBElement<ApplicationTypeElement> createApplication(ApplicationTypeElement value) {
        // The application element is the only global one, so its scope is null. Wrap an
        // ApplicationTypeElement with this method before marshalling it as a document root.
        return new JAXBElement<ApplicationTypeElement>(_Application_QNAME, ApplicationTypeElement.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/e360Application", name = "displayName", scope = ApplicationTypeElement.class)
    public JAXBElement<String> createApplicationTypeElementDisplayName(String value) {
        // The scope ApplicationTypeElement.class limits displayName to that type's content. Plain
        // String values need this wrapper to be told apart from sourceSystem in the shared list.
        return new JAXBElement<String>(_ApplicationTypeElementDisplayName_QNAME, String.class, ApplicationTypeElement.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/e360Application", name = "sourceSystem", scope = ApplicationTypeElement.class)
    public JAXBElement<String> createApplicationTypeElementSourceSystem(String value) {
        // Both sourceSystem and displayName carry a String, so only the QName distinguishes the
        // two entries in the list.
        return new JAXBElement<String>(_ApplicationTypeElementSourceSystem_QNAME, String.class, ApplicationTypeElement.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/e360Application", name = "sessionTimeout", scope = ApplicationTypeElement.class)
    public JAXBElement<Integer> createApplicationTypeElementSessionTimeout(Integer value) {
        // A null Integer value creates a wrapper whose element has nil content, rather than
        // leaving the element out.
        return new JAXBElement<Integer>(_ApplicationTypeElementSessionTimeout_QNAME, Integer.class, ApplicationTypeElement.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BusinessEntityConfigurationElement }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/e360Application", name = "businessEntityConfiguration", scope = ApplicationTypeElement.class)
    public JAXBElement<BusinessEntityConfigurationElement> createApplicationTypeElementBusinessEntityConfiguration(BusinessEntityConfigurationElement value) {
        return new JAXBElement<BusinessEntityConfigurationElement>(_ApplicationTypeElementBusinessEntityConfiguration_QNAME, BusinessEntityConfigurationElement.class, ApplicationTypeElement.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/e360Application", name = "smartSearch", scope = ApplicationTypeElement.class)
    public JAXBElement<Boolean> createApplicationTypeElementSmartSearch(Boolean value) {
        // smartSearch, displaySupportScreens and draft all carry a Boolean. Readers must check
        // getName() to know which flag an entry holds.
        return new JAXBElement<Boolean>(_ApplicationTypeElementSmartSearch_QNAME, Boolean.class, ApplicationTypeElement.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BeSearchMatchCapabilityElement }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/e360Application", name = "beSearchMatchCapability", scope = ApplicationTypeElement.class)
    public JAXBElement<BeSearchMatchCapabilityElement> createApplicationTypeElementBeSearchMatchCapability(BeSearchMatchCapabilityElement value) {
        return new JAXBElement<BeSearchMatchCapabilityElement>(_ApplicationTypeElementBeSearchMatchCapability_QNAME, BeSearchMatchCapabilityElement.class, ApplicationTypeElement.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SearchConfigElement }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/e360Application", name = "searchConfig", scope = ApplicationTypeElement.class)
    public JAXBElement<SearchConfigElement> createApplicationTypeElementSearchConfig(SearchConfigElement value) {
        return new JAXBElement<SearchConfigElement>(_ApplicationTypeElementSearchConfig_QNAME, SearchConfigElement.class, ApplicationTypeElement.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/e360Application", name = "displaySupportScreens", scope = ApplicationTypeElement.class)
    public JAXBElement<Boolean> createApplicationTypeElementDisplaySupportScreens(Boolean value) {
        return new JAXBElement<Boolean>(_ApplicationTypeElementDisplaySupportScreens_QNAME, Boolean.class, ApplicationTypeElement.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DefaultDisplayFormatsElement }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/e360Application", name = "defaultDisplayFormats", scope = ApplicationTypeElement.class)
    public JAXBElement<DefaultDisplayFormatsElement> createApplicationTypeElementDefaultDisplayFormats(DefaultDisplayFormatsElement value) {
        return new JAXBElement<DefaultDisplayFormatsElement>(_ApplicationTypeElementDefaultDisplayFormats_QNAME, DefaultDisplayFormatsElement.class, ApplicationTypeElement.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/e360Application", name = "draft", scope = ApplicationTypeElement.class, defaultValue = "true")
    public JAXBElement<Boolean> createApplicationTypeElementDraft(Boolean value) {
        // This wrapper must be used for draft entries so that the list marshals them under the
        // draft name and not under another Boolean element.
        return new JAXBElement<Boolean>(_ApplicationTypeElementDraft_QNAME, Boolean.class, ApplicationTypeElement.class, value);
    }

}
