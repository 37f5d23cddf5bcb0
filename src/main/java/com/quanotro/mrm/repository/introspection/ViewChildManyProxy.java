/*
 * Presents a ViewChildMany view node to introspection by delegating every property read and write
 * to the shared node handling in ViewNodeProxy, passing ViewChildMany as the type label. Its
 * descriptor reuses the inherited properties array.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewManyElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewChildMany;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

public class ViewChildManyProxy extends ViewNodeProxy<ViewManyElement, ViewNode<?, ?>> {
    private static final long serialVersionUID = 1L;

    public ViewChildManyProxy() {
        // A new ViewManyElement is wrapped in a new ViewChildMany, so a default-built proxy has a
        // node to work on.
        this(new ViewChildMany(new ViewManyElement()));
    }

    public ViewChildManyProxy(ViewChildMany viewMany) {
        super(viewMany);
    }

    public ViewChildMany getViewChildMany() {
        // The cast holds because both constructors hand a ViewChildMany to the superclass.
        return (ViewChildMany) viewNode;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        return getNodeProperty(propDef.getName(), "ViewChildMany");
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        setNodeProperty(propDef.getName(), "ViewChildMany", val);
    }

    public static DataObjectDef createDataObjectDef() {
        return new DataObjectDef(ViewChildManyProxy.class, "ViewChildMany", properties);
    }
}
