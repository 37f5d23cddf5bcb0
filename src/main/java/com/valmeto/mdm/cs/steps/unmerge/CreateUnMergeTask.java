/*
 * Builds an unmerge workflow task that covers a root business entity and the entity being unmerged
 * from it. createForUnMergeBEEvent resolves both keys to Simple metadata and makes two task
 * records, the root record first and then the XREF record. createTask picks an "UnMergeBE" trigger
 * for the caller's roles and entity and fills BETaskData from that trigger's task template. It
 * then verifies the task data and submits it through the BPM adapter, returning the new process
 * id.
 */
package com.valmeto.mdm.cs.steps.unmerge;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskRecord;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.AbstractTaskService;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.task.base.ApplicationContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.workflow.TaskDataFactory;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class CreateUnMergeTask extends AbstractTaskService {

    /**
     * createForUnMergeBEEvent always passes this value to createTask as the interaction id, for
     * the task data and for the application context.
     */
    private static final String UNMERGE_TASK_INTERACTION_ID = "1999999";

    public static final String PROCESS_ID = "processId";
    public static final String SYSTEM_ROLE = "SYSTEM";

    private final StepContext stepContext;

    public CreateUnMergeTask(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * Both keys must resolve through the repository, because getSimple supplies the full names
     * used in the task records. The objects array is passed unchanged to the task data factory
     * together with the two records.
     */
    public String createForUnMergeBEEvent(
        final BusinessEntityKey rootBe,
        final BusinessEntityKey unmergeBe,
        final String interactionID,
        final String comment,
        final List<String> attachments,
        final List<String> roleNames,
        final DataObject[] objects
    ) throws StepException {
        final Simple root = UnMergeCoHelper.getSimple(rootBe, stepContext.getRepository());
        final Simple child = UnMergeCoHelper.getSimple(unmergeBe, stepContext.getRepository());

        final List<BETaskRecord> beTaskRecords = new ArrayList<>();
        // The root record carries only the root rowid and full name, while the unmerged record
        // also carries source key, system name and xref rowid taken from the unmerged key.
        beTaskRecords.add(createBETaskData(rootBe.getKey(),  root));
        beTaskRecords.add(createBETaskData(unmergeBe, unmergeBe.getKey(), child));

        return createTask(rootBe.getName(), null, roleNames, UNMERGE_TASK_INTERACTION_ID, comment, attachments, beTaskRecords, objects);
    }

    /**
     * Fails with StepException "SIP-50136" when no trigger matches, and wraps BPM adapter and
     * repository failures in a StepException that keeps the cause and its message.
     */
    private String createTask(
        String beName, ApplicationContext applicationContext, Iterable<String> roleNames, String interactionID,
        String comment, List<String> attachments, List<BETaskRecord> beTaskRecords, DataObject[] objects
    ) throws StepException {

        final TaskConfig taskConfig = this.getTaskConfig(stepContext);

        // The trigger is matched on three things: the fixed event name, the given role names and
        // the business entity name.
        final Optional<TaskTrigger> triggers = taskConfig.getAvailableTrigger("UnMergeBE", roleNames, beName);
        if (triggers.isPresent()) {
            TaskTrigger taskTrigger = triggers.get();

            StartWorkflow startWorkflow = taskTrigger.getStartWorkflow();
            String taskTemplateName = startWorkflow.getTaskTemplate();
            String processName = startWorkflow.getProcess();

            TaskTemplate taskTemplate = taskConfig.findTaskTemplate(taskTemplateName);

            final TaskDataFactory taskDataFactory = new TaskDataFactory();

            // The factory builds the task data from the template, the records and the objects, and
            // the loop below then adds each record to it in list order.
            BETaskData beTaskData = taskDataFactory.createTaskData(stepContext, taskTemplate, beTaskRecords, objects);
            beTaskData.setOrsId(stepContext.getOrsId());

            beTaskData.setBusinessEntity(beName);

            for (final BETaskRecord record : beTaskRecords) {
                beTaskData.addTaskRecord(record);
            }

            beTaskData.setInteractionId(interactionID);
            beTaskData.setProcessId(processName);

            // The raw comment is first formatted with the step context and then turned into the
            // task's comment string by the same factory.
            beTaskData.setComments(taskDataFactory.getString(stepContext, this.formatTaskComment(stepContext, comment)));
            beTaskData.setAttachments(this.getAttachmentsFromTempStorage(stepContext, attachments));
            beTaskData.setCreator(stepContext.getUsername());

            String taskType = startWorkflow.getFirstTaskType();
            // Groups are the roles that may be assigned to the workflow's first task type; a null
            // collection becomes an empty list, so groups are never left null.
            Collection<String> roles = taskConfig.getAssignableRoles(stepContext, taskType, beName);
            if (roles == null) {
                beTaskData.setGroups(new ArrayList<String>());
            } else {
                beTaskData.setGroups(new ArrayList<String>(roles));
            }

            try {
                BEApplicationContext beAppContext = this.newApplicationContext(stepContext, applicationContext);
                beAppContext.setInteractionId(interactionID);
                beAppContext.setApplicationName(getApplicationName(stepContext.getOrsId(), beName));
                // Verification runs before create, so task data it rejects is never submitted to
                // the BPM adapter.
                verifyTaskCreateFromTrigger(stepContext, beTaskData, startWorkflow);
                String processId = bpmAdapter(stepContext).create(beAppContext, beTaskData); //Creates task for User
                // Attachments leave temporary storage only after create returns; if create throws,
                // the temporary copies stay where they are.
                this.deleteAttachmentsFromTempStorage(stepContext, attachments);
                return processId;
            } catch (BPMAdapterException | ReposException e) {
                throw new StepException(e, e.getLocalizedMessage());
            }
        } else {
            throw new StepException("SIP-50136");
        }
    }

    /**
     * Builds the root-side record from the key's rowid and the entity's full name only.
     */
    private static BETaskRecord createBETaskData(Key key, Simple simple) throws StepException {
        return new BETaskRecord(key.getRowid(), simple.getFullName());
    }

    /**
     * Builds the XREF-side record, whose name is the full name with ".XREF" appended, so a full
     * name "A.B" becomes "A.B.XREF". Its rowid comes from the business entity key, and its xref
     * fields come from xrefKey.
     */
    private static BETaskRecord createBETaskData(BusinessEntityKey beKey, Key xrefKey, Simple simple) throws StepException {
        BETaskRecord taskRecord = new BETaskRecord(beKey.getKey().getRowid(), simple.getFullName() + ".XREF");
        taskRecord.setSourceKey(xrefKey.getSourceKey());
        taskRecord.setSystemName(xrefKey.getSystemName());
        taskRecord.setXrefRowId(xrefKey.getRowidXref());
        return taskRecord;
    }
}
