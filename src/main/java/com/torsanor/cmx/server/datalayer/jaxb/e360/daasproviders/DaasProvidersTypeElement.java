package com.torsanor.cmx.server.datalayer.jaxb.e360.daasproviders;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for daasProvidersType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "daasProvidersType", propOrder = {
    "daasProvider"
})
public class DaasProvidersTypeElement implements Serializable{

    // Bumping this constant makes previously serialized instances fail to deserialize.
    private final static long serialVersionUID = 1L;
    // With field access, this list binds to repeated daasProvider child elements in document
    // order. It stays null until first accessed or unmarshalled.
    protected List<DaasProviderTypeElement> daasProvider;

    /**
     * Gets the value of the daasProvider property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the daasProvider property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDaasProvider().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DaasProviderTypeElement }
     * 
     * 
     */
    public List<DaasProviderTypeElement> getDaasProvider() {
        // Lazy creation means the getter never returns null, and changes made to the returned list
        // are marshalled.
        if (daasProvider == null) {
            daasProvider = new ArrayList<DaasProviderTypeElement>();
        }
        return this.daasProvider;
    }

}
