package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for From complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="From">
 *   &lt;complexContent>
 *     &lt;extension base="ReferenceOne">
 *       &lt;sequence>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "From")
public class FromElement extends ReferenceOneElement implements Serializable {

	/**
	 * Adds nothing to ReferenceOneElement. It exists so the "From" type is mapped under its own
	 * name.
	 */
	private final static long serialVersionUID = 1L;

}
