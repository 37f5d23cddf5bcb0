/*
 * Exposes a ViewChildOne view node to the introspection layer through the name and label
 * properties defined in ViewNodeProxy. getProperty and setProperty pass the requested name to the
 * shared node accessors, along with the type name ViewChildOne, which appears in the
 * PropertyNotFound raised for any other name. createDataObjectDef registers the class under that
 * same type name with the inherited two-entry descriptor array.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewOneElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewChildOne;
import com.quanotro.mrm.repository.beans.schema.ViewNode;

/**
 * Proxy class for ViewChildOne.
 */
public class ViewChildOneProxy extends ViewNodeProxy<ViewOneElement, ViewNode<?, ?>> {
    
    private static final long serialVersionUID = 1L;

    /**
     * Constructs proxy.
     */
    public ViewChildOneProxy() {
        // The no-argument constructor wraps a new ViewChildOne built around an empty
        // ViewOneElement.
        this(new ViewChildOne(new ViewOneElement()));
    }

    /**
     * Constructor.
     * @param viewOne view to wrap by proxy
     */
    public ViewChildOneProxy(ViewChildOne viewOne) {
        super(viewOne);
    }

    /**
     * Gets proxied object.
     * @return proxied object
     */
    public ViewChildOne getViewChildOne() {
        // Both constructors hand a ViewChildOne to the superclass, so this cast holds while
        // viewNode keeps the value set there.
        return (ViewChildOne) viewNode;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        return getNodeProperty(propDef.getName(), "ViewChildOne");
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) 
        throws MrmIntrospectionException {
        setNodeProperty(propDef.getName(), "ViewChildOne", val);
    }

    /**
     * Create DataObjectDef for ViewChildOneProxy.
     * @return data object definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(ViewChildOneProxy.class, "ViewChildOne", properties);    
    }

}
