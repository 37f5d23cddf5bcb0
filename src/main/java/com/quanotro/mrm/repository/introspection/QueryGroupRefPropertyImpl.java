/*
 * Maps a bean property that stores a query group row id to one that is read and written by group
 * name. get reads the id through the wrapped descriptor's getter and returns that group's name
 * from the repository. set resolves the name to a group and writes its row id through the setter.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

public class QueryGroupRefPropertyImpl extends CustomProperty {
	PropertyDescriptor m_prop;
	public QueryGroupRefPropertyImpl(String name, PropertyDescriptor prop) {
		// The exposed property name is the lower camel case form of the given name, while the
		// wrapped descriptor still reaches the stored id.
		super(UberUtil.toLowerCamelCase(name));
		m_prop = prop;
	}
	public boolean check(Object val, MrmRepository repos) {
		// A non-String value makes the cast throw ClassCastException instead of returning false.
		MrmQueryGroup group = repos.findQueryGroupByName((String)val); 
		return group != null;
	}
	public Object get(Object obj, MrmRepository repos) {
		try {
			String groupId = (String)m_prop.getReadMethod().invoke(obj);
			// An unset reference reads as null without a repository lookup.
			if (groupId == null) return null;
			MrmQueryGroup group = repos.findQueryGroupById(groupId);
			return group.getQueryGroup().getGroupName();
		}
		catch (Exception x) {
			// Every failure here reads as null, including a missing getter, a failed invoke, and a
			// lookup that leaves group null so that the next line throws.
			return null;
		}
	}
	public Class getPropertyType() {
		return String.class;
	}
	public void set(Object obj, Object val, MrmRepository repos) {
		MrmQueryGroup group = repos.findQueryGroupByName((String)val);
		// An unknown name is rejected before the setter runs, so the target keeps its old id.
		if (group == null) throw new IllegalArgumentException();
		String groupId = group.getQueryGroup().getRowId();
		try {
			m_prop.getWriteMethod().invoke(obj, groupId);
		}
		catch (Exception x) {
			throw new IllegalArgumentException();
		}
	}
}
