package com.torsanor.cmx.server.datalayer.jaxb.extensionsconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ServicePhase complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="ServicePhase">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.valmeto.com/mdm/extensions-configuration}ServicePhaseName" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServicePhase")
public class ServicePhaseElement implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Typed as an enum so an unknown phase name cannot be held; required is enforced only when the
     * schema is validated.
     */
    @XmlAttribute(name = "name", required = true)
    protected ServicePhaseNameElement name;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link ServicePhaseNameElement }
     *
     */
    public ServicePhaseNameElement getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link ServicePhaseNameElement }
     *
     */
    public void setName(ServicePhaseNameElement value) {
        // Accepts null even though the attribute is required, so a marshalled object may leave the
        // name out.
        this.name = value;
    }

}
