package com.valmeto.mdm.cs.jaxb.bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access is in force here too. The name and hubObject attributes stay null when absent,
 * because no default is applied.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DbBundle", propOrder = {
    "mapping"
})
public class DbBundleElement implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<DbBundleMappingElement> mapping;
    // Nothing here requires the name attribute or checks it for uniqueness, so duplicates and
    // nulls pass through unmarshalling.
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "hubObject")
    protected String hubObject;

    /**
     * Gets the value of the mapping property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mapping property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMapping().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DbBundleMappingElement }
     * 
     * 
     */
	public List<DbBundleMappingElement> getMapping() {
        // Lazily created, so an element without mapping children returns an empty, modifiable list
        // rather than null.
        if (mapping == null) {
            mapping = new ArrayList<DbBundleMappingElement>();
        }
        return this.mapping;
    }

    /**
     * Gets the value of the name property.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the hubObject property.
     * 
     */
    public String getHubObject() {
        return hubObject;
    }

    /**
     * Sets the value of the hubObject property.
     * 
     */
    public void setHubObject(String value) {
        this.hubObject = value;
    }

}
