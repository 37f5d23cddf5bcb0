/*
 * Exposes a ViewRoot view node to the introspection layer with three properties. name and label
 * are handled by the shared ViewNodeProxy accessors, and co reads and writes the root's CO name.
 * The descriptor array is built once in a static block by extending the base array, and
 * createDataObjectDef registers it under the type name ViewRoot.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewRootElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;

import java.util.Arrays;

/**
 * Proxy class for ViewRoot.
 */
public class ViewRootProxy extends ViewNodeProxy<ViewRootElement, ViewConfig> {
    
    private static final long serialVersionUID = 1L;

    private static final String CO = "co";

    /**
     * This field hides ViewNodeProxy.properties, so createDataObjectDef here sees the three-entry
     * array while the base array stays at two entries.
     */
    private static MrmPropertyDescriptor[] properties;

    static {
        // Copies into a new array one slot longer, leaving the base array untouched. With the base
        // length of 2, the copy has length 3, and index 2 receives the co descriptor.
        properties = Arrays.copyOf(ViewNodeProxy.properties, ViewNodeProxy.properties.length + 1);
        properties[properties.length - 1] = MrmIntrospector.createVirtualProperty(CO, String.class);
    }

    /**
     * Constructs proxy.
     */
    public ViewRootProxy() {
        this(new ViewRoot(new ViewRootElement()));
    }

    /**
     * Constructor.
     * @param viewRoot view root to wrap by proxy
     */
    public ViewRootProxy(ViewRoot viewRoot) {
        super(viewRoot);
    }

    /**
     * Gets view root.
     * @return proxied object
     */
    public ViewRoot getViewRoot() {
        return (ViewRoot) viewNode;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        // co is answered here; every other name, including unknown ones, goes to getNodeProperty,
        // which reports failures with ViewRoot as the type.
        switch (propDef.getName()) {
            case CO:    
                return getViewRoot().getCoName();
            default:
                return getNodeProperty(propDef.getName(), "ViewRoot");
        }
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException {
        switch (propDef.getName()) {
            case CO:    
                getViewRoot().setCoName((String) val);
                break;
            default:
                setNodeProperty(propDef.getName(), "ViewRoot", val);
        }
    }

    /**
     * Create DataObjectDef for ViewRootProxy.
     * @return data object definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(ViewRootProxy.class, "ViewRoot", properties);    
    }

}
