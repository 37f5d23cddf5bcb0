package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewNodeElement;
import com.quanotro.mrm.repository.beans.schema.ObjectContainer;
import com.quanotro.mrm.repository.beans.schema.ViewNode;

import java.io.Serializable;

/**
 * Proxy class for ViewNode.
 * @param <ELEMENT> child of ViewNode
 * @param <PARENT> object container that ViewRoot has been associated
 */
public abstract class ViewNodeProxy<ELEMENT extends ViewNodeElement,PARENT extends ObjectContainer> 
    implements MrmPropertyAccess, Serializable {
    
    private static final long serialVersionUID = 1L;

    private static final String NAME = "name";
    private static final String LABEL = "label";

    /**
     * This array is shared by subclasses that use only name and label. It is static and mutable,
     * so writing into it would affect every such subclass, which is why ViewRootProxy copies it
     * instead.
     */
    protected static MrmPropertyDescriptor[] properties = new MrmPropertyDescriptor[] {
        MrmIntrospector.createVirtualProperty(NAME, String.class),
        MrmIntrospector.createVirtualProperty(LABEL, String.class)
    }; 

    /**
     * Subclasses read this directly and cast it to their concrete node type.
     */
    protected ViewNode<ELEMENT,PARENT> viewNode;

    /**
     * Constructor.
     * @param viewNode view node to proxy
     */
    public ViewNodeProxy(ViewNode<ELEMENT,PARENT> viewNode) {
        this.viewNode = viewNode;
    }

    /**
     * Gets proxied object.
     * @return proxied object
     */
    public ViewNode<ELEMENT,PARENT> getViewNode() {
        return viewNode;
    }

    /**
     * Returns view node property.
     * @param propertyName name of property to get value
     * @param objectType actual view node type
     * @return value of property
     * @throws PropertyNotFound in case of error
     */
    public Object getNodeProperty(String propertyName, String objectType) throws PropertyNotFound {
        // objectType only names the type in the PropertyNotFound message. It does not change which
        // names are accepted.
        switch (propertyName) {
            case NAME:
                return viewNode.getName();
            case LABEL: 
                return viewNode.getLabel();
            default:
                throw new PropertyNotFound(objectType, propertyName);
        }
    }

    /**
     * Sets view node property.
     * @param propertyName name of property
     * @param objectType actual view node type
     * @param val value to set
     * @throws MrmIntrospectionException in case of error
     */
    public void setNodeProperty(String propertyName, String objectType, Object val) 
            throws MrmIntrospectionException {
        switch (propertyName) {
            case NAME:
                // A non-String value fails the cast with ClassCastException, and null is passed to
                // the setter unchanged.
                viewNode.setName((String) val);
                break;
            case LABEL:
                viewNode.setLabel((String) val);
                break;
            default:
                throw new PropertyNotFound(objectType, propertyName);
        }
    }

}
