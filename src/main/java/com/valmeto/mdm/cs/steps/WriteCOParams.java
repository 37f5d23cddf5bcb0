/*
 * Carries the settings for one composite-object write as a plain mutable bean: source system,
 * interaction id, record state, period and timeline data, task comment and attachments, and four
 * on/off flags. Callers fill it through setters and read it back through getters; nothing is
 * checked except in two places. The String overload of setRecordState turns a state name into 0 or
 * 1, and setTaskAttachments replaces null with an empty list.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.versioning.TimelineAction;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class WriteCOParams {
    private Long unmodifiedSince;
    private String systemName;
    private String interactionId;
    /**
     * Defaults to 1. The int setter stores any value unchecked, while the String setter only ever
     * yields 0 or 1.
     */
    private int recordState = 1;
    private Date periodReferenceDate;
    private TimelineAction timelineAction;
    private EffectivePeriod effectivePeriod;
    /**
     * Starts as an empty string, but the setter accepts null, so the getter can return null
     * afterwards.
     */
    private String taskComment = "";
    /**
     * Defaults to the immutable Collections.emptyList(), so adding to the list returned by the
     * getter throws UnsupportedOperationException unless a mutable list was set.
     */
    private List<String> taskAttachments = Collections.emptyList();
    /**
     * Tokenizing and triggers start enabled; hierarchy update and task context start disabled.
     */
    private boolean autoTokenizeEnabled = true;
    private boolean triggerEnabled = true;
    private boolean hierarchyUpdateEnabled = false;
    private boolean taskContext = false;

    public Long getUnmodifiedSince() {
        return unmodifiedSince;
    }

    public void setUnmodifiedSince(Long unmodifiedSince) {
        this.unmodifiedSince = unmodifiedSince;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    // "PENDING" maps to state 0, anything else to the active state 1
    public void setRecordState(String value) {
        // Null gives 1, the same as the field's default.
        if ( value == null ) {
            this.recordState = 1;
        }
        else {
            // The match is exact and case-sensitive: "PENDING" gives 0, while "pending" or
            // "ACTIVE" give 1.
            this.recordState = value.equals( "PENDING" )
                    ? 0
                    : 1;
        }
    }

    public Date getPeriodReferenceDate() {
        return periodReferenceDate;
    }

    public void setPeriodReferenceDate(Date periodReferenceDate) {
        this.periodReferenceDate = periodReferenceDate;
    }

    public TimelineAction getTimelineAction() {
        return timelineAction;
    }

    public void setTimelineAction(TimelineAction timelineAction) {
        this.timelineAction = timelineAction;
    }

    public EffectivePeriod getEffectivePeriod() {
        return effectivePeriod;
    }

    public void setEffectivePeriod(EffectivePeriod effectivePeriod) {
        this.effectivePeriod = effectivePeriod;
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
        // The given list is stored as is, not copied. Null becomes an empty list, so
        // getTaskAttachments never returns null.
        this.taskAttachments = Optional.ofNullable(taskAttachments).orElse(Collections.emptyList());
    }

    public boolean isAutoTokenizeEnabled() {
        return autoTokenizeEnabled;
    }

    public void setAutoTokenizeEnabled(boolean autoTokenizeEnabled) {
        this.autoTokenizeEnabled = autoTokenizeEnabled;
    }

    public boolean isTriggerEnabled() {
        return triggerEnabled;
    }

    public void setTriggerEnabled(boolean triggerEnabled) {
        this.triggerEnabled = triggerEnabled;
    }

    public void setHierarchyUpdateEnabled(boolean hierarchyUpdateEnabled) {
        this.hierarchyUpdateEnabled = hierarchyUpdateEnabled;
    }

    public boolean isHierarchyUpdateEnabled() {
        return hierarchyUpdateEnabled;
    }

    public boolean isTaskContext() {
        return taskContext;
    }

    public void setTaskContext(boolean taskContext) {
        this.taskContext = taskContext;
    }
}
