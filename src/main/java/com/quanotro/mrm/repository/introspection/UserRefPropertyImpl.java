/*
 * Stores user IDs in a bean property but presents them as user names. get reads the ID
 * reflectively and looks up the user's name; set and check resolve a name to a user through the
 * repository.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmUser;
import com.quanotro.mrm.repository.util.UberUtil;

import java.beans.PropertyDescriptor;

public class UserRefPropertyImpl extends CustomProperty {
	PropertyDescriptor m_prop;

	public UserRefPropertyImpl(String name, PropertyDescriptor prop) {
		super(UberUtil.toLowerCamelCase(name));
		m_prop = prop;
	}

	@Override
	public Object get(Object obj, MrmRepository repos) {
		try {
			// Any failure yields null instead of an exception; for example, an ID with no matching
			// user leaves user null, getName then throws, and that exception is caught.
			String userId = (String) m_prop.getReadMethod().invoke(obj);

			if (userId == null)
				return null;

			MrmUser user = repos.findUserById(userId);

			return user.getName();
		} catch (Exception x) {
			return null;
		}
	}

	@Override
	public Class getPropertyType() {
		return String.class;
	}

	@Override
	public void set(Object obj, Object val, MrmRepository repos) throws MrmIntrospectionException {
		String userId = null;
		if (val != null) {
			if (!(val instanceof String))
				throw new TypeUnexpectedException("String", m_name);

			String userName = (String) val;
			MrmUser user = repos.findUserByName(userName);
			if (user == null)
				// an unknown user name leaves the property unchanged
				return;
			userId = user.getUserInfo().getPrimaryKey();
		}

		try {
			// Any reflection error is replaced by an IllegalArgumentException that carries no
			// message or cause.
			m_prop.getWriteMethod().invoke(obj, new Object[] { userId });
		}

		catch (Exception x) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public boolean check(Object val, MrmRepository repos) {
		// Applies the same rules as set: null passes, while a non-String or an unknown user name
		// fails.
		if (val != null) {
			if (!(val instanceof String))
				return false;

			String userName = (String) val;
			MrmUser user = repos.findUserByName(userName);
			if (user == null)
				return false;
		}
		return true;
	}

}
