/*
 * Specializes CORelationshipProxy for CONetworkRelationship with the fixed object type
 * "Relationship". It registers the shared relationship property set under that name. Both public
 * constructors route through the private one, so the type name cannot be chosen by callers.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

/**
 * Proxy class for network relationship element
 */
public class CONetworkRelationshipProxy extends
		CORelationshipProxy<CONetworkRelationship> {

	private static final long serialVersionUID = 3379313119518293578L;

	public CONetworkRelationshipProxy() {
		// The no-argument form wraps a new, empty CONetworkRelationship.
		this(new CONetworkRelationship(), "Relationship");
	}

	public CONetworkRelationshipProxy(CONetworkRelationship coRelationship) {
		this(coRelationship, "Relationship");
	}

	private CONetworkRelationshipProxy(CONetworkRelationship coRelationship,
			String objectType) {
		super(coRelationship, objectType);
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(CONetworkRelationshipProxy.class,
				"Relationship", getRelationshipProperties());
	}

}
