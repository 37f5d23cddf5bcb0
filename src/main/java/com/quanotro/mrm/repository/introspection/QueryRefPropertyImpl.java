/*
 * Maps a bean property that stores a query row id to one that is read and written by query name.
 * get resolves the stored id to the query's name, and set resolves a name to the row id of its
 * underlying query. Unlike the query group variant, a null value is allowed and clears the
 * reference.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

public class QueryRefPropertyImpl extends CustomProperty {
	PropertyDescriptor m_prop;
	public QueryRefPropertyImpl(String name, PropertyDescriptor prop) {
		super(UberUtil.toLowerCamelCase(name));
		m_prop = prop;
	}
	public boolean check(Object val, MrmRepository repos) {
		MrmQuery query = repos.findQueryByName((String)val); 
		return query != null;
	}
	public Object get(Object obj, MrmRepository repos) {
		try {
			String queryId = (String)m_prop.getReadMethod().invoke(obj);
			// An unset id returns null without touching the repository. Any failure, including a
			// null lookup result, also yields null through the catch.
			if (queryId == null) return null;
			MrmQuery query = repos.findQueryById(queryId);
			return query.getName();
		}
		catch (Exception x) {
			return null;
		}
	}
	public Class getPropertyType() {
		return String.class;
	}
	public void set(Object obj, Object val, MrmRepository repos) {
		// A null value skips the lookup and writes a null id. A non-null name must resolve, or
		// nothing is written.
		MrmQuery query = null;
		if (val != null) {
			query = repos.findQueryByName((String)val);
			if (query == null) throw new IllegalArgumentException();
		}
		String queryId = query == null ? null : query.getQuery().getRowId();
		try {
			m_prop.getWriteMethod().invoke(obj, queryId);
		}
		catch (Exception x) {
			throw new IllegalArgumentException();
		}
	}
}
