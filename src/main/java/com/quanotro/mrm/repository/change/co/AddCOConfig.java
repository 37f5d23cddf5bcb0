/*
 * A change that adds a composite-object configuration; its type selects "COConfiguration" for the
 * introspector.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddCOConfig extends ChangeToAdd
	{
	private static final long serialVersionUID = -8075994547899760777L;
	
	@Override
	public String getObjectType() {
		return "COConfiguration";
	}
	}
