/*
 * Holds the write state for one data object in the execution queue: its repository Simple, a depth
 * used as the ordering key, the chosen action, the field record to write, and the request and
 * response exchanged for it. Equality and hashing depend only on the data object, which is how the
 * builder finds and deduplicates items. Depth starts as the object's nesting level and can later
 * be renumbered or pushed deeper through dependents.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.WriteCOHelper.Actions;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

class WriteCoExecutionQueueItem {

    private DataObject dataObject;
    private QuanotroRequest request = null;
    private QuanotroResponse response = null;
    private int depth = 0;
    private DataObject acceptedDataObject = null;
    private Record record = new Record();
    private ChangeSummary rootChangeSummary;
    private Integer hubStateInd;
    private Long unmodifiedSince;
    /**
     * Items that moveDependentsDeeper pushes further back in the order when this item moves.
     */
    private List<WriteCoExecutionQueueItem> dependents = new ArrayList<>();
    private Actions action;
    private Simple simple;

    public WriteCoExecutionQueueItem(Simple simple, DataObject dataObject, ChangeSummary rootChangeSummary) {
        this(simple, dataObject, rootChangeSummary, null);
    }

    public WriteCoExecutionQueueItem(Simple simple, DataObject dataObject, ChangeSummary rootChangeSummary, Long unmodifiedSince) {
        this.simple = simple;
        this.dataObject = dataObject;
        this.rootChangeSummary = rootChangeSummary;
        this.unmodifiedSince = unmodifiedSince;
        // initial depth is the nesting level of the data object
        DataObject parent = dataObject.getContainer();
        // Counts containers up to the root, so a root object has depth 0 and each level of nesting
        // adds one.
        while (parent != null) {
            ++depth;
            parent = parent.getContainer();
        }
    }

    Simple getSimple() {
        return simple;
    }

    protected boolean isChanged() {
        return SDOUtils.isCreated(dataObject) || rootChangeSummary.isDeleted(dataObject) || rootChangeSummary.isModified(dataObject);
    }

    protected QuanotroRequest getRequest() {
        return request;
    }

    protected void setRequest(QuanotroRequest request) {
        this.request = request;
    }

    protected QuanotroResponse getResponse() {
        return response;
    }

    protected void setResponse(QuanotroResponse response) {
        this.response = response;
    }

    protected DataObject getDataObject() {
        return dataObject;
    }

    /**
     * Returns the explicitly accepted object if one was set, otherwise the object itself when it
     * is neither created, deleted nor modified, and otherwise null.
     */
    protected DataObject getAcceptedDO() {
        if (acceptedDataObject != null) {
            return acceptedDataObject;
        } else if (!isChanged()) {
            return dataObject;
        } else {
            return null;
        }
    }

    protected void setAcceptedDO(DataObject acceptedDataObject) {
        this.acceptedDataObject = acceptedDataObject;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void addChangedValue(Field field) {
        record.setField(field);
    }

    /**
     * Copies every field of values into this item's record through setField.
     */
    public void addAllValues(Record values) {
        for (Object field : values.getFields()) {
            record.setField((Field) field);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dataObject == null) ? 0 : dataObject.hashCode());
        return result;
    }

    /**
     * Two items are equal exactly when their data objects are equal, or both are null. This
     * matches hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WriteCoExecutionQueueItem other = (WriteCoExecutionQueueItem) obj;
        if (dataObject == null) {
            if (other.dataObject != null)
                return false;
        } else if (!dataObject.equals(other.dataObject))
            return false;
        return true;
    }

    /**
     * A null action reads as NOTHING, so callers can compare against DELETE without checking for
     * null.
     */
    public Actions getAction() {
        return action != null ? action : Actions.NOTHING;
    }

    public void setAction(Actions action) {
        this.action = action;
    }

    public Record getRecord() {
        return record;
    }

    public List<WriteCoExecutionQueueItem> getDependents() {
        return dependents;
    }

    /**
     * Adds 2 to every dependent's depth and recurses through their dependents. The recursion ends
     * only if the dependents contain no cycle. A PriorityQueue does not reorder items already
     * inside it when their depth changes.
     */
    public void moveDependentsDeeper() {
        for (WriteCoExecutionQueueItem dependent: dependents) {
            dependent.depth += 2;
            dependent.moveDependentsDeeper();
        }
    }

    /**
     * Returns false only when the object is deleted and its container is deleted too. A deleted
     * object at the top of a deleted subtree is kept, while the objects inside that subtree are
     * dropped from the queue.
     */
    public boolean isNotDeleted() {
        return !rootChangeSummary.isDeleted(dataObject) || !CoSdoTypeHelper.isContainerDeleted(dataObject, rootChangeSummary);
    }

    public Integer getHubStateInd() {
        return hubStateInd;
    }

    public void setHubStateInd(Integer hubStateInd) {
        this.hubStateInd = hubStateInd;
    }

    public Long getUnmodifiedSince() {
        return unmodifiedSince;
    }
}
