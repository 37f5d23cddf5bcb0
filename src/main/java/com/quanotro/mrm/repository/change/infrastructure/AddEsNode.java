/*
 * Describes a change that adds an object of type "ESNode", carrying its properties and the id of
 * its parent cluster.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddEsNode extends ChangeToAdd {

	private static final long serialVersionUID = 1L;

	public AddEsNode() {}
	
	@Override
	public String getObjectType() {
		return "ESNode"; //$NON-NLS-1$
	}
   
}
