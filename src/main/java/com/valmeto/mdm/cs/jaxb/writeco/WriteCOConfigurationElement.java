package com.valmeto.mdm.cs.jaxb.writeco;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The only content is a repeatable writeRoot child element, and there are no attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WriteCOConfiguration", propOrder = { "writeRoot" })
public class WriteCOConfigurationElement implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<WriteRootElement> writeRoot;

    /**
     * Gets the value of the writeRoot property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the writeRoot property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getWriteRoot().add(newItem);
     * </pre>
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WriteRootElement }
     * 
     */
    public List<WriteRootElement> getWriteRoot() {
        // Lazily created, so a configuration with no writeRoot elements returns an empty list
        // rather than null.
        if (writeRoot == null) {
            writeRoot = new ArrayList<WriteRootElement>();
        }
        return this.writeRoot;
    }

}
