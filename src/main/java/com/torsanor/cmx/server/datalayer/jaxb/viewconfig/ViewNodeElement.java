/*
 * Base of every view node: a named element with an optional label, holding field children followed
 * by nested viewOne and viewMany nodes, which together form a tree. The see-also list registers
 * the three subclasses, so JAXB knows them when only this base type is referenced.
 */
package com.torsanor.cmx.server.datalayer.jaxb.viewconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewNode", propOrder = {
    "field",
    "viewOneAndViewMany"
})
@XmlSeeAlso({
    ViewRootElement.class,
    ViewOneElement.class,
    ViewManyElement.class
})
public class ViewNodeElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    protected List<ViewFieldElement> field;
    // Both element names share one list, so their order in the document is kept. On reading, the
    // element name picks the subclass; on writing, the object's class picks the name, so entries
    // must be ViewOneElement or ViewManyElement instances.
    @XmlElements({
        @XmlElement(name = "viewOne", type = ViewOneElement.class),
        @XmlElement(name = "viewMany", type = ViewManyElement.class)
    })
    protected List<ViewNodeElement> viewOneAndViewMany;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "label")
    protected String label;

    // Creates the list on first use and returns the live instance; children are added by mutating
    // it, and a node without fields gives an empty list.
    public List<ViewFieldElement> getField() {
        if (field == null) {
            field = new ArrayList<ViewFieldElement>();
        }
        return this.field;
    }

    // Also returned live and created on demand; the order of the list is the order in the
    // document.
    public List<ViewNodeElement> getViewOneAndViewMany() {
        if (viewOneAndViewMany == null) {
            viewOneAndViewMany = new ArrayList<ViewNodeElement>();
        }
        return this.viewOneAndViewMany;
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

}
