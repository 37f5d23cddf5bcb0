package com.valmeto.mdm.cs.jaxb.writeco;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Both QNames share the namespace from package-info. Changing either one alone breaks
     * recognition of the element.
     */
    private final static QName _WriteCOConfiguration_QNAME = new QName(
            "http://www.valmeto.com/mdm/cs/write-co-configuration",
            "writeCOConfiguration");
    /**
     * writeChild is also declared as a global element, so a fragment with a writeChild root can be
     * unmarshalled on its own.
     */
    private final static QName _WriteChild_QNAME = new QName(
            "http://www.valmeto.com/mdm/cs/write-co-configuration",
            "writeChild");

    public ObjectFactory() {
    }

    /**
     * Create a new WriteCOConfiguration object.
     * 
     */
    public WriteCOConfigurationElement createWriteCOConfigurationElement() {
        return new WriteCOConfigurationElement();
    }

    /**
     * Create a new WriteChild object.
     * 
     */
    public WriteChildElement createWriteChildElement() {
        return new WriteChildElement();
    }

    /**
     * Create a new WriteRoot object.
     * 
     */
    public WriteRootElement createWriteRootElement() {
        return new WriteRootElement();
    }

    /**
     * Create a new IdentifyingStrategy object.
     * 
     */
    public IdentifyingStrategyElement createIdentifyingStrategyElement() {
        return new IdentifyingStrategyElement();
    }

    /**
     * Create a new DeleteStrategy object.
     * 
     */
    public DeleteStrategyElement createDeleteStrategyElement() {
        return new DeleteStrategyElement();
    }

    /**
     * Create a new ByUniqueColumnStrategy object.
     * 
     */
    public ByUniqueColumnStrategyElement createByUniqueColumnStrategyElement() {
        return new ByUniqueColumnStrategyElement();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WriteCOConfigurationElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/cs/write-co-configuration", name = "writeCOConfiguration")
    public JAXBElement<WriteCOConfigurationElement> createWriteCOConfiguration(
            WriteCOConfigurationElement value) {
        // The null scope makes this a global root declaration. Unmarshalling returns the
        // configuration wrapped in a JAXBElement, so callers call getValue().
        return new JAXBElement<WriteCOConfigurationElement>(
                _WriteCOConfiguration_QNAME, WriteCOConfigurationElement.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link WriteChildElement }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.valmeto.com/mdm/cs/write-co-configuration", name = "writeChild")
    public JAXBElement<WriteChildElement> createWriteChild(
            WriteChildElement value) {
        return new JAXBElement<WriteChildElement>(_WriteChild_QNAME,
                WriteChildElement.class, null, value);
    }

}
