/*
 * Builds merge-related workflow tasks for business entities from a target key and a list of source
 * keys. Both public entry points turn the keys into task records and pass them, with the event
 * name "MatchedBE" or "MergeBE", to the shared invoke method. invoke finds a trigger for that
 * event, role list and entity name in the task configuration, and resolves the trigger's template
 * and process. It then fills a BETaskData with the records, comment, attachments, creator and
 * assignable groups, and creates the process through the BPM adapter. Temporary attachments are
 * deleted only after creation succeeds, and adapter or repository failures are rethrown as
 * StepException.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskRecord;
import com.valmeto.mdm.cs.server.invoker.StepContext;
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
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class CreateMergeTask extends AbstractTaskService {
    /**
     * The only role passed when looking up the trigger for matched-entity events.
     */
    public static final String SYSTEM_ROLE = "SYSTEM";

    /**
     * The matched path always runs under the SYSTEM role, with an empty comment and no temporary
     * attachments. Each source is a BusinessEntityKey, so it carries its own entity name.
     */
    public String createForMatchedBEEvent(
            ApplicationContext applicationContext,
            StepContext stepContext,
            String interactionId,
            BusinessEntityKey targetBusinessEntityKey,
            List<BusinessEntityKey> sourceBusinessEntityKeys
    ) throws StepException {
        List<String> roleNames = Collections.singletonList(SYSTEM_ROLE);
        BETaskRecord targetTaskRecord = createBETaskData(targetBusinessEntityKey);

        List<BETaskRecord> sourceTaskRecords = new ArrayList<>();
        for (BusinessEntityKey beData: sourceBusinessEntityKeys){
            sourceTaskRecords.add(createBETaskData(beData));
        }

        return invoke(applicationContext, stepContext, "MatchedBE", roleNames, interactionId, targetTaskRecord, sourceTaskRecords, "", Collections.emptyList());
    }

    /**
     * The sources here are plain Key values, so every source record takes the target's entity
     * name.
     */
    public String createForMergeBEEvent(
            StepContext stepContext,
            BusinessEntityKey targetBusinessEntityKey,
            List<Key> sourceBusinessEntityKeys,
            String interactionID,
            Iterable<String> roleNames,
            String comment, List<String> tempIds
    ) throws StepException {
        BETaskRecord targetTaskRecord = createBETaskData(targetBusinessEntityKey);
        String beName = targetBusinessEntityKey.getName();

        List<BETaskRecord> sourceTaskRecords = new ArrayList<>();
        for (Key key: sourceBusinessEntityKeys){
            sourceTaskRecords.add(createBETaskData(key, beName));
        }

        // No caller context exists on this path, so newApplicationContext receives null.
        ApplicationContext applicationContext = null;
        return invoke(applicationContext, stepContext, "MergeBE", roleNames, interactionID, targetTaskRecord, sourceTaskRecords, comment, tempIds);
    }

    private String invoke(
            ApplicationContext applicationContext,
            StepContext stepContext,
            String event,
            Iterable<String> roleNames,
            String interactionID,
            BETaskRecord targetTaskRecord,
            List<BETaskRecord> sourceTaskRecords,
            String comment, List<String> tempIds
    ) throws StepException {
        // The target's entity name drives the trigger lookup, the task's business entity, the
        // application name and the assignable roles.
        String beName = targetTaskRecord.getBusinessEntityNode();

        // Get Task Config
        TaskConfig taskConfig = getTaskConfig(stepContext);

        // Get the trigger
        Optional<TaskTrigger> triggers = taskConfig.getAvailableTrigger(event, roleNames, beName);
        // Fails with SIP-50136 before any task data is built when no trigger matches the event,
        // roles and entity.
        if (!triggers.isPresent()){
            throw new StepException("SIP-50136");
        }

        TaskTrigger taskTrigger = triggers.get();

        // Get the TaskTemplate and workflow
        StartWorkflow startWorkflow = taskTrigger.getStartWorkflow();
        String taskTemplateName = startWorkflow.getTaskTemplate();
        String processName = startWorkflow.getProcess();
        TaskTemplate taskTemplate = taskConfig.findTaskTemplate(taskTemplateName);

        // Save the task record, and start the workflow
        List<BETaskRecord> beTaskRecords = new ArrayList<>();
        // The target goes first, followed by the sources in input order, and the same order is
        // used again when the records are added to beTaskData below.
        beTaskRecords.add(targetTaskRecord);
        for (BETaskRecord sourceTaskRecord: sourceTaskRecords){
            beTaskRecords.add(sourceTaskRecord);
        }

        TaskDataFactory taskDataFactory = new TaskDataFactory();
        BETaskData beTaskData = taskDataFactory.createTaskData(stepContext, taskTemplate, beTaskRecords);

        // Set stuff on new BETaskData object
        beTaskData.setOrsId(stepContext.getOrsId());
        beTaskData.setBusinessEntity(beName);
        // Adds the target, then each source, matching the order of beTaskRecords.
        beTaskData.addTaskRecord(targetTaskRecord);
        for (BETaskRecord sourceTaskRecord: sourceTaskRecords) {
            beTaskData.addTaskRecord(sourceTaskRecord);
        }

        beTaskData.setInteractionId(interactionID);
        beTaskData.setProcessId(processName);
        String formattedComment = formatTaskComment(stepContext, comment);
        // The array length equals the record count, for example one target plus two sources gives
        // 3, and it is passed with the records when the comment string is built.
        DataObject[] beObjects = new DataObject[beTaskRecords.size()];
        beTaskData.setComments(taskDataFactory.getString(stepContext, beTaskRecords, formattedComment , beObjects ));
        beTaskData.setAttachments(getAttachmentsFromTempStorage(stepContext, tempIds));

        beTaskData.setCreator(stepContext.getUsername());

        String taskType = startWorkflow.getFirstTaskType();
        Collection<String> roles = taskConfig.getAssignableRoles(stepContext, taskType, beName);
        // A null role collection from the configuration becomes an empty group list, so setGroups
        // is never given null.
        if (roles == null){
            beTaskData.setGroups(new ArrayList<>());
        }
        else{
            beTaskData.setGroups(new ArrayList<>(roles));
        }

        try {
            BEApplicationContext beAppContext = newApplicationContext(stepContext, applicationContext);
            beAppContext.setInteractionId(interactionID);
            beAppContext.setApplicationName(getApplicationName(stepContext.getOrsId(), beName));

            // The trigger check runs inside the try so that a ReposException is converted like the
            // adapter's.
            verifyTaskCreateFromTrigger(stepContext, beTaskData, startWorkflow);

            String processId = bpmAdapter(stepContext).create(beAppContext, beTaskData);
            // Runs only after create returns, so a failed create leaves the temporary attachments
            // in place.
            deleteAttachmentsFromTempStorage(stepContext, tempIds);
            return processId;
        } catch (BPMAdapterException | ReposException e) {
            // Wraps the cause and keeps its localized message.
            throw new StepException(e, e.getLocalizedMessage());
        }
    }


    private BETaskRecord createBETaskData(BusinessEntityKey beKey) {
        return createBETaskData(beKey.getKey(), beKey.getName());
    }

    /**
     * Without a rowid the record is identified by source key and system name; with a rowid, the
     * rowid alone is used. For example, rowid null, source key "A1" and system "CRM" produce a
     * record keyed by ("A1", "CRM").
     */
    private BETaskRecord createBETaskData(Key key, String beName){
        if (key.getRowid() == null){
            return new BETaskRecord(key.getSourceKey(), key.getSystemName(), beName);
        }
        else{
            return new BETaskRecord(key.getRowid(), beName);
        }
    }
}
