package com.valmeto.mdm.bpm2.interfaces;

import com.valmeto.mdm.bpm.interfaces.data.IPrivilege;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.data.TaskFilter;
import com.valmeto.mdm.bpm2.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm2.enumeration.StatusEnum;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;
import com.valmeto.mdm.bpm2.interfaces.data.ISortCriteria;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskDataPager;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskFilter;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The interface through which the hub drives a workflow engine: tasks are created, read, listed,
 * claimed, updated and completed through it. An implementation is created by its no-argument
 * constructor and then initialized with the engine's connection properties.
 */
public interface IBPMAdapter {

    /**
     * Initializes the adapter.
     *
     * @param properties the connection properties (see
     *            {@link com.valmeto.mdm.bpm.enumeration.BPMEnginePropertiesEnum}) and services
     * @throws BPMAdapterException if the adapter cannot be initialized
     */
    void initialize(Properties properties) throws BPMAdapterException;

    /**
     * Reads a task.
     *
     * @param appContext the caller's context
     * @param taskId the task id
     * @return the task, or null if there is none the caller may read
     * @throws BPMAdapterException if the engine call fails
     */
    ITaskData getById(IApplicationContext appContext, String taskId) throws BPMAdapterException;

    /**
     * Lists tasks.
     *
     * @param appContext the caller's context
     * @param taskFilterList the conditions the tasks must meet
     * @param sortOrderList the sort criteria, in order of precedence
     * @param recordsToReturn the page size
     * @return a pager over the tasks
     * @throws BPMAdapterException if the engine call fails
     */
    ITaskDataPager getTasks(IApplicationContext appContext, List<ITaskFilter> taskFilterList,
            List<ISortCriteria> sortOrderList, int recordsToReturn) throws BPMAdapterException;

