/*
 * Holds the inputs of one composite-object unmerge: the root entity, the node to unmerge, the
 * interaction id, the tree flag, the trigger flag, and the task comment and attachments. The node
 * may be given either as a business entity key or as a bare xref key, but not both. fixUnMergeKey
 * turns a bare xref key into unMergeKey, so it has to run before code reads unMergeKey in that
 * case.
 */
package com.valmeto.mdm.cs.steps.unmerge;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOFactory;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UnMergeCOParams {
    private BusinessEntityKey rootKey;
    private BusinessEntityKey unMergeKey;
    private Key xrefKey;
    private String interactionId;
    private boolean treeUnMerge;
    /**
     * Starts as true, so the trigger stays enabled unless a caller turns it off.
     */
    private boolean triggerEnabled = true;
    private String taskComment;
    private List<String> taskAttachments;

    public BusinessEntityKey getRootKey() {
        return rootKey;
    }

    public void setRootKey(BusinessEntityKey rootKey) {
        this.rootKey = rootKey;
    }

    public BusinessEntityKey getUnMergeKey() {
        return unMergeKey;
    }

    public void setUnMergeKey(BusinessEntityKey unMergeKey) {
        this.unMergeKey = unMergeKey;
    }

    public Key getXrefKey() {
        return xrefKey;
    }

    public void setXrefKey(Key xrefKey) {
        this.xrefKey = xrefKey;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public boolean isTreeUnMerge() {
        return treeUnMerge;
    }

    public void setTreeUnMerge(boolean treeUnMerge) {
        this.treeUnMerge = treeUnMerge;
    }

    public boolean isTriggerEnabled() {
        return triggerEnabled;
    }

    public void setTriggerEnabled(boolean triggerEnabled) {
        this.triggerEnabled = triggerEnabled;
    }

    public String getTaskComment() {
        return taskComment;
    }

    public void setTaskComment(String taskComment) {
        this.taskComment = taskComment;
    }

    public List<String> getTaskAttachments() {
        return taskAttachments;
    }

    public void setTaskAttachments(List<String> taskAttachments) {
        this.taskAttachments = taskAttachments;
    }

    /**
     * Requires exactly one of xrefKey and unMergeKey: "SIP-14529" when both are set, "SIP-14530"
     * when neither is. A given unMergeKey is left as it is. When xrefKey is given, rootKey must
     * already be set, because its name is read.
     */
    public void fixUnMergeKey(StepContext stepContext) throws StepException {
        if (xrefKey != null && unMergeKey != null) {
            throw new StepException("SIP-14529", null);
        }

        if (xrefKey == null && unMergeKey == null) {
            throw new StepException("SIP-14530", null);
        }

        if (xrefKey != null) {
            // only the rowid field is set: it holds the xref rowid
            if (xrefKey.getRowidXref() == null && xrefKey.getSystemName() == null && xrefKey.getSourceKey() == null) {
                // A key with no xref fields and a blank rowid identifies nothing, so it fails like
                // a missing key.
                if (StringUtils.isBlank(xrefKey.getRowid())) {
                    throw new StepException("SIP-14530", null);
                }
                xrefKey.setRowidXref(xrefKey.getRowid());
                xrefKey.setRowid(null);
            }
            unMergeKey = new SDOFactory(stepContext.getHelperContext()).create(BusinessEntityKey.class);
            unMergeKey.setKey(xrefKey);
            // The new key takes the root's entity name, and the xref key alone identifies the
            // unmerged record.
            unMergeKey.setName(rootKey.getName());
        }
    }
}
