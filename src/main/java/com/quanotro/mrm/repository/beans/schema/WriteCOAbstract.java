/*
 * Shared base for Write CO roots and children, wrapping a JAXB element that holds a name and a
 * nested list of child elements. A list of WriteCOChild wrappers is kept parallel to the element's
 * own child list: the constructor wraps each existing child element, and addWriteChild and
 * removeWriteChild change both lists and the parent link together. Since children are themselves
 * of this type, the tree nests to any depth.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.valmeto.mdm.cs.jaxb.writeco.WriteChildElement;
import com.valmeto.mdm.cs.jaxb.writeco.WriteRootElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;

/**
 * Base class for Write CO elements and Write CO children.
 */
public abstract class WriteCOAbstract<T extends WriteRootElement, PARENT extends ObjectContainer> extends XmlObject<T, PARENT> {

    private static final long serialVersionUID = 1L;

    /**
     * Wrappers in the same order as the data object's child elements; add and remove keep the two
     * lists in step.
     */
    private List<WriteCOChild> writeChildren = new ArrayList<WriteCOChild>();

    public WriteCOAbstract(T dataObject) {
        super(dataObject);
        // Initialize write children
        for (WriteChildElement item : dataObject.getWriteChild()) {
            WriteCOChild field = new WriteCOChild(item);
            // Adding as a child.
            if (writeChildren.add(field)) {
                field.setParent(this);
            }
        }
    }

    /**
     * Returns the name of the element
     */
    @Override
    public String getName() {
        return ((WriteRootElement) getDataObject()).getName();
    }

    public void setName(String value) {
        ((WriteRootElement) getDataObject()).setName(value);
    }

    public void addWriteChild(WriteCOChild writeChild) {
        // The element list and parent link change only when the wrapper list accepted the child;
        // removal matches by equals.
        if (this.writeChildren.add(writeChild)) {
            writeChild.setParent(this);
            ((WriteRootElement) getDataObject()).getWriteChild().add(writeChild.getDataObject());
        }
    }

    public void removeWriteChild(WriteCOChild writeChild) {
        if (this.writeChildren.remove(writeChild)) {
            writeChild.setParent(null);
            ((WriteRootElement) getDataObject()).getWriteChild().remove(writeChild.getDataObject());
        }
    }

    public List<WriteCOChild> getWriteChildren() {
        return Collections.unmodifiableList(writeChildren);
    }

    public List<WriteCOChild> findWrite(String name) {
        ArrayList<WriteCOChild> children = new ArrayList<WriteCOChild>();
        for (WriteCOChild child : this.writeChildren) {
            // The given name must not be null; a child whose name is null never matches.
            if (name.equals(child.getName())) {
                children.add(child);
            }
        }
        return children;
    }

    @Override
    public Collection<Object> getChildObjects() {
        // A live view over the inherited child objects and the write children, so later additions
        // show up without copying.
        CompositeCollection result = new CompositeCollection(super.getChildObjects());
        result.addComposited(writeChildren);
        return result;
    }

}
