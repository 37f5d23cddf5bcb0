package com.quanotro.mrm.repository.change.jobgroup;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * A change that deletes a batch group.
 */
public class DeleteBatchGroup extends ChangeToDelete {

	/**
	 * Same object type as the add and modify changes, so all three resolve to the job group proxy.
	 */
	public String getObjectType() {
		return "JobGroupProxy";
	}
	
    public String getName() {
        return getObjectName();
    }
}
