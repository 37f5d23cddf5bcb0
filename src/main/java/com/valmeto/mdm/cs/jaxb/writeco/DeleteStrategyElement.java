package com.valmeto.mdm.cs.jaxb.writeco;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteStrategy")
public class DeleteStrategyElement implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Marked required, but it stays null if the attribute is missing and no validation is run. An
     * unknown token also leaves it null.
     */
    @XmlAttribute(name = "type", required = true)
    protected DeleteStrategyTypeElement type;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link DeleteStrategyTypeElement }
     *     
     */
    public DeleteStrategyTypeElement getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeleteStrategyTypeElement }
     *     
     */
    public void setType(DeleteStrategyTypeElement value) {
        this.type = value;
    }

}
