/*
 * Maps eleven named properties of a ViewField onto its getters and setters so the introspection
 * layer can read and write them by name. getProperty and setProperty each switch on the descriptor
 * name. Most names go straight to the ViewField, while readOnly, required and displayFormat go to
 * the object returned by getDataObject. dependsOn is translated to and from a MetaDependsOn whose
 * target holds a name. createDataObjectDef declares the same eleven names with their value types
 * under the type name ViewField, which is also the type reported by PropertyNotFound for unknown
 * names.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewFieldElement;
import com.quanotro.mrm.repository.beans.schema.MetaDependsOn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewField;

import java.io.Serializable;

/**
 * Proxy class for ViewField.
 */
public class ViewFieldProxy implements MrmPropertyAccess, Serializable {
    
    private static final long serialVersionUID = 1L;

    /**
     * These strings are both the switch labels below and the descriptor names in
     * createDataObjectDef. A name changed in one place must be changed in the other, or lookups
     * fall to the default branch and throw PropertyNotFound.
     */
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String URI = "uri";
    private static final String LABEL = "label";
    private static final String LENGTH = "length";
    private static final String TOTALDIGITS = "totalDigits";
    private static final String FRACTIONDIGITS = "fractionDigits";
    private static final String READONLY = "readOnly";
    private static final String REQUIRED = "required";
    public static final String DEPENDS_ON = "dependsOn";
    public static final String DISPLAY_FORMAT = "displayFormat";

    private ViewField viewField;

    /**
     * Constructs proxy.
     */
    public ViewFieldProxy() {
        this(new ViewField(new ViewFieldElement()));
    }

    /**
     * Constructor.
     * @param viewField view field to proxy
     */
    public ViewFieldProxy(ViewField viewField) {
        this.viewField = viewField;
    }

    /**
     * Gets proxied object.
     * @return proxied object
     */
    public ViewField getViewField() {
        return viewField;    
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        // An unknown name throws PropertyNotFound instead of returning null, so a null result
        // comes from the stored data or an absent dependency, not from a missing property.
        switch (propDef.getName()) {
            case NAME:
                return viewField.getName();
            case TYPE:
                return viewField.getType();
            case URI:
                return viewField.getUri();
            case LABEL: 
                return viewField.getLabel();
            case LENGTH:
                return viewField.getLength();
            case TOTALDIGITS:
                return viewField.getTotalDigits();
            case FRACTIONDIGITS:
                return viewField.getFractionDigits();
            case READONLY:
                return viewField.getDataObject().isReadOnly();
            case REQUIRED:
                return viewField.getDataObject().isRequired();
            case DEPENDS_ON:
                return getDependsOn();
            case DISPLAY_FORMAT:
                return viewField.getDataObject().getDisplayFormat();
            default:
                throw new PropertyNotFound("ViewField", propDef.getName());
        }
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
        throws MrmIntrospectionException {
        // Each case casts val to the type declared for that name in createDataObjectDef; a value
        // of another type fails with ClassCastException rather than PropertyNotFound.
        switch (propDef.getName()) {
            case NAME:
                viewField.setName((String) val);
                break;
            case TYPE:
                viewField.setType((String) val);
                break;
            case URI:
                viewField.setUri((String) val);
                break;
            case LABEL:
                viewField.setLabel((String) val);
                break;
            case LENGTH:
                viewField.setLength((Integer) val);
                break;
            case TOTALDIGITS:
                viewField.setTotalDigits((Integer) val);
                break;
            case FRACTIONDIGITS:
                viewField.setFractionDigits((Integer) val);
                break;
            case READONLY:
                viewField.getDataObject().setReadOnly((Boolean) val);
                break;
            case REQUIRED:
                viewField.getDataObject().setRequired((Boolean) val);
                break;
            case DEPENDS_ON:
                // Passing null removes the dependency instead of storing an empty one; see
                // setDependsOn.
                setDependsOn((String) val);
                break;
            case DISPLAY_FORMAT:
                viewField.getDataObject().setDisplayFormat((String) val);
                break;
            default:
                throw new PropertyNotFound("ViewField", propDef.getName());
        }
    }

    /**
     * Unwraps the dependency: returns the target stored in the MetaDependsOn's data object, or
     * null when the field has no MetaDependsOn.
     */
    private Object getDependsOn() {
        MetaDependsOn dependsOn = viewField.getDependsOn();
        return dependsOn != null ? dependsOn.getDataObject().getTarget() : null;
    }

    /**
     * Updates the field dependencies.
     * @param dependsOn target field name to depend on
     */
    public void setDependsOn(String dependsOn) {
        // A non-null name builds a fresh MetaDependsOn rather than editing the existing one, so
        // setting B over a dependency on A replaces it; null clears the dependency by storing
        // null.
        MetaDependsOn metaDependsOn = null;
        if (dependsOn != null) {
            metaDependsOn = new MetaDependsOn();
            metaDependsOn.getDataObject().setTarget(dependsOn);
        }
        viewField.setDependsOn(metaDependsOn);
    }

    /**
     * Create DataObjectDef for ViewFieldProxy.
     * @return data object definition
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        // The descriptor types here (String, Integer, Boolean) must agree with the casts in
        // setProperty. Adding a property means a new constant, a case in both switches and an
        // entry in this array.
        return new MrmIntrospector.DataObjectDef(ViewFieldProxy.class, "ViewField", 
            new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class),
                MrmIntrospector.createVirtualProperty(TYPE, String.class),
                MrmIntrospector.createVirtualProperty(URI, String.class),
                MrmIntrospector.createVirtualProperty(LABEL, String.class),
                MrmIntrospector.createVirtualProperty(LENGTH, Integer.class),
                MrmIntrospector.createVirtualProperty(TOTALDIGITS, Integer.class),
                MrmIntrospector.createVirtualProperty(FRACTIONDIGITS, Integer.class),
                MrmIntrospector.createVirtualProperty(READONLY, Boolean.class),
                MrmIntrospector.createVirtualProperty(REQUIRED, Boolean.class),
                MrmIntrospector.createVirtualProperty(DEPENDS_ON, String.class),
                MrmIntrospector.createVirtualProperty(DISPLAY_FORMAT, String.class)
            });    
    }    

}
