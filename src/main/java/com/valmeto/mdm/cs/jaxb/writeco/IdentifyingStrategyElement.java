package com.valmeto.mdm.cs.jaxb.writeco;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All three strategies are optional. Each one stays null when it is absent from the document, and
 * no default is substituted here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentifyingStrategy", propOrder = {
    "byUniqueColumn"
})
public class IdentifyingStrategyElement implements Serializable {

    private static final long serialVersionUID = 1L;
    // Maps to a child element rather than an attribute, so it is the only property listed in
    // propOrder.
    protected ByUniqueColumnStrategyElement byUniqueColumn;
    // Bound as an XML attribute whose value must be one of the enum constant names. Any other text
    // leaves the field null.
    @XmlAttribute(name = "noRows")
    protected NoRowsStrategyElement noRows;
    @XmlAttribute(name = "oneRow")
    protected OneRowStrategyElement oneRow;

    /**
     * Gets the value of the byUniqueColumn property.
     * 
     * @return
     *     possible object is
     *     {@link ByUniqueColumnStrategyElement }
     *     
     */
    public ByUniqueColumnStrategyElement getByUniqueColumn() {
        return byUniqueColumn;
    }

    /**
     * Sets the value of the byUniqueColumn property.
     * 
     * @param value
     *     allowed object is
     *     {@link ByUniqueColumnStrategyElement }
     *     
     */
    public void setByUniqueColumn(ByUniqueColumnStrategyElement value) {
        this.byUniqueColumn = value;
    }

    /**
     * Gets the value of the noRows property.
     * 
     * @return
     *     possible object is
     *     {@link NoRowsStrategyElement }
     *     
     */
    public NoRowsStrategyElement getNoRows() {
        return noRows;
    }

    /**
     * Sets the value of the noRows property.
     * 
     * @param value
     *     allowed object is
     *     {@link NoRowsStrategyElement }
     *     
     */
    public void setNoRows(NoRowsStrategyElement value) {
        this.noRows = value;
    }

    /**
     * Gets the value of the oneRow property.
     * 
     * @return
     *     possible object is
     *     {@link OneRowStrategyElement }
     *     
     */
    public OneRowStrategyElement getOneRow() {
        return oneRow;
    }

    /**
     * Sets the value of the oneRow property.
     * 
     * @param value
     *     allowed object is
     *     {@link OneRowStrategyElement }
     *     
     */
    public void setOneRow(OneRowStrategyElement value) {
        this.oneRow = value;
    }

}
