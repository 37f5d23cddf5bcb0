/*
 * Reads a business entity task, and for a merge task without an interaction id it first migrates
 * the task and then reads it again. Migration creates an interaction id, records a pending merge
 * of all the task's entity keys under that id, and stores the same id on the workflow task. The
 * second read returns the migrated data.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.merge.MergeCOParams;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.task.base.BETaskData;
import com.valmeto.mdm.sdo.task.base.BETaskRecord;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.helper.CopyHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ReadTask extends AbstractTaskService {

	private StepContext stepContext;

	public ReadTask(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public BETaskData read(ReadTaskParams readTaskParams) throws StepException {
		//merge tasks without an interaction id are migrated and read again

        BETaskData taskData = readTask(stepContext, readTaskParams);
		String interactionId = taskData.getInteractionId();
        String taskKind = taskData.getTaskType().getTaskKind();
		// The task kind is compared case-insensitively; a task of any other kind that has no id is
		// returned unchanged.
		if(interactionId == null && StringUtils.equalsIgnoreCase("MERGE", taskKind)){
			migrateTaskTo10_3(stepContext, taskData);
            taskData = readTask(stepContext, readTaskParams);
        }

        return taskData;
    }

	/**
	 * Migrate a merge task that has no interaction id.
	 */
	private void migrateTaskTo10_3(StepContext stepContext, BETaskData taskData) throws StepException {
		try {
			CopyHelper copyHelper = stepContext.getRepository().getHelperContext().getCopyHelper();

			//create interaction id
			long id = StepHelper.builInteractionId(stepContext);
			String interactionId = Long.toString(id);

			//update pending merge
			List<BETaskRecord> taskRecord = taskData.getTaskRecord();
			// The first task record is taken as the merge target, so an empty record list fails
			// with IndexOutOfBoundsException. Its entity key is copied, like every key below, so
			// the merge parameters share no data objects with taskData.
			BETaskRecord targetRecord = taskRecord.get(0);
			BusinessEntityKey businessEntityKey = (BusinessEntityKey) copyHelper.copy((DataObject) targetRecord.getBusinessEntity());

			KeysAndOverrides keysAndOverrides = stepContext.getRepository().getCoBaseTypes().
					create(KeysAndOverrides.class);
			List<Key> keys = new ArrayList<>();
			// The keys list includes the target record's own key as well as every other record's
			// key.
			for(BETaskRecord record : taskRecord){
				keys.add((Key) copyHelper.copy((DataObject) record.getBusinessEntity().getKey()));
			}

			keysAndOverrides.setKeys(keys);

			MergeCOParams mergeCOParams = new MergeCOParams();
			mergeCOParams.setBusinessEntityKey(businessEntityKey);
			mergeCOParams.setKeysAndOverrides(keysAndOverrides);
			mergeCOParams.setInteractionId(interactionId);
			mergeCOParams.setProcessId(taskData.getProcessId());

			// The pending merge is written before the workflow task is touched. If the BPM task is
			// not found, only the pending merge carries the new id.
			new UpdatePendingMerge(stepContext).update(mergeCOParams);

			//update process instance variables
			IApplicationContext appContext = newApplicationContext(stepContext, null);
			com.valmeto.mdm.bpm2.be.BETaskData beTaskData =
					(com.valmeto.mdm.bpm2.be.BETaskData)bpmAdapter(stepContext).getById(appContext, taskData.getTaskId());
			if(beTaskData != null){
				beTaskData.setInteractionId(interactionId);
				bpmAdapter(stepContext).update(appContext, beTaskData);
			}
		} catch (BPMAdapterException | ReposException e) {
			// BPM and repository failures are both rethrown as StepException.
			throw new StepException(e);
		}
	}
}
