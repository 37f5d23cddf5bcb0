package com.torsanor.cmx.server.datalayer.jaxb.infrastructureconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Specification of ElasticSearch cluster
 * 
 * <p>Java class for ESCluster complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="ESCluster">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="esNode" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ESCluster", propOrder = {
    "esNode"
})
public class ESClusterElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Stays null until first read or until unmarshalling fills it; an absent esNode list and an
    // empty one look the same to callers.
    protected List<ESNodeElement> esNode;

    /**
     * Gets the value of the esNode property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the esNode property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEsNode().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ESNodeElement }
     * 
     * 
     */
    public List<ESNodeElement> getEsNode() {
        // Lazy creation means the getter never returns null, so callers can add to it directly,
        // and reading it on an empty cluster allocates a list.
        if (esNode == null) {
            esNode = new ArrayList<ESNodeElement>();
        }
        return this.esNode;
    }

}
