package com.valmeto.mdm.bpm.interfaces;

import com.valmeto.mdm.bpm.BPMAdapterException;
import com.valmeto.mdm.bpm.interfaces.data.IApplicationContext;
import com.valmeto.mdm.bpm.interfaces.data.IAttachment;
import com.valmeto.mdm.bpm.interfaces.data.IPrivilege;
import com.valmeto.mdm.bpm.interfaces.data.ISortCriteria;
import com.valmeto.mdm.bpm.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm.interfaces.data.ITaskDataPager;
import com.valmeto.mdm.bpm.interfaces.data.ITaskFilter;
import com.valmeto.mdm.bpm.interfaces.taskdef.ITaskActionType;
import com.valmeto.mdm.bpm.interfaces.taskdef.ITaskType;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The older interface of workflow engine adapters, working on subject areas of data-director
 * applications. The hub drives such adapters through
 * {@link com.valmeto.mdm.bpm2.be.wrapper.OldBPMAdapterWrapper}.
 */
public interface IBPMAdapter {

    /**
     * Initializes the adapter.
     *
     * @param properties the connection properties and services
     * @throws BPMAdapterException if the adapter cannot be initialized
     */
    void initialize(Properties properties) throws BPMAdapterException;

    /**
     * Reads a task.
     *
     * @param appContext the caller's context
     * @param taskId the task id
     * @return the task, or null if there is none
     * @throws BPMAdapterException if the engine call fails
     */
    ITaskData getById(IApplicationContext appContext, String taskId) throws BPMAdapterException;

    /**
     * Lists tasks.
     *
     * @param appContext the caller's context
     * @param taskFilterList the conditions
     * @param sortOrderList the sort criteria
     * @param recordsToReturn the page size
     * @return a pager over the tasks
     * @throws BPMAdapterException if the engine call fails
     */
    ITaskDataPager getTasks(IApplicationContext appContext, List<ITaskFilter> taskFilterList,
            List<ISortCriteria> sortOrderList, int recordsToReturn) throws BPMAdapterException;

    /**
     * Starts a process for a new task and sets the process id on the task.
     *
     * @param appContext the caller's context
     * @param taskData the task
     * @throws BPMAdapterException if the engine call fails
     */
    void create(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException;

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
     * @param taskData the task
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
     * Finishes a merge task whose merge was done outside the workflow.
     *
     * @param appContext the caller's context
     * @param taskData the task
     * @throws BPMAdapterException if the engine call fails
     */
    void mergeComplete(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException;

    /**
     * Tells whether the adapter can list the tasks of a process.
     *
     * @param appContext the caller's context
     * @return true if lineage is supported
     * @throws BPMAdapterException if the engine call fails
     */
    boolean doesSupportLineage(IApplicationContext appContext) throws BPMAdapterException;

    /**
     * Tells whether the calling user may administer tasks.
     *
     * @param appContext the caller's context
     * @return true if administration is supported
     * @throws BPMAdapterException if the engine call fails
     */
    boolean doesSupportAdministration(IApplicationContext appContext) throws BPMAdapterException;

    /**
     * Lists the tasks of the processes that the process filters select.
     *
     * @param appContext the caller's context
     * @param taskFilterList the task conditions
     * @param processFilterList the process conditions
     * @param sortOrderList the sort criteria
     * @param recordsToReturn the page size
     * @return a pager over the tasks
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
     * Lists the attachments of a task.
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
     * @param attachmentId the attachment id
     * @return the attachment
     * @throws BPMAdapterException if the engine call fails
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
     * Releases a claimed task.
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
     * Changes single attributes of a task.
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
     * Returns the type of the task that an action of a task type leads to.
     *
     * @param taskType the task type
     * @param actionName the action name
     * @return the next task type, or null if the action ends the process
     * @throws BPMAdapterException if it cannot be determined
     */
    ITaskType getNextTaskType(ITaskType taskType, String actionName) throws BPMAdapterException;
}
