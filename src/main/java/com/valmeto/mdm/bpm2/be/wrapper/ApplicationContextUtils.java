package com.valmeto.mdm.bpm2.be.wrapper;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposRuntimeException;
import com.valmeto.mdm.bpm.enumeration.DisplayTypeEnum;
import com.valmeto.mdm.bpm.idd.IDDApplicationContext;
import com.valmeto.mdm.bpm.idd.IDDTaskAction;
import com.valmeto.mdm.bpm.idd.IDDTaskActionType;
import com.valmeto.mdm.bpm.idd.IDDTaskType;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.cs.server.IDConversionUtils;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.ActionConfigAction;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.beans.schema.TaskType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the context of the older BPM interface (IDD context) from the context of the newer one
 * (BE context).
 */
class ApplicationContextUtils {

    /**
     * Replaceable through the setter; the default is used until then.
     */
    private IDConversionUtils idConversionUtils = IDConversionUtils.getDefault();

    /**
     * Replaces the ID conversion used for every later call.
     *
     * @param idConversionUtils the ID conversion
     */
    void setIdConversionUtils(IDConversionUtils idConversionUtils) {
        this.idConversionUtils = idConversionUtils;
    }

    /**
     * Creates the IDD context for a BE context. User, credentials, ORS, roles and interaction are
     * copied, the application name becomes the DSI name, and the task types of the ORS task
     * configuration become the update task types: each with its configured label as display name
     * and the actions named in its action configurations.
     *
     * @param beContext the BE context
     * @return the IDD context
     * @throws ReposRuntimeException if the repository of the ORS cannot be loaded
     */
    IDDApplicationContext createIDDContext(BEApplicationContext beContext) {
        IDDApplicationContext iddContext = new IDDApplicationContext();
        iddContext.setOrsId(beContext.getOrsId());
        iddContext.setUserName(beContext.getUserName());
        iddContext.setPassword(beContext.getPassword());
        iddContext.setSecurityPayload(beContext.getSecurityPayload());
        iddContext.setDsiName(beContext.getApplicationName());
        iddContext.setInteractionId(beContext.getInteractionId());
        // The roles are added to the list the new context already holds.
        iddContext.getRoleNames().addAll(beContext.getRoleNames());
        // Without an ORS no repository is loaded, and the update task types stay empty.
        if (beContext.getOrsId() != null) {
            iddContext.getUpdateTaskTypes().addAll(createIDDTaskTypes(getMrmRepository(beContext.getOrsId())));
        }
        return iddContext;
    }

    /**
     * Sets the subject area of the task's business entity on the IDD context, together with the
     * DSI name of the application the subject area belongs to. A task without business entity or
     * ORS leaves the context unchanged.
     *
     * @param iddContext the IDD context
     * @param beTaskData the task
     * @throws IllegalArgumentException if no subject area matches the business entity
     */
    void updateIDDContextSubjectAreaUid(IDDApplicationContext iddContext, BETaskData beTaskData) {
        // The task's own ORS takes precedence over the context's.
        String orsId = beTaskData.getOrsId() != null ? beTaskData.getOrsId() : iddContext.getOrsId();
        if (orsId == null || StringUtils.isBlank(beTaskData.getBusinessEntity())) {
            return;
        }
        IDConversionUtils.SubjectArea subjectArea = idConversionUtils.getSubjectArea(orsId, beTaskData.getBusinessEntity());
        iddContext.setSubjectAreaUid(subjectArea.getUid());
        // This replaces the DSI name that createIDDContext took from the application name.
        iddContext.setDsiName(subjectArea.getDsiName());
    }

    private MrmRepository getMrmRepository(String orsId) {
        try {
            return MetaDataUtils.getMrmRepository(orsId);
        } catch (ReposException e) {
            throw new ReposRuntimeException("SIP-50017", new Object[] {orsId, e.toString()}, e.getLocalizedMessage(), e);
        }
    }

    private static List<IDDTaskType> createIDDTaskTypes(MrmRepository repository) {
        List<IDDTaskType> taskTypes = new ArrayList<>();
        // A repository without task configuration gives no task types.
        if (repository.getTaskConfig() == null) {
            return taskTypes;
        }
        for (TaskType taskType : repository.getTaskConfig().getTaskTypes()) {
            IDDTaskType iddTaskType = new IDDTaskType();
            iddTaskType.setName(taskType.getName());
            // A blank label falls back to the name, while the description keeps the raw label,
            // which may be blank.
            iddTaskType.setDisplayName(StringUtils.isBlank(taskType.getLabel()) ? taskType.getName() : taskType.getLabel());
            iddTaskType.setDescription(taskType.getLabel());
            // Every task type is shown as NORMAL.
            iddTaskType.setDisplayType(DisplayTypeEnum.NORMAL.name());
            iddTaskType.setActions(createIDDTaskActions(taskType));
            taskTypes.add(iddTaskType);
        }
        return taskTypes;
    }

    /**
     * One action per action name, in order of first appearance; an action is reassigned by hand
     * when any configuration naming it says so.
     */
    private static List<IDDTaskAction> createIDDTaskActions(TaskType taskType) {
        Map<String, IDDTaskActionType> actionTypes = new LinkedHashMap<>();
        for (TaskActionConfig actionConfig : taskType.getActionConfigs()) {
            for (ActionConfigAction action : actionConfig.getActions()) {
                // An action named in several configurations becomes one action. It is marked
                // manual reassign if any of those configurations sets it, for example if one of
                // two configurations naming "Approve" does.
                IDDTaskActionType actionType = actionTypes.get(action.getName());
                if (actionType == null) {
                    actionType = new IDDTaskActionType();
                    actionType.setName(action.getName());
                    actionType.setDisplayName(action.getName());
                    actionTypes.put(action.getName(), actionType);
                }
                actionType.setManualReassign(actionType.isManualReassign() || actionConfig.isManualReassign());
            }
        }
        List<IDDTaskAction> actions = new ArrayList<>(actionTypes.size());
        for (IDDTaskActionType actionType : actionTypes.values()) {
            IDDTaskAction action = new IDDTaskAction();
            action.setName(actionType.getName());
            action.setActionType(actionType);
            actions.add(action);
        }
        return actions;
    }
}
