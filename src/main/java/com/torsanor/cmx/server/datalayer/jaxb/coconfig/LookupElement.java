/*
 * Binds a Lookup XML type: everything in CompositeElement, plus a state-management flag and
 * created/updated timestamps. All three are attributes that JAXB fills through the fields.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Lookup")
public class LookupElement
    extends CompositeElement
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "stateManagementEnabled")
    protected Boolean stateManagementEnabled;
    /**
     * Mapped as xs:dateTime; it stays null when the attribute is absent, and so does updated.
     */
    @XmlAttribute(name = "created")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar created;
    @XmlAttribute(name = "updated")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar updated;

    public boolean isStateManagementEnabled() {
        // A missing attribute reads as false. The setter accepts null to restore that default, and
        // a null field is left out when marshalling.
        if (stateManagementEnabled == null) {
            return false;
        } else {
            return stateManagementEnabled;
        }
    }
    
    public void setStateManagementEnabled(Boolean value) {
        this.stateManagementEnabled = value;
    }

    public XMLGregorianCalendar getCreated() {
        return created;
    }
    
    public void setCreated(XMLGregorianCalendar value) {
        this.created = value;
    }

    public XMLGregorianCalendar getUpdated() {
        return updated;
    }

    public void setUpdated(XMLGregorianCalendar value) {
        this.updated = value;
    }

}
