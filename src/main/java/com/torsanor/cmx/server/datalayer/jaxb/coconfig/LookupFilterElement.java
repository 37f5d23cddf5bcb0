/*
 * Binds a LookupFilter XML type, extending FilterableElement with one field attribute;
 * ReferenceOneElement keeps a list of these.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LookupFilter")
public class LookupFilterElement
    extends FilterableElement
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    /**
     * Plain text as written in the XML; null when the attribute is absent.
     */
    @XmlAttribute(name = "field")
    protected String field;

    public String getField() {
        return field;
    }

    public void setField(String value) {
        this.field = value;
    }

}
