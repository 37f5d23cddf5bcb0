/*
 * Presents a Row's data object as seven named properties for generic property access. getProperty
 * and setProperty dispatch on the descriptor name through the same constants that
 * createDataObjectDef publishes under the type "RootCoRow". Every property sits on the row's data
 * object, so a Row whose data object is null fails on any access. An unknown name throws
 * PropertyNotFound in both directions, and the repository argument is ignored.
 */
package com.quanotro.mrm.repository.introspection.e360.rootco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.PropertyNotFound;

import java.io.Serializable;

public class RowProxy implements MrmPropertyAccess, Serializable {
    private static final long serialVersionUID = 1L;

    private final static String NAME                 = "name";
    private final static String CO                   = "co";
    private final static String VIEW                 = "view";
    private final static String RECORDS_PER_PAGE     = "recordsPerPage";
    private final static String EXPAND_BY_DEFAULT    = "expandByDefault";
    private final static String DEFAULT_TYPE         = "defaultType";
    private final static String LABEL                = "label";

    /**
     * Shared by reference with whoever passed it in, so setProperty writes straight into that Row.
     */
    private Row row;

    /**
     * Starts from an empty Row so that properties can be set on a proxy built without arguments.
     */
    public RowProxy() {
        row = new Row();
    }

    public RowProxy(Row row) {
        this.row = row;
    }

    public Row getRow() {
        return row;
    }

    /**
     * Booleans come from isExpandByDefault, and every other property comes from a getter of the
     * same name.
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
        case NAME:
            return getRow().getDataObject().getName();
       case CO:
            return getRow().getDataObject().getCo();
        case VIEW:
            return getRow().getDataObject().getView();
        case RECORDS_PER_PAGE:
            return getRow().getDataObject().getRecordsPerPage();
        case EXPAND_BY_DEFAULT:
            return getRow().getDataObject().isExpandByDefault();
        case DEFAULT_TYPE:
            return getRow().getDataObject().getDefaultType();
        case LABEL:
            return getRow().getDataObject().getLabel();
        default:
            throw new PropertyNotFound("RootCoRow", propDef.getName());
        }
    }

    /**
     * Each value is cast to its descriptor's declared class. A mismatched type throws
     * ClassCastException before any field is changed.
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        switch (propDef.getName()) {
        case NAME:
            getRow().getDataObject().setName((String) val);
            break; 
        case CO:
            getRow().getDataObject().setCo((String) val);
            break;
        case VIEW:
            getRow().getDataObject().setView((String) val);
            break;
        case RECORDS_PER_PAGE:
            // null is handed to the setter as is, with no default like the one expandByDefault
            // gets.
            getRow().getDataObject().setRecordsPerPage((Integer) val);
            break;
        case EXPAND_BY_DEFAULT:
            // null and Boolean.FALSE both store false. For example, a form that omits the flag
            // ends up with expandByDefault false.
            getRow().getDataObject().setExpandByDefault(val != null && ((Boolean) val).booleanValue());
            break;
        case DEFAULT_TYPE:
            getRow().getDataObject().setDefaultType((String) val);
            break;
        case LABEL:
            getRow().getDataObject().setLabel((String) val);
            break;
        default:
            throw new PropertyNotFound("RootCoRow", propDef.getName());
        }
    }

    /**
     * recordsPerPage is the only Integer property and expandByDefault the only Boolean. The rest
     * are String, which matches the casts above.
     */
    private static MrmPropertyDescriptor[] getRootCoRowProperties() {
        return new MrmPropertyDescriptor[] {
        		MrmIntrospector.createVirtualProperty(NAME, String.class),
                MrmIntrospector.createVirtualProperty(CO, String.class),
                MrmIntrospector.createVirtualProperty(VIEW, String.class),
                MrmIntrospector.createVirtualProperty(RECORDS_PER_PAGE, Integer.class),
                MrmIntrospector.createVirtualProperty(EXPAND_BY_DEFAULT, Boolean.class),
                MrmIntrospector.createVirtualProperty(DEFAULT_TYPE, String.class),
                MrmIntrospector.createVirtualProperty(LABEL, String.class)
        };
    }

    /**
     * Registers RowProxy under "RootCoRow", the same name the PropertyNotFound errors report.
     */
    public static DataObjectDef createDataObjectDef() {
        return new DataObjectDef(RowProxy.class, "RootCoRow", getRootCoRowProperties());
    }

}
