package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Child complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Child">
 *   &lt;complexContent>
 *     &lt;extension base="Composite">
 *       &lt;sequence>
 *         &lt;element ref="logicalConstraint" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="constraint">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *             &lt;enumeration value="NONE"/>
 *             &lt;enumeration value="LINK"/>
 *             &lt;enumeration value="VALID_COMPOSITE"/>
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Child", propOrder = { "logicalConstraint" })
@XmlSeeAlso({ OneElement.class, ManyElement.class })
public abstract class ChildElement extends CompositeElement implements Serializable {

	private final static long serialVersionUID = 1L;
	protected List<LogicalConstraintElement> logicalConstraint;
	// Kept as a free string even though the schema limits it to NONE, LINK or VALID_COMPOSITE.
	// Nothing here checks the value.
	@XmlAttribute(name = "constraint")
	protected java.lang.String constraint;

	/**
	 * Gets the value of the logicalConstraint property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the logicalConstraint property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getLogicalConstraint().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LogicalConstraintElement }
	 *
	 *
	 * @return the value of the logicalConstraint property.
	 */
	public List<LogicalConstraintElement> getLogicalConstraint() {
		// Lazily created on first access so callers never receive null.
		if (logicalConstraint == null) {
			logicalConstraint = new ArrayList<LogicalConstraintElement>();
		}
		return this.logicalConstraint;
	}

	/**
	 * Gets the value of the constraint property.
	 *
	 * @return possible object is {@link java.lang.String }
	 *
	 */
	public java.lang.String getConstraint() {
		// May be null when the attribute is absent. No default applies here, unlike the defaulted
		// getters in the other classes.
		return constraint;
	}

	/**
	 * Sets the value of the constraint property.
	 *
	 * @param value
	 *            allowed object is {@link java.lang.String }
	 *
	 */
	public void setConstraint(java.lang.String value) {
		this.constraint = value;
	}

}
