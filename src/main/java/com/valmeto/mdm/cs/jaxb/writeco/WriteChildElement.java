package com.valmeto.mdm.cs.jaxb.writeco;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Inherits the name attribute and the nested writeChild list from WriteRootElement, so children
 * can nest to any depth. The XML type places the inherited writeChild elements before
 * identifyingStrategy and deleteStrategy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WriteChild", propOrder = { "identifyingStrategy",
        "deleteStrategy" })
public class WriteChildElement extends WriteRootElement implements
        Serializable {

    private static final long serialVersionUID = 1L;
    // Both strategies are optional child elements and remain null when absent.
    protected IdentifyingStrategyElement identifyingStrategy;
    protected DeleteStrategyElement deleteStrategy;

    /**
     * Gets the value of the identifyingStrategy property.
     * 
     * @return possible object is {@link IdentifyingStrategyElement }
     * 
     */
    public IdentifyingStrategyElement getIdentifyingStrategy() {
        return identifyingStrategy;
    }

    /**
     * Sets the value of the identifyingStrategy property.
     * 
     * @param value
     *            allowed object is {@link IdentifyingStrategyElement }
     * 
     */
    public void setIdentifyingStrategy(IdentifyingStrategyElement value) {
        this.identifyingStrategy = value;
    }

    /**
     * Gets the value of the deleteStrategy property.
     * 
     * @return possible object is {@link DeleteStrategyElement }
     * 
     */
    public DeleteStrategyElement getDeleteStrategy() {
        return deleteStrategy;
    }

    /**
     * Sets the value of the deleteStrategy property.
     * 
     * @param value
     *            allowed object is {@link DeleteStrategyElement }
     * 
     */
    public void setDeleteStrategy(DeleteStrategyElement value) {
        this.deleteStrategy = value;
    }

}
