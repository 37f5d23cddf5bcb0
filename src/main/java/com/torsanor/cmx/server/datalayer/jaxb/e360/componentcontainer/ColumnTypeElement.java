package com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for columnType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "columnType", propOrder = {
    "value"
})
public class ColumnTypeElement implements Serializable {
	
	// Bumping this constant makes previously serialized instances fail to deserialize.
	private final static long serialVersionUID = 1L;
	// The column element's text content binds here, and columnUid comes from an attribute. An
	// absent attribute leaves columnUid null.
	@XmlValue
    protected String value;
    @XmlAttribute(name = "columnUid")
    protected String columnUid;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the columnUid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getColumnUid() {
        return columnUid;
    }

    /**
     * Sets the value of the columnUid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setColumnUid(String value) {
        this.columnUid = value;
    }

}
