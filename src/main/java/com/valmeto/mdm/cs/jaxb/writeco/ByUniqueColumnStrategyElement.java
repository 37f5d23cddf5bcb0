/*
 * Holds the single required field attribute carried by an identifying strategy's byUniqueColumn
 * element.
 */
package com.valmeto.mdm.cs.jaxb.writeco;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ByUniqueColumnStrategy")
public class ByUniqueColumnStrategyElement implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * required = true shapes the schema. Without a schema set on the unmarshaller, a missing
     * attribute still leaves this null, so callers should check.
     */
    @XmlAttribute(name = "field", required = true)
    protected String field;

    /**
     * Gets the value of the field property.
     * 
     */
    public String getField() {
        return field;
    }

    /**
     * Sets the value of the field property.
     * 
     */
    public void setField(String value) {
        this.field = value;
    }

}
