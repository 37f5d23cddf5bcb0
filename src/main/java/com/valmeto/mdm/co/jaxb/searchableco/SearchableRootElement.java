/*
 * Root entry of the searchable configuration: a composite with its name, fields and children, plus
 * a display name and a last-update timestamp written as an xs:dateTime attribute.
 */
package com.valmeto.mdm.co.jaxb.searchableco;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchableRoot")
public class SearchableRootElement extends SearchableCompositeElement implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "displayName")
    protected String displayName;


    @XmlAttribute(name = "lastUpdate")
    @XmlSchemaType(name = "dateTime")
    protected Date lastUpdate;

    public SearchableRootElement() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String value) {
        this.displayName = value;
    }

    /**
     * Returns the stored Date object itself, so changing it changes this element's timestamp;
     * returns null when the attribute is absent.
     */
    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date value) {
        this.lastUpdate = value;
    }

}
