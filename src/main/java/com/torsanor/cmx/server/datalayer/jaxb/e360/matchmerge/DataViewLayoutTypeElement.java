package com.torsanor.cmx.server.datalayer.jaxb.e360.matchmerge;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for dataViewLayoutType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="dataViewLayoutType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="labelFormatter" type="{http://www.valmeto.com/mdm/MatchMerge}labelFormatterType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="co" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataViewLayoutType", propOrder = {
    "labelFormatter"
})
public class DataViewLayoutTypeElement implements Serializable {
	// Only the version number is declared, so if the fields change, older serialized copies may
	// not load unless this number changes with them.
	private static final long serialVersionUID = 1L;

	// Required is only a schema hint, so a null labelFormatter is simply left out on marshal.
	@XmlElement(required = true)
    protected LabelFormatterTypeElement labelFormatter;
    // The co attribute is optional. It stays null when absent and is not written while null.
    @XmlAttribute(name = "co")
    protected String co;

    /**
     * Gets the value of the labelFormatter property.
     * 
     * @return
     *     possible object is
     *     {@link LabelFormatterTypeElement }
     *     
     */
    public LabelFormatterTypeElement getLabelFormatter() {
        // Returns the live nested object, not a copy.
        return labelFormatter;
    }

    /**
     * Sets the value of the labelFormatter property.
     * 
     * @param value
     *     allowed object is
     *     {@link LabelFormatterTypeElement }
     *     
     */
    public void setLabelFormatter(LabelFormatterTypeElement value) {
        this.labelFormatter = value;
    }

    /**
     * Gets the value of the co property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCo() {
        // Returns null when the co attribute was not in the document.
        return co;
    }

    /**
     * Sets the value of the co property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCo(String value) {
        this.co = value;
    }

}
