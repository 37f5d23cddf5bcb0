/*
 * A change that adds a composite-object hierarchy, with introspected type "Hierarchy".
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddCOHierarchy extends ChangeToAdd
	{
	private static final long serialVersionUID = 5072638065421911962L;

	@Override
	public String getObjectType() {
		return "Hierarchy";
	}
	}
