/*
 * Adapts a MetaRole to the generic property interface with one string property, "name", which is
 * read and written through the role's data object. The type name "CORole" appears both in the
 * PropertyNotFound errors and in createDataObjectDef, so the two should stay in step.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

public class MetaRoleProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = -1961648832469430589L;
	private static final String NAME = "name";
	/**
	 * Wrapped role; both accessors go through its getDataObject().
	 */
	private MetaRole role;
	
    public MetaRoleProxy() {
        this( new MetaRole() );
    }
	
    public MetaRoleProxy(MetaRole role) {
        this.role = role;
    }
	
	public MetaRole getRole() {
		return role;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch ( propDef.getName() ) {
		case NAME:
			return role.getDataObject().getName();
		default:
			throw new PropertyNotFound("CORole",propDef.getName());
		}
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch ( propDef.getName() ) {
		case NAME:
			// A non-String val throws ClassCastException, and null is stored as null.
			role.getDataObject().setName( (String) val);
			break;
		default:
			// Any name other than "name" fails on write as on read.
			throw new PropertyNotFound("CORole",propDef.getName());
		}
	}

    /**
     * A single-element descriptor array matching the one name the switches accept.
     */
    private static MrmPropertyDescriptor[] getProperties() {
        return new MrmPropertyDescriptor[] {
        		MrmIntrospector.createVirtualProperty(NAME, String.class)
        };
    }

    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(MetaRoleProxy.class, "CORole", getProperties());
    }

}
