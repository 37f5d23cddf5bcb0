package com.valmeto.mdm.cs.jaxb.bundle;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Every property is an optional XML attribute with no children. Any attribute missing from the
 * document is left null, and callers must handle that for each column.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DbBundleMapping")
public class DbBundleMappingElement implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Column names are stored exactly as written in the XML. No trimming, case folding or
     * validation happens here.
     */
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "keyColumn")
    protected String keyColumn;
    @XmlAttribute(name = "countryColumn")
    protected String countryColumn;
    @XmlAttribute(name = "languageColumn")
    protected String languageColumn;
    @XmlAttribute(name = "valueColumn")
    protected String valueColumn;

    /**
     * Gets the value of the name property.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the keyColumn property.
     * 
     */
    public String getKeyColumn() {
        return keyColumn;
    }

    /**
     * Sets the value of the keyColumn property.
     * 
     */
    public void setKeyColumn(String value) {
        this.keyColumn = value;
    }

    /**
     * Gets the value of the countryColumn property.
     * 
     */
    public String getCountryColumn() {
        return countryColumn;
    }

    /**
     * Sets the value of the countryColumn property.
     * 
     */
    public void setCountryColumn(String value) {
        this.countryColumn = value;
    }

    /**
     * Gets the value of the languageColumn property.
     * 
     */
    public String getLanguageColumn() {
        return languageColumn;
    }

    /**
     * Sets the value of the languageColumn property.
     * 
     */
    public void setLanguageColumn(String value) {
        this.languageColumn = value;
    }

    /**
     * Gets the value of the valueColumn property.
     * 
     */
    public String getValueColumn() {
        return valueColumn;
    }

    /**
     * Sets the value of the valueColumn property.
     * 
     */
    public void setValueColumn(String value) {
        this.valueColumn = value;
    }

}
