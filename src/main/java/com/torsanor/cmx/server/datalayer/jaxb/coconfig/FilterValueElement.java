package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FilterValue complex type: a named value together with the roles (from RoleSetElement)
 * it applies to, bound in the meta-configuration namespace.
 *
 * <pre>
 * &lt;complexType name="FilterValue">
 *   &lt;complexContent>
 *     &lt;extension base="RoleSet">
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FilterValue", namespace = "http://www.valmeto.com/mdm/meta-configuration")
public class FilterValueElement
        extends RoleSetElement
        implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable; changing it breaks deserialization of
     * earlier forms.
     */
    private static final long serialVersionUID = 1L;
    /**
     * An absent name attribute leaves this null, and a null name is omitted on marshalling.
     */
    @XmlAttribute(name = "name")
    protected java.lang.String name;
    /**
     * The value is held as text; no parsing or checking is done here.
     */
    @XmlAttribute(name = "value")
    protected java.lang.String value;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link java.lang.String }
     */
    public java.lang.String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *            allowed object is {@link java.lang.String }
     */
    public void setName(java.lang.String value) {
        // No checks are made; null removes the attribute from the marshalled output.
        this.name = value;
    }

    /**
     * Gets the value of the value property.
     *
     * @return possible object is {@link java.lang.String }
     */
    public java.lang.String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *            allowed object is {@link java.lang.String }
     */
    public void setValue(java.lang.String value) {
        // No checks are made; null removes the attribute from the marshalled output.
        this.value = value;
    }

}
