/*
 * Maps a bean property that stores a role's primary key to one that is read and written by role
 * name. get turns the stored key into the role's name, and set turns a name into that role's key.
 * check applies the same rules as set without writing anything.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

public class RoleRefPropertyImpl extends CustomProperty {
	PropertyDescriptor m_prop;
	public RoleRefPropertyImpl(String name, PropertyDescriptor prop) {
		super(UberUtil.toLowerCamelCase(name));
		m_prop = prop;
	}
	public Object get(Object obj, MrmRepository repos) {
		try {
			String roleId = (String)m_prop.getReadMethod().invoke(obj);
			// No stored key reads as null. A failed invoke or a null role also ends in the catch
			// and returns null.
			if (roleId == null) return null;
			MrmSamRole role = repos.findSamRoleById(roleId);
			return role.getName();
		}
		catch (Exception x) {
			return null;
		}
	}
	public Class getPropertyType() {
		return String.class;
	}
	public void set(Object obj, Object val, MrmRepository repos)
	throws MrmIntrospectionException {
		String roleId = null;
		if (val != null) {
			// A non-String value is reported with this property's name, so the caller can tell
			// which field was wrong.
			if (!(val instanceof String)) throw new TypeUnexpectedException("String",
					m_name);
			String roleName = (String)val;
			MrmSamRole role = repos.findSamRoleByName(roleName);
			if (role == null) {
				MrmIntrospectionException x
				= new MrmIntrospectionException("sam.roleNotFound", roleName);
				throw x;
			}
			// The value written is the primary key of the role's data object, the same key that
			// get later looks up by id.
			roleId = role.getDataObject().getPrimaryKey();
		}
		try {
			m_prop.getWriteMethod().invoke(obj, roleId);
		}
		catch (Exception x) {
			throw new IllegalArgumentException();
		}
	}
	public boolean check(Object val, MrmRepository repos) {
		// Null passes, because set also accepts null and writes a null key to clear the reference.
		if (val != null) {
			if (!(val instanceof String)) return false;
			String roleName = (String)val;
			MrmSamRole role = repos.findSamRoleByName(roleName);
			if (role == null) return false;
		}
		return true;
	}
}
