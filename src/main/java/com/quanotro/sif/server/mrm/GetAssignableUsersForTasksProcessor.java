package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetAssignableUsersForTask;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.userexit.GetAssignableUsersForTaskUserExit;
import com.valmeto.mdm.userexit.UserExitContext;
import com.valmeto.mdm.userexit.UserExitHelper;
import com.valmeto.mdm.userexit.UserExitInitException;
import com.valmeto.mdm.userexit.UserExitManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.AssignableTaskInfo;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetAssignableUsersForTasksRequest;
import com.quanotro.sif.message.mrm.GetAssignableUsersForTasksResponse;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.UserExitThreadLocal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Resolves the user UIDs that may be assigned every task in a request, as the intersection of the
 * per-task candidate lists.
 */
public class GetAssignableUsersForTasksProcessor extends TaskProcessorAdaptor {
    private static final Logger log = Logger.getLogger(GetAssignableUsersForTasksProcessor.class);

    private SifPerformanceLogger perfLog =
            new SifPerformanceLogger("quanotro.performance.sif.GetAssignableUsersForTasks");

    public static final String GET_ASSIGNABLE_USERS_FOR_TASKS_REQUEST = "GetAssignableUsersForTasks";

    /**
     * Created lazily on the first Java-path call and reused afterwards; it is not guarded, so
     * concurrent first calls may each build one.
     */
    private UserExitManager<GetAssignableUsersForTaskUserExit> userExitManager;

    /**
     * Gets the privilege associated with this request. GetAssignableUsersForTasks requires the READ privilege.
     * 
     * @return PrivilegeType.READ.
     */
    @Override
    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * Processes the GetAssignableUsersForTasksRequest request.
     * 
     * @param sipRequest
     *            a GetAssignableUsersForTasksRequest instance to be processed.
     * @return a GetAssignableUsersForTasksResponse instance containing the User UIDs that are eligible to perform all
     *         of the tasks specified in the request.
     */
    @Override
    public QuanotroResponse process(QuanotroRequest sipRequest) {
        log.debug("Processing " + GET_ASSIGNABLE_USERS_FOR_TASKS_REQUEST + " API...");

        perfLog.start();

        // ensure that representation of object is as expected
        if (!(sipRequest instanceof GetAssignableUsersForTasksRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_ASSIGNABLE_USERS_FOR_TASKS_REQUEST, null, null);
        }

        // cast to GetAssignableUsersForTasksRequest and response object
        GetAssignableUsersForTasksRequest request = (GetAssignableUsersForTasksRequest) sipRequest;

        GetAssignableUsersForTasksResponse response = new GetAssignableUsersForTasksResponse();
        try {
            // Fetched before the engine check so that its type can be reported in the error when
            // the engine is not the built-in one.
            ReposWorkflowEngine workflowEngine = getReposDatabase(sipRequest.getOrsId()).getWorkflowEngine();

            // Only the built-in workflow engine is handled here; any other engine type fails the
            // request with SIP-14361.
            if (!getReposDatabase(sipRequest.getOrsId()).isWorkflowEngineQuanotro()) {
                throw new SipRuntimeException("SIP-14361", (Object) new String[] {GET_ASSIGNABLE_USERS_FOR_TASKS_REQUEST,
                        request.getOrsId(), workflowEngine.getType() }, (Object) null);
            }
            perfLog.debugLapTime("Validation");
            perfLog.start();

            DataAccessManager dam = new DataAccessManager(getConnectionData());

            // Keys are "DSI name|name", for example "DS1|Customer", matching the UID produced from
            // each task's subject area UID; values are trimmed row ids.
            Map<String, String> subjectAreaMap = new HashMap<String, String>();
            // Map each subject area UID (DSI name|name) to its row id, one subject area at a time.
            List<ReposSubjectAreaDataObject> subjectAreas = dam.loadDataObjects(DataObjectType.SUBJECT_AREA);
            for (ReposSubjectAreaDataObject subjectArea : subjectAreas) {
                String uid = subjectArea.getDSIName() + '|' + subjectArea.getName();
                subjectAreaMap.put(uid, subjectArea.getRowId().trim());
            }

            List<String> userNameList = null;
            // check if we have configured to use db userexit and are running on oracle.
            boolean useDb = UserExitHelper.DB_GET_ASSIGNABLE_USER_FOR_TASK_UE
                    && DatabaseType.ORACLE.equals(getConnectionData().getDatabaseType());
            if (useDb) {
                userNameList = processDB(request, dam, subjectAreaMap);
            } else {
                userNameList = processJava(request, subjectAreaMap);
            }

            // An empty list means no user qualifies for all tasks, or that no task was usable.
            response.setUserUids(userNameList);

            perfLog.debugLapTime("Data");
            response.setMessage("GetAssignableUsersForTasks was executed successfully");
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-14159", GET_ASSIGNABLE_USERS_FOR_TASKS_REQUEST, sipRequest, e);
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-14159", GET_ASSIGNABLE_USERS_FOR_TASKS_REQUEST, sipRequest, e);
        } catch (ReposException e) {
            // The repository exception already carries an externalized code and message, so they
            // are passed through instead of being wrapped as SIP-14159.
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(), sipRequest, e);
        }

        perfLog.debugTotalTime();

