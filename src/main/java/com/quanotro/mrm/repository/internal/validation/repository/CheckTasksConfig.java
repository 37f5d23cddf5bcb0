package com.quanotro.mrm.repository.internal.validation.repository;

import com.valmeto.mdm.bpm2.enumeration.PriorityEnum;
import com.valmeto.mdm.bpm2.enumeration.TaskKindEnum;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskEntity;
import com.quanotro.mrm.repository.beans.schema.TaskRole;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Validates the workflow task configuration.
 */
public class CheckTasksConfig extends CheckCompositeBase {

    private static final String CHECKLET_ID = "CheckTaskConfig";
    //Error codes
    private static final int INVALID_WRITE_CO_XML = 18000;
    private static final int MISSED_CO_NODE = 18001;
    private static final int MISSED_ROLE = 18002;
    private static final int EMPTY_EVENTS_LIST = 18003;
    private static final int EMPTY_PROCESS_NAME = 18004;
    private static final int EMPTY_TASK_KIND = 18005;
    private static final int EMPTY_TEMPLATE = 18006;
    private static final int MISSED_TASK_TYPE = 18007;
    private static final int MISSED_TASK_TEMPLATE = 18008;
    private static final int WRONG_TASK_KIND = 18009;
    private static final int WRONG_TASK_PRIORITY = 18010;

