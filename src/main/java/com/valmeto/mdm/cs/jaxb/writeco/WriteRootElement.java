package com.valmeto.mdm.cs.jaxb.writeco;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WriteRoot", propOrder = {
    "writeChild"
})
@XmlSeeAlso({
    // Listed so that the JAXB context also knows the subclass whenever only WriteRootElement is
    // bound.
    WriteChildElement.class
})
public class WriteRootElement implements Serializable {

    private static final long serialVersionUID = 1L;
    // Elements typed WriteChildElement, which is itself a WriteRootElement, allow recursive
    // nesting.
    protected List<WriteChildElement> writeChild;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the writeChild property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the writeChild property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWriteChild().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WriteChildElement }
     * 
     * 
     */
    public List<WriteChildElement> getWriteChild() {
        // Lazily created, so a leaf node returns an empty, modifiable list rather than null.
        if (writeChild == null) {
            writeChild = new ArrayList<WriteChildElement>();
        }
        return this.writeChild;
    }

    /**
     * Gets the value of the name property.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

}
