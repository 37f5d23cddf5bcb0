/*
 * Creates a workflow task record from the request's task data and returns its generated row id as
 * the task id. The request is validated first: basic checks, OPEN status only, and reconciling the
 * interaction id with the task data. A task assignment data object is then filled from the task
 * data and the current user, linked to the owner's user row when an owner is given, and committed
 * through a DataAccessManager. taskData, dam and taskId are assigned to fields not declared here
 * before the follow-up calls, which take no arguments. For a merge task changeInMatchTable(false)
 * runs; for any other type createTaskDataRecords runs.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataAccessObjectDirector;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.CreateTaskRequest;
import com.quanotro.sif.message.mrm.CreateTaskResponse;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SifPerformanceLogger;

import org.apache.log4j.Logger;

public class CreateTaskProcessor extends TaskProcessorAdaptor {
    private static final Logger LOG = Logger.getLogger(CreateTaskProcessor.class);
    private SifPerformanceLogger perfLog;

    public CreateTaskProcessor() {
        super();
        // Performance timings are logged under this logger name.
        this.perfLog = new SifPerformanceLogger("quanotro.performance.sif.Link");
    }

    /**
     * Context argument for the SIP-14123 and SIP-14159 errors.
     */
    public static final String CREATE_TASK_REQUEST = "CreateTask";

    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.CREATE;
    }

    /* (non-Javadoc)
    * @see com.quanotro.sif.server.mrm.TaskProcessorAdaptor#process(com.quanotro.sif.message.QuanotroRequest)
    */
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        LOG.debug("Processing CreateTask API...");
        this.perfLog.start();
        if (!(request instanceof CreateTaskRequest)) {
            throw new SipRuntimeException("SIP-14123", CREATE_TASK_REQUEST, null, null);
        }

        //      this is the specific request
        CreateTaskRequest createTaskRequest = (CreateTaskRequest) request;
        //      this is the response object
        CreateTaskResponse response = new CreateTaskResponse();

        try {
            // Validation runs before any data access and may copy the task data's interaction id
            // onto the request.
            this.validateRequest(createTaskRequest);

            this.perfLog.debugLapTime("Validation");

            // Stored in fields so that the follow-up methods called after the commit can reach
            // them.
            taskData = createTaskRequest.getTaskData();

            dam = new DataAccessManager(this.getConnectionData());

            ReposTaskAssignmentDataAccessObjectDirector dir = new ReposTaskAssignmentDataAccessObjectDirector();
            ReposTaskAssignmentDataAccessObject taskAssignmentDAO = (ReposTaskAssignmentDataAccessObject) dir.createDataObject();

            // The id is parsed with Long.valueOf, so a non-numeric value throws
            // NumberFormatException, which neither catch clause handles.
            if (!StringUtil.isEmpty(taskData.getInteractionId())) {
                taskAssignmentDAO.setInteractionId(Long.valueOf(taskData.getInteractionId()));
            }

            taskAssignmentDAO.setTaskType(taskData.getTaskType());
            taskAssignmentDAO.setComment(taskData.getComment());
            taskAssignmentDAO.setTitle(taskData.getTitle());
            // The subject area uid is turned into its row id through the inherited helper, using
            // the connectionData field.
            taskAssignmentDAO.setRowidSubjectArea(this.getSubjectAreaRowid(super.connectionData, taskData.getSubjectAreaUid()));
            // Only the creator is lowercased, so for user "JSmith" the creator is "jsmith" while
            // updatedBy stays "JSmith".
            taskAssignmentDAO.setCreator((this.getUsername()).toLowerCase());
            taskAssignmentDAO.setUpdatedBy(this.getUsername());
            LOG.debug("task updated by - " + this.getUsername());
            this.setDefaultTaskDataValues(taskData, taskAssignmentDAO);
            
            String userUid = taskData.getOwnerUid();    //  Owner Uid in taskData

            // The owner is optional: a null, empty or whitespace-only uid leaves rowidUser unset.
            if (userUid != null && (!userUid.trim().equals(""))) {
                ReposUserInDatabaseDataObject userDO = ReposFactory.getUser(this.getConnectionData(), userUid, true);

                if (userDO == null) {
                    // An owner uid that resolves to no user stops creation before anything is
                    // committed.
                    throw SipRuntimeException.createNotExternalized("Unable to resolve rowid for user=" + taskData.getOwnerUid(), "", null);
                }
                taskAssignmentDAO.setRowidUser(userDO.getRowId());
            }
            
            // The row id is generated through the same DataAccessManager and reused as the
            // workflow process row id, so the task is its own workflow process.
            taskAssignmentDAO.setRowId(SipTaskUtility.generateRowId(dam));
            taskAssignmentDAO.setRowidWorkflowProcess(taskAssignmentDAO.getRowId());
            dam.commit(taskAssignmentDAO);
            // Trimmed so that surrounding whitespace in the generated row id does not reach the
            // caller.
            taskId = taskAssignmentDAO.getRowId().trim();
            LOG.debug("Task Assignment record created. taskid=" + taskId);
            response.setTaskId(taskId);

            // The comparison ignores case, so "MERGE" or "Merge" also takes the match table path.
            if (taskData.getTaskType().equalsIgnoreCase("merge")) {
            	changeInMatchTable( false );
            }
            else {
               createTaskDataRecords();
            }

            this.perfLog.start();
            this.perfLog.debugLapTime("Data");
            response.setMessage("CreateTask was executed successfully");
        } 
        catch (DataAccessException dae) {
            // Data layer failures are reported as SIP-14159, with the request attached.
            throw new SipRuntimeException("SIP-14159", CREATE_TASK_REQUEST, request, dae);
        }
        catch (ReposException re) {
            // Repository failures keep their own error code and main message.
            throw SipRuntimeException.createAlreadyExternalized(re.getErrorCode(), re.getMainMessage(), request, re);
        }
        this.perfLog.debugTotalTime();
        return response;
    }

    /**
     * Validate request
     * @param request
     * @throws ReposException
     */
    private void validateRequest(CreateTaskRequest request) throws ReposException{
        //Basic Validation
        basicValidation(getConnectionData(), request.getTaskData());

        //check for status. Only 'OPEN' status is allowed for task creation.
        if (!TaskStatusEnum.OPEN.equals(request.getTaskData().getStatusEnum())) {
            // The error names the status that was sent, such as any non-OPEN enum value.
            throw new SipRuntimeException("SIP-14338", (Object) request.getTaskData().getStatusEnum().name(), (Object) null);
        }

        //if request doesn't contain interactionId, then use the interactionId available
        //in the TaskData in request
        String interactionId = request.getInteractionId();
        // For example, request id empty and task data id "42" sets the request to "42"; request
        // "42" with task data "43" raises SIP-14316; an empty task data id leaves the request
        // unchanged.
        if (request.getTaskData() != null && !StringUtil.isEmpty(request.getTaskData().getInteractionId())) {
            if (StringUtil.isEmpty(interactionId)) {
                request.setInteractionId(request.getTaskData().getInteractionId());
            }
            else {
                if (!request.getTaskData().getInteractionId().equals(interactionId)) {
                    //throw an error about non matching interactionIds
                    throw new SipRuntimeException("SIP-14316", new Object[] {"CreateTaskRequest/interactionId", "CreateTaskRequest/taskData/interactionId"}, request);
                }
            }
        }
    }
}
