package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.transformconfig.CVGroupElement;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

/**
 * Proxy for CVGroup
 */
public class CVGroupProxy
    implements MrmPropertyAccess, Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String NAME = "name";

    private static final String SOURCE = "source";

    private static final String TARGET = "target";

    /**
     * The group behind this proxy; every property reads and writes through it.
     */
    private CVGroup cVGroup;

    /** Creates an empty instance. */
    public CVGroupProxy()
    {
        this(new CVGroup(new CVGroupElement()));
    }

    /** Creates a proxy over the given group. */
    public CVGroupProxy(CVGroup cVGroup)
    {
        this.cVGroup = cVGroup;
    }

    /** Returns the cv group. */
    public CVGroup getCVGroup()
    {
        return cVGroup;
    }

    /**
     * Property getter. The name is read from the data object, so a group without a name of its
     * own reads as null here rather than as its target.
     *
     * @return the property value
     * @throws PropertyNotFound for an unknown name
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound
    {
        String name = propDef.getName();
        // Names are compared with equals on the descriptor name, so a descriptor without a name
        // throws NullPointerException here.
        if(name.equals(NAME)) {
            return cVGroup.getDataObject().getName();
        }
        if(name.equals(SOURCE)) {
            return cVGroup.getSource();
        }
        if(name.equals(TARGET)) {
            return cVGroup.getTarget();
        }
        // Reports the fixed type name CVGroup, the same name used in createDataObjectDef.
        throw new PropertyNotFound("CVGroup",propDef.getName());
    }

    /**
     * Property setter
     */
    public void setProperty(MrmPropertyDescriptor propDef,Object val,MrmRepository repos)
    throws MrmIntrospectionException
    {
        String name = propDef.getName();
        if(name.equals(NAME)) {
            // The name is written through the group but read from its data object in getProperty.
            cVGroup.setName((String)val);
            return;
        }
        if(name.equals(SOURCE)) {
            cVGroup.setSource((String)val);
            return;
        }
        if(name.equals(TARGET)) {
            cVGroup.setTarget((String)val);
            return;
        }
        throw new PropertyNotFound("CVGroup",propDef.getName());
    }

    /**
     * @return DataObjectDef - meta data for this class
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef()
    {
        // The descriptor names must match the constants checked in getProperty and setProperty, or
        // the property cannot be reached.
        return new MrmIntrospector.DataObjectDef(
            CVGroupProxy.class,
            "CVGroup",
            new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME,String.class),
                MrmIntrospector.createVirtualProperty(SOURCE,String.class),
                MrmIntrospector.createVirtualProperty(TARGET,String.class)
        });
    }
}