    /**
     * Built once from TaskKindEnum, so a trigger's task kind passes only when it equals an enum
     * constant name exactly, case included.
     */
    private static final Set<String> TASK_KIND_SET = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            for (TaskKindEnum taskKind : TaskKindEnum.values()) {
                add(taskKind.name());
            }
        }
    };

    /**
     * Same rule for template priorities; a null priority is allowed and is never checked against
     * this set.
     */
    private static final Set<String> TASK_PRIORITY_SET = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            for (PriorityEnum priority : PriorityEnum.values()) {
                add(priority.name());
            }
        }
    };

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

    @Override
    protected String getCheckletId() {
        return CHECKLET_ID;
    }

    /**
     * Validates that TaskConfig in repository schema is valid.
     * @param repository Repository to be validated
     */
    @Override
    public List<ValidationError> validate(MrmRepository repository) {
        List<ValidationError> errors = new ArrayList<>();
        TaskConfig taskConfig = repository.getTaskConfig();
        COConfig coConfig = repository.getCOConfig();

        // Without a task config nothing is reported, and XML is only checked when one exists.
        if (taskConfig != null) {
            // check tasks xml
            validateXml(errors, taskConfig, INVALID_WRITE_CO_XML);

            // Type, template and trigger checks run only when the task config has child objects;
            // they all look up business entities, so they need the CO config.
            if (!taskConfig.getChildObjects().isEmpty()) {
                if (coConfig == null) {
                    // the CO config is missing
                    errors.add(createError(15104, taskConfig.getName()));
                } else {
                    // validate task types
                    validateTaskTypes(repository, errors);

                    // validate tasks templates
                    validateTaskTemplates(repository, errors);

                    // validate tasks triggers
                    validateTaskTriggers(repository, errors);
                }
            }
        }

        return errors;
    }

    /**
     * Validates task types.
     * @param repository Repository to be used for validation.
     * @param errors List of encountered errors.
     */
    void validateTaskTypes(MrmRepository repository, List<ValidationError> errors) {
        // Names are gathered while each type is checked, so duplicate detection covers every type,
        // including those with their own errors.
        List<String> names = new ArrayList<>();
        for (TaskType taskType : repository.getTaskConfig().getTaskTypes()) {
            names.add(taskType.getName());
            validateTaskType(repository, taskType, errors);
        }

        validateUniqueNames(errors, names, null);
    }

    /**
     * Validates a task type.
     * @param repository Repository to be used for validation.
     * @param taskType Task type being validated.
     * @param errors List of encountered errors.
     */
    void validateTaskType(MrmRepository repository, TaskType taskType, List<ValidationError> errors) {
        String thisPath = COUtil.buildPath(taskType);

        validateName(errors, thisPath, taskType.getName());

        for (TaskRole taskTypeRole : taskType.getRoles()) {
            validateRoleElement(repository, errors, thisPath, taskTypeRole);
        }
    }

    /**
     * Validates role element for task type or task trigger.
     * @param repository Repository to be used for validation.
     * @param errors List of encountered errors.
     * @param thisPath Path of the validated object.
     * @param taskRole Task role associated with validated object.
     */
    private void validateRoleElement(MrmRepository repository, List<ValidationError> errors, String thisPath,
            TaskRole taskRole) {
        String roleName = taskRole.getName();
        // Virtual roles are skipped completely: neither the role nor its entities are looked up.
        if (!taskRole.isVirtual()) {
            // Entities are checked only when the role exists; an unknown role gives one
            // MISSED_ROLE error and its entities are not reported.
            if (repository.findSamRoleByName(roleName) != null) {
                List<TaskEntity> entities = taskRole.getEntities();
                for (TaskEntity entity : entities) {
                    String beName = entity.getName();

                    // An entity passes when it names either a CO root or a CO lookup; it fails
                    // only when both lookups are empty.
                    if (repository.getCOConfig().findCoRootsByName(beName).isEmpty()
                            && repository.getCOConfig().findCoLookupsByName(beName).isEmpty()) {
                        errors.add(createError(MISSED_CO_NODE, beName, thisPath));
                    }
                }
            } else {
                errors.add(createError(MISSED_ROLE, roleName, thisPath));
            }
        }
    }

    /**
     * Validates task templates.
     * @param repository Repository to be used for validation.
     * @param errors List of encountered errors.
     */
    void validateTaskTemplates(MrmRepository repository, List<ValidationError> errors) {
        List<String> names = new ArrayList<>();

        for (TaskTemplate taskTemplate : repository.getTaskConfig().getTaskTemplates()) {
            String thisPath = COUtil.buildPath(taskTemplate);
            names.add(taskTemplate.getName());
            // check valid priority
            String priority = taskTemplate.getPriority();
            // Priority is optional, but when present it must be one of the PriorityEnum names.
            if (priority != null && !TASK_PRIORITY_SET.contains(priority)) {
                errors.add(createError(WRONG_TASK_PRIORITY, thisPath, priority));
            }
            validateName(errors, thisPath, taskTemplate.getName());
        }

        validateUniqueNames(errors, names, null);
    }

    /**
     * Validates task triggers.
     * @param repository Repository to be used for validation.
     * @param errors List of encountered errors.
     */
    void validateTaskTriggers(MrmRepository repository, List<ValidationError> errors) {
        List<String> names = new ArrayList<>();

        for (TaskTrigger taskTrigger : repository.getTaskConfig().getTaskTriggers()) {
            names.add(taskTrigger.getName());
            validateTaskTrigger(repository, errors, taskTrigger);
        }
        validateUniqueNames(errors, names, null);
    }

    /**
     * Validates task trigger.
     * @param repository Repository to be used for validation.
     * @param errors List of encountered errors.
     * @param taskTrigger Task trigger processed.
     */
    void validateTaskTrigger(MrmRepository repository, List<ValidationError> errors, TaskTrigger taskTrigger) {
        String thisPath = COUtil.buildPath(taskTrigger);

        validateName(errors, thisPath, taskTrigger.getName());

        // A trigger with no events is reported, and checking goes on so one run can list all its
        // problems.
        if (taskTrigger.getEvents().isEmpty()) {
            // empty events list
            errors.add(createError(EMPTY_EVENTS_LIST, thisPath));
        }

        List<TaskRole> taskRoles = taskTrigger.getRoles();
        for (TaskRole taskRole : taskRoles) {
            validateRoleElement(repository, errors, thisPath, taskRole);
        }

        StartWorkflow startWorkflow = taskTrigger.getStartWorkflow();

        // A trigger without a start workflow needs no template, process or task kind.
        if (startWorkflow != null) {
            TaskConfig taskConig = repository.getTaskConfig();

            // check for non-empty template
            String taskTemplate = startWorkflow.getTaskTemplate();
            // A missing template name is EMPTY_TEMPLATE; a name that matches no configured
            // template is MISSED_TASK_TEMPLATE. Only one of the two is reported.
            if (taskTemplate == null) {
                // empty template associated with task trigger
                errors.add(createError(EMPTY_TEMPLATE, thisPath));
            } else if (taskConig.findTaskTemplate(taskTemplate) == null) {
                // missed task template associated with task trigger
                errors.add(createError(MISSED_TASK_TEMPLATE, thisPath, taskTemplate));
            }

            // check task type
            String firstTaskType = startWorkflow.getFirstTaskType();
            // The first task type is optional and is checked only when it is set.
            if (firstTaskType != null && taskConig.findTaskType(firstTaskType) == null) {
                // missed task type associated with task trigger
                errors.add(createError(MISSED_TASK_TYPE, thisPath, firstTaskType));
            }

            // check for non-empty process
            if (startWorkflow.getProcess() == null) {
                // missed process name associated with task trigger
                errors.add(createError(EMPTY_PROCESS_NAME, thisPath));
            }

            // check valid task kind
            String taskKind = startWorkflow.getTaskKind();
            // Task kind is required: null gives EMPTY_TASK_KIND, and an unknown name gives
            // WRONG_TASK_KIND.
            if (taskKind == null) {
                errors.add(createError(EMPTY_TASK_KIND, thisPath));
            } else if (!TASK_KIND_SET.contains(taskKind)) {
                errors.add(createError(WRONG_TASK_KIND, thisPath, taskKind));
            }
        }
    }
}
