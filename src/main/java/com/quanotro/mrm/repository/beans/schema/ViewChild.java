/*
 * Abstract base for view nodes nested under another ViewNode. It builds each child's identity
 * under a "Children" segment of its parent and lets a child move itself to another position among
 * its parent's children.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewNodeElement;

import org.apache.commons.lang.StringUtils;

public abstract class ViewChild<ELEMENT extends ViewNodeElement> extends ViewNode<ELEMENT, ViewNode<?, ?>> {

    private static final long serialVersionUID = -6522100841874736944L;

    protected ViewChild(ELEMENT dataObject) {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // A null element name becomes an empty segment through trimToEmpty.
        return HubObject.appendGlobalUid(parentUid, "Children",
                StringUtils.trimToEmpty(getDataObject().getName()));
    }

    /**
     * Does nothing without a parent, when the child is not found, or when it is already at the
     * requested index. Otherwise it removes the child from its current position and re-adds it at
     * index. Because removal comes first, index counts among the remaining children.
     */
    public void setIndex(int index) {
        ViewNode<?, ?> parent = getParent();
        if (parent != null) {
            int current = getIndex();
            if (current > -1 && current != index) {
                parent.removeViewChild(current);
                parent.addViewChild(index, this);
            }
        }
    }

    /**
     * Returns -1 when there is no parent. setIndex ignores any value of -1 or below.
     */
    private int getIndex() {
        if (getParent() != null) {
            return getParent().indexOfChild(this);
        }
        return -1;
    }
}
