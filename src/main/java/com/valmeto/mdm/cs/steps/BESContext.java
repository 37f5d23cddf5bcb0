package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.api.put.BesHierarchyOperations;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * State of the business entity service (composite service) request that runs on the current
 * thread. The entry point binds a context with {@link #setContext(BESContext)} and removes it with
 * {@link #clearContext()}; the steps record in it what the lower layers (put, hub state
 * management, search) have to know about the request: the interaction and timeline action of a
 * write, the hierarchy operation of a task, and the flags that change how a put behaves.
 */
public class BESContext {

    /**
     * One context per thread. A context left bound on a pooled thread would be seen by the next
     * request on that thread, so every setContext needs a matching clearContext.
     */
    private static final ThreadLocal<BESContext> CONTEXT = new ThreadLocal<BESContext>();

    private final String requestName;
    private Locale locale;
    private String interactionId;
    private Date periodReferenceDate;
    private Integer timelineAction;
    private BesHierarchyOperations beHierarchyOperation;
    private boolean deletePending;
    private boolean skipPadding;
    private boolean skipBesSettingsForPut;
    private boolean deletedIndMustBeUpdatedDirectly;
    private boolean batchProcess;
    private boolean serverSideBatch;
    /**
     * Keeps insertion order and ignores duplicate keys.
     */
    private final Set<String> bvtObjectKeys = new LinkedHashSet<String>();

    /**
     * Creates the context of a request.
     *
     * @param requestName
     *            the name of the request (its type name)
     */
    public BESContext(String requestName) {
        // The name is fixed for the life of the context; everything else is set by the steps.
        this.requestName = requestName;
    }

    /**
     * Binds a context to the current thread.
     *
     * @param context
     *            the context
     */
    public static void setContext(BESContext context) {
        // Replaces any context already bound to this thread; clearContext does not bring the
        // earlier one back.
        CONTEXT.set(context);
    }

    /**
     * Returns the context bound to the current thread.
     *
     * @return the context, or null outside a business entity service request
     */
    public static BESContext getContext() {
        // Null unless setContext ran on this same thread; a context bound on another thread is not
        // seen.
        return CONTEXT.get();
    }

    /**
     * Removes the context from the current thread.
     */
    public static void clearContext() {
        // remove drops the thread's entry rather than keeping a null value.
        CONTEXT.remove();
    }

    /**
     * Tells whether a context is bound to the current thread.
     *
     * @return true inside a business entity service request
     */
    public static boolean hasBESContext() {
        return CONTEXT.get() != null;
    }

    /**
     * Returns the locale of the current request.
     *
     * @return the locale, or null when there is no context or it has no locale
     */
    public static Locale getContextLocale() {
        BESContext context = CONTEXT.get();
        // The static accessors return a default instead of failing when no request is running.
        return context != null ? context.getLocale() : null;
    }

    /**
     * Tells whether the current request is a task that writes a hierarchy relationship, that is
     * whether a hierarchy operation was recorded for it.
     *
     * @return true in a hierarchy task
     */
    public static boolean isHierarchyTask() {
        BESContext context = CONTEXT.get();
        // True even when TASK_DEFAULT itself was recorded, although getBeHierarchyOperation then
        // looks the same as when nothing is recorded.
        return context != null && context.beHierarchyOperation != null;
    }

    /**
     * Returns the hierarchy operation of the current request. Where none is recorded, puts work as
     * in {@link BesHierarchyOperations#TASK_DEFAULT}: they process the DELETED_IND of
     * cross-references.
     *
     * @return the recorded operation, or {@link BesHierarchyOperations#TASK_DEFAULT} when none is
     *         recorded or there is no context
     */
    public static BesHierarchyOperations getBeHierarchyOperation() {
        BESContext context = CONTEXT.get();
        return context != null && context.beHierarchyOperation != null ? context.beHierarchyOperation
                : BesHierarchyOperations.TASK_DEFAULT;
    }

    /**
     * Tells whether the next pending put of the current request has to set the DELETED_IND of its
     * cross-reference directly.
     *
     * @return the flag of the context; false without context
     */
    public static boolean isDeletedIndMustBeUpadtedDitectly() {
        BESContext context = CONTEXT.get();
        // Nothing in this class resets the flag; it stays true for later puts until it is set to
        // false.
        return context != null && context.deletedIndMustBeUpdatedDirectly;
    }

    /**
     * Tells whether the current request is part of a batch process.
     *
     * @return the flag of the context; false without context
     */
    public static boolean isBatchProcess() {
        BESContext context = CONTEXT.get();
        return context != null && context.batchProcess;
    }

    /**
     * Tells whether the batch process of the current request runs on the server.
     *
     * @return the flag of the context; false without context
     */
    public static boolean isServerSideBatch() {
        BESContext context = CONTEXT.get();
        return context != null && context.serverSideBatch;
    }

    /**
     * Tells whether the current request changes the period of a relationship, that is whether a
     * timeline action was recorded for it.
     *
     * @return true when the context holds a timeline action
     */
    public static boolean isBesRealtionshipAction() {
        BESContext context = CONTEXT.get();
        // Any recorded value counts, zero included; only null means there is no relationship
        // action.
        return context != null && context.timelineAction != null;
    }

    /**
     * Tells whether puts are to ignore the settings of the context (interaction id, timeline
     * action), as for the internal puts of a hierarchy write.
     *
     * @return the flag of the context; false without context
     */
    public static boolean isSkipBesSettingsForPut() {
        BESContext context = CONTEXT.get();
        return context != null && context.skipBesSettingsForPut;
    }

    /**
     * Returns the name of the request.
     *
     * @return the request name
     */
    public String getRequestName() {
        return requestName;
    }

    /**
     * Returns the locale of the request, for labels.
     *
     * @return the locale, or null
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Sets the locale of the request.
     *
     * @param locale
     *            the locale
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Returns the interaction id of the records the request writes.
     *
     * @return the interaction id, or null
     */
    public String getInteractionId() {
        return interactionId;
    }

    /**
     * Sets the interaction id of the records the request writes.
     *
     * @param interactionId
     *            the interaction id
     */
    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Returns the reference date of the period the request writes.
     *
     * @return the period reference date, or null
     */
    public Date getPeriodReferenceDate() {
        return periodReferenceDate;
    }

    /**
     * Sets the reference date of the period the request writes.
     *
     * @param periodReferenceDate
     *            the period reference date
     */
    public void setPeriodReferenceDate(Date periodReferenceDate) {
        this.periodReferenceDate = periodReferenceDate;
    }

    /**
     * Returns the timeline action of the request (see
     * {@link com.valmeto.mdm.versioning.TimelineAction#getValue()}).
     *
     * @return the timeline action, or null
     */
    public Integer getTimelineAction() {
        return timelineAction;
    }

    /**
     * Sets the timeline action of the request.
     *
     * @param timelineAction
     *            the value of the timeline action
     */
    public void setTimelineAction(Integer timelineAction) {
        // Null clears the action, so isBesRealtionshipAction becomes false again.
        this.timelineAction = timelineAction;
    }

    /**
     * Records the hierarchy operation of a task.
     *
     * @param beHierarchyOperation
     *            the operation
     */
    public void setBeHierarchyOperationName(BesHierarchyOperations beHierarchyOperation) {
        // Passing null removes the recorded operation, so isHierarchyTask becomes false again.
        this.beHierarchyOperation = beHierarchyOperation;
    }

    /**
     * Tells whether the request deletes pending records.
     *
     * @return true while pending records are deleted
     */
    public boolean isDeletePending() {
        return deletePending;
    }

    /**
     * Sets whether the request deletes pending records.
     *
     * @param deletePending
     *            true while pending records are deleted
     */
    public void setDeletePending(boolean deletePending) {
        this.deletePending = deletePending;
    }

    /**
     * Tells whether search filters leave CHAR values unpadded.
     *
     * @return true to skip padding
     */
    public boolean isSkipPadding() {
        return skipPadding;
    }

    /**
     * Sets whether search filters leave CHAR values unpadded.
     *
     * @param skipPadding
     *            true to skip padding
     */
    public void setSkipPadding(boolean skipPadding) {
        this.skipPadding = skipPadding;
    }

    /**
     * Sets whether puts are to ignore the settings of the context.
     *
     * @param skipBesSettingsForPut
     *            true to ignore them
     */
    public void setSkipBesSettingsForPut(boolean skipBesSettingsForPut) {
        this.skipBesSettingsForPut = skipBesSettingsForPut;
    }

    /**
     * Sets whether the next pending put has to set the DELETED_IND of its cross-reference
     * directly.
     *
     * @param deletedIndMustBeUpdatedDirectly
     *            true to set it directly
     */
    public void setDeletedIndMustBeUpdatedDirectly(boolean deletedIndMustBeUpdatedDirectly) {
        this.deletedIndMustBeUpdatedDirectly = deletedIndMustBeUpdatedDirectly;
    }

    /**
     * Sets whether the request is part of a batch process.
     *
     * @param batchProcess
     *            true in a batch process
     */
    public void setBatchProcess(boolean batchProcess) {
        this.batchProcess = batchProcess;
    }

    /**
     * Sets whether the batch process of the request runs on the server.
     *
     * @param serverSideBatch
     *            true for a server-side batch
     */
    public void setServerSideBatch(boolean serverSideBatch) {
        this.serverSideBatch = serverSideBatch;
    }

    /**
     * Returns the keys of the BVT temporary data that searches of the request cached, so that they
     * can be dropped when the search is done.
     *
     * @return the keys, modifiable
     */
    public Set<String> getBvtObjectKeys() {
        // This is the live set, not a copy: what a caller adds is seen by every later reader on
        // this thread.
        return bvtObjectKeys;
    }
}
