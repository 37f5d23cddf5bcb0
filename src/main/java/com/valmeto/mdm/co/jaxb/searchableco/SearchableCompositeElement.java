/*
 * Tree node of the searchable configuration: a named composite with its own field entries and
 * nested child composites, which can nest to any depth. SearchableRootElement extends it, and
 * XmlSeeAlso makes JAXB bind that subclass whenever this class is bound.
 */
package com.valmeto.mdm.co.jaxb.searchableco;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchableComposite", propOrder = { "field", "child" })
@XmlSeeAlso({ SearchableRootElement.class })
public class SearchableCompositeElement implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<SearchableFieldElement> field;

    protected List<SearchableCompositeElement> child;

    @XmlAttribute(name = "name")
    protected String name;

    public SearchableCompositeElement() {
    }

    // Lazily created live list; getChild works the same way, and with field access JAXB fills both
    // lists directly, so either may be null until a getter is first called.
    public List<SearchableFieldElement> getField() {
        if (field == null) {
            field = new ArrayList<SearchableFieldElement>();
        }
        return this.field;
    }

    public List<SearchableCompositeElement> getChild() {
        if (child == null) {
            child = new ArrayList<SearchableCompositeElement>();
        }
        return this.child;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
