/*
 * Creates one task from caller-supplied TaskData. The data is converted to BETaskData and stamped
 * with the ORS id and the attachments held in temporary storage. It then passes the API-side
 * checks and an existence check on the first referenced entity record before the BPM adapter
 * creates the process. The StepContext is fixed at construction and used by every call.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskRecord;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.invoker.ViewRoot;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.task.base.ApplicationContext;
import com.valmeto.mdm.sdo.task.base.TaskData;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.RecordKey;

import java.util.Arrays;

public class CreateTask extends AbstractTaskService {
    private StepContext stepContext;

    public CreateTask(StepContext stepContext){
        this.stepContext = stepContext;
    }

    public String create( TaskData inputSdo, ApplicationContext applicationContext ) throws StepException {
        try {
            BEApplicationContext beApplicationContext = newApplicationContext(stepContext, applicationContext);

            // The cast requires createTaskData to return a BETaskData; any other type raises
            // ClassCastException.
            BETaskData taskData = (BETaskData) createTaskData(stepContext, inputSdo);
            taskData.setOrsId(stepContext.getOrsId());
            taskData.setAttachments(getAttachmentsFromTempStorage(stepContext, inputSdo));

            verifyTaskCreateFromApi(stepContext, taskData);
            // Runs after the API checks and before create, so existence is checked before any
            // process is started.
            verifyBEExists(taskData, stepContext);

            String processId = bpmAdapter(stepContext).create(beApplicationContext, taskData);
            // Temporary attachments are removed only after a successful create.
            deleteAttachmentsFromTempStorage(stepContext, inputSdo);
            return processId;
        } catch (BPMAdapterException | ReposException e){
            throw new StepException(e, e.getLocalizedMessage());
        }
    }

    /**
     * Checks only the first task record, and an empty record list skips the check entirely. The
     * record is read by rowid through the resolved composite object, with a filter limited to
     * ACTIVE and PENDING states.
     */
    private void verifyBEExists(BETaskData taskData, StepContext stepContext) throws StepException {
        if (!taskData.getTaskRecords().isEmpty()){
            BETaskRecord taskRecord = (BETaskRecord) taskData.getTaskRecords().get(0);
            RecordKey recordKey = RecordKey.rowid(taskRecord.getRowId());
            CoRoot coRoot = findCoRoot(taskRecord.getBusinessEntityNode(), stepContext);

            ReadCORecordProvider readCOHelper = new ReadCORecordProvider(stepContext);
            CoFilterNode coFilterNode = CoFilterHelper.createEmptyFilter(stepContext.getRepository(), coRoot.getName());
            coFilterNode.setRecordState(Arrays.asList(HubStateIndicator.ACTIVE.getName(), HubStateIndicator.PENDING.getName()));
            readCOHelper.readOne(recordKey, coRoot, coFilterNode, false);
        }
    }

    /**
     * Resolves the name first as a composite object, then as a view whose composite-object name is
     * looked up. If neither lookup yields one, it throws SIP-50131 with the name.
     */
    private CoRoot findCoRoot(String beName, StepContext stepContext) throws StepException {
        CoRoot coRoot = (CoRoot) stepContext.getRepository().getCoElement(beName);

        if (coRoot == null) {
            ViewRoot viewRoot = (ViewRoot) stepContext.getRepository().getViewElement(beName);
            if (viewRoot != null) {
                coRoot = (CoRoot) stepContext.getRepository().getCoElement(viewRoot.getCoRootName());
            }
        }

        if (coRoot == null){
            throw new StepException("SIP-50131", new Object[]{beName});
        }
        return coRoot;
    }
}
