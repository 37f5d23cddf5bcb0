/*
 * A change that adds a relationship inside a composite-object hierarchy, with introspected type
 * "HierarchyRelationship".
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddCOHierarchyRelationship extends ChangeToAdd
	{
	private static final long serialVersionUID = -7696831086671686540L;
	
	@Override
	public String getObjectType() {
		return "HierarchyRelationship";
	}
	}
