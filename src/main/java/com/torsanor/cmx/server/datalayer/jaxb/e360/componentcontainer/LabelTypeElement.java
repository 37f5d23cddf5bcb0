package com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for labelType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "labelType", propOrder = {
    "column"
})
public class LabelTypeElement implements Serializable {

    // Bumping this constant makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // With field access, this list binds to repeated column child elements in document order. It
    // stays null until first accessed or unmarshalled.
    protected List<ColumnTypeElement> column;
    @XmlAttribute(name = "existsFormat")
    protected String existsFormat;

    /**
     * Gets the value of the column property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the column property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ColumnTypeElement }
     * 
     * 
     */
    public List<ColumnTypeElement> getColumn() {
        // Lazy creation means the getter never returns null, and additions made through it are
        // marshalled.
        if (column == null) {
            column = new ArrayList<ColumnTypeElement>();
        }
        return this.column;
    }

    /**
     * Gets the value of the existsFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExistsFormat() {
        return existsFormat;
    }

    /**
     * Sets the value of the existsFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExistsFormat(String value) {
        this.existsFormat = value;
    }

}
