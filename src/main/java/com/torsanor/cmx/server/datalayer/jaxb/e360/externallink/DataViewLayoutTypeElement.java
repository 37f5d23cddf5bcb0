package com.torsanor.cmx.server.datalayer.jaxb.e360.externallink;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="widgetContent" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataViewLayoutType", propOrder = {
    "widgetContent"
})
public class DataViewLayoutTypeElement implements Serializable {
	// Only the version number is declared, so changing the fields of this class makes earlier
	// serialized instances fail to deserialize or load with mismatched fields, unless this number
	// is changed on purpose.
	private static final long serialVersionUID = 1L;

	// Field access means JAXB reads and writes this field directly, not through the accessors.
	// Required only shapes the schema, so a null value still marshals and the element is just left
	// out.
	@XmlElement(required = true)
    protected String widgetContent;

    /**
     * Gets the value of the widgetContent property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWidgetContent() {
        // Returns null when the document had no widgetContent element, because unmarshalling does
        // not enforce required.
        return widgetContent;
    }

    /**
     * Sets the value of the widgetContent property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWidgetContent(String value) {
        this.widgetContent = value;
    }

}
