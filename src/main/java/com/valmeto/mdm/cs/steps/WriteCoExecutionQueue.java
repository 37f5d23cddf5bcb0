/*
 * Holds the prioritized queue items of one composite object write and turns them into units of
 * work that carry out the changes. prepareUnitOfWorks drains a copy of the queue in priority order
 * and builds one unit of work per item according to its action. applyChanges,
 * securityCheckBeforeChange and linkChangesToTask then walk that list in the same order, so
 * prepareUnitOfWorks has to run before them. getRecordKey, getRootRecordKey and getResponse find
 * items by data object or type and read record keys from the responses stored on them, falling
 * back to fields of the data object.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterDataCollector;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterSqlValidator;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.merge.OneChildDataProvider;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.RecordResult;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.hm.DeleteRelationshipResponse;
import com.quanotro.sif.message.mrm.DeleteResponse;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import org.apache.log4j.Logger;

public class WriteCoExecutionQueue {
   private static final Logger LOG = Logger.getLogger(WriteCoExecutionQueue.class);

   /**
    * Change summary of the whole write; it is passed to every unit of work and used to find
    * containers and type paths.
    */
   private ChangeSummary rootChangeSummary;
   private StepContext stepContext;
   private WriteCOParams writeCOParams;
   private MrmRepository mrmRepository;
   private PriorityQueue<WriteCoExecutionQueueItem> items;
   /**
    * Supplier handed to each MergeUoW; the constructor builds the provider immediately.
    */
   private Supplier<OneChildDataProvider> oneChildDataProvider;
   private List<WriteCoUnitOfWork> unitOfWorks;

   WriteCoExecutionQueue(ChangeSummary rootChangeSummary,
                         StepContext stepContext,
                         WriteCOParams writeCOParams,
                         MrmRepository mrmRepository,
                         PriorityQueue<WriteCoExecutionQueueItem> items) {
      this.rootChangeSummary = rootChangeSummary;
      this.stepContext = stepContext;
      this.writeCOParams = writeCOParams;
      this.mrmRepository = mrmRepository;
      this.items = items;
      oneChildDataProvider = Suppliers.memoize(Suppliers.ofInstance(new OneChildDataProvider(stepContext)));
   }

   /**
    * Replaces the provider. MergeUoW objects receive the supplier when they are created, so this
    * only reaches merges prepared afterwards.
    */
   void setOneChildDataProvider(OneChildDataProvider oneChildDataProvider) {
      this.oneChildDataProvider = Suppliers.ofInstance(oneChildDataProvider);
   }

   PriorityQueue<WriteCoExecutionQueueItem> getItems() {
      // Returns a copy so callers cannot poll or alter the queue this object uses.
      return new PriorityQueue<>(items);
   }

   public QuanotroResponse getResponse(DataObject sdo) {
      WriteCoExecutionQueueItem item = getItemByDataObject(sdo);
      return item == null ? null : item.getResponse();
   }

   public RecordKey getRootRecordKey(Type rootType) throws StepException {
      // Iterating a PriorityQueue does not follow priority order, so if several items share the
      // root type, which one is returned is not decided by priority. When none matches, a rowid
      // key holding null is returned rather than null.
      for (WriteCoExecutionQueueItem item: items) {
         DataObject changedDataObject = item.getDataObject();
         if (rootType.getName().equals(CoSdoTypeHelper.getCoElementFullName(changedDataObject.getType()))) {
            return getRecordKeyFromResponse(item);
         }
      }
      return RecordKey.rowid(null);
   }

   private RecordKey getRecordKeyFromResponse(WriteCoExecutionQueueItem item)
      throws StepException {
      QuanotroResponse response = item.getResponse();
      if (response instanceof DeleteRelationshipResponse) {
         // for a deleted relationship the key is resolved from the data object
         return WriteCOHelper.getRecordKey(item.getSimple(), item.getDataObject(), writeCOParams.getSystemName(), rootChangeSummary);
      } else {
         return getRecordKeyFromResponse(response);
      }
   }

   /**
    * Tries, in order, the key from the item's response, the data object's row id field, and its
    * embedded key with source key, system and rowid. An unknown object, or an item with none of
    * these, yields a rowid key holding null.
    */
   public RecordKey getRecordKey(DataObject dataObject) throws StepException {
      WriteCoExecutionQueueItem item = getItemByDataObject(dataObject);
      if (item != null) {
         RecordKey recordKey = null;
         QuanotroResponse response = item.getResponse();
         if (response != null) {
            recordKey = getRecordKeyFromResponse(response);
         }
         if (recordKey != null) {
            return recordKey;
         }
         String rowid = dataObject.getString(StepHelper.getRowIdFieldName(item.getSimple()));
         if (rowid != null) {
            return RecordKey.rowid(rowid);
         }
         Key key = (Key) dataObject.get("key");
         if (key != null) {
            RecordKey rKey = RecordKey.sourceKey(key.getSourceKey(), key.getSystemName());
            rKey.setRowid(key.getRowid());
            return rKey;
         }
      }
      return RecordKey.rowid(null);

   }

   /**
    * DeleteResponse is tested before RecordKeyProvider and returns the first delete result's key;
    * with a null result list it returns null without trying the other branch. Any other response,
    * including null, also gives null.
    */
   static RecordKey getRecordKeyFromResponse(QuanotroResponse response) {
      if (response instanceof DeleteResponse) {
         DeleteResponse deleteResponse = (DeleteResponse) response;
         List<RecordResult> results = deleteResponse.getDeleteResults();
         if (results != null) {
            return results.get(0).getRecordKey();
         }
      } else if (response instanceof RecordKeyProvider) {
         return ((RecordKeyProvider) response).getRecordKey();
      }
      return null;
   }

   WriteCoExecutionQueueItem getItemByDataObject(DataObject sdo) {
      for (WriteCoExecutionQueueItem item: items) {
         // Matches by equals on the data object and returns the first hit in queue iteration
         // order.
         if (item.getDataObject().equals(sdo)) {
            return item;
         }
      }
      return null;
   }

   public void applyChanges() throws StepException {
      for (WriteCoUnitOfWork unitOfWork: unitOfWorks) {
         unitOfWork.applyChanges();
      }
   }

   /**
    * Runs only when the root CO defines field or node security filters. Each unit adds what it
    * will change to the collector, and a unit that reports true also adds its ancestors' row ids,
    * so the validator checks the parents as well. An empty collector skips validation.
    */
   public void securityCheckBeforeChange(Simple root) throws StepException {
      COSimple<?, ?> coSimple = COUtil.getCoSimple(root);
      boolean hasFilters = COUtil.getNodes(coSimple, MetaFieldFilter.class).iterator().hasNext() ||
            COUtil.getNodes(coSimple, MetaNodeFilter.class).iterator().hasNext();
      if (hasFilters) {
         SecurityFilterDataCollector collector = new SecurityFilterDataCollector();
         for (WriteCoUnitOfWork unitOfWork: unitOfWorks) {
            if (unitOfWork.beforeChange(collector)) {
               collectParents(collector, unitOfWork);
            }
         }
         if (!collector.isEmpty()) {
            new SecurityFilterSqlValidator(stepContext, root, true).validate(collector);
         }
      }
   }

   private void collectParents(SecurityFilterDataCollector collector, WriteCoUnitOfWork unitOfWork) {
      // The container is replaced before each check, so the first object examined is the
      // container's container; the walk ends when no further container is found.
      DataObject dataObject = CoSdoTypeHelper.getContainerDataObject(unitOfWork.queueItem.getDataObject(), rootChangeSummary);
      while (dataObject != null) {
         dataObject = CoSdoTypeHelper.getContainerDataObject(dataObject, rootChangeSummary);
         // Only base objects that have a row id and a type path resolving to a Simple element are
         // added.
         if (dataObject instanceof BaseObject) {
            String rowidObject = ((BaseObject) dataObject).getRowidObject();
            if (rowidObject != null) {
               List<String> path = CoSdoTypeHelper.getFullTypePath(dataObject, rootChangeSummary);
               if (!path.isEmpty()) {
                  Element element = CoSdoTypeHelper.getElementByFullPath(stepContext.getRepository(), path);
                  if (element instanceof Simple) {
                     collector.add((Simple) element, rowidObject);
                  }
               }
            }
         }
      }
   }

   public void linkChangesToTask(String processId) throws StepException {
      // A null process id links nothing.
      if (processId != null) {
         for (WriteCoUnitOfWork unitOfWork: unitOfWorks) {
            unitOfWork.linkChangesToTask(processId);
         }
      }
   }

   List<WriteCoUnitOfWork> getUnitOfWorks() {
      return unitOfWorks;
   }

   /**
    * Builds the list only once; later calls keep the first list. Polling a copy yields items in
    * priority order and leaves items intact for the lookups above. CREATE, UPDATE and DISASSOCIATE
    * share UpdateUoW, which also receives this queue; any other action value adds no unit.
    */
   public void prepareUnitOfWorks() throws StepException {
      if (unitOfWorks == null) {
         unitOfWorks = new ArrayList<>();
         PriorityQueue<WriteCoExecutionQueueItem> copy = new PriorityQueue<>(items);
         while (!copy.isEmpty()) {
            WriteCoExecutionQueueItem currentItem = copy.poll();
            switch (currentItem.getAction()) {
               case DELETE:
                  unitOfWorks.add(new DeleteUoW(stepContext, writeCOParams, currentItem, mrmRepository, rootChangeSummary));
                  break;
               case CREATE:
               case UPDATE:
               case DISASSOCIATE:
                  unitOfWorks.add(new UpdateUoW(stepContext, writeCOParams, currentItem, this, mrmRepository, rootChangeSummary));
                  break;
               case ENFORCE_WINNER:
                  unitOfWorks.add(new EnforceWinnerUoW(stepContext, writeCOParams, currentItem, mrmRepository, rootChangeSummary));
                  break;
               case MERGE:
                  unitOfWorks.add(new MergeUoW(stepContext, writeCOParams, currentItem, mrmRepository, rootChangeSummary, oneChildDataProvider));
                  break;
               case MATCH:
                  unitOfWorks.add(new MatchUoW(stepContext, writeCOParams, currentItem, mrmRepository, rootChangeSummary));
                  break;
               case NOTHING:
                  unitOfWorks.add(new NothingUoW(stepContext, writeCOParams, currentItem, mrmRepository, rootChangeSummary));
                  break;
            }
         }
      }
   }
}
