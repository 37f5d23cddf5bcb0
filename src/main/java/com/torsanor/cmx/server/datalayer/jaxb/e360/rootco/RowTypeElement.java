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
 * Java class for rowType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="rowType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="section" type="{http://www.valmeto.com/mdm/RootCo}sectionType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="co" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="view" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="recordsPerPage" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="expandByDefault" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="defaultType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowType", propOrder = { "section" })
public class RowTypeElement implements Serializable {

    private static final long serialVersionUID = 1L;
    // Stays null until getSection() is first called, as with the other list properties.
    protected List<SectionTypeElement> section;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "co")
    protected String co;
    @XmlAttribute(name = "view")
    protected String view;
    // Unlike DataViewLayoutTypeElement.version, this getter gives no default, so an absent
    // attribute comes back as null.
    @XmlAttribute(name = "recordsPerPage")
    protected Integer recordsPerPage;
    // The getter returns the wrapper as is, so a missing expandByDefault is null, not false;
    // callers must check for null before unboxing.
    @XmlAttribute(name = "expandByDefault")
    protected Boolean expandByDefault;
    @XmlAttribute(name = "defaultType")
    protected String defaultType;
    // The label here is stored apart from the field labels in FieldTypeElement; neither one fills
    // in the other.
    @XmlAttribute(name = "label")
    protected String label;

    /**
     * Gets the value of the section property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the section property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getSection(  ).add( newItem );
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link SectionTypeElement }
     *
     *
     */
    public List<SectionTypeElement> getSection() {
        // Lazy creation means the marshalled output shows no section elements until a section is
        // added to the list.
        if (section == null) {
            section = new ArrayList<SectionTypeElement>();
        }
        return this.section;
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
     * Gets the value of the co property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCo() {
        return co;
    }

    /**
     * Sets the value of the co property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCo(String value) {
        this.co = value;
    }

    /**
     * Gets the value of the view property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getView() {
        return view;
    }

    /**
     * Sets the value of the view property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setView(String value) {
        this.view = value;
    }

    /**
     * Gets the value of the recordsPerPage property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getRecordsPerPage() {
        // Returns null when the attribute is absent; the schema's xs:integer is narrowed to the
        // int range by this type.
        return recordsPerPage;
    }

    /**
     * Sets the value of the recordsPerPage property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setRecordsPerPage(Integer value) {
        this.recordsPerPage = value;
    }

    /**
     * Gets the value of the expandByDefault property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isExpandByDefault() {
        // Named isX but returns a Boolean, which plain JavaBeans tools may not treat as a property
        // getter.
        return expandByDefault;
    }

    /**
     * Sets the value of the expandByDefault property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setExpandByDefault(Boolean value) {
        this.expandByDefault = value;
    }

    /**
     * Gets the value of the defaultType property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDefaultType() {
        return defaultType;
    }

    /**
     * Sets the value of the defaultType property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDefaultType(String value) {
        this.defaultType = value;
    }

    /**
     * Gets the value of the label property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLabel(String value) {
        this.label = value;
    }

}
