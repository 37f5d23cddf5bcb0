/*
 * Decides, from the SDO change summary of a composite object write, whether the write should start
 * a task and which event it raises. The constructor classifies the root change as delete, create
 * or update. It also records whether any base object or pager has a change outside the fields
 * covered by its own TRUST settings. evaluateEventType may then turn a create into an update when
 * the root's source key already exists in the hub. setParams and doTrigger combine these flags
 * with the write parameters to set createTask, which preProcess uses to choose each item's hub
 * state and triggerTask uses to create the task. setParams, preProcess and getEventName all read
 * the root action, so its value at the time each one runs decides their outcome.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class WriteCOTrigger extends AbstractTrigger {
   private static final Logger LOG = Logger.getLogger(WriteCOTrigger.class);

   private final DataObject inputSdo;

   /**
    * True when any modified base object or pager has BVT or TRUST set; doTrigger refuses to fire
    * when such changes are present.
    */
   private final boolean hasBVTorTRUST;

   /**
    * Root change kind set by the constructor; package-visible and not final because
    * evaluateEventType may switch CREATE to UPDATE.
    */
   WriteCOHelper.Actions rootAction;

   private boolean createTask;

   private WriteCOParams params;

   /**
    * Set when some base object or pager was created, or was modified in a field not covered by its
    * own TRUST settings; without it isTriggerDisabled reports the trigger as disabled.
    */
   private boolean hasChangesForTask;

   public WriteCOTrigger(StepContext stepContext, DataObject inputSdo) throws StepException {
      super(stepContext);
      this.inputSdo = inputSdo;
      ChangeSummary summary = inputSdo.getChangeSummary();
      boolean rootDeleted = false;
      boolean rootCreated = false;
      createTask = false;
      hasChangesForTask = false;
      boolean hasBVT = false;
      boolean hasTRUST = false;
      // Each changed object is checked twice: whether it sits at root level, for the create/delete
      // decision, and whether it is a base object or pager, for the task decision.
      for (Object o: summary.getChangedDataObjects()) {
         DataObject dataObject = (DataObject) o;
         if (isRootType(dataObject, summary)) {
            if (summary.isDeleted(dataObject)) {
               rootDeleted = true;
            }
            if (summary.isCreated(dataObject)) {
               rootCreated = true;
            }
         }
         if (dataObject instanceof BaseObject || dataObject instanceof Pager) {
            if (summary.isCreated(dataObject)) {
               hasChangesForTask = true;
            } else if (summary.isModified(dataObject)) {
               // Collects the names of changed scalar properties and of base object references
               // that are still set; a reference that was unset is not counted.
               List<ChangeSummary.Setting> oldValues = summary.getOldValues(dataObject);
               Set<String> changedFields = new HashSet<>();
               for (ChangeSummary.Setting oldValue: oldValues) {
                  Property property = oldValue.getProperty();
                  Type propertyType = property.getType();
                  if (propertyType.isDataType()) {
                     changedFields.add(property.getName());
                  } else if (CoSdoTypeHelper.isBaseObjectType(propertyType)) {
                     if (dataObject.isSet(property)) {
                        changedFields.add(property.getName());
                     }
                  }
               }
               hasBVT |= dataObject.isSet("BVT");
               // Fields whose TRUST entry is set are dropped from the changed set. For example, if
               // only NAME changed and TRUST has NAME set, changedFields ends up empty and this
               // object adds no task change.
               if (dataObject.isSet("TRUST")) {
                  hasTRUST = true;
                  DataObject trust = dataObject.getDataObject("TRUST");
                  List<Property> trustProperties = trust.getInstanceProperties();
                  for (Property trustProperty: trustProperties) {
                     if (trust.isSet(trustProperty)) {
                        changedFields.remove(trustProperty.getName());
                     }
                  }
               }
               hasChangesForTask |= !changedFields.isEmpty();
            }
         }
      }
      // A root that is both created and deleted in one summary has no single action, so the write
      // is rejected.
      if (rootCreated && rootDeleted) {
         throw new StepException("SIP-50227", null);
      }
      hasBVTorTRUST = hasBVT || hasTRUST;
      // Delete wins over create; with neither flag the root is treated as an update, also when the
      // summary holds no root change at all.
      if (rootDeleted) {
         rootAction = WriteCOHelper.Actions.DELETE;
      } else if (rootCreated) {
         rootAction = WriteCOHelper.Actions.CREATE;
      } else {
         rootAction = WriteCOHelper.Actions.UPDATE;
      }
   }

   /**
    * Treats an object as root-level when its container is a composite object base, or, when it has
    * no container, when its own type is a root or relationship type.
    */
   private boolean isRootType(DataObject dataObject, ChangeSummary summary) {
      boolean result = false;
      DataObject container = CoSdoTypeHelper.getContainerDataObject(dataObject, summary);
      if (container != null) {
         result = CoSdoTypeHelper.isCompositeObjectBase(container.getType());
      } else {
         Type type = dataObject.getType();
         result = CoSdoTypeHelper.isRootType(type) || CoSdoTypeHelper.isRelationshipType(type);
      }
      return result;
   }

   @Override
   public String getObjectName() {
      return inputSdo.getType().getName();
   }

   /**
    * Must be called before preProcess and triggerTask, which read params. An update without an
    * interaction id, or any create, becomes a task when doTrigger holds: the interaction id is
    * replaced with an empty string and createTask is set. doTrigger may throw SIP-50228 here.
    * Because params is assigned first, isTriggerDisabled already sees the trigger-enabled flag.
    */
   public void setParams(WriteCOParams params) throws StepException {
      this.params = params;
      if (rootAction == WriteCOHelper.Actions.UPDATE && StringUtils.isEmpty(params.getInteractionId()) && doTrigger()) {
         params.setInteractionId("");
         createTask = true;
      }
      if (rootAction == WriteCOHelper.Actions.CREATE && doTrigger()) {
         params.setInteractionId("");
         createTask = true;
      }
   }

   @Override
   public boolean doTrigger() throws StepException {
      // When the base check passes, BVT or TRUST changes are not allowed and raise SIP-50228
      // instead of firing.
      if (super.doTrigger()) {
         if (hasBVTorTRUST) {
            throw new StepException("SIP-50228", null);
         }
         return true;
      }
      return false;
   }

   @Override
   protected boolean isTriggerDisabled() {
      // Disabled for relationship roots, for writes with no task-relevant change, and when
      // parameters are present but switch the trigger off; while params is still null, only the
      // first two checks apply.
      if (!isWriteCOTriggerEventType()) {
         return true;
      }
      if (!hasChangesForTask) {
         return true;
      }
      return params != null && !params.isTriggerEnabled();
   }

   /**
    * Checks whether the root object of the input is eligible for the write CO trigger.
    *
    * @return false if the root object is of a relationship type, true otherwise
    */
   private boolean isWriteCOTriggerEventType() {
      boolean result = true;
      String entityName = inputSdo.getType().getName();
      // The root is read as the child property named after the input type.
      DataObject root = inputSdo.getDataObject(entityName);
      if (CoSdoTypeHelper.isRelationshipType(root.getType())) {
         result = false;
      }
      return result;
   }

   @Override
   public String getEventName() {
      // DELETE has no event and yields null.
      if (rootAction == WriteCOHelper.Actions.CREATE) {
         return "CreateBE";
      } else if (rootAction == WriteCOHelper.Actions.UPDATE) {
         return "UpdateBE";
      }
      return null;
   }

   /**
    * When trigger disabled, set hub_state to state provided with writeCOParams
    * When trigger enabled, set hub_state to 0 (ACTIVE)
    *
    * @param currentItem Item to set hub_state
    * @throws StepException
    */
   public void preProcess(WriteCoExecutionQueueItem currentItem) throws StepException {
      DataObject object = currentItem.getDataObject();
      if (object instanceof BaseObject) {
         // A create gets hub state 0 whenever the trigger fires. For other actions, an interaction
         // id supplied by the caller keeps the requested record state. After setParams has marked
         // an update as a task, its interaction id is empty, so the update also falls through to
         // doTrigger and gets 0.
         if (rootAction == WriteCOHelper.Actions.CREATE) {
            if (doTrigger()) {
               currentItem.setHubStateInd(0);
            } else {
               currentItem.setHubStateInd(params.getRecordState());
            }
         } else {
            if (StringUtils.isNotEmpty(params.getInteractionId())) {
               currentItem.setHubStateInd(params.getRecordState());
            } else {
               if (doTrigger()) {
                  currentItem.setHubStateInd(0);
               } else {
                  currentItem.setHubStateInd(params.getRecordState());
               }
            }
         }
      }
   }

   public boolean isCreateTask() {
      return createTask;
   }

   /**
    * Returns the result of the inherited createTask, or null when setParams did not mark this
    * write as a task.
    */
   String triggerTask(DataObject coSdo) throws StepException {
      if (createTask) {
         return createTask(
               stepContext,
               triggerElement,
               getObjectName(),
               coSdo,
               params.getInteractionId(),
               params.getTaskComment(),
               params.getTaskAttachments());
      } else {
         return null;
      }
   }

   /**
    * Evaluation will change event type from Create to Update if root object key matches existing record in the system.
    *
    * @param coParams Corresponding write parameters
    */
   public void evaluateEventType(WriteCOParams coParams) {
      // Only a create is re-evaluated, and only when the root carries a key with a non-empty
      // source key.
      if (rootAction.equals(WriteCOHelper.Actions.CREATE)) {
         Simple simple = (Simple) stepContext.getRepository().getCoElement(this.inputSdo.getType().getName());
         String name = this.inputSdo.getType().getName();
         Optional.ofNullable((Key) ((DataObject) this.inputSdo.get(name)).get("key"))
            .ifPresent(
               skey -> {
                  if (skey.getSourceKey() != null && !skey.getSourceKey().isEmpty()) {
                     try (
                        Deala deala = new Deala(
                           stepContext.getConnectionData().getDatabaseConnection(), stepContext.getRepository().getMrmRepository())) {

                        // Looks up the row id of the system named in coParams; if no system
                        // matches, get() throws NoSuchElementException, which is caught below and
                        // leaves the action as CREATE.
                        String rowidSystem = stepContext.getMrmRepository().getSystems().stream()
                           .filter(system -> system.getSystem().getName().equals(coParams.getSystemName()))
                           .findFirst().map(system -> system.getSystem().getRowId()).get();

                        // The system row id is right-padded with spaces to 14 characters for the
                        // lookup. Any row found for this source key in the hub object's base
                        // object marks the record as existing, so the action becomes UPDATE.
                        Optional.ofNullable(BaseObjectQueries.findRowidObjectBySourceKeyNotVersioned(
                           null,
                           deala,
                           stepContext.getMrmRepository()
                              .findBaseObjectByName(simple.getHubObject().getUid().getName())
                              .getName(),
                           StringUtils.rightPad(rowidSystem, 14),
                           skey.getSourceKey()))
                           .ifPresent(row -> rootAction = WriteCOHelper.Actions.UPDATE);
                     } catch (SQLException | DataAccessException | NoSuchElementException e) {
                        // Database and lookup failures are only logged, and the action stays
                        // CREATE.
                        LOG.error("adjusting event type ", e);
                     }
                  }
               }
            );
      }
   }
}
