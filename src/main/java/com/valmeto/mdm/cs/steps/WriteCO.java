/*
 * Writes a composite object. It first checks preconditions against the repository configuration,
 * then builds a WriteCoExecutionQueue that prepares units of work, runs a security check and
 * applies the changes. After that it builds the response, starts the trigger task and links the
 * changes to that task's process id. COContext is set for the entity before any work and is
 * cleared in a finally block even when a step fails. The strategy, trigger and validator factories
 * can be replaced through package-level setters before write is called.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Relationship;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;

import commonj.sdo.DataObject;

import java.util.Optional;

import org.apache.log4j.Logger;

public class WriteCO {
    /**
     * Creates the trigger, evaluates the event type from the parameters and then stores the
     * parameters, in that order.
     */
    static class TriggerFactory {
        WriteCOTrigger newTrigger(
                final DataObject inputSdo,
                final StepContext stepContext,
                final WriteCOParams coParams) throws StepException {
            WriteCOTrigger trigger = new WriteCOTrigger(stepContext, inputSdo);
            trigger.evaluateEventType(coParams);
            trigger.setParams(coParams);
            return trigger;
        }
    }

    private static final Logger LOG = Logger.getLogger(WriteCO.class);

    /**
     * This factory is reused across writes; each write sets the current MrmRepository on it before
     * the queue is built.
     */
    private WriteCoStrategyProviderFactory strategyProviderFactory = new WriteCoStrategyProviderFactory();
    private TriggerFactory triggerFactory = new TriggerFactory();
    private WriteCoValidator.Factory validatorFactory = new WriteCoValidator.Factory();

    private StepContext stepContext;
    private Repository repository;

    public WriteCO(final StepContext stepContext) {
        this.stepContext = stepContext;
        this.repository = stepContext.getRepository();
    }

    void setStrategyProviderFactory(WriteCoStrategyProviderFactory strategyProviderFactory) {
        this.strategyProviderFactory = strategyProviderFactory;
    }

    void setTriggerFactory(TriggerFactory triggerFactory) {
        this.triggerFactory = triggerFactory;
    }

    void setValidatorFactory(WriteCoValidator.Factory validatorFactory) {
        this.validatorFactory = validatorFactory;
    }

    /**
     * Applies the changes recorded in inputSdo and returns the resulting composite object.
     *
     * @param inputSdo
     *            the composite object carrying the changes.
     * @param coParams
     *            the write parameters.
     * @return the result of the write, including the response object and the triggered process id.
     * @throws StepException if the changes cannot be processed.
     */
    public WriteCOResult write(final DataObject inputSdo, final WriteCOParams coParams) throws StepException {
        // Change logging is stopped first, so the queue and validator see only the changes
        // recorded before the write began.
        inputSdo.getChangeSummary().endLogging();
        try {
            String entityName = inputSdo.getType().getName();
            COContext.setContext(new COContext(entityName));

            // An entity counts as part of a hierarchy only if its relationship in the CO config is
            // a COHierarchyRelationship; that relationship's parent is what becomes present.
            Optional<COHierarchy> hierarchy = stepContext.getMrmRepository().getCOConfig()
                    .findAnyRelationship(entityName)
                    .filter(r -> r instanceof COHierarchyRelationship)
                    .map(r -> (COHierarchyRelationship) r)
                    .map(XmlObject::getParent);
            // Hierarchy members are rejected with SIP-55603 unless hierarchy updates are enabled
            // or a batch process is running.
            if (hierarchy.isPresent() && !coParams.isHierarchyUpdateEnabled() && !BESContext.isBatchProcess()) {
                throw new SipRuntimeException("SIP-55603");
            }
            // A finite effective period or a reference date requires a relationship element whose
            // hub object is version enabled, otherwise SIP-14394. Elements that are not
            // relationships pass this check.
            if (!StepHelper.infinitePeriod(coParams.getEffectivePeriod()) || coParams.getPeriodReferenceDate() != null) {
                Element coElement = repository.getCoElement(entityName);
                if (coElement instanceof Relationship) {
                    boolean versionEnabled = ((Relationship) coElement).getHubObject().isVersionEnabled();
                    if (!versionEnabled) {
                        throw new SipRuntimeException("SIP-14394");
                    }
                }
            }

            return processChangedDataObjects(inputSdo, coParams);
        } finally {
            COContext.clearContext();
        }
    }

    private WriteCOResult processChangedDataObjects(final DataObject inputSdo, WriteCOParams writeCOParams) throws StepException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("inputSdo: \n" + SDOUtils.toString(inputSdo, repository.getHelperContext()));
        }
        MrmRepository mrmRepository = stepContext.getMrmRepository();
        WriteCOTrigger trigger = triggerFactory.newTrigger(inputSdo, stepContext, writeCOParams);
        strategyProviderFactory.setMrmRepository(mrmRepository);
        WriteCoValidator validator = validatorFactory.create(stepContext, inputSdo.getChangeSummary());
        WriteCoExecutionQueue queue = WriteCoExecutionQueueBuilder.builder()
                .setInputSdo(inputSdo)
                .setRootChangeSummary(inputSdo.getChangeSummary())
                .setStepContext(stepContext)
                .setWriteCOParams(writeCOParams)
                .setMrmRepository(mrmRepository)
                .setTrigger(trigger)
                .setStrategyProviderFactory(strategyProviderFactory)
                .setValidator(validator)
                .setUnmodifiedSince(writeCOParams.getUnmodifiedSince())
                .build();

        // The root CO element must be a Simple; it is used for the security check before any
        // change is applied.
        Simple root = (Simple) repository.getCoElement(inputSdo.getType().getName());
        // Units of work are prepared before the security check, and changes are applied only after
        // that check.
        queue.prepareUnitOfWorks();
        queue.securityCheckBeforeChange(root);
        queue.applyChanges();

        final DataObject result = WriteCoResponseBuilder.builder().prepareResponse(inputSdo, queue, stepContext);

        // The trigger receives the finished response, and its process id is recorded on the result
        // before the queued changes are linked to it.
        final String processId = trigger.triggerTask(result);
        WriteCOResult writeCOResult = new WriteCOResult((CompositeObjectBase) result);
        writeCOResult.setProcessId(processId);
        writeCOResult.setInteractionId(writeCOParams.getInteractionId());

        queue.linkChangesToTask(processId);

        return writeCOResult;
    }
}
