package com.torsanor.cmx.server.datalayer.jaxb.e360.application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for applicationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="applicationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}beSearchMatchCapability"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}searchConfig"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}displayName"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}sessionTimeout"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}draft"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}sourceSystem"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}defaultDisplayFormats"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}smartSearch"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}displaySupportScreens"/>
 *         &lt;element ref="{http://www.valmeto.com/mdm/e360Application}businessEntityConfiguration"/>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "applicationType", propOrder = {
    "displayNameOrSourceSystemOrSessionTimeout"
})
public class ApplicationTypeElement implements Serializable {

	// Bumping this value makes previously serialized instances fail to deserialize with an
	// InvalidClassException, so change it only when the field layout changes incompatibly.
	private static final long serialVersionUID = 1L;
	
	// Each XmlElementRef maps one schema element name to a JAXBElement entry in this single list.
	// The choice is unbounded and any element may repeat, so the list order records the document
	// order of mixed elements. Order is preserved both on unmarshal and on marshal.
	@XmlElementRefs({
        @XmlElementRef(name = "beSearchMatchCapability", namespace = "http://www.valmeto.com/mdm/e360Application", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "searchConfig", namespace = "http://www.valmeto.com/mdm/e360Application", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "displayName", namespace = "http://www.valmeto.com/mdm/e360Application", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "sessionTimeout", namespace = "http://www.valmeto.com/mdm/e360Application", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "draft", namespace = "http://www.valmeto.com/mdm/e360Application", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "sourceSystem", namespace = "http://www.valmeto.com/mdm/e360Application", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "defaultDisplayFormats", namespace = "http://www.valmeto.com/mdm/e360Application", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "smartSearch", namespace = "http://www.valmeto.com/mdm/e360Application", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "displaySupportScreens", namespace = "http://www.valmeto.com/mdm/e360Application", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "businessEntityConfiguration", namespace = "http://www.valmeto.com/mdm/e360Application", type = JAXBElement.class, required = false)
    })
    protected List<JAXBElement<? extends Serializable>> displayNameOrSourceSystemOrSessionTimeout;

    /**
     * Gets the value of the displayNameOrSourceSystemOrSessionTimeout property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the displayNameOrSourceSystemOrSessionTimeout property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDisplayNameOrSourceSystemOrSessionTimeout().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link BeSearchMatchCapabilityElement }{@code >}
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     * {@link JAXBElement }{@code <}{@link BusinessEntityConfigurationElement }{@code >}
     * {@link JAXBElement }{@code <}{@link DefaultDisplayFormatsElement }{@code >}
     * {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     * {@link JAXBElement }{@code <}{@link SearchConfigElement }{@code >}
     * {@link JAXBElement }{@code <}{@link Integer }{@code >}
     * {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     * {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     * 
     * 
     */
    public List<JAXBElement<? extends Serializable>> getDisplayNameOrSourceSystemOrSessionTimeout() {
        // The list is created lazily, so a freshly built or empty application has a null field.
        // This getter never returns null, and callers add elements through it because there is no
        // setter.
        if (displayNameOrSourceSystemOrSessionTimeout == null) {
            // An empty application element unmarshals to an empty list here, not to null. The XML
            // alone cannot tell an absent choice group from an empty one.
            displayNameOrSourceSystemOrSessionTimeout = new ArrayList<JAXBElement<? extends Serializable>>();
        }
        // This is the live list, so entries added here are marshalled. Each entry's QName selects
        // the element name, so entries should come from the ObjectFactory create methods.
        return this.displayNameOrSourceSystemOrSessionTimeout;
    }

}
