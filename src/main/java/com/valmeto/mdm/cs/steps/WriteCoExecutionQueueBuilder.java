/*
 * Turns an SDO graph and its change summary into a depth-ordered queue of write items, one per
 * changed or reachable writable data object, each tagged with the action to perform. build() first
 * gathers items from the change summary and from a recursive walk of the input object into the
 * shared changedDataObjects list, deduplicated by data object. It then renumbers depths so a
 * single-valued child comes just before its parent. Finally it polls the items in depth order to
 * choose and record each action. All setters must be called before build(), since every step reads
 * the fields they fill.
 */
package com.valmeto.mdm.cs.steps;

import static com.valmeto.mdm.cs.steps.WriteCOHelper.Actions.DELETE;

import com.google.common.collect.ImmutableSet;
import com.valmeto.mdm.cs.jaxb.writeco.DeleteStrategyTypeElement;
import com.valmeto.mdm.cs.jaxb.writeco.OneRowStrategyElement;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.Relationship;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.WriteCOHelper.Actions;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class WriteCoExecutionQueueBuilder {

    /**
     * Property names that, when set on a data object, make makeDecision skip the CREATE/UPDATE
     * checks, so such an object falls through to the winner, match or merge checks instead.
     */
    static final Set<String> ITEMS_IGNORE_UPDATE = ImmutableSet.of("BVT");

    public static WriteCoExecutionQueueBuilder builder() {
        return new WriteCoExecutionQueueBuilder();
    }

    /**
     * Orders items by ascending depth, so the queue polls lower depths first. Depths are small
     * non-negative counts, so the subtraction cannot overflow. Items of equal depth come out of a
     * PriorityQueue in no defined order.
     */
    private static final Comparator<WriteCoExecutionQueueItem> QUEUE_ITEM_COMPARATOR = new Comparator<WriteCoExecutionQueueItem>() {

        @Override
        public int compare(WriteCoExecutionQueueItem o1, WriteCoExecutionQueueItem o2) {
            return o1.getDepth() - o2.getDepth();
        }

    };

    private DataObject          inputSdo;
    private ChangeSummary       rootChangeSummary;
    private StepContext         stepContext;
    private WriteCOParams       writeCOParams;
    private MrmRepository       mrmRepository;
    private WriteCoStrategyProviderFactory strategyProviderFactory;
    private WriteCOTrigger      trigger;
    private WriteCoValidator    wcoValidator;
    private Long                unmodifiedSince;

    /**
     * Every item the builder knows about, at most one per data object. It is filled by
     * addModifiedObjects and addObject, reordered by adjustDepths, and read again to build the
     * returned queue.
     */
    private List<WriteCoExecutionQueueItem> changedDataObjects = new ArrayList<>();

    public WriteCoExecutionQueueBuilder setInputSdo(DataObject inputSdo) {
        this.inputSdo = inputSdo;
        return this;
    }

    public WriteCoExecutionQueueBuilder setRootChangeSummary(ChangeSummary rootChangeSummary) {
        this.rootChangeSummary = rootChangeSummary;
        return this;
    }

    public WriteCoExecutionQueueBuilder setStepContext(StepContext stepContext) {
        this.stepContext = stepContext;
        return this;
    }

    public WriteCoExecutionQueueBuilder setWriteCOParams(WriteCOParams writeCOParams) {
        this.writeCOParams = writeCOParams;
        return this;
    }

    public WriteCoExecutionQueueBuilder setMrmRepository(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
        return this;
    }

    public WriteCoExecutionQueueBuilder setTrigger(WriteCOTrigger trigger) {
        this.trigger = trigger;
        return this;
    }

    public WriteCoExecutionQueueBuilder setStrategyProviderFactory(WriteCoStrategyProviderFactory strategyProviderFactory) {
        this.strategyProviderFactory = strategyProviderFactory;
        return this;
    }

    public WriteCoExecutionQueueBuilder setValidator(WriteCoValidator wcoValidator) {
        this.wcoValidator = wcoValidator;
        return this;
    }

    public WriteCoExecutionQueueBuilder setUnmodifiedSince(Long unmodifiedSince) {
        this.unmodifiedSince = unmodifiedSince;
        return this;
    }

    /**
     * Resolves the repository element for the object's full type path and unwraps a Reference to
     * the Simple it points at. Any other element is cast directly, so an element that is neither a
     * Reference nor a Simple raises ClassCastException.
     */
    private Simple getSimple(DataObject changedDataObject) {
        List<String> path = CoSdoTypeHelper.getFullTypePath(changedDataObject, rootChangeSummary);
        Element element = CoSdoTypeHelper.getElementByFullPath(stepContext.getRepository(), path);
        if (element instanceof Reference) {
            return ((Reference)element).getReferenced();
        }
        return (Simple)element;
    }

    /**
     * Linear search by data-object equality, returning null when the object has no item yet. Item
     * equality is itself based on the data object, which keeps this lookup and the list
     * deduplication consistent.
     */
    WriteCoExecutionQueueItem getItemByDataObject(DataObject sdo) {
        for (WriteCoExecutionQueueItem item : changedDataObjects) {
            if (item.getDataObject().equals(sdo)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Adds at most one item per data object, so an object found both in the change summary and in
     * the input walk is queued once. The new item starts with its nesting level as its depth.
     */
    private void addDataObjectToList(DataObject sdo) {
        if (getItemByDataObject(sdo) == null) {
            changedDataObjects.add(new WriteCoExecutionQueueItem(getSimple(sdo), sdo, rootChangeSummary, unmodifiedSince));
        }
    }

    /**
     * True only when all four conditions hold: the object is modified, it is a lookup type, it has
     * a container that is not a composite-object base, and some old value is for a property other
     * than key or label. For example, a lookup whose only old value is "label" leaves ignore true
     * and yields false. A lookup with no old values, or with no container at all, also yields
     * false.
     */
    private static boolean isLookupModifiedAsPartOfAnotherCO(ChangeSummary rootChangeSummary, DataObject changedDataObject) {
        boolean modified = rootChangeSummary.isModified(changedDataObject);
        boolean lookUpType = CoSdoTypeHelper.isLookUpType(changedDataObject.getType());
        boolean parentIsNotCo = false;
        DataObject container = changedDataObject.getContainer();
        if (container != null) {
            parentIsNotCo = !CoSdoTypeHelper.isCompositeObjectBase(container.getType());
        }
        boolean ignore = false;

        if (lookUpType) {
            ignore = true;
            List<ChangeSummary.Setting> oldValues = rootChangeSummary.getOldValues(changedDataObject);
            for (ChangeSummary.Setting setting : oldValues) {
                String name = setting.getProperty().getName();
                if (!Arrays.asList("key", "label").contains(name)) {
                    ignore = false;
                }
            }
        }
        return modified && lookUpType && parentIsNotCo && !ignore;
    }

    /**
     * Recursively walks the graph from sdo and adds every writable object it reaches. A pager
     * contributes only its items, not itself. Null children end the recursion at the top check.
     */
    private void addObject(DataObject sdo) {
        if (sdo != null) {
            if (CoSdoTypeHelper.isPagerType(sdo.getType())) {
                for (DataObject item : (List<DataObject>) sdo.getList(CoSdoTypeHelper.getItemsProperty(sdo.getType()))) {
                    addObject(item);
                }
            } else {
                if (WriteCOHelper.isWritableType(sdo.getType())) {
                    addDataObjectToList(sdo);
                }
                // The path is computed twice when non-empty. An empty path leaves element null,
                // and the walk still descends into that object's children.
                Element element = CoSdoTypeHelper.getFullTypePath(sdo, rootChangeSummary).isEmpty() ? null : CoSdoTypeHelper
                        .getElementByFullPath(stepContext.getRepository(), CoSdoTypeHelper.getFullTypePath(sdo, rootChangeSummary));
                // Descent stops at an object mapped to a Reference, so objects reached through a
                // reference are not walked from here. Only properties of non-data types can hold
                // child objects.
                if (!(element instanceof Reference)) {
                    for (Property property : (List<Property>) sdo.getInstanceProperties()) {
                        if (!property.getType().isDataType()) {
                            addObject(sdo.getDataObject(property));
                        }
                    }
                }
            }
        }
    }

    /**
     * Reassigns depths as positions in a new order. Items are sorted by nesting level, which puts
     * each parent ahead of its children, so a parent is normally already in saveCandidates when
     * its single-valued child arrives. The child is then inserted at the parent's index, pushing
     * the parent back one place. For example, parent P at level 1 and single-valued child C at
     * level 2 end as [C, P], with C at depth 0 and P at depth 1.
     */
    private void adjustDepths() {
        Repository repository = stepContext.getRepository();
        List<WriteCoExecutionQueueItem> saveCandidates = new ArrayList<>(changedDataObjects.size());
        Collections.sort(changedDataObjects, QUEUE_ITEM_COMPARATOR);
        for (WriteCoExecutionQueueItem item : changedDataObjects) {
            DataObject changedDataObject = item.getDataObject();
            // Items filtered out here, or dropped below, are not renumbered. They keep their
            // nesting-level depth, and prepareQueue excludes those that fail isNotDeleted.
            if (item.isNotDeleted()) {
                List<String> path = CoSdoTypeHelper.getFullTypePath(changedDataObject, rootChangeSummary);
                if (!path.isEmpty()) {
                    Element element = CoSdoTypeHelper.getElementByFullPath(repository, path);
                    if (element instanceof Constrained && !((Constrained)element).isMany()) {
                        // single-valued child is placed before its parent
                        WriteCoExecutionQueueItem parentItem = getItemByDataObject(changedDataObject.getContainer());
                        // A single-valued child whose container has no item is not added to
                        // saveCandidates.
                        if (parentItem != null) {
                            int index = saveCandidates.indexOf(parentItem);
                            if (index > -1) {
                                saveCandidates.add(index, item);
                            } else {
                                saveCandidates.add(item);
                            }
                        }
                    } else {
                        saveCandidates.add(item);
                    }
                }
            }
        }
        for (int i = 0;i < saveCandidates.size(); ++i) {
            saveCandidates.get(i).setDepth(i);
        }
    }

    /**
     * Collects writable, non-pager objects recorded in the change summary. The first lookup edited
     * through another composite object aborts the whole build with SIP-50128, before any item is
     * processed.
     */
    private void addModifiedObjects() throws StepException {
        for (DataObject changedDataObject : (List<DataObject>) rootChangeSummary.getChangedDataObjects()) {
            if (isLookupModifiedAsPartOfAnotherCO(rootChangeSummary, changedDataObject)) {
                throw new StepException(null, "SIP-50128", "Lookups can't be modified as part of another CO modification");
            }
            Type changedDataObjectType = changedDataObject.getType();
            if (WriteCOHelper.isWritableType(changedDataObjectType) && !CoSdoTypeHelper.isPagerType(changedDataObjectType)) {
                addDataObjectToList(changedDataObject);
            }
        }
    }

    /**
     * Builds a fresh priority queue from the items, leaving out any item whose isNotDeleted
     * returns false. The initial capacity of 1 only sizes the heap and grows as needed.
     */
    private static PriorityQueue<WriteCoExecutionQueueItem> prepareQueue(Collection<WriteCoExecutionQueueItem> dataObjects) {
        PriorityQueue<WriteCoExecutionQueueItem> items = new PriorityQueue<>(1, QUEUE_ITEM_COMPARATOR);
        for (WriteCoExecutionQueueItem item : dataObjects) {
            if (item.isNotDeleted()) {
                items.add(item);
            }
        }
        return items;
    }

    public WriteCoExecutionQueue build() throws StepException {
        // Change-summary objects are added before the input walk. Both must be in the list before
        // adjustDepths, because it numbers depths across the whole list.
        addModifiedObjects();
        addObject(inputSdo);

        adjustDepths();

        PriorityQueue<WriteCoExecutionQueueItem> items = prepareQueue(changedDataObjects);
        // Polling drains this queue, so the returned queue is built anew from the same list. It
        // carries the actions set during processing, including actions that one item sets on
        // another, such as a parent marked DELETE by a child's delete strategy.
        while (!items.isEmpty()) {
            WriteCoExecutionQueueItem item = items.poll();
            processChangedDataObject(item);
        }

        return new WriteCoExecutionQueue(rootChangeSummary, stepContext, writeCOParams, mrmRepository, prepareQueue(changedDataObjects));
    }

    /**
     * Picks an action for one item and records it on the item, or on its parent for some delete
     * strategies. Items go through this in queue order, so a single-valued child is handled before
     * its parent. The "don't override DELETE" guards keep a DELETE that a child set on its parent
     * from being overwritten when the parent comes up.
     */
    private void processChangedDataObject(WriteCoExecutionQueueItem currentItem) throws StepException {
        DataObject changedDataObject = currentItem.getDataObject();
        WriteCoStrategyProvider strategyProvider = strategyProviderFactory.getProvider(changedDataObject, rootChangeSummary);
        Actions decision = makeDecision(changedDataObject);
        if (decision == Actions.NOTHING
            && CoSdoTypeHelper.isRelationshipType(changedDataObject.getType()) &&
            writeCOParams.getPeriodReferenceDate() != null &&
            writeCOParams.getEffectivePeriod() != null) {
            // relationship changes should be written with a period
            decision = Actions.UPDATE;
        }
        // Decisions with no case here, such as NOTHING, set no action. Every item, whatever the
        // decision, still goes through validateChangedObject below.
        switch (decision) {
            case DELETE: {
                deleteDataObject(currentItem, strategyProvider);
                break;
            }
            case CREATE: {
                trigger.preProcess(currentItem);

                createNewDataObject(strategyProvider, currentItem);
                break;
            }
            case UPDATE: {
                trigger.preProcess(currentItem);

                // Unlike getSimple, this looks up the Simple by the composite-object element name
                // derived from the type, not by the object's path in the graph.
                Simple simple = (Simple)stepContext.getRepository().getCoElement(CoSdoTypeHelper.getCoElementFullName(changedDataObject.getType()));

                updateDataObject(simple, currentItem);
                break;
            }
            case ENFORCE_WINNER: {
                setUpdateBvt(currentItem);
                break;
            }
            case MATCH: {
                // don't override DELETE
                if (!DELETE.equals(currentItem.getAction())) {
                    wcoValidator.validateMatch(currentItem);
                    currentItem.setAction(Actions.MATCH);
                }
                break;
            }
            case MERGE: {
                // don't override DELETE
                if (!DELETE.equals(currentItem.getAction())) {
                    wcoValidator.validateMerge(currentItem);
                    currentItem.setAction(Actions.MERGE);
                }
                break;
            }
        }
        wcoValidator.validateChangedObject(currentItem);
    }

    private static boolean isPropertyToIgnoreModifiedIsSet(DataObject changedDataObject) {
        for (String name : ITEMS_IGNORE_UPDATE) {
            if (changedDataObject.isSet(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The checks run in priority order. A from/to endpoint of a relationship is never acted on
     * itself, even when deleted. Deletion outranks everything else. When a BVT property is set, a
     * created or modified object still gets ENFORCE_WINNER instead of CREATE or UPDATE. A MERGE
     * request becomes MATCH when the trigger fires.
     */
    Actions makeDecision(DataObject changedDataObject) throws StepException {
        if (isFromToRelationshipElement(changedDataObject)) {
            return Actions.NOTHING;
        }
        if (rootChangeSummary.isDeleted(changedDataObject)) {
            return Actions.DELETE;
        }
        if (!isPropertyToIgnoreModifiedIsSet(changedDataObject)) {
            if (SDOUtils.isCreated(changedDataObject)) {
                return Actions.CREATE;
            } else if (rootChangeSummary.isModified(changedDataObject)) {
                return Actions.UPDATE;
            }
        }
        if (changedDataObject.isSet("BVT")) {
            return Actions.ENFORCE_WINNER;
        }
        if (changedDataObject.isSet("MATCH")) {
            return Actions.MATCH;
        }
        if (changedDataObject.isSet("MERGE")) {
            if (trigger.doTrigger()) {
                return Actions.MATCH;
            } else {
                return Actions.MERGE;
            }
        }

        return Actions.NOTHING;
    }

    /**
     * Uses the old container and old containment property from the change summary, so a deleted or
     * moved endpoint is still recognised by where it used to sit. When the parent has no item, its
     * Simple is resolved from the repository.
     */
    private boolean isFromToRelationshipElement(DataObject changedDataObject) {
        DataObject parentDO = rootChangeSummary.getOldContainer(changedDataObject);
        if (parentDO != null && WriteCOHelper.isWritableType(parentDO.getType())) {
            WriteCoExecutionQueueItem parentItem = getItemByDataObject(parentDO);
            Simple parent = parentItem == null ? getSimple(parentDO) : parentItem.getSimple();
            if (parent instanceof Relationship) {
                Property parentProperty = rootChangeSummary.getOldContainmentProperty(changedDataObject);
                if (parentProperty.getName().equals("from") || parentProperty.getName().equals("to")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Soft delete simply marks the item DELETE. Otherwise the repository element for the object's
     * path selects the strategy. A strategy with no matching branch leaves the action unset, which
     * getAction reports as NOTHING.
     */
    private void deleteDataObject(WriteCoExecutionQueueItem currentItem, WriteCoStrategyProvider strategyProvider)
        throws StepException {
        DeleteStrategyTypeElement strategyType = strategyProvider.getDeleteStrategyType();
        DataObject changedDataObject = currentItem.getDataObject();
        if (DeleteStrategyTypeElement.SOFT_DELETE.equals(strategyType)) {
            currentItem.setAction(Actions.DELETE);
        } else {
            List<String> path = CoSdoTypeHelper.getFullTypePath(changedDataObject, rootChangeSummary);
            Element element = CoSdoTypeHelper.getElementByFullPath(stepContext.getRepository(), path);
            if (element instanceof Constrained) {
                Constrained constrained = (Constrained)element;
                // Disassociation clears the child column. A many-valued child gets a DISASSOCIATE
                // of its own. For a single-valued child, the clearing is written as an UPDATE on
                // the parent, and only when the parent's old property is now empty rather than
                // replaced by another object.
                if (DeleteStrategyTypeElement.DISASSOCIATE.equals(strategyType)) {
                    Record record = WriteCOHelper.createRecord(Collections.singletonMap(constrained.getChildColumn(), (Object)null));
                    if (constrained.isMany()) {
                        currentItem.setAction(Actions.DISASSOCIATE);
                        currentItem.addAllValues(record);
                    } else {
                        DataObject parentDO = rootChangeSummary.getOldContainer(changedDataObject);
                        Property parentProperty = rootChangeSummary.getOldContainmentProperty(changedDataObject);
                        if (parentDO.get(parentProperty) == null) {
                            WriteCoExecutionQueueItem parentItem = getItemByDataObject(parentDO);
                            parentItem.setAction(Actions.UPDATE);
                            parentItem.addAllValues(record);
                        }
                    }
                } else if (DeleteStrategyTypeElement.DELETE_PARENT.equals(strategyType)) {
                    DataObject parentDO = rootChangeSummary.getOldContainer(changedDataObject);
                    WriteCoExecutionQueueItem parentItem = getItemByDataObject(parentDO);
                    if (parentItem != null) {
                        parentItem.setAction(Actions.DELETE);
                    }
                }
            } else if (element instanceof Relationship && DeleteStrategyTypeElement.DISASSOCIATE.equals(strategyType)) {
                deleteOne2ManyRelationship(currentItem, (Relationship)element);
            }
        }
    }

    /**
     * Marks the item DISASSOCIATE and adds one field per child constraint of the relationship. A
     * column whose name ends in ROWID_OBJECT gets this object's row id from its record key, and
     * every other child column is set to null.
     */
    private void deleteOne2ManyRelationship(WriteCoExecutionQueueItem currentItem, Relationship relationship)
        throws StepException {
        currentItem.setAction(Actions.DISASSOCIATE);
        for (Constrained constrained : relationship.getChildren()) {
            QuanotroUID childColumn = constrained.getChildColumn();
            Record record;
            if (childColumn.getName().endsWith("ROWID_OBJECT")) {
                RecordKey recordKey = WriteCOHelper.getRecordKey(currentItem.getSimple(), currentItem.getDataObject(), writeCOParams.getSystemName(),
                                                                 rootChangeSummary);
                record = WriteCOHelper.createRecord(Collections.singletonMap(childColumn, recordKey.getRowid()));
            } else {
                record = WriteCOHelper.createRecord(Collections.singletonMap(childColumn, (Object)null));
            }
            currentItem.addAllValues(record);
        }
    }

    /**
     * An update needs some identity. It fails with SIP-50112 only when both the row-id field is
     * blank and the key is empty. A null row id is passed as is into the message arguments.
     */
    private void validateModifiedDo(DataObject sdo, Simple simple) throws StepException {
        String rowid = sdo.getString(StepHelper.getRowIdFieldName(simple));
        if (StringUtils.isBlank(rowid) && StepHelper.isEmptyKey((Key)sdo.get("key"))) {
                throw new StepException("SIP-50112", new String[] { sdo.getType().getName(), rowid });
        }
    }

    private void setUpdateBvt(WriteCoExecutionQueueItem currentItem) throws StepException {
        // don't override DELETE
        if (!DELETE.equals(currentItem.getAction())) {
            currentItem.setAction(Actions.ENFORCE_WINNER);
        }
    }

    private void updateDataObject(Simple simple, WriteCoExecutionQueueItem currentItem) throws StepException {
        // don't override DELETE
        if (!DELETE.equals(currentItem.getAction())) {
            DataObject changedDataObject = currentItem.getDataObject();
            validateModifiedDo(changedDataObject, simple);
            currentItem.setAction(Actions.UPDATE);
        }
    }

    /**
     * The item takes the existing object instead of writing when three things hold: the one-row
     * strategy is ACCEPT, the object has a key or is a lookup, and it is not a relationship unless
     * the effective period is infinite. For example, a keyed non-relationship object under ACCEPT
     * is accepted with no action set. The same object under another strategy becomes UPDATE, and
     * without a key it becomes CREATE.
     */
    private void createNewDataObject(WriteCoStrategyProvider strategyProvider, WriteCoExecutionQueueItem currentItem) {
        // don't override DELETE
        if (!DELETE.equals(currentItem.getAction())) {
            DataObject changedDataObject = currentItem.getDataObject();
            boolean hasKey = !StepHelper.isEmptyKey((Key)changedDataObject.get("key"));
            boolean acceptExisting = strategyProvider.getIdentifyOneRow() == OneRowStrategyElement.ACCEPT;
            boolean infinite = StepHelper.infinitePeriod(writeCOParams.getEffectivePeriod());
            boolean rel = changedDataObject instanceof com.valmeto.mdm.sdo.co.base.Relationship;
            boolean lookUp = CoSdoTypeHelper.isLookUp(stepContext.getRepository(), changedDataObject);
            if (acceptExisting
                    && (hasKey || lookUp)
                    && (infinite || !rel)) {
                currentItem.setAcceptedDO(changedDataObject);
            } else {
                currentItem.setAction(hasKey ? Actions.UPDATE : Actions.CREATE);
            }
        }
    }
}
