package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Element - basic type of all co-configuration elements
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Simple", propOrder = {"labelFormat","field","description","nodeFilter","fieldFilter"})
@XmlSeeAlso({
        // Listing the subclass lets a JAXB context built from this type also bind the composite
        // form, so both can appear where a Simple element is expected.
        CompositeElement.class
})
public abstract class SimpleElement
        implements Serializable {

    // Bump this if the serialized field set changes, or older streams will deserialize into a
    // mismatched shape.
    private final static long serialVersionUID = 1L;

    protected LabelFormat labelFormat;

    // Left null until first read so an absent list is not written back as an empty element; the
    // getter creates it lazily.
    protected List<FieldElement> field;
    
    protected String description;

    // These two lists live in a different namespace from the package default, so the XML must
    // qualify them with it or they will not bind.
    @XmlElement(namespace = "http://www.valmeto.com/mdm/meta-configuration")
    protected List<NodeFilterElement> nodeFilter;

    @XmlElement(namespace = "http://www.valmeto.com/mdm/meta-configuration")
    protected List<FieldFilterElement> fieldFilter;
    
    // hubObject, name and label are XML attributes, not child elements, so they stay outside
    // propOrder.
    @XmlAttribute(name = "hubObject")
    protected String hubObject;

    @XmlAttribute(name = "name")
    protected String name;

    @XmlAttribute(name = "label")
    protected String label;
    
  
    public LabelFormat getLabelFormat() {
        return labelFormat;
    }

    public void setLabelFormat(LabelFormat value) {
        this.labelFormat = value;
    }
    
    // Returns the live list, creating it on first call; callers add to it directly because there
    // is no setter. Never returns null.
    public List<FieldElement> getField() {
        if (field == null) {
            field = new ArrayList<>();
        }
        return this.field;
    }
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }
    
    // Same lazy rule as getField: never null, and changes go straight into this object.
    public List<NodeFilterElement> getNodeFilter() {
        if (nodeFilter == null) {
            nodeFilter = new ArrayList<>();
        }
        return this.nodeFilter;
    }

    // Same lazy rule as getField: never null, and changes go straight into this object.
    public List<FieldFilterElement> getFieldFilter() {
        if (fieldFilter == null) {
            fieldFilter = new ArrayList<>();
        }
        return this.fieldFilter;
    }

    public String getHubObject() {
        return hubObject;
    }

    public void setHubObject(String value) {
        this.hubObject = value;
    }
    
    public String getName() {
        return name;
    }
    public void setName(String value) {
        this.name = value;
    }

    public String getLabel() {
        return label;
    }
    public void setLabel(String value) {
        this.label = value;
    }
    
    
    // Nested class
    
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class LabelFormat implements Serializable {

        private final static long serialVersionUID = 1L;

        @XmlAttribute(name = "newFormat")
        protected String newFormat;
        @XmlAttribute(name = "existsFormat")
        protected String existsFormat;
        @XmlAttribute(name = "taskFormat")
        protected String taskFormat;
        @XmlAttribute(name = "noFieldsFormat")
        protected String noFieldsFormat;

        /**
         * Gets the value of the newFormat property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getNewFormat() {
            // A missing attribute reads back as the default pattern "{label}", so a caller cannot
            // tell absent from explicitly set to that text; the field itself stays null and is not
            // written out.
            if (newFormat == null) {
                return "{label}";
            } else {
                return newFormat;
            }
        }

        /**
         * Sets the value of the newFormat property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setNewFormat(String value) {
            this.newFormat = value;
        }

        /**
         * Gets the value of the existsFormat property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getExistsFormat() {
            // Defaults to "{label}" when the attribute is absent, as with newFormat.
            if (existsFormat == null) {
                return "{label}";
            } else {
                return existsFormat;
            }
        }

        /**
         * Sets the value of the existsFormat property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setExistsFormat(String value) {
            this.existsFormat = value;
        }

        /**
         * Gets the value of the taskFormat property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTaskFormat() {
            // Defaults to "{label}" when the attribute is absent, as with newFormat.
            if (taskFormat == null) {
                return "{label}";
            } else {
                return taskFormat;
            }
        }

        /**
         * Sets the value of the taskFormat property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTaskFormat(String value) {
            this.taskFormat = value;
        }

        /**
         * Gets the value of the noFieldsFormat property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getNoFieldsFormat() {
            // Defaults to "{label}" when the attribute is absent, as with newFormat.
            if (noFieldsFormat == null) {
                return "{label}";
            } else {
                return noFieldsFormat;
            }
        }

        /**
         * Sets the value of the noFieldsFormat property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setNoFieldsFormat(String value) {
            this.noFieldsFormat = value;
        }
    }
}
