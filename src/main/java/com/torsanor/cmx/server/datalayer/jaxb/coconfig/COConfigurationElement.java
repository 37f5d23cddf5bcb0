package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for COConfiguration complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="COConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="lookup" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="coRoot" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="relationship" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="hierarchy" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "COConfiguration", propOrder = { "lookup", "coRoot", "relationship", "hierarchy" })
public class COConfigurationElement implements Serializable {

	// Root of the configuration with lookup, coRoot, relationship and hierarchy lists, marshalled
	// in that order by propOrder.
	private final static long serialVersionUID = 1L;
	protected List<LookupElement> lookup;
	protected List<CoRootElement> coRoot;
	protected List<RelationshipElement> relationship;
	protected List<HierarchyElement> hierarchy;
	// A missing attribute leaves this null. getVersion reports 0 in that case.
	@XmlAttribute(name = "version")
	protected java.lang.Integer version;

	/**
	 * Gets the value of the lookup property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the lookup property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getLookup().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LookupElement }
	 * 
	 * 
	 * @return the value of the lookup property.
	 */
	public List<LookupElement> getLookup() {
		// Lazily creates the list so callers never receive null. An absent element and an empty
		// list look the same.
		if (lookup == null) {
			lookup = new ArrayList<LookupElement>();
		}
		return this.lookup;
	}

	/**
	 * Gets the value of the coRoot property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the coRoot property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getCoRoot().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link CoRootElement }
	 * 
	 * 
	 * @return the value of the coRoot property.
	 */
	public List<CoRootElement> getCoRoot() {
		// Lazily created on first access, so getCoRoot never returns null.
		if (coRoot == null) {
			coRoot = new ArrayList<CoRootElement>();
		}
		return this.coRoot;
	}

	/**
	 * Gets the value of the relationship property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the relationship property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRelationship().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link RelationshipElement }
	 * 
	 * 
	 * @return the value of the relationship property.
	 */
	public List<RelationshipElement> getRelationship() {
		// Lazily created on first access. This list is separate from the relationships held inside
		// each HierarchyElement.
		if (relationship == null) {
			relationship = new ArrayList<RelationshipElement>();
		}
		return this.relationship;
	}

	/**
	 * Gets the value of the hierarchy property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the hierarchy property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getHierarchy().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link HierarchyElement }
	 * 
	 * 
	 * @return the value of the hierarchy property.
	 */
	public List<HierarchyElement> getHierarchy() {
		// Lazily created on first access, so callers can add to it directly.
		if (hierarchy == null) {
			hierarchy = new ArrayList<HierarchyElement>();
		}
		return this.hierarchy;
	}

	/**
	 * Gets the value of the version property.
	 * @return the value of the version property.
	 */
	public int getVersion() {
        // 0 stands for an absent version, so it cannot be told apart from an explicit version="0".
        if (version == null) {
            return 0;
        } else {
            return version;
        }
	}

	/**
	 * Sets the value of the version property.
	 * @param value
	 *            allowed object is {@link java.lang.Integer }
	 */
	public void setVersion(java.lang.Integer value) {
		// Passing null removes the attribute on marshal, and getVersion then reports 0.
		this.version = value;
	}

}
