package com.torsanor.cmx.server.datalayer.jaxb.e360.application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for defaultDisplayFormats complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="defaultDisplayFormats">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="displayFormat" type="{http://www.valmeto.com/mdm/e360Application}displayFormatItem" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "defaultDisplayFormats", propOrder = {
    "displayFormat"
})
public class DefaultDisplayFormatsElement implements Serializable {

	// Bumping this value breaks deserialization of existing serialized instances.
	private static final long serialVersionUID = 1L;
	
	// Under FIELD access JAXB binds this field directly. An element with no displayFormat children
	// may leave it null, which is why the getter creates the list.
	protected List<DisplayFormatItemElement> displayFormat;

    /**
     * Gets the value of the displayFormat property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the displayFormat property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDisplayFormat().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DisplayFormatItemElement }
     * 
     * 
     */
    public List<DisplayFormatItemElement> getDisplayFormat() {
        // The list is created on first access, so the getter never returns null, and an empty
        // defaultDisplayFormats reads as an empty list.
        if (displayFormat == null) {
            displayFormat = new ArrayList<DisplayFormatItemElement>();
        }
        // This is a live reference, not a copy. Adding to or removing from it changes what is
        // marshalled.
        return this.displayFormat;
    }

}