        return response;
    }

    /**
     * Execution object to get Assignable Users for Task list.
     * 
     * @param request
     *            the request holding the task infos.
     * @param dam
     *            the data access manager.
     * @param subjectAreaMap
     *            subject area UIDs mapped to their row ids.
     * @return the user names eligible for all tasks.
     * @throws DataAccessException
     */
    private List<String> processDB(GetAssignableUsersForTasksRequest request, DataAccessManager dam,
            Map<String, String> subjectAreaMap) throws DataAccessException {
        List<String> userNameList = new ArrayList<String>();

        // One execution object is reused for every task, with its inputs reset on each pass.
        ExecutionObjectGetAssignableUsersForTask executionObject = (ExecutionObjectGetAssignableUsersForTask) dam
                .createExecutionObject(ExecutionObjectType.GET_ASSIGNABLE_USERS_FOR_TASK);
        boolean first = true;
        for (AssignableTaskInfo taskInfo : request.getAssignableTaskInfoList()) {
            String uid = QuanotroObjectType.getQuanotroObjectName(taskInfo.getSubjectAreaUid(),
                    QuanotroObjectType.SUBJECT_AREA);

            executionObject.setTaskType(taskInfo.getTaskType());
            // An unknown subject area passes a null row id to the procedure; unlike the Java path,
            // it does not skip the task.
            executionObject.setRowidSubjectArea(subjectAreaMap.get(uid));

            dam.execute(executionObject);
            String userNames = executionObject.getUserNames();

            // An empty result for any task makes the intersection empty, so later tasks are not
            // queried.
            if (StringUtil.isEmpty(userNames)) { // The successive lists are empty
                userNameList.clear();
                break;
            } else if (first) { // The initial list would be populated
                first = false;
                userNameList = createListFromArray(userNames.split("~"));
            } else {
                // Keep the names available in the list already and the list from the procedure
                // and store only the names available in both the lists in the final list,
                List<String> currentUserNameList = createListFromArray(userNames.split("~"));
                userNameList.retainAll(currentUserNameList); // Retain the current user names.
            }

        }

        return userNameList;
    }

    /**
     * Java version to get Assignable Users for Task list.
     * 
     * @param request
     *            the request holding the task infos.
     * @param subjectAreaMap
     *            subject area UIDs mapped to their row ids.
     * @throws DataAccessException
     * @throws SQLException
     * @throws ReposException
     */
    private List<String> processJava(GetAssignableUsersForTasksRequest request, Map<String, String> subjectAreaMap)
            throws DataAccessException, SQLException, ReposException {

        // The connection stays open for the whole loop because both the user exit and Deala use
        // it; it is closed when the method returns.
        try (Connection connection = getConnectionData().getDatabaseConnection()) {
            Deala deala = new Deala(connection);

            if (this.userExitManager == null) {
                this.userExitManager = new UserExitManager<GetAssignableUsersForTaskUserExit>(connectionData
                        .getDatabaseId(), GetAssignableUsersForTaskUserExit.class);
            }

            MrmRepository repos = MetaDataUtils.getMrmRepository(getConnectionData());

            List<String> userNameList = new ArrayList<String>();
            boolean first = true;
            for (AssignableTaskInfo taskInfo : request.getAssignableTaskInfoList()) {
                String uid = QuanotroObjectType.getQuanotroObjectName(taskInfo.getSubjectAreaUid(),
                        QuanotroObjectType.SUBJECT_AREA);
                String saUid = subjectAreaMap.get(uid);
                if (saUid == null || saUid.isEmpty()) {
                    continue;
                }
                String taskType = taskInfo.getTaskType();
                if (taskType == null || taskType.isEmpty()) {
                    continue;
                }
                // get the assignable users from userexit or as usual.
                List<String> res = null;
                if (userExitManager.canProcessUserExit()) {
                    UserExitContext userExitContext = new UserExitContext(null, connection);
                    GetAssignableUsersForTaskUserExit getAssignableUsersForTaskUserExit = userExitManager.getUserExit();
                    // Thread locals are set right before the user exit runs so it can see the
                    // database id and the connecting user.
                    UserExitThreadLocal.setThreadLocals(connectionData.getDatabaseId(), connectionData
                            .getConnectingUserName());
                    res = getAssignableUsersForTaskUserExit.processGetAssignableUsersForTask(userExitContext,
                            taskType, saUid);
                } else {
                    res = SipTaskUtility.loadAssignableUsers(repos, deala, saUid, taskType);
                }

                if (res == null || res.isEmpty()) { // The successive lists are empty
                    userNameList.clear();
                    break;
                } else if (first) { // The initial list would be populated
                    first = false;
                    // The returned list itself becomes the accumulator and is later changed by
                    // retainAll, so the source's list is modified.
                    userNameList = res;
                } else {
                    // Keep the names available in the list already and the list from the procedure
                    // and store only the names available in both the lists in the final list,
                    userNameList.retainAll(res); // Retain the current user names.
                }
            }
            return userNameList;
        } catch (UserExitInitException e) {
            throw new DataAccessException(e, "Failed to init UserExitmanager.");
        }
    }

    /**
     * Converts a string of array to a list of Strings.
     * 
     * @param array
     *            String array.
     * @return List The list of strings.
     */
    private List<String> createListFromArray(String[] array) {
        List<String> resultList = new ArrayList<String>();
        Collections.addAll(resultList, array);
        return resultList;
    }
}