    /**
     * Starts a process for a new task.
     *
     * @param appContext the caller's context
     * @param taskData the task
     * @return the id of the started process
     * @throws BPMAdapterException if the engine call fails
     */
    String create(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException;

    /**
     * Writes the changes of a task.
     *
     * @param appContext the caller's context
     * @param taskData the task
     * @throws BPMAdapterException if the engine call fails
     */
    void update(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException;

    /**
     * Claims a task for the calling user.
     *
     * @param appContext the caller's context
     * @param taskData the task, of which the id is needed
     * @throws BPMAdapterException if the engine call fails
     */
    void claimTask(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException;

    /**
     * Completes a task with one of its actions.
     *
     * @param appContext the caller's context
     * @param taskData the task
     * @param taskAction the action name
     * @throws BPMAdapterException if the engine call fails
     */
    void executeAction(IApplicationContext appContext, ITaskData taskData, String taskAction)
            throws BPMAdapterException;

    /**
     * Finishes a task whose work was done outside the workflow, e.g. a merge.
     *
     * @param appContext the caller's context
     * @param taskData the task
     * @throws BPMAdapterException if the engine call fails
     */
    void taskComplete(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException;

    /**
     * Tells whether the adapter can list the tasks of a process.
     *
     * @param appContext the caller's context
     * @return true if {@link #getTaskLineage} is supported
     * @throws BPMAdapterException if the engine call fails
     */
    boolean doesSupportLineage(IApplicationContext appContext) throws BPMAdapterException;

    /**
     * Tells whether the calling user may administer tasks.
     *
     * @param appContext the caller's context
     * @return true if task administration is supported for the caller
     * @throws BPMAdapterException if the engine call fails
     */
    boolean doesSupportAdministration(IApplicationContext appContext) throws BPMAdapterException;

    /**
     * Lists the tasks of the processes that the process filters select.
     *
     * @param appContext the caller's context
     * @param taskFilterList the conditions the tasks must meet
     * @param processFilterList the conditions the processes must meet
     * @param sortOrderList the sort criteria
     * @param recordsToReturn the page size
     * @return a pager over the tasks, or null if lineage is not supported
     * @throws BPMAdapterException if the engine call fails
     */
    ITaskDataPager getTaskLineage(IApplicationContext appContext, List<ITaskFilter> taskFilterList,
            List<ITaskFilter> processFilterList, List<ISortCriteria> sortOrderList, int recordsToReturn)
            throws BPMAdapterException;

    /**
     * Returns what the calling user may do with tasks of a type.
     *
     * @param appContext the caller's context
     * @param taskType the task type name
     * @return the privileges
     * @throws BPMAdapterException if the engine call fails
     */
    IPrivilege getTaskTypePrivilege(IApplicationContext appContext, String taskType) throws BPMAdapterException;

    /**
     * Tells whether tasks can carry attachments.
     *
     * @param appContext the caller's context
     * @return true if attachments are supported
     * @throws BPMAdapterException if the engine call fails
     */
    boolean doesSupportAttachments(IApplicationContext appContext) throws BPMAdapterException;

    /**
     * Lists the attachments of a task, without their content.
     *
     * @param appContext the caller's context
     * @param taskId the task id
     * @return the attachments
     * @throws BPMAdapterException if the engine call fails
     */
    List<IAttachment> getAttachments(IApplicationContext appContext, String taskId) throws BPMAdapterException;

    /**
     * Reads one attachment with its content.
     *
     * @param appContext the caller's context
     * @param attachmentId the attachment id, as {@link IAttachment#getId()} gives it
     * @return the attachment
     * @throws BPMAdapterException if there is no such attachment or the engine call fails
     */
    IAttachment getAttachment(IApplicationContext appContext, String attachmentId) throws BPMAdapterException;

    /**
     * Attaches a file to a task.
     *
     * @param appContext the caller's context
     * @param taskId the task id
     * @param attachment the file
     * @throws BPMAdapterException if the engine call fails
     */
    void addAttachment(IApplicationContext appContext, String taskId, IAttachment attachment)
            throws BPMAdapterException;

    /**
     * Releases a claimed task, so that it has no owner.
     *
     * @param appContext the caller's context
     * @param taskId the task id
     * @throws BPMAdapterException if the engine call fails
     */
    void releaseTask(IApplicationContext appContext, String taskId) throws BPMAdapterException;

    /**
     * Assigns a task to a user.
     *
     * @param appContext the caller's context
     * @param taskId the task id
     * @param assignToUser the user name
     * @throws BPMAdapterException if the engine call fails
     */
    void assignTask(IApplicationContext appContext, String taskId, String assignToUser) throws BPMAdapterException;

    /**
     * Returns the users and groups that may own a task.
     *
     * @param appContext the caller's context
     * @param taskId the task id
     * @return the names
     * @throws BPMAdapterException if the engine call fails
     */
    List<String> potentialTaskOwners(IApplicationContext appContext, String taskId) throws BPMAdapterException;

    /**
     * Changes single attributes of a task, e.g. "comments", "priority", "title" or "dueDate".
     *
     * @param appContext the caller's context
     * @param taskId the task id
     * @param params the attribute values by name
     * @throws BPMAdapterException if the engine call fails
     */
    void updateTaskAttributes(IApplicationContext appContext, String taskId, Map<String, Object> params)
            throws BPMAdapterException;

    /**
     * Returns the actions that can complete a task.
     *
     * @param appContext the caller's context
     * @param taskId the task id
     * @return the actions
     * @throws BPMAdapterException if the engine call fails
     */
    List<ITaskActionType> getTaskActions(IApplicationContext appContext, String taskId) throws BPMAdapterException;

    /**
     * Returns the id of a task of a process that is in the given state. This implementation lists
     * the tasks filtered by process id and status and takes the first one whose status is the one
     * asked for (any status for {@link StatusEnum#ANY}).
     *
     * @param appContext the caller's context
     * @param processId the process id
     * @param state the task state
     * @return the task id
     * @throws BPMAdapterException if no task of the process is in that state, or the engine call
     *             fails
     */
    default String getTaskIdByProcessId(IApplicationContext appContext, String processId, StatusEnum state)
            throws BPMAdapterException {
        // The tasks are narrowed to the process first and then to the state, so the engine does
        // the filtering where it can.
        List<ITaskFilter> filters = new ArrayList<>();
        ITaskFilter processFilter = new TaskFilter();
        processFilter.setTaskParameterEnum(ParameterEnum.PROCESS_ID);
        processFilter.setTaskFilterValue(processId);
        filters.add(processFilter);
        ITaskFilter statusFilter = new TaskFilter();
        statusFilter.setTaskParameterEnum(ParameterEnum.STATUS);
        // state must not be null: name() fails here before any engine call. The status is sent as
        // the enum name, so ANY goes out as "ANY". The loop below still compares each task's
        // status with state.
        statusFilter.setTaskFilterValue(state.name());
        filters.add(statusFilter);
        // A page size of 1 is asked for, but the adapter may page differently, so the loop reads
        // the size back from the pager.
        ITaskDataPager pager = getTasks(appContext, filters, Collections.<ISortCriteria>emptyList(), 1);
        // A null pager is treated as no tasks, and the method ends in the exception below.
        if (pager != null) {
            // The floor of 1 avoids division by zero when a pager reports zero or a negative page
            // size. TaskDataPagerFromList does this when all tasks sit on page 0.
            int pageSize = Math.max(pager.getPerPageRecordsSize(), 1);
            // This is a ceiling division, e.g. 5 tasks at page size 2 gives (5 + 1) / 2 = 3 pages.
            int pages = (pager.getTotalRecords() + pageSize - 1) / pageSize;
            // At least page 0 is read even when the total is 0, because the total may be only a
            // lower bound when isCompleteRecordCount is false.
            for (int pageIndex = 0; pageIndex < Math.max(pages, 1); pageIndex++) {
                List<ITaskData> tasks;
                try {
                    tasks = pager.getRecordsByIndex(pageIndex);
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
                for (ITaskData task : tasks) {
                    // ANY takes the first task returned. For any other state, a task whose status
                    // is null or differs from state is skipped.
                    if (StatusEnum.ANY.equals(state) || state.equals(task.getStatus())) {
                        return task.getTaskId();
                    }
                }
            }
        }
        // This is reached when there is no pager, every page is empty, or no task has the exact
        // status asked for.
        throw new BPMAdapterException("SIP-50263", new Object[] { "No Task found in state " + state.name() });
    }
}
