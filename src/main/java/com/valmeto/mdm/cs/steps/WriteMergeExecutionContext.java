/*
 * Holds the shared state of one write-then-merge step: the incoming pager of DaaS entities, the
 * business entities created from it and the result returned to the caller. The constructor copies
 * the interaction id from the params into the result. It also records whether the first entity's
 * root already carries a row id. Writes and merges are handed to the step context's invoker with a
 * processor config. Created entities must be added before getTargetBE or getSourceBEs is called,
 * and setCOResponse must run before getCOResponse.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.services.MergeProcessor;
import com.valmeto.mdm.cs.services.WriteEntityProcessor;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.DaaSEntity;
import com.valmeto.mdm.sdo.co.base.DaaSEntityPager;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.util.ArrayList;
import java.util.List;

import mdm.informatica.cs_ors.Merge;
import mdm.informatica.cs_ors.MergeReturn;
import mdm.informatica.cs_ors.WriteEntity;
import mdm.informatica.cs_ors.WriteEntityReturn;

import org.apache.commons.lang.StringUtils;

public class WriteMergeExecutionContext {

    private final StepContext stepContext;
    private final DaaSEntityPager daasEntityPager;
    /**
     * Insertion order matters: index 0 is read as the merge target and every later entry as a
     * merge source.
     */
    private final List<CompositeObjectBase> createdBEList = new ArrayList<CompositeObjectBase>();
    private final WriteMergeParams writeMergeParams;
    private final WriteMergeResult writeMergeResult = new WriteMergeResult();
    private String recordState;
    /**
     * Stays false when the pager has no items or the root object is missing.
     */
    private boolean firstEntityHasKey;

    public WriteMergeExecutionContext(final StepContext stepContext, final DaaSEntityPager daasEntityPagerSdo,
                                      final WriteMergeParams writeMergeParams) {
        this.stepContext = stepContext;
        this.daasEntityPager = daasEntityPagerSdo;
        this.writeMergeParams = writeMergeParams;
        // The result starts with the params' interaction id; setInteractionId later changes only
        // the result, not the params.
        this.writeMergeResult.setInteractionId(writeMergeParams.getInteractionId());

        List<DaaSEntity> entities = daasEntityPagerSdo.getItem();
        if (entities != null && !entities.isEmpty()) {
            DaaSEntity daaSEntity = entities.get(0);

            // Only the first entity is inspected, so later entities never affect
            // firstEntityHasKey.
            DataObject businessEntity = (DataObject) daaSEntity.getBusinessEntity();
            // The root is the child property named after the business entity's own type name; for
            // a type named X this reads getDataObject("X").
            BaseObject root = (BaseObject) businessEntity.getDataObject(businessEntity.getType().getName());
            if (root != null) {
                // A blank or null row id means the first entity is treated as new rather than
                // existing.
                firstEntityHasKey = StringUtils.isNotBlank(root.getRowidObject());
            }
        }
    }

    public boolean isFirstEntityHasKey() {
        return firstEntityHasKey;
    }

    public StepContext getStepContext() {
        return stepContext;
    }

    public HelperContext getHelperContext() {
        return stepContext.getRepository().getHelperContext();
    }


    public WriteEntityReturn writeEntity(final WriteEntity writeEntity, final boolean triggerEnabled, final boolean autoTokenizeEnabled) throws StepException {
        // The write config takes the two caller flags plus a third flag that is always false here.
        return (WriteEntityReturn) stepContext.getInvoker().invoke(writeEntity, new WriteEntityProcessor.Config(triggerEnabled, autoTokenizeEnabled, false));
    }


    public MergeReturn mergeEntities(final Merge merge, final boolean triggerEnabled) throws StepException {
        return (MergeReturn) stepContext.getInvoker().invoke(merge, new MergeProcessor.Config(triggerEnabled));
    }

    public boolean isDaasEntityListEmpty() {
        return this.daasEntityPager.getItem().isEmpty();
    }

    public boolean daasEntityListContainsOneEntry() {
        return this.daasEntityPager.getItem().size() == 1;
    }

    public List<DataObject> getDaasEntitySdoList() {
        return this.daasEntityPager.getItem();
    }

    public DataObject getFirstDaasEntitySdoFromList() {
        // Callers should check isDaasEntityListEmpty first, since get(0) throws on an empty list.
        return (DataObject) this.daasEntityPager.getItem().get(0);
    }

    public void addToCreatedBeList(final DataObject responseSdo) {
        // The response must be a CompositeObjectBase, or the cast throws ClassCastException.
        this.createdBEList.add((CompositeObjectBase) responseSdo);
    }

    public boolean hasCreatedMoreThanOneBE() {
        return this.createdBEList.size() > 1;
    }

    /**
     * Returns the first created entity, which becomes the merge target.
     */
    public CompositeObjectBase getTargetBE() {
        if (this.createdBEList.isEmpty()) {
            throw new IllegalStateException("No target BE created");
        }
        return this.createdBEList.get(0);
    }

    public List<CompositeObjectBase> getSourceBEs() {
        // At least two entries are needed: one target plus one or more sources.
        if (this.createdBEList.size() < 2) {
            throw new IllegalStateException("No source BE(s) created");
        }
        // Returns a view backed by createdBEList, so with three created entities it holds indices
        // 1 and 2. Adding to the list afterwards invalidates the view.
        return this.createdBEList.subList(1, this.createdBEList.size());
    }

    public boolean isCOResponseSet() {
        return this.writeMergeResult.getObject() != null;
    }

    public CompositeObjectBase getCOResponse() {
        // Throws instead of returning null, so callers that may run before the response exists
        // should use isCOResponseSet.
        if (this.writeMergeResult.getObject() == null) {
            throw new IllegalStateException("coResponse not set");
        }
        return this.writeMergeResult.getObject();
    }

    public void setCOResponse(final CompositeObjectBase coBase) {
        this.writeMergeResult.setObject(coBase);
    }

    public String getInteractionId() {
        return this.writeMergeResult.getInteractionId();
    }

    public void setInteractionId(final String interactionId) {
        this.writeMergeResult.setInteractionId(interactionId);
    }

    public String getProcessId() {
        return this.writeMergeResult.getProcessId();
    }

    public void setProcessId(final String processId) {
        this.writeMergeResult.setProcessId(processId);
    }

    public String getRecordState() {
        return recordState;
    }

    public void setRecordState(final String recordState) {
        this.recordState = recordState;
    }

    public WriteMergeResult getWriteMergeResult() {
        return this.writeMergeResult;
    }

}
