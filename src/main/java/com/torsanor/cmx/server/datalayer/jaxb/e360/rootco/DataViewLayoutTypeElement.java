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
 * Java class for dataViewLayoutType complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="dataViewLayoutType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="row" type="{http://www.valmeto.com/mdm/RootCo}rowType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="co" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="cs" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="depth" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="navigation" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataViewLayoutType", propOrder = { "row" })
public class DataViewLayoutTypeElement implements Serializable {

    private static final long serialVersionUID = 1L;
    // Kept null until getRow() is first called, so an object read from XML with no row elements
    // holds null here, not an empty list.
    protected List<RowTypeElement> row;
    // The co, cs and depth attributes are plain strings, so JAXB does no parsing or range checking
    // on them.
    @XmlAttribute(name = "co")
    protected String co;
    @XmlAttribute(name = "cs")
    protected String cs;
    @XmlAttribute(name = "depth")
    protected String depth;
    // Boolean and Integer wrappers are used so an absent attribute stays null and is left out when
    // marshalled, rather than written as false or 0.
    @XmlAttribute(name = "navigation")
    protected Boolean navigation;
    // The schema type is xs:integer but the field is an Integer, so a value outside the int range
    // does not fit here.
    @XmlAttribute(name = "version")
    protected Integer version;

    /**
     * Gets the value of the row property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the row property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getRow(  ).add( newItem );
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RowTypeElement }
     *
     *
     */
    public List<RowTypeElement> getRow() {
        // The list is created on first access and that same instance is returned every time, so
        // callers add to and remove from it in place.
        if (row == null) {
            row = new ArrayList<RowTypeElement>();
        }
        return this.row;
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
     * Gets the value of the cs property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCs() {
        return cs;
    }

    /**
     * Sets the value of the cs property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCs(String value) {
        this.cs = value;
    }

    /**
     * Gets the value of the depth property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDepth() {
        return depth;
    }

    /**
     * Sets the value of the depth property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDepth(String value) {
        this.depth = value;
    }

    /**
     * Gets the value of the navigation property.
     *
     * @return the navigation flag, false if not set
     *
     */
    public boolean isNavigation() {
        // An absent attribute reads as false, so a caller cannot tell "not set" from "set to
        // false"; read the field directly if that difference matters.
        if (navigation == null) {
            return false;
        } else {
            return navigation;
        }
    }

    /**
     * Sets the value of the navigation property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setNavigation(Boolean value) {
        this.navigation = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return the version, 0 if not set
     *
     */
    public int getVersion() {
        // An absent version reads as 0, so 0 also means "not set"; setVersion(null) puts the
        // attribute back to absent.
        if (version == null) {
            return (0);
        } else {
            return version;
        }
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setVersion(Integer value) {
        this.version = value;
    }

}
