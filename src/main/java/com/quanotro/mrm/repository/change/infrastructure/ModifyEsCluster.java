/*
 * Describes a change that modifies an object of type "ESCluster", identified by the change's id
 * and carrying the new properties.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyEsCluster extends ChangeToModify {

	private static final long serialVersionUID = 1L;

	public ModifyEsCluster() {}

	@Override
	public String getObjectType() {
		return "ESCluster"; //$NON-NLS-1$
	}
}
