/*
 * Wraps a many-type child object with the shared child property set and registers that set under
 * the type name "Many". The no-argument constructor builds an empty COChildMany and gives it a
 * fresh ManyElement as its data object.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ManyElement;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

/**
 * Proxy class for many element
 */
public class COChildManyProxy extends COChildProxy<COChildMany> {

	private static final long serialVersionUID = -5071513101665690019L;

	
	public COChildManyProxy(COChildMany coChild) {
		super(coChild, "Many");
	}

	public COChildManyProxy() {
		this(new COChildMany());
		// The data object is attached after the delegated constructor has stored the child, so
		// getCoChild already returns it here.
		getCoChild().setDataObject(new ManyElement());
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(COChildManyProxy.class, "Many",
				getChildProperties());
	}

}
