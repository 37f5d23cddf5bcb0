package com.torsanor.cmx.server.datalayer.jaxb.e360.rootco;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for sectionType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="sectionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="field" type="{http://www.valmeto.com/mdm/RootCo}fieldType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="colspan" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sectionType", propOrder = { "field" })
public class SectionTypeElement implements Serializable {

    private static final long serialVersionUID = 1L;
    // Field children are written in list order, and that order matches the order of elements in
    // the document.
    protected List<FieldTypeElement> field;
    @XmlAttribute(name = "name")
    protected String name;
    // The schema type is xs:integer, so a non-numeric colspan fails to bind here, while
    // FieldTypeElement keeps its colspan as an unchecked string.
    @XmlAttribute(name = "colspan")
    protected Integer colspan;

    /**
     * Gets the value of the field property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the field property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getField(  ).add( newItem );
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link FieldTypeElement }
     *
     *
     */
    public List<FieldTypeElement> getField() {
        // The list is created on first access and that same instance is returned every time, so
        // changes made through the getter go into the object.
        if (field == null) {
            field = new ArrayList<FieldTypeElement>();
        }
        return this.field;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the colspan property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getColspan() {
        // Returns null when the attribute is absent, since there is no default value.
        return colspan;
    }

    /**
     * Sets the value of the colspan property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setColspan(Integer value) {
        this.colspan = value;
    }

}
