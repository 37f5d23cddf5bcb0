package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Composite complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Composite">
 *   &lt;complexContent>
 *     &lt;extension base="Simple">
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="one"/>
 *         &lt;element ref="many"/>
 *         &lt;element ref="referenceOne"/>
 *       &lt;/choice>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Composite", propOrder = { "oneAndManyAndReferenceOne" })
@XmlSeeAlso({ CoRootElement.class, LookupElement.class, ChildElement.class, RelationshipElement.class })
public abstract class CompositeElement extends SimpleElement implements Serializable {

	private final static long serialVersionUID = 1L;
	// One mixed list holds the one, many and referenceOne children in document order. The element
	// name is chosen by runtime type, so only those three types can be marshalled.
	@XmlElements( {
			@XmlElement(name = "one", type = OneElement.class),
			@XmlElement(name = "many", type = ManyElement.class),
			@XmlElement(name = "referenceOne", type = ReferenceOneElement.class) })
	protected List<java.io.Serializable> oneAndManyAndReferenceOne;

	/**
	 * Gets the value of the oneAndManyAndReferenceOne property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the oneAndManyAndReferenceOne property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getOneAndManyAndReferenceOne().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link java.io.Serializable } {@link ReferenceOneElement }
	 * {@link OneElement } {@link ManyElement }
	 *
	 *
	 * @return the value of the oneAndManyAndReferenceOne property.
	 */
	public List<java.io.Serializable> getOneAndManyAndReferenceOne() {
		// Lazily created on first access. Callers must check element types with instanceof.
		if (oneAndManyAndReferenceOne == null) {
			oneAndManyAndReferenceOne = new ArrayList<java.io.Serializable>();
		}
		return this.oneAndManyAndReferenceOne;
	}

}
