/*
 * Gives steps a set of task operations. Each call builds a fresh BPM adapter and application
 * context from the StepContext, using helpers inherited from AbstractTaskService, and most methods
 * then just delegate to the adapter. loadPotentialOwners resolves the group names the adapter
 * returns into OrsUser objects through the repository's SAM roles, and isPotentialOwner and
 * getPotentialOwners build on that list. executeAction clears several fields of the fetched task,
 * runs security-filter validation and role updates, then hands the task back to the adapter. The
 * only state kept between calls is the logger.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.interfaces.IBPMAdapter;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType;
import com.valmeto.mdm.client.bean.OrsUser;
import com.valmeto.mdm.cs.securityfilter.validator.task.SecurityFilterTaskValidator;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.security.SamUser;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TaskAdministrationService extends AbstractTaskService {
    private static Logger LOG = Logger.getLogger(TaskAdministrationService.class);

    public void claim(String taskId, StepContext ctx) throws BPMAdapterException, ReposException {
        LOG.info("Claim called for " + taskId);

        IBPMAdapter bpm = bpmAdapter(ctx);
        IApplicationContext beContext = newApplicationContext(ctx);

        ITaskData data = new BETaskData();
        data.setTaskId(taskId);

        // claimTask takes task data rather than a bare id, so the id is wrapped in a new
        // BETaskData with only the id set.
        bpm.claimTask(beContext, data);
    }

    public void release(String taskId, StepContext ctx) throws ReposException, BPMAdapterException {
        LOG.info("Release called for " + taskId);

        IBPMAdapter bpm = bpmAdapter(ctx);
        IApplicationContext beContext = newApplicationContext(ctx);

        bpm.releaseTask(beContext, taskId);
    }

    public void assignTask(String taskId, String assignToUser, StepContext ctx) throws ReposException, BPMAdapterException {
        LOG.info("AssignTask called for " + taskId);

        IBPMAdapter bpm = bpmAdapter(ctx);

        IApplicationContext beContext = newApplicationContext(ctx);

        bpm.assignTask(beContext, taskId, assignToUser);
    }

    public boolean canReadTask(String taskId, StepContext ctx) throws ReposException, BPMAdapterException {
        LOG.info("CanRead called for " + taskId);

        IBPMAdapter bpm = bpmAdapter(ctx);
        IApplicationContext beContext = newApplicationContext(ctx);

        // Readability depends only on whether the adapter finds the task in the caller's context.
        // A null result gives false, while adapter errors propagate as exceptions rather than as
        // false.
        if(bpm.getById(beContext, taskId) == null){
            return false;
        }
        return true;
    }

    public boolean isPotentialOwner(String taskId, StepContext ctx, String assignToUser) throws ReposException, BPMAdapterException {
        LOG.info("IsPotentialOwner called for " + taskId);

        // Users are matched by exact, case-sensitive name. The full owner list is rebuilt on every
        // call, and an empty list gives false.
        return loadPotentialOwners(taskId, ctx).stream()
                .anyMatch(orsUser -> orsUser.getName().equals(assignToUser));
    }

    public List<OrsUser>  loadPotentialOwners(String taskId, StepContext ctx) throws ReposException, BPMAdapterException {
        LOG.info("LoadPotentialOwners called for " + taskId);

        IBPMAdapter bpm = bpmAdapter(ctx);
        IApplicationContext beContext = newApplicationContext(ctx);
        List<OrsUser> taskUsers = new ArrayList<>();
        MrmRepository repos = ctx.getMrmRepository();
        // Each group name from the adapter is compared by exact name with every SAM role in the
        // repository, and matching roles contribute their user ids. Example: groups A and B, role
        // A with users 1 and 2, role B with users 2 and 3, gives users 1, 2, 3 once each, in order
        // of first appearance.
        bpm.potentialTaskOwners(beContext, taskId).forEach( groupName -> {
            repos.getSamRoles().forEach(role -> {
                if(role.getName().equals(groupName)) {
                    role.getAssociatedUserIds().forEach(userId -> {
                        try {
                            // Duplicates are removed by id with a linear scan of the list built so
                            // far. This keeps first-appearance order across roles and groups.
                            if (taskUsers.stream()
                                    .map(SamUser::getId)
                                    .noneMatch(userId::equals)) {

                                ReposUser user = ReposUser.getUserByRowId(userId);
                                // Ids with no repository user are logged and skipped instead of
                                // failing the whole lookup.
                                if(user != null) {
                                    OrsUser orsUser = new OrsUser(user.getPrimaryKey(), user.getUserName(), user.getEmailAddress(), ctx.getOrsId());
                                    taskUsers.add(orsUser);
                                } else {
                                    LOG.error("User "+ userId + " not found.");
                                }

                            }
                        } catch (ReposException e) {
                            // Lambdas cannot throw checked exceptions, so a ReposException here
                            // escapes as an unchecked RuntimeException, not as the declared
                            // ReposException.
                            throw new RuntimeException(e);
                        }
                    });
                }
            });
        });
        return taskUsers;
    }

    public void updateTaskAttributes(String taskId, StepContext ctx, Map<String,Object> params) throws ReposException, BPMAdapterException {
        LOG.info("UpdateTaskAttributes called for " + taskId);

        IBPMAdapter bpm = bpmAdapter(ctx);
        IApplicationContext beContext = newApplicationContext(ctx);
        List<IAttachment> fileAttachment = null;
        // The "fileId" value is expected to be a List of ids. A value that is not a List fails the
        // cast with ClassCastException.
        if (params.containsKey("fileId")) {
            try {
                // Attachments are loaded from temporary storage before the task is touched, so a
                // storage failure aborts with the task unchanged.
                fileAttachment = getAttachmentsFromTempStorage(ctx, (List<String>) params.get("fileId"));
            } catch (StepException e) {
                LOG.error(e);
                // The StepException is rewrapped with the task id, the file ids and the cause
                // message as arguments.
                throw new BPMAdapterException("SIP-50291", e, taskId, String.valueOf(params.get("fileId")), e.getMessage());
            }
        }
        // The whole params map, including any "fileId" entry, is passed to the adapter.
        bpm.updateTaskAttributes(beContext, taskId, params);
        // Attachments are added one at a time after the attribute update. If one fails, a
        // RuntimeException is thrown and the update and any earlier attachments stay in place.
        if (fileAttachment != null && fileAttachment.size() > 0) {
            fileAttachment.forEach( attachment -> {
                try {
                    bpm.addAttachment(beContext, taskId, attachment);
                } catch (BPMAdapterException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    public List<String[]> getPotentialOwners(String taskId, StepContext ctx) throws ReposException, BPMAdapterException{
        LOG.info("GetPotentialOwners called for "+taskId);
        List<String[]> userList = new ArrayList<>();

        // Each owner is read again from the repository by id to obtain the full name, giving
        // {userName, fullName} pairs.
        loadPotentialOwners(taskId, ctx).forEach(orsUser -> {
            ReposUser user = null;
            try {
                user = ReposUser.getUserByRowId(orsUser.getId());
                String[] usr = {user.getUserName(), user.getFullName()};
                userList.add(usr);
            } catch (ReposException e) {
                throw new RuntimeException(e);
            }
        });
        return userList;
    }

    /**
     * Lists every user of the database with the given ORS id as {userName, fullName} pairs, with
     * no task filtering.
     */
    public List<String[]> getOrsUsers(String orsId) throws ReposException {
        List<String[]> userList = new ArrayList<>();
        ReposDatabase database = ReposDatabase.getDatabaseById(orsId);
        database.getUsers().forEach( user -> {
            String[] usr = {user.getUserName(), user.getFullName()};
            userList.add(usr);
        });
        return userList;
    }

    public void executeAction(String taskId, StepContext ctx, String actionName) throws ReposException, BPMAdapterException {
        new SecurityFilterTaskValidator(ctx);
        IBPMAdapter bpm = bpmAdapter(ctx);

        IApplicationContext beContext = newApplicationContext(ctx);

        // The cast requires the adapter to return the BETaskData implementation.
        BETaskData taskData = (BETaskData)bpm.getById(beContext, taskId);

        // Comments, owner, groups and attachments from the loaded task are reset so they are not
        // sent with the action. The attachment list is cleared in place, so it must be mutable.
        taskData.setComments("");
        taskData.setOwner(null);
        taskData.setGroups(Collections.emptyList());
        taskData.getAttachments().clear();

        try {
            // Validation runs before the role update. A StepException from either is converted and
            // the action is never executed.
            validateUsingSecurityFilterWithAutoDisclaim(ctx, beContext, taskData);
            updateRoles(ctx, actionName, taskData);
        } catch (StepException e) {
            LOG.error(e);
            throw new BPMAdapterException("SIP-50281", e, "Action", taskId, e.getMessage());
        }

        bpm.executeAction(beContext, taskData, actionName);
    }

    public List<ITaskActionType> geTaskActions (String taskId, StepContext ctx) throws ReposException, BPMAdapterException {

        IBPMAdapter bpm = bpmAdapter(ctx);

        IApplicationContext beContext = newApplicationContext(ctx);
        // Returns the actions the adapter reports as available for this task.
        return bpm.getTaskActions(beContext, taskId);
    }
}
