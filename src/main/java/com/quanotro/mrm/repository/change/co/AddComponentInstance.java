/*
 * Change describing a component instance to add; its object type string is what the executions
 * pass to the introspector to pick the proxy built from the change properties.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddComponentInstance extends ChangeToAdd {

	private static final long serialVersionUID = -8075994547899760776L;

	public AddComponentInstance() {
		super();
	}

    @Override
    public String getObjectType() {
        return "ComponentInstance";
    }
	
}
