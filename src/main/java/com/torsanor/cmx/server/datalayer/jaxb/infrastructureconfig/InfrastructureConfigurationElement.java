package com.torsanor.cmx.server.datalayer.jaxb.infrastructureconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element of the infrastructure configuration.
 * 
 * <p>Java class for InfrastructureConfiguration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="InfrastructureConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="esCluster" type="{http://www.valmeto.com/mdm/infrastructure-configuration}ESCluster" minOccurs="0"/>
 *         &lt;element name="esIndexSettings" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InfrastructureConfiguration", propOrder = {
    "esCluster",
    "esIndexSettings"
})
public class InfrastructureConfigurationElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Optional in the schema, so this is null when the element is absent; callers must check
    // before use.
    protected ESClusterElement esCluster;
    // Kept as an opaque string; nothing here parses or validates its content.
    protected String esIndexSettings;

    /**
     * Gets the value of the esCluster property.
     * 
     * @return
     *     possible object is
     *     {@link ESClusterElement }
     *     
     */
    public ESClusterElement getEsCluster() {
        return esCluster;
    }

    /**
     * Sets the value of the esCluster property.
     * 
     * @param value
     *     allowed object is
     *     {@link ESClusterElement }
     *     
     */
    public void setEsCluster(ESClusterElement value) {
        this.esCluster = value;
    }

    /**
     * Gets the value of the esIndexSettings property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEsIndexSettings() {
        return esIndexSettings;
    }

    /**
     * Sets the value of the esIndexSettings property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEsIndexSettings(String value) {
        this.esIndexSettings = value;
    }

}
