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
 * Java class for Hierarchy complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Hierarchy">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="relationship" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="root" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="searchType" type="HierarchySearchEnum" default="BFS" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Hierarchy", propOrder = { "relationship" })
public class HierarchyElement implements Serializable {

	private final static long serialVersionUID = 1L;
	// Holds the hierarchy's own relationships, separate from the top-level relationship list in
	// COConfigurationElement.
	protected List<RelationshipElement> relationship;
	@XmlAttribute(name = "name")
	protected java.lang.String name;
	@XmlAttribute(name = "label")
	protected java.lang.String label;
	// A plain string reference to the root, with no link to a CoRootElement object.
	@XmlAttribute(name = "root")
	protected java.lang.String root;
	@XmlAttribute(name = "description")
	protected java.lang.String description;
	// Null when absent. getSearchType then supplies BFS.
	@XmlAttribute(name = "searchType")
	protected HierarchySearchEnumElement searchType;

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
		// Lazily created on first access so callers never receive null.
		if (relationship == null) {
			relationship = new ArrayList<RelationshipElement>();
		}
		return this.relationship;
	}

	/**
	 * Gets the value of the name property.
	 *
	 * @return possible object is {@link java.lang.String }
	 *
	 */
	public java.lang.String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 *
	 */
	public void setName(java.lang.String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the label property.
	 *
	 * @return possible object is {@link java.lang.String }
	 *
	 */
	public java.lang.String getLabel() {
		return label;
	}

	/**
	 * Sets the value of the label property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 *
	 */
	public void setLabel(java.lang.String value) {
		this.label = value;
	}

	/**
	 * Gets the value of the root property.
	 *
	 * @return possible object is {@link java.lang.String }
	 *
	 */
	public java.lang.String getRoot() {
		return root;
	}

	/**
	 * Sets the value of the root property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 *
	 */
	public void setRoot(java.lang.String value) {
		this.root = value;
	}

	/**
	 * Gets the value of the description property.
	 *
	 * @return possible object is {@link java.lang.String }
	 *
	 */
	public java.lang.String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 *
	 */
	public void setDescription(java.lang.String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the searchType property.
	 *
	 * @return possible object is {@link HierarchySearchEnumElement }
	 *
	 */
	public HierarchySearchEnumElement getSearchType() {
		// Applies the schema default of BFS when the attribute is absent.
		if (searchType == null) {
			return HierarchySearchEnumElement.BFS;
		} else {
			return searchType;
		}
	}

	/**
	 * Sets the value of the searchType property.
	 *
	 * @param value
	 *            allowed object is {@link HierarchySearchEnumElement }
	 *
	 */
	public void setSearchType(HierarchySearchEnumElement value) {
		this.searchType = value;
	}

}
