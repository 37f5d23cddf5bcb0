package com.torsanor.cmx.server.datalayer.jaxb.e360.xrefsystems;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for xrefSystemsType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="xrefSystemsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="color" type="{http://www.valmeto.com/mdm/XrefSystems}colorType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xrefSystemsType", propOrder = { "color" })
public class XrefSystemsTypeElement implements Serializable {

    private static final long serialVersionUID = 1L;
    // Stays null until getColor() is first called; an empty list and a missing list both marshal
    // as no color elements.
    protected List<ColorTypeElement> color;

    /**
     * Gets the value of the color property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the color property.
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getColor().add(newItem);
     * </pre>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ColorTypeElement }
     *
     * @return color
     */
    public List<ColorTypeElement> getColor() {
        // Created on first access and the same instance is returned every time, so callers fill it
        // in place since there is no setter.
        if (color == null) {
            color = new ArrayList<>();
        }
        return this.color;
    }

}
