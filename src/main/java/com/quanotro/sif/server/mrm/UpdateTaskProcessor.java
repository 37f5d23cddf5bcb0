/*
 * Applies an update-task request to the repository's task tables, but only when the repository
 * reports the built-in workflow engine. `process` checks the request type, validates it, and
 * stores the task data, trimmed task ID and data access manager in inherited fields that the
 * helpers read. `updateQuanotroTask` searches the active assignment table first and falls back to
 * task history. A task found only in history may only be given a CLOSED or OBSOLETE status. An
 * active task is updated and committed, then either moved to history and removed, or has its
 * related records rebuilt. For merge tasks, `changeInMatchTable` adjusts match-table rows in place
 * of clearing or creating task data records.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentHistDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.UpdateTaskRequest;
import com.quanotro.sif.message.mrm.UpdateTaskResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;

public class UpdateTaskProcessor extends TaskProcessorAdaptor {

    private final static Logger log = Logger.getLogger(UpdateTaskProcessor.class);
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Link");
    /**
     * Request name used in the error messages of this processor.
     */
    public static final String UPDATE_TASK_REQUEST = "UpdateTask";

    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.UPDATE;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        log.debug( "Processing UpdateTask API..." );
        perfLog.start();
        // A request of the wrong type is reported as SIP-14123 rather than failing on the cast.
        if (!(request instanceof UpdateTaskRequest)) {
            throw new SipRuntimeException( "SIP-14123", UPDATE_TASK_REQUEST, null, null );
        }
        UpdateTaskRequest updateTaskRequest = (UpdateTaskRequest) request;
        UpdateTaskResponse response = new UpdateTaskResponse();

        try {
            // When this flag is false, validation and field setup still run and the success
            // message is still returned. Only the task update is skipped.
            boolean isWFEngineQuanotro = getReposDatabase( request.getOrsId() ).isWorkflowEngineQuanotro();

            validateRequest(updateTaskRequest );
            perfLog.debugLapTime( "Validation" );
            // The task data, task id and data access manager are stored in inherited fields that
            // the helper methods read. They must be set before updateQuanotroTask runs.
            taskData = updateTaskRequest.getTaskData();
            taskId = taskData.getTaskId().trim();
            dam = new DataAccessManager( getConnectionData() );

            if ( isWFEngineQuanotro ) {
                //must update the task only if it's Quanotro's service type workflow
                updateQuanotroTask(updateTaskRequest);
            }

            perfLog.start();
            perfLog.debugLapTime( "Data" );
            response.setMessage("UpdateTask was executed successfully");
        } catch(DataAccessException e) {
            // Covers "task not found" from `updateQuanotroTask`. Repository errors keep their own
            // code and message instead.
            throw new SipRuntimeException("SIP-14159", UPDATE_TASK_REQUEST, request, e);
        } catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(), request, e);
        }
        perfLog.debugTotalTime();
        return response;
    }

    private void updateQuanotroTask( UpdateTaskRequest updateTaskRequest )
        throws ReposException, DataAccessException {
        ReposTaskAssignmentDataObject taskAssignmentDO = null;
        ReposTaskAssignmentHistDataObject taskHistoryDO = null;
        // The same criteria serve both the active and the history lookup.
        QueryCriteria criteria = new QueryCriteriaSimple("ROWID_TASK", ComparisonOperator.EQUALS, taskData.getTaskId());
        taskAssignmentDO = dam.loadDataObject(DataObjectType.TASK_ASSIGNMENT, criteria);

        if(taskAssignmentDO == null) {
            taskHistoryDO = dam.loadDataObject(DataObjectType.TASK_ASSIGNMENT_HIST, criteria);
            if(taskHistoryDO == null) {
                throw new DataAccessException("Task with rowid " + taskData.getTaskId() + " was not found.");
            }
            // A closed history task cannot move to another status. For example, stored CLOSED with
            // requested OBSOLETE throws SIP-14347 naming OBSOLETE.
            if(taskHistoryDO.getStatus() != null
                    && taskHistoryDO.getStatus().equals(TaskStatusEnum.CLOSED.name())) {
                if(taskData.getStatusEnum() != null
                        && !taskData.getStatusEnum().equals(TaskStatusEnum.CLOSED)) {
                    throw new SipRuntimeException("SIP-14347", (Object) new String[] {taskData.getStatusEnum().name()}, (Object) null);
                }
            }
            // Any other requested status on a history task, including a null status, throws
            // SIP-14337 with the task ID and stored status.
            if (taskData.getStatusEnum() != null && (taskData.getStatusEnum().equals(TaskStatusEnum.CLOSED) || taskData.getStatusEnum().equals(TaskStatusEnum.OBSOLETE))) {
                setTaskHistoryDataValues(connectionData, taskData, taskHistoryDO);
                log.debug("task updated by - " + getUsername());
                taskHistoryDO.setUpdatedBy(getUsername());
                // An interaction ID already on the history row is kept. The request's ID is used
                // only to fill a missing one, and `Long.valueOf` needs it to be numeric.
                if (taskHistoryDO.getInteractionId()==null && !StringUtils.isEmpty(updateTaskRequest.getInteractionId()))
                    taskHistoryDO.setInteractionId(Long.valueOf(updateTaskRequest.getInteractionId()));
                dam.commit(taskHistoryDO);
            } else {
                throw new SipRuntimeException("SIP-14337", (Object) new String[] {taskData.getTaskId(), taskHistoryDO.getStatus()}, (Object) null);
            }
        } else {
            log.debug("task updated by - " + getUsername());
            taskAssignmentDO.setUpdatedBy(getUsername());
            // Changing the type first copies the old assignment to history as CLOSED under a newly
            // generated rowid. The merge check on the next lines reads the old type, because
            // `setTaskType` runs later.
            if (taskData.getTaskType()!= null && !taskData.getTaskType().equals(taskAssignmentDO.getTaskType())) {
                SipTaskUtility.recordToHistory(dam, taskAssignmentDO, SipTaskUtility.generateRowId(dam), TaskStatusEnum.CLOSED);
                //if source task is merge retain MERGE record- just change ROWID_TASK not remove it
                if(taskAssignmentDO.getTaskType().equalsIgnoreCase("merge"))
                {
                   changeInMatchTable(true);
                   
                }
                //Changing the task type will change task ID a new task will be created
                taskAssignmentDO.setCreateDate(new Timestamp(new Date().getTime()));
            }
            // Values from the request overwrite the assignment here. The subject area is resolved
            // from its UID through `CreateTaskProcessor`.
            setDefaultTaskDataValues(taskData, taskAssignmentDO);
            taskAssignmentDO.setComment(taskData.getComment());
            taskAssignmentDO.setRowidSubjectArea(CreateTaskProcessor.getSubjectAreaRowid(connectionData, taskData.getSubjectAreaUid()));
            taskAssignmentDO.setTaskType(taskData.getTaskType());
            taskAssignmentDO.setTitle(taskData.getTitle());
            if (request.getInteractionId() != null)
                taskAssignmentDO.setInteractionId(Long.valueOf(request.getInteractionId()));
            // A non-blank owner UID must resolve to a user, or an error is thrown. The previous
            // user is recorded only when both rowids exist and differ after trimming. For example,
            // current "U1" and new "U2" store "U1" as previous and "U2" as owner.
            if(taskData.getOwnerUid() != null && !taskData.getOwnerUid().trim().equals("")) {
   				ReposUserInDatabaseDataObject userDO = ReposFactory.getUser(getConnectionData(), taskData.getOwnerUid());
   				if(userDO == null){
   					throw SipRuntimeException.createNotExternalized("Unable to resolve rowid for user="+ taskData.getOwnerUid(), "", null);
   				}
   				final String currentOwnerRowid = taskAssignmentDO.getRowidUser();
   				taskAssignmentDO.setRowidUser(userDO.getRowId());
   				if(userDO.getRowId() != null && currentOwnerRowid != null && 
   						!userDO.getRowId().trim().equals(currentOwnerRowid.trim())){
   					taskAssignmentDO.setRowidPreviousUser(currentOwnerRowid);
   					taskAssignmentDO.setRowidUser(userDO.getRowId());
   				}
		} else {
			// A blank owner unassigns the task and keeps the old owner as the previous user.
			final String currentOwnerRowid = taskAssignmentDO.getRowidUser();
			taskAssignmentDO.setRowidUser(null);
			taskAssignmentDO.setRowidPreviousUser(currentOwnerRowid);
		}

            // Committed before the history step, so the history copy carries the updated values.
            dam.commit(taskAssignmentDO);
            if (taskData.getStatusEnum() != null &&
                (taskData.getStatusEnum().equals(TaskStatusEnum.CLOSED) || taskData.getStatusEnum().equals(TaskStatusEnum.OBSOLETE))) {

                    // The history record uses the request's task ID and status, after which the
                    // active assignment is removed.
                    SipTaskUtility.recordToHistory(dam, taskAssignmentDO, taskData.getTaskId(), taskData.getStatusEnum());
                    SipTaskUtility.removeTask(dam, taskAssignmentDO );
                    if(taskData.getTaskType().equalsIgnoreCase("merge"))
                    {
                       changeInMatchTable(true);
                    }
                    else
                       clearTaskDataRecords(taskId);
            } else {
                // when task not closed or obsoleted delete all the records associated with the task
                taskId = taskAssignmentDO.getRowId();
                if(taskData.getTaskType().equalsIgnoreCase("merge"))
                 {
                    changeInMatchTable(false);
                 }
                 else
                 {
                    clearTaskDataRecords(taskId);
                    createTaskDataRecords();
                 }
            }
        }
    }

    /**
     * Runs the shared task checks and requires a task ID. It also reconciles the two interaction
     * IDs: the task data's value is copied onto a request that lacks one, and differing values
     * throw SIP-14316. For example, request "5" and task data "6" throw SIP-14316.
     */
    private void validateRequest( UpdateTaskRequest request ) throws ReposException {
        basicValidation(getConnectionData(), request.getTaskData() );
        if ( StringUtil.isEmpty( request.getTaskData().getTaskId() )) {
            throw new SipRuntimeException( "SIP-14331", "TaskData TaskId", (Object) null );
        }
        if ( request.getTaskData() != null && !StringUtil.isEmpty( request.getTaskData().getInteractionId() ) ) {
            String interactionId = request.getInteractionId();
            if ( interactionId == null ) {
                request.setInteractionId( request.getTaskData().getInteractionId() );
            } else if ( !request.getTaskData().getInteractionId().equals( interactionId ) ) {
                throw new SipRuntimeException( "SIP-14316",
                    new Object[] { "UpdateTaskRequest/interactionId",
                        "UpdateTaskRequest/taskData/interactionId" }, request );
            }
        }
    }
}
