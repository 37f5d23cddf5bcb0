/*
 * Describes a change that adds an object of type "ESCluster", carrying the properties the matching
 * execution uses to build it.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddEsCluster extends ChangeToAdd {

	private static final long serialVersionUID = 1L;

	public AddEsCluster() {}
	
	@Override
	public String getObjectType() {
		return "ESCluster"; //$NON-NLS-1$
	}
   
}
