/*
 * Adapts a View2CO bean to MrmPropertyAccess with two virtual String properties, view and name,
 * mapped directly onto the bean's accessors and registered under the type name View2CO.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

public class View2COProxy implements MrmPropertyAccess, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The wrapped bean; the no-argument constructor starts from a new View2CO.
	 */
	private View2CO view2CO;

	public View2COProxy() {
		this(new View2CO());
	}

	public View2COProxy(View2CO view2CO) {
		this.view2CO = view2CO;
	}

	public View2CO getView2CO() {
		return view2CO;
	}

	private static final String VIEW = "view";
	private static final String NAME = "name";

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case VIEW:
			return view2CO.getView();
		case NAME:
			return view2CO.getName();
		}

		throw new PropertyNotFound("View2CO", propDef.getName());
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
		// Both cases cast to String, so null is passed to the setter as is, while other types
		// throw ClassCastException.
		switch (propDef.getName()) {
		case VIEW:
			view2CO.setView((String) val);
			return;
		case NAME:
			view2CO.setName((String) val);
			return;
		}

		// Reached only when the name matched neither case.
		throw new PropertyNotFound("View2CO", propDef.getName());
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(View2COProxy.class, "View2CO", new MrmPropertyDescriptor[] {
				MrmIntrospector.createVirtualProperty(NAME, String.class),
				MrmIntrospector.createVirtualProperty(VIEW, String.class) });
	}
}
