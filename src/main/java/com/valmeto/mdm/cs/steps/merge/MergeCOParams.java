/*
 * Holds the inputs of a business entity merge and carries the ids produced during it. MergeCOCore
 * and MergeCOTrigger both read and write the interaction id and process id here. A value set by
 * one step, such as a generated interaction id or a created task's process id, is therefore seen
 * by the later ones.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.spi.cs.StepException;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MergeCOParams {

    private BusinessEntityKey businessEntityKey;
    private KeysAndOverrides keysAndOverrides;
    private String interactionId;
    private String processId;
    /**
     * Defaults to true, so a merge goes through the trigger unless the caller turns it off.
     */
    private boolean triggerEnabled = true;

    private String taskComment;
    private List<String> taskAttachments;

    /**
     * @return the businessEntityKey
     */
    public BusinessEntityKey getBusinessEntityKey() {
        return businessEntityKey;
    }

    /**
     * @param businessEntityKey the businessEntityKey to set
     */
    public void setBusinessEntityKey(BusinessEntityKey businessEntityKey) {
        this.businessEntityKey = businessEntityKey;
    }

    /**
     * @return the keysAndOverrides
     */
    public KeysAndOverrides getKeysAndOverrides() {
        return keysAndOverrides;
    }

    /**
     * @param keysAndOverrides the keysAndOverrides to set
     */
    public void setKeysAndOverrides(KeysAndOverrides keysAndOverrides) {
        this.keysAndOverrides = keysAndOverrides;
    }

    /**
     * @return the interactionId
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * @param interactionId the interactionId to set
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public boolean isTriggerEnabled() {
        return triggerEnabled;
    }

    public void setTriggerEnabled(boolean triggerEnabled) {
        this.triggerEnabled = triggerEnabled;
    }

    /**
     * @return the taskComment
     */
    public String getTaskComment() {
        return taskComment;
    }

    /**
     * @param taskComment the taskComment to set
     */
    public void setTaskComment(String taskComment) {
        this.taskComment = taskComment;
    }

    /**
     * @return the taskAttachments
     */
    public List<String> getTaskAttachments() {
        return taskAttachments;
    }

    /**
     * @param taskAttachments the taskAttachments to set
     */
    public void setTaskAttachments(List<String> taskAttachments) {
        this.taskAttachments = taskAttachments;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /**
     * Blank ids, including the empty string the trigger sets, give null. Other values are trimmed
     * and parsed, so " 123 " gives 123. A non-numeric id fails with a StepException that holds the
     * id.
     */
    public Long getInteractionIdAsLong() throws StepException{
        try {
            return StringUtils.isBlank(interactionId) ? null : Long.parseLong(StringUtils.trim(interactionId));
        }catch (NumberFormatException e){
            throw new StepException(e, "SIP-14036", new Object[]{interactionId});
        }
    }

    /**
     * Sets the id only when the current one is blank and the new one is not, and returns whether
     * it changed. An empty string left by the trigger can be replaced, but an id that is already
     * set is kept.
     */
    public boolean setInteractionIdIfAbsent(final String interactionId) {
        if(StringUtils.isBlank(getInteractionId()) && StringUtils.isNotBlank(interactionId)){
            setInteractionId(interactionId);
            return true;
        }
        return false;
    }

}
