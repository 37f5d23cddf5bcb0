package com.torsanor.cmx.server.datalayer.jaxb.domainvalidation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtensionsType", propOrder = {
    "extension"
})
public class ExtensionsTypeElement implements Serializable
{

    private final static long serialVersionUID = 1L;

    // One Extension child element per list entry, in document order.
    @XmlElement(name = "Extension")
    protected List<ExtensionTypeElement> extension;

    /**
     * Gets the value of the extension property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the extension property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExtension().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExtensionTypeElement }
     * 
     * 
     */
    public java.util.List<ExtensionTypeElement> getExtension() {
        // Never returns null; an empty Extensions element gives an empty list.
        if (extension == null) {
            extension = new ArrayList<>();
        }
        return this.extension;
    }

}
