/*
 * Singleton SdoTypes that knows no types: the namespace and every factory method return null.
 */
package com.valmeto.mdm.cs.server.invoker;

import commonj.sdo.DataObject;

public class EmptySdoTypes implements SdoTypes {
	public static final SdoTypes INSTANCE = new EmptySdoTypes();

	private EmptySdoTypes() {
	}

	@Override
	public String getNamespace() {
		return null;
	}

	@Override
	public DataObject createObject(String typeName) {
		return null;
	}

	@Override
	public <T> T create(String typeName) {
		return null;
	}

	@Override
	public <T> T create(Class<T> type) {
		return null;
	}
}
