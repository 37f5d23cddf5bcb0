/*
 * Describes a change that deletes an object of type "ESCluster", identified by the change's id.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.change.ChangeToDelete;

public class DeleteEsCluster extends ChangeToDelete {

	private static final long serialVersionUID = 1L;

	public DeleteEsCluster() {}

	@Override
	public String getObjectType() {
		return "ESCluster"; //$NON-NLS-1$
	}
}
