/*
 * Presents a MetaOtherRoles object under the type name "OtherRoles" with a single string property,
 * "name". Reads take the name from the role object itself rather than from a data object. Writes
 * of "name" are accepted and dropped, and any other property name raises PropertyNotFound on both
 * read and write.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MetaOtherRoles;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;

public class MetaOtherRolesProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = -1961648832469430589L;
	private static final String NAME = "name";
	/**
	 * Wrapped role; the proxy only reads from it.
	 */
	private MetaOtherRoles role;
	
    public MetaOtherRolesProxy() {
        this( new MetaOtherRoles() );
    }
	
    public MetaOtherRolesProxy(MetaOtherRoles role) {
        this.role = role;
    }
	
	public MetaOtherRoles getRole() {
		return role;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch ( propDef.getName() ) {
		case NAME:
			// Unlike MetaRoleProxy, this reads the name directly and not through getDataObject().
			return role.getName();
		default:
			throw new PropertyNotFound("OtherRoles",propDef.getName());
		}
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		switch ( propDef.getName() ) {
		case NAME:
			// the name is not writable; the value is ignored
			break;
		default:
			// Because unknown names throw, an ignored write of "name" stays distinguishable from
			// an invalid property name.
			throw new PropertyNotFound("OtherRoles",propDef.getName());
		}
	}

    /**
     * The descriptor still declares "name" as a String property even though setProperty discards
     * values for it.
     */
    private static MrmPropertyDescriptor[] getProperties() {
        return new MrmPropertyDescriptor[] {
        		MrmIntrospector.createVirtualProperty(NAME, String.class)
        };
    }

    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(MetaOtherRolesProxy.class, "OtherRoles", getProperties());
    }

}
