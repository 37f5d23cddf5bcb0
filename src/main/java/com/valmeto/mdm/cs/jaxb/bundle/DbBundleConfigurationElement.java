package com.valmeto.mdm.cs.jaxb.bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Bound by field access, so JAXB reads and writes the fields directly and the getters' defaults
 * never apply during unmarshalling. The "bundle" list maps to child elements and "version" to an
 * attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DbBundleConfiguration", propOrder = {
    "bundle"
})
public class DbBundleConfigurationElement implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<DbBundleElement> bundle;
    @XmlAttribute(name = "version")
    protected Integer version;

    /**
     * Gets the value of the bundle property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the bundle property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBundle().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DbBundleElement }
     * 
     * 
     */
	public List<DbBundleElement> getBundle() {
        // Created on first access, so callers never see null. A document with no bundle elements
        // yields an empty list.
        if (bundle == null) {
            bundle = new ArrayList<DbBundleElement>();
        }
        return this.bundle;
    }

    /**
     * Gets the value of the version property.
     * 
     */
    public int getVersion() {
    	// An absent version attribute leaves the field null, and this reports it as 0. Callers
    	// cannot tell a missing attribute from an explicit version="0".
    	if ( version == null )
    		return 0;
    	return version;
    }

    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(Integer value) {
        this.version = value;
    }

}
