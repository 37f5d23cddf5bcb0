/*
 * Adapts a MetaFieldFilter to the generic property interface with two string properties, "name"
 * and "field", both read from and written to the filter's data object. The same two names drive
 * both switch statements and the descriptor list in createDataObjectDef, so a property added to
 * one must be added to the others. Any other name raises PropertyNotFound under the type name
 * "FieldFilter".
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

public class MetaFieldFilterProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = -1961648832469430589L;
	private static final String NAME = "name";
    public static final String FIELD = "field";

	/**
	 * Both getProperty and setProperty reach the values through this filter's getDataObject().
	 */
	private MetaFieldFilter dataFilter;
	
    public MetaFieldFilterProxy() {
        this( new MetaFieldFilter() );
    }
	
    public MetaFieldFilterProxy(MetaFieldFilter dataFilter) {
        this.dataFilter = dataFilter;
    }
	
	public MetaFieldFilter getDataFilter() {
		return dataFilter;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch ( propDef.getName() ) {
		case NAME:
			return dataFilter.getDataObject().getName();
		case FIELD:
			return dataFilter.getDataObject().getField();
		default:
			throw new PropertyNotFound("FieldFilter",propDef.getName());
		}
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch ( propDef.getName() ) {
		case NAME:
			// A non-String val throws ClassCastException here, and null is stored as null.
			dataFilter.getDataObject().setName( (String) val);
			break;
		case FIELD:
			dataFilter.getDataObject().setField( (String) val);
			break;
		default:
			// Unknown names fail on write just as they do on read, with the same type name.
			throw new PropertyNotFound("FieldFilter",propDef.getName());
		}
	}

    /**
     * Lists the same two names that the switches accept, in a fixed order: name, then field.
     */
    private static MrmPropertyDescriptor[] getProperties() {
        return new MrmPropertyDescriptor[] {
            MrmIntrospector.createVirtualProperty(NAME, String.class),
            MrmIntrospector.createVirtualProperty(FIELD, String.class)
        };
    }

    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(MetaFieldFilterProxy.class, "FieldFilter", getProperties());
    }

}
