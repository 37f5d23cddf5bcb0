package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All input elements are written before any output element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CVTransformation", propOrder = {
    "input",
    "output"
})
public class CVTransformationElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;

    // Input and output share one element type, so only the list they sit in tells them apart.
    protected List<CVInOutElement> input;
    // Lazily created like input, and it stays null until getOutput is called.
    protected List<CVInOutElement> output;
    // All five attributes are optional Strings with no default, so each may be null.
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "function")
    protected String function;
    // statusOutput and statusSuccess are kept as raw text; nothing in this class parses or
    // compares them.
    @XmlAttribute(name = "statusOutput")
    protected String statusOutput;
    @XmlAttribute(name = "statusSuccess")
    protected String statusSuccess;

    /**
     * Gets the value of the input property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the input property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInput().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVInOutElement }
     * 
     * 
     */
    public List<CVInOutElement> getInput() {
        // Never returns null; the empty list is created once and then kept.
        if (input == null) {
            input = new ArrayList<CVInOutElement>();
        }
        return this.input;
    }

    /**
     * Gets the value of the output property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the output property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOutput().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CVInOutElement }
     * 
     * 
     */
    public List<CVInOutElement> getOutput() {
        // The same rule applies to output, so callers can add to it directly.
        if (output == null) {
            output = new ArrayList<CVInOutElement>();
        }
        return this.output;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the function property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFunction() {
        return function;
    }

    /**
     * Sets the value of the function property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFunction(String value) {
        this.function = value;
    }

    /**
     * Gets the value of the statusOutput property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatusOutput() {
        return statusOutput;
    }

    /**
     * Sets the value of the statusOutput property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatusOutput(String value) {
        this.statusOutput = value;
    }

    /**
     * Gets the value of the statusSuccess property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatusSuccess() {
        return statusSuccess;
    }

    /**
     * Sets the value of the statusSuccess property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatusSuccess(String value) {
        this.statusSuccess = value;
    }

}
