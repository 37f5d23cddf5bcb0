package com.torsanor.cmx.server.datalayer.jaxb.domainvalidation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductVersionType", propOrder = {
    "componentVersion"
})
public class ProductVersionTypeElement implements Serializable
{

    private final static long serialVersionUID = 1L;


    // ComponentVersion children of the product version, kept in document order.
    @XmlElement(name = "ComponentVersion")
    protected List<ComponentVersionElement> componentVersion;

    /**
     * Gets the value of the componentVersion property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the componentVersion property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getComponentVersion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ComponentVersionElement }
     * 
     * 
     */
    public java.util.List<ComponentVersionElement> getComponentVersion() {
        // Never returns null; missing children give an empty, live list.
        if (componentVersion == null) {
            componentVersion = new ArrayList<>();
        }
        return this.componentVersion;
    }

}
