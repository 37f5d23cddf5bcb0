/*
 * Wraps a one-type child object with the shared child property set and registers that set under
 * the type name "One". The no-argument constructor builds an empty COChildOne and gives it a fresh
 * OneElement as its data object.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.OneElement;
import com.quanotro.mrm.repository.beans.schema.COChildOne;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

/**
 * Proxy class for one element
 */
public class COChildOneProxy extends COChildProxy<COChildOne> {

	private static final long serialVersionUID = 6833195479980843159L;

	public COChildOneProxy(COChildOne coChild) {
		super(coChild, "One");
	}

	public COChildOneProxy() {
		this(new COChildOne());
		// The data object is attached after the delegated constructor has stored the child, so
		// getCoChild already returns it here.
		getCoChild().setDataObject(new OneElement());
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(COChildOneProxy.class, "One",
				getChildProperties());
	}
}
