/*
 * Presents a RootCo as six named properties for generic property access. "name" maps to the data
 * object's instance name, and the other five map to the RootCo's data-view layout, so a RootCo
 * needs both parts present to be read or written fully. getProperty and setProperty switch on the
 * same constants that createDataObjectDef publishes under the type "RootCo". Unlike the String
 * properties, the navigation and version writes turn a null value into a default instead of
 * passing it on.
 */
package com.quanotro.mrm.repository.introspection.e360.rootco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.PropertyNotFound;

import java.io.Serializable;

public class RootCoProxy implements MrmPropertyAccess, Serializable {
    private static final long serialVersionUID = 1L;

    private final static String NAME                     = "name";
    private final static String CO                       = "co";
    private final static String CS                       = "cs";
    private final static String DEPTH                    = "depth";
    private final static String NAVIGATION               = "navigation";
    private final static String VERSION                  = "version";

    /**
     * Wrapped bean reached through getDataObject() for the name and through getDataViewLayout()
     * for everything else.
     */
    private RootCo rootCo;

    public RootCoProxy() {
        rootCo = new RootCo();
    }

    /**
     * Stores the caller's RootCo itself, so writes made here change that object.
     */
    public RootCoProxy(RootCo rootCo) {
        this.rootCo = rootCo;
    }

    public RootCo getRootCo() {
        return rootCo;
    }

    /**
     * The property "name" reads getInstanceName, so the property names do not always match the
     * bean method names.
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
        case NAME:
            return getRootCo().getDataObject().getInstanceName();
       case CO:
            return getRootCo().getDataViewLayout().getCo();
        case CS:
            return getRootCo().getDataViewLayout().getCs();
        case DEPTH:
            return getRootCo().getDataViewLayout().getDepth();
        case NAVIGATION:
            return getRootCo().getDataViewLayout().isNavigation();
        case VERSION:
            return getRootCo().getDataViewLayout().getVersion();
        default:
            throw new PropertyNotFound("RootCo", propDef.getName());
        }
    }

    /**
     * String properties are cast and passed through unchanged, including null. A non-String value
     * throws ClassCastException.
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        switch (propDef.getName()) {
        case NAME:
            getRootCo().getDataObject().setInstanceName((String) val);
            break; 
        case CO:
            getRootCo().getDataViewLayout().setCo((String) val);
            break;
        case CS:
            getRootCo().getDataViewLayout().setCs((String) val);
            break;
        case DEPTH:
            getRootCo().getDataViewLayout().setDepth((String) val);
            break;
        case NAVIGATION:
            // Both null and Boolean.FALSE store false, so navigation can never be set to null. A
            // non-Boolean value throws ClassCastException.
            getRootCo().getDataViewLayout().setNavigation(val != null && ((Boolean) val).booleanValue());
            break;
        case VERSION:
            // null becomes 0, so a write of null behaves like a write of Integer 0. Any value
            // other than an Integer throws ClassCastException.
            getRootCo().getDataViewLayout().setVersion(val == null ? 0 : ((Integer) val).intValue());
            break;
        default:
            throw new PropertyNotFound("RootCo", propDef.getName());
        }
    }

    /**
     * depth is declared as String and version as Integer, and these classes must agree with the
     * casts in setProperty.
     */
    private static MrmPropertyDescriptor[] getRootCoProperties() {
        return new MrmPropertyDescriptor[] {
        		MrmIntrospector.createVirtualProperty(NAME, String.class),
                MrmIntrospector.createVirtualProperty(CO, String.class),
                MrmIntrospector.createVirtualProperty(CS, String.class),
                MrmIntrospector.createVirtualProperty(DEPTH, String.class),
                MrmIntrospector.createVirtualProperty(NAVIGATION, Boolean.class),
                MrmIntrospector.createVirtualProperty(VERSION, Integer.class)
        };
    }

    /**
     * Registers RootCoProxy as the access class for the type name "RootCo".
     */
    public static DataObjectDef createDataObjectDef() {
        return new DataObjectDef(RootCoProxy.class, "RootCo", getRootCoProperties());
    }

}
