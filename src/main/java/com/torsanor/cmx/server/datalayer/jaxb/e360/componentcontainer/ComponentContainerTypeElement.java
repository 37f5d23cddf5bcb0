package com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for componentContainerType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "componentContainerType", propOrder = {
    "layout"
})
public class ComponentContainerTypeElement implements Serializable {

    // Bumping this constant makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // With field access, this list binds to repeated layout child elements. It stays null until a
    // getter call or unmarshalling fills it.
    protected List<LayoutTypeElement> layout;

    /**
     * Gets the value of the layout property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the layout property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLayout().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link LayoutTypeElement }
     * 
     * 
     */
    public List<LayoutTypeElement> getLayout() {
        // Lazy creation means callers never receive null and can add items straight to the
        // returned live list.
        if (layout == null) {
            layout = new ArrayList<LayoutTypeElement>();
        }
        return this.layout;
    }

}
