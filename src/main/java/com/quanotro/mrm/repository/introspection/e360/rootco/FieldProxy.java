/*
 * Lets generic introspection code read and write a Field's data object by property name instead of
 * through typed getters. getProperty and setProperty both dispatch on the descriptor's name
 * through the same eight string constants. createDataObjectDef publishes those names, with their
 * value types, as virtual properties of the type "RootCoField". The switches and the descriptor
 * array must stay in step, because a listed name that no switch handles fails with
 * PropertyNotFound when accessed. Neither accessor uses the repository argument.
 */
package com.quanotro.mrm.repository.introspection.e360.rootco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.PropertyNotFound;

import java.io.Serializable;

public class FieldProxy implements MrmPropertyAccess, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each constant serves as both a switch label and a published descriptor name, so changing one
     * string renames the property for reading and writing alike.
     */
    private final static String CO                      = "co";
    private final static String LABEL                   = "label";
    private final static String TYPE                    = "type";
    private final static String LOOKUP_DISPLAY_VALUE    = "lookupDisplayValue";
    private final static String EDITABLE                = "editable";
    private final static String LINK_TO                 = "linkTo";
    private final static String COLSPAN                 = "colspan";
    private final static String VALUE                   = "value";

    /**
     * Every access goes through getField().getDataObject(), so a Field whose data object is null
     * makes each get and set throw NullPointerException.
     */
    private Field field;

    /**
     * Builds an empty Field so that a proxy created without arguments still has something to write
     * into.
     */
    public FieldProxy() {
        field = new Field();
    }

    /**
     * Keeps the given reference rather than a copy, so values set through this proxy show up on
     * the caller's Field.
     */
    public FieldProxy(Field field) {
        this.field = field;
    }

    public Field getField() {
        return field;
    }

    /**
     * An unknown name throws PropertyNotFound carrying "RootCoField" and the requested name.
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
        case CO:
            return getField().getDataObject().getCo();
        case LABEL:
            return getField().getDataObject().getLabel();
        case TYPE:
            return getField().getDataObject().getType();
        case LOOKUP_DISPLAY_VALUE:
            return getField().getDataObject().getLookupDisplayValue();
        case EDITABLE:
            return getField().getDataObject().isEditable();
        case LINK_TO:
            return getField().getDataObject().getLinkTo();
        case COLSPAN:
            return getField().getDataObject().getColspan();
        case VALUE:
            return getField().getDataObject().getValue();
        default:
            throw new PropertyNotFound("RootCoField", propDef.getName());
        }
    }

    /**
     * val is cast to the type its descriptor declares. A value of another type, such as an Integer
     * for "colspan", throws ClassCastException rather than PropertyNotFound.
     */
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        switch (propDef.getName()) {
        case CO:
            getField().getDataObject().setCo((String) val);
            break;
        case LABEL:
            getField().getDataObject().setLabel((String) val);
            break;
        case TYPE:
            getField().getDataObject().setType((String) val);
            break;
        case LOOKUP_DISPLAY_VALUE:
            getField().getDataObject().setLookupDisplayValue((String) val);
            break;
        case EDITABLE:
            getField().getDataObject().setEditable((Boolean) val);
            break;
        case LINK_TO:
            getField().getDataObject().setLinkTo((String) val);
            break;
        case COLSPAN:
            getField().getDataObject().setColspan((String) val);
            break;
        case VALUE:
            getField().getDataObject().setValue((String) val);
            break;
        default:
            throw new PropertyNotFound("RootCoField", propDef.getName());
        }
    }

    /**
     * Builds a new array on each call. Each entry's class matches the cast in setProperty, for
     * example editable with Boolean and colspan with String.
     */
    private static MrmPropertyDescriptor[] getRootCoFieldProperties() {
        return new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(CO, String.class),
                MrmIntrospector.createVirtualProperty(LABEL, String.class),
                MrmIntrospector.createVirtualProperty(TYPE, String.class),
                MrmIntrospector.createVirtualProperty(LOOKUP_DISPLAY_VALUE, String.class),
                MrmIntrospector.createVirtualProperty(EDITABLE, Boolean.class),
                MrmIntrospector.createVirtualProperty(LINK_TO, String.class),
                MrmIntrospector.createVirtualProperty(COLSPAN, String.class),
                MrmIntrospector.createVirtualProperty(VALUE, String.class)
        };
    }

    /**
     * The type name here matches the one used in the PropertyNotFound messages above.
     */
    public static DataObjectDef createDataObjectDef() {
        return new DataObjectDef(FieldProxy.class, "RootCoField", getRootCoFieldProperties());
    }

}
