/*
 * Updates a stored workflow task through the BPM adapter, either by patching the task read by id
 * or by replacing it with the request data. Either way the result is checked by the security
 * filter, given the attachments held in temporary storage, verified and saved, and only then are
 * those temporary attachments deleted.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.task.base.TaskData;
import com.valmeto.mdm.spi.cs.StepException;

/**
 * Updates tasks. When patch is set in UpdateTaskParams the stored task is patched with the input, otherwise the
 * input replaces it. As an input used TaskData or its child objects.
 * 
 * 
 */
public class UpdateTask extends AbstractTaskService {
  /**
   * Error code passed through unchanged as the step error when the adapter reports it as the
   * exception message.
   */
  private static final String IMPOSSIBLE_TO_GROUP_REASSIGN_ERROR = "SIP-14525";

  private StepContext stepContext;

  public UpdateTask(StepContext stepContext) {
    this.stepContext = stepContext;
  }

  /**
   * Method is used to update any kind of tasks
   */
  public void update(TaskData taskData, UpdateTaskParams updateTaskParams) throws StepException {
    try {
      IApplicationContext appContext =
          newApplicationContext(stepContext, updateTaskParams.getApplicationContext());
      BETaskData requestTaskData = (BETaskData) getAsITaskData(stepContext, taskData);

      String taskId = updateTaskParams.getTaskId();

      BETaskData updatedTaskData;
      if (updateTaskParams.isPatch()) {
        BETaskData patchedTaskData =
            (BETaskData) bpmAdapter(stepContext).getById(appContext, taskId);

        // A task id that finds no stored task fails with SIP-50132, naming the id.
        if (patchedTaskData == null)
          throw new StepException("SIP-50132", new Object[] {taskId});

        patch(patchedTaskData, requestTaskData);

        updatedTaskData = patchedTaskData;
      } else {
        // Without patching, the request replaces the task wholesale, so it must carry the target
        // id and the current ORS id.
        requestTaskData.setTaskId(taskId);
        requestTaskData.setOrsId(stepContext.getOrsId());

        updatedTaskData = requestTaskData;
      }

      validateUsingSecurityFilterWithAutoDisclaim(stepContext, appContext, updatedTaskData);

      updatedTaskData.setAttachments(getAttachmentsFromTempStorage(stepContext, taskData));

      verifyTaskUpdate(stepContext, updatedTaskData);

      bpmAdapter(stepContext).update(appContext, updatedTaskData);

      // Reached only after a successful update, so a failed update keeps the temporary
      // attachments.
      deleteAttachmentsFromTempStorage(stepContext, taskData);
    } catch (BPMAdapterException | ReposException e) {
      if (IMPOSSIBLE_TO_GROUP_REASSIGN_ERROR.equals(e.getMessage())) {
        throw new StepException(e, IMPOSSIBLE_TO_GROUP_REASSIGN_ERROR, (Object[]) null);
      }
      throw new StepException(e, e.getLocalizedMessage());
    }
  }
  
  /**
   * Copies comments, due date, priority and title only when the request sets them, leaving the
   * stored values otherwise.
   */
  protected void patch(BETaskData patchedTaskData, BETaskData requestTaskData) {
    if(requestTaskData.getComments() != null)
      patchedTaskData.setComments(requestTaskData.getComments());
    if(requestTaskData.getDueDate() != null)
      patchedTaskData.setDueDate(requestTaskData.getDueDate());
    // Unlike the other fields, owner always ends up equal to the request's owner: a null owner in
    // the request clears a stored owner.
    if(requestTaskData.getOwner() != null)
      patchedTaskData.setOwner(requestTaskData.getOwner());
    else if (patchedTaskData.getOwner() !=null && requestTaskData.getOwner() ==null )
    	patchedTaskData.setOwner(requestTaskData.getOwner());
    if(requestTaskData.getPriority() != null)
      patchedTaskData.setPriority(requestTaskData.getPriority());
    if(requestTaskData.getTitle() != null)
      patchedTaskData.setTitle(requestTaskData.getTitle());
  }

}
