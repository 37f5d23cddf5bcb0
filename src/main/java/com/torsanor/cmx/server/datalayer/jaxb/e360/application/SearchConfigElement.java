package com.torsanor.cmx.server.datalayer.jaxb.e360.application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SearchConfig complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SearchConfig">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="searchBEViewMapping" type="{http://www.valmeto.com/mdm/e360Application}SearchConfigItem" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchConfig", propOrder = {
    "searchBEViewMapping"
})
public class SearchConfigElement implements Serializable {

	// Bumping this value breaks deserialization of existing serialized instances.
	private static final long serialVersionUID = 1L;
	
	// searchBEViewMapping is unbounded with minOccurs 0. It stays null until it is accessed or
	// populated by unmarshal.
	protected List<SearchConfigItemElement> searchBEViewMapping;

    /**
     * Gets the value of the searchBEViewMapping property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the searchBEViewMapping property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSearchBEViewMapping().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SearchConfigItemElement }
     * 
     * 
     */
    public List<SearchConfigItemElement> getSearchBEViewMapping() {
        // The list is created lazily so the getter never returns null. A searchConfig with no
        // mappings gives an empty list.
        if (searchBEViewMapping == null) {
            searchBEViewMapping = new ArrayList<SearchConfigItemElement>();
        }
        // This is the live list. Its element order matches document order and is kept on marshal.
        return this.searchBEViewMapping;
    }

}
