/*
 * Specializes CORelationshipProxy for COHierarchyRelationship with the fixed object type
 * "HierarchyRelationship". It registers the shared relationship property set under that name. Both
 * public constructors route through the private one, so callers cannot supply a different type
 * name.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

/**
 * Proxy class for hierarchy relationship element
 */
public class COHierarchyRelationshipProxy extends
		CORelationshipProxy<COHierarchyRelationship> {

	private static final long serialVersionUID = -4655289962713820444L;

	public COHierarchyRelationshipProxy() {
		// The no-argument form wraps a new, empty COHierarchyRelationship.
		this(new COHierarchyRelationship(), "HierarchyRelationship");
	}

	public COHierarchyRelationshipProxy(COHierarchyRelationship coRelationship) {
		this(coRelationship, "HierarchyRelationship");
	}

	private COHierarchyRelationshipProxy(
			COHierarchyRelationship coRelationship, String objectType) {
		super(coRelationship, objectType);
	}

	public static DataObjectDef createDataObjectDef() {
		return new DataObjectDef(COHierarchyRelationshipProxy.class,
				"HierarchyRelationship", getRelationshipProperties());
	}

}
