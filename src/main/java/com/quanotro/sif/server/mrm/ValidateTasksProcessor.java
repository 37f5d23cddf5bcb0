/*
 * Validates a list of task metadata records and adds one failure entry to a ValidateTasksResponse
 * for each invalid task. Each task first goes through ordered presence checks on subject area uid,
 * task type and title. A task that passes all of them is then matched against custom TASK_TYPE
 * resources for its subject area, but only when the repository's workflow engine is Quanotro. The
 * taskId field is set for each task before its checks run, and getErrorValidationResult reads that
 * field, so each result carries the id of the task being checked.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.common.ExternalMsgUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TaskMetaData;
import com.quanotro.sif.message.TaskValidationResult;
import com.quanotro.sif.message.mrm.ValidateTasksRequest;
import com.quanotro.sif.message.mrm.ValidateTasksResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class handles the processing of a ValidateTasksRequest SIF DSD.  
 */
public class ValidateTasksProcessor extends TaskProcessorAdaptor {
    private static final Logger log = Logger.getLogger(ValidateTasksProcessor.class);
    /**
     * Lap timer. The start and debugLapTime pairs time the setup and the per-task loop, and
     * debugTotalTime is not reached on the early-return or exception paths.
     */
    private SifPerformanceLogger perfLog =  new SifPerformanceLogger("quanotro.performance.sif.ValidateTasks");
    /**
     * Request name used as the argument of the SIP-14123 wrong-type error.
     */
    public static final String VALIDATE_TASKS_REQUEST = "ValidateTasks";

    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Each task gets basic field checks and, when the workflow engine is Quanotro, a check of its
     * task type; any failures are added to the response.
     */
    public QuanotroResponse process( QuanotroRequest request ) {
    
        log.debug("Processing ValidateTasks API...");
        // Timing starts before the type check, so the first lap, named "Validation", covers the
        // cast and the null-list check.
        perfLog.start();
        if( ! (request instanceof ValidateTasksRequest) ) {
            throw new SipRuntimeException( "SIP-14123", VALIDATE_TASKS_REQUEST, null, null );
        }
        
        ValidateTasksRequest validateTasksRequest = (ValidateTasksRequest)request;
        ValidateTasksResponse response = new ValidateTasksResponse();
        
        try {
            List<TaskMetaData> taskList = validateTasksRequest.getTasks();
            // A null list returns an empty response with no message set. An empty list instead
            // runs the loop zero times and still gets the success message.
            if(taskList == null) {
                // Return empty ValidateTasksResponse
                return response;
            }
            
            perfLog.debugLapTime("Validation");
            perfLog.start();
            
            for( TaskMetaData taskMetaData : taskList ) {//try to get the id early
                // The trimmed id is stored before validation so that any error result built for
                // this task reports it. A null task or null id leaves taskId null, and " T1 " is
                // recorded as "T1".
                taskId = (taskMetaData == null || taskMetaData.getTaskId() == null)
                        ? null : taskMetaData.getTaskId().trim();
                // At most one result is added per task, because the checks form an if-else chain
                // that stops at the first failure.
                basicValidationForTaskMetadata(response, taskMetaData);
            }
            
            perfLog.debugLapTime( "Data" );
            
            response.setMessage("ValidateTasks was executed successfully");
        } catch(ReposException e) {
            // Repository errors keep their own code and main message, and the request is attached
            // to the runtime exception.
            throw SipRuntimeException.createAlreadyExternalized(
                    e.getErrorCode(), e.getMainMessage(), request, e);
        }
        
        perfLog.debugTotalTime();
        
        return response;
    }

    private TaskValidationResult getErrorValidationResult(String errorCode, String info) {
        // Wraps the single info string as a one-element argument array for the message lookup.
        return getErrorValidationResult(errorCode, new String[] {info});
    }
    private TaskValidationResult getErrorValidationResult(String errorCode, String[] info) {
        TaskValidationResult result = new TaskValidationResult();
        // Reads the taskId set in process, so this must only be called while the matching task is
        // being validated.
        result.setTaskId(taskId);
        result.setIsValid(false);
        result.setErrorCode(errorCode);
        // Message text is looked up from the error code with info as its arguments. For example,
        // SIP-14331 with "TaskData TaskTitle" names the missing field.
        result.setErrorMessage(ExternalMsgUtil.getMessage(errorCode, info));
        return result;
    }
    
    private void basicValidationForTaskMetadata(ValidateTasksResponse response, TaskMetaData taskMetadata) throws ReposException {
        // Checks run in this order and stop at the first empty field. A task missing both subject
        // area uid and title therefore reports only the subject area.
        if(taskMetadata == null) {
            response.addTaskValidationResult(getErrorValidationResult("SIP-14331", "TaskData"));
        } else if(StringUtil.isEmpty(taskMetadata.getSubjectAreaUid())) {
            response.addTaskValidationResult(getErrorValidationResult("SIP-14331", "TaskData SubjectAreaUid"));
        } else if(StringUtil.isEmpty(taskMetadata.getTaskType())) {
            response.addTaskValidationResult(getErrorValidationResult("SIP-14331", "TaskData TaskType"));
        } else if(StringUtil.isEmpty(taskMetadata.getTitle())) {
            response.addTaskValidationResult(getErrorValidationResult("SIP-14331", "TaskData TaskTitle"));
        } else {
            // The workflow engine is read for each task that passes the field checks. When the
            // engine is not Quanotro, the task passes with no result added.
            boolean isWFEngineQuanotro = getReposDatabase(request.getOrsId()).isWorkflowEngineQuanotro();
            if(isWFEngineQuanotro) {
                // Segments 0 and 1 of the subject area uid supply the DSI name and the subject
                // area name used in the resource pattern.
                String dsiName = QuanotroObjectType.getQuanotroObjectNameSegment(taskMetadata.getSubjectAreaUid(), 0);
                String subjectAreaName = QuanotroObjectType.getQuanotroObjectNameSegment(taskMetadata.getSubjectAreaUid(), 1);
                // LIKE with a trailing % matches any name that starts with TASK_TYPE/<subject
                // area>:<task type>. For example, subject area "Sales" with type "Review" matches
                // "TASK_TYPE/Sales:Review" and also "TASK_TYPE/Sales:ReviewFinal".
                List<ReposSamResource> customResources = ReposSamResource.getCustomResources(connectionData, 
                        dsiName,
                        ComparisonOperator.LIKE, "TASK_TYPE/" + subjectAreaName + ":" + taskMetadata.getTaskType() + "%");
                // When no resource matches, the task type counts as unknown for that subject area,
                // and SIP-14348 receives the type, subject area and DSI name as its three
                // arguments.
                if(customResources.size() == 0) {
                    response.addTaskValidationResult(getErrorValidationResult("SIP-14348", 
                            new String[] {taskMetadata.getTaskType(), subjectAreaName, dsiName}));
                }
            }
        }
    }
}
