/*
 * Writes every entity of a DaaS pager as a business entity, merges them into one when more than
 * one was written, and triggers a task on the first response. writeMerge builds one execution
 * context, which holds the interaction id, the written entities, the response and the process id
 * across all the steps. Entities are written in list order. The interaction id returned by each
 * write feeds the next write and the merge. The trigger gets its parameters before any write, and
 * it is fired only after the merge.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.DaaSEntity;
import com.valmeto.mdm.sdo.co.base.DaaSEntityPager;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Optional;

import mdm.informatica.cs_ors.Merge;
import mdm.informatica.cs_ors.WriteEntity;
import mdm.informatica.cs_ors.WriteEntityReturn;
import mdm.informatica.cs_ors.WriteEntityReturnParameters;

import org.eclipse.persistence.sdo.SDODataObject;

public class WriteMerge {
    public static final String INTERACTION_ID = "interactionId";
    public static final String PROCESS_ID     = "processId";

    private StepContext        stepContext;

    // ctor

    public WriteMerge(StepContext stepContext) {

        this.stepContext = stepContext;
    }

    // public entry point

    public WriteMergeResult writeMerge(DaaSEntityPager inputSdo, WriteMergeParams writeMergeParams) throws StepException {

        // The context is built once and shared by every later step.
        WriteMergeExecutionContext executionContext = new WriteMergeExecutionContext(stepContext, inputSdo, writeMergeParams);

        check(executionContext);

        WriteMergeTrigger trigger = createWriteMergeTrigger(stepContext);

        trigger.setParams(executionContext);

        createBEForEachDaasEntity(executionContext);

        // With a single entity there is nothing to merge, so only the trigger runs.
        if (executionContext.hasCreatedMoreThanOneBE()) {

            mergeAllBEsTogether(executionContext);

        }

        // The trigger receives the response of the first entity; a null process id leaves the
        // context's process id unset.
        String processId = trigger.triggerTask((DataObject) executionContext.getCOResponse());

        if (processId != null) {

            executionContext.setProcessId(processId);

        }

        return executionContext.getWriteMergeResult();
    }

    // util methods

    WriteMergeTrigger createWriteMergeTrigger(StepContext stepContext) throws StepException {

        return new WriteMergeTrigger(stepContext);
    }

    private void check(WriteMergeExecutionContext executionContext) throws StepException {

        if (executionContext.isDaasEntityListEmpty()) {

            // An empty list fails with SIP-50138 before the trigger is created or anything is
            // written.
            throw new StepException("SIP-50138", null);
        }

    }

    private void createBEForEachDaasEntity(WriteMergeExecutionContext executionContext) throws StepException {

        // The flag is true only on the first pass, so the update-by-key path can apply to the
        // first entity alone.
        boolean first = true;

        for (DataObject daasEntitySdo : executionContext.getDaasEntitySdoList()) {

            createBE(executionContext, daasEntitySdo, first);

            first = false;
        }
    }

    private void createBE(WriteMergeExecutionContext executionContext, DataObject daasEntitySdo, boolean first) throws StepException {

        DaaSEntity daasEntity = (DaaSEntity) daasEntitySdo;

        CompositeObjectBase coBase = daasEntity.getBusinessEntity();

        DataObject beDo = (DataObject) coBase;

        ChangeSummary changeSummary = beDo.getChangeSummary();

        // No change summary, or one with no changed objects, means a keyed first entity has
        // nothing to write.
        boolean hasChanges = (changeSummary != null && (!changeSummary.getChangedDataObjects().isEmpty()));

        // NOTE : if the 1st daasEntity has a key it is updated instead of
        // inserted - this applies to the 1st in the list only

        boolean firstEntityHasKey = executionContext.isFirstEntityHasKey();

        DataObject inputSdo = null;

        DataObject responseSdo = null;

        // First entity with a key and changes: beDo is written as is. First entity with a key but
        // no changes: no write, and beDo becomes the response. First entity without a key: its
        // change summary is cleared and insert input is built. Every later entity: insert input is
        // always built.
        if (first) {

            if (firstEntityHasKey) {

                if (hasChanges) {

                    inputSdo = beDo;
                }

            }
            else {

                // Restart change logging to clear the existing change summary before inserting
                ((SDODataObject) (Object) coBase).getChangeSummary().beginLogging();
                ((SDODataObject) (Object) coBase).getChangeSummary().endLogging();
                inputSdo = InvokeWriteCOHelper.getInputSdoForInsert(executionContext.getHelperContext(), coBase);

            }
        }
        else {

            inputSdo = InvokeWriteCOHelper.getInputSdoForInsert(executionContext.getHelperContext(), coBase);
        }

        InvokeWriteCOHelper.ParameterBuilder parameterBuilder = new InvokeWriteCOHelper.ParameterBuilder(stepContext);

        WriteEntity writeEntity = parameterBuilder.setSystemName(daasEntity.getSystemName())
                                                  .setInteractionId(executionContext.getInteractionId())
                                                  .setRecordState(executionContext.getRecordState())
                                                  .build();
        if (inputSdo != null) {

            // Container and containment property are captured before the write, so the finally
            // block can put inputSdo back under its original container whether or not the write
            // succeeds.
            DataObject container = inputSdo.getContainer();
            Property containmentProperty = inputSdo.getContainmentProperty();

            try {

                writeEntity.setObject((CompositeObjectBase) inputSdo);

                // The last argument is true only when the pager holds exactly one entity.
                WriteEntityReturn writeEntityReturn = executionContext.writeEntity(writeEntity, false, executionContext.daasEntityListContainsOneEntry());

                responseSdo = (DataObject) writeEntityReturn.getObject();

                WriteEntityReturnParameters writeEntityReturnParameters = writeEntityReturn.getParameters();

                // A returned interaction id replaces the context's one, so the next entity's write
                // and the merge carry it.
                Optional.ofNullable(writeEntityReturnParameters)
                        .map(WriteEntityReturnParameters::getInteractionId)
                        .ifPresent(executionContext::setInteractionId);

            }
            finally {

                if (container != null) {

                    // RESET CONTEXT STATE

                    container.setDataObject(containmentProperty, inputSdo);
                }

            }

        }
        else {

            // if no need to update or to insert just fill-up response with the
            // input SDO

            responseSdo = beDo;
        }

        // Every entity's response, written or not, joins the created list; only the first becomes
        // the CO response.
        executionContext.addToCreatedBeList(responseSdo);

        if (!executionContext.isCOResponseSet()) {

            // NOTE : Set 1st creation response Business Entity to be returned
            // as this WriteMerge call's result.

            executionContext.setCOResponse((CompositeObjectBase) responseSdo);
        }

    }

    private void mergeAllBEsTogether(WriteMergeExecutionContext executionContext) throws StepException {

        // The merge uses the latest interaction id, with the target and source entities taken from
        // the created list the context keeps.
        Merge merge = new MergeParameterBuilder(stepContext).setInteractionId(executionContext.getInteractionId())
                                                            .setBEKey(executionContext.getTargetBE())
                                                            .setKeysAndOverrides(executionContext.getSourceBEs())
                                                            .build();
        executionContext.mergeEntities(merge, false);

    }

}
