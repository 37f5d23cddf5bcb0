/*
 * Creates merge tasks for matched records through the composite-service step layer. The
 * constructor builds a step context for one ORS id and takes the SDO data factory from that
 * context's helper context. Both are kept for the helper's lifetime and reused by every call.
 * callCreateMergeTask uses the factory to build an application context and business-entity keys
 * for the target and each source row id. It then hands them, with the step context, to
 * CreateMergeTask and returns that call's string result. Checked failures from setup and from task
 * creation are rethrown wrapped in RuntimeException.
 */
package com.quanotro.mrm.server;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.server.invoker.StepContextFactory;
import com.valmeto.mdm.cs.steps.CreateMergeTask;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.task.base.ApplicationContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.CORoot;

import commonj.sdo.helper.DataFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates all the operations required for auto-assignment task-creation BPM-process management.
 *
 */
final class TaskAssignmentBPMHelper {

    private DataFactory dataFactory;
    private StepContext stepContext;

    /**
     * If the step context cannot be built, construction throws, so no helper exists with unset
     * fields and later calls can rely on both being initialised.
     */
    TaskAssignmentBPMHelper(String aOrsId) {
        try {
            this.stepContext = StepContextFactory.createStepContextForCreateTaskDaemon(aOrsId);
            this.dataFactory = stepContext.getHelperContext().getDataFactory();

        } catch (CompositeServiceException | ReposException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls for task creation for the given match pair
     */
    String callCreateMergeTask(String appName, CORoot coRoot, String interactionId,
                               String tgtId, List<String> srcIds) {
        try {
            ApplicationContext applicationContext = (ApplicationContext) dataFactory.create(ApplicationContext.class);
            applicationContext.setApplicationName(appName);

            // The target key and every source key carry the same business entity name from
            // coRoot.getName(); only the row id differs. For tgtId "1" and srcIds ["2","3"], this
            // yields one target key and two source keys in list order.
            BusinessEntityKey targetBEKey = createBusinessEntityKey(coRoot.getName(), tgtId);

            List<BusinessEntityKey> sourceBEKeys = new ArrayList<>();
            for (String srcId : srcIds) {
                sourceBEKeys.add(createBusinessEntityKey(coRoot.getName(), srcId));
            }

            return new CreateMergeTask().createForMatchedBEEvent(applicationContext, stepContext,
                    interactionId, targetBEKey, sourceBEKeys);

        } catch (StepException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Built through the shared data factory: a Key carrying the row id is wrapped in a
     * BusinessEntityKey carrying the entity name.
     */
    private BusinessEntityKey createBusinessEntityKey(String name, String rowid) {
        Key sourceKey = (Key) dataFactory.create(Key.class);
        sourceKey.setRowid(rowid);

        BusinessEntityKey sourceBEKey = (BusinessEntityKey) dataFactory.create(BusinessEntityKey.class);
        sourceBEKey.setKey(sourceKey);
        sourceBEKey.setName(name);

        return sourceBEKey;
    }
}
