/*
 * Builds the SDO data objects that describe which operations are allowed on business objects,
 * nodes and fields, and for create-style operations the task a workflow would start. Every object
 * is made by the step context's data factory from an SDO type that the step context's type helper
 * resolves. Types are cached per Java class in a map: the constructor fills it for seven classes,
 * and later lookups of any other class are added on first use. createTriggerOperationMetadata
 * hands off to createTaskMetadata, which copies task type, workflow and template details into a
 * TaskMetadata with a nested TaskTemplate.
 */
package com.valmeto.mdm.cs.steps.meta;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskTemplateElement;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.meta.FieldOperations;
import com.valmeto.mdm.sdo.co.meta.NodeOperations;
import com.valmeto.mdm.sdo.co.meta.ObjectOperations;
import com.valmeto.mdm.sdo.co.meta.OperationMetadata;
import com.valmeto.mdm.sdo.co.meta.TaskMetadata;
import com.valmeto.mdm.sdo.co.meta.TaskTemplate;
import com.valmeto.mdm.sdo.co.meta.TriggerOperationMetadata;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.workflow.TaskDataFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * Util for creating operations data objects.
 *
 */
public final class OperationsUtil {

    private final StepContext stepContext;
    /**
     * Maps each Java class to its SDO type so that the type helper is asked once per class;
     * registerClass and getType both write here.
     */
    private final Map<Class<?>, Type> supportedTypes = new HashMap<>();

    /**
     * The step context's helper context must be ready here, because each registerClass call
     * resolves a type at once.
     */
    public OperationsUtil(StepContext stepContext) {
        this.stepContext = stepContext;

        registerClass(OperationMetadata.class);
        registerClass(TaskMetadata.class);
        registerClass(TriggerOperationMetadata.class);
        registerClass(ObjectOperations.class);
        registerClass(NodeOperations.class);
        registerClass(FieldOperations.class);
        registerClass(TaskTemplate.class);
    }

    private void registerClass(Class<?> clazz) {
        Type type = stepContext.getHelperContext().getTypeHelper().getType(clazz);
        supportedTypes.put(clazz, type);
    }

    private Type getType(Class<?> clazz) {
        // HashMap.computeIfAbsent treats a null mapping as absent, so a class that registerClass
        // stored with a null type is looked up again here.
        return supportedTypes.computeIfAbsent(
                clazz,
                c -> stepContext.getHelperContext().getTypeHelper().getType(c)
        );
    }

    /**
     * The cast is unchecked, so a caller that asks for one class and assigns the result to another
     * type gets a ClassCastException at that assignment.
     */
    private <T extends DataObject> T buildClass(Class<?> clazz) {
        //noinspection unchecked
        return (T) stepContext.getHelperContext().getDataFactory().create(getType(clazz));
    }

    public OperationMetadata createOperationMetadata(boolean isAllowed) {
        OperationMetadata operationMetadata = buildClass(OperationMetadata.class);
        operationMetadata.setAllowed(isAllowed);
        return operationMetadata;
    }

    public TriggerOperationMetadata createTriggerOperationMetadata(MrmRepository mrmRepository,
            boolean isAllowed, StartWorkflow startWorkflow) {
        TriggerOperationMetadata triggerOperationMetadata;
        try {
            triggerOperationMetadata = buildClass(TriggerOperationMetadata.class);
            triggerOperationMetadata.setAllowed(isAllowed);

            // A task is attached only when the operation is allowed and a workflow is given; for
            // example, isAllowed=false returns an object carrying only the flag.
            if (isAllowed && startWorkflow != null) {
                Optional<TaskType> taskType = COUtil.getOptionalTaskType(mrmRepository, startWorkflow);
                Optional<com.quanotro.mrm.repository.beans.schema.TaskTemplate> taskTemplate =
                        COUtil.getOptionalTaskTemplate(mrmRepository, startWorkflow);

                // Either lookup result is enough; the one that is missing reaches
                // createTaskMetadata as null.
                if (taskType.isPresent() || taskTemplate.isPresent()) {
                    TaskMetadata taskMetadata = createTaskMetadata(startWorkflow, taskType.orElse(null),
                            taskTemplate.orElse(null));
                    triggerOperationMetadata.setTask(taskMetadata);
                }
            }
        } catch (StepException e) {
            // Any StepException from the repository lookups leaves as an IllegalArgumentException
            // whose message is "startWorkflow"; the original exception is not attached.
            throw new IllegalArgumentException("startWorkflow");
        }
        return triggerOperationMetadata;
    }

    private TaskMetadata createTaskMetadata(StartWorkflow startWorkflow, TaskType taskType,
            com.quanotro.mrm.repository.beans.schema.TaskTemplate taskTemplate) {
        TaskTemplate taskTemplateSdo = buildClass(TaskTemplate.class);
        // The template SDO is attached before any check, so every returned TaskMetadata has a
        // non-null template, even when both sources are null.
        TaskMetadata taskMetadata = buildClass(TaskMetadata.class);
        taskMetadata.setTemplate(taskTemplateSdo);

        if (taskType != null) {
            taskMetadata.getTemplate().setTaskType(taskType.getName());
            if (startWorkflow != null) {
                // Comment and attachment are stored as enum constant names, and only when a task
                // type was found.
                taskMetadata.setComment(startWorkflow.getComment().name());
                taskMetadata.setAttachment(startWorkflow.getAttachment().name());
            }
        }
        if (taskTemplate != null) {
            TaskTemplateElement taskTemplateElement = taskTemplate.getDataObject();
            taskMetadata.getTemplate().setTitle(taskTemplateElement.getTitle());
            taskMetadata.getTemplate().setPriority(
                TaskDataFactory.getPriority(taskTemplateElement.getPriority()).name()
            );
            // The current time is passed in on every call, so metadata built at different moments
            // can carry different due dates.
            taskMetadata.getTemplate().setDueDate(TaskDataFactory.getDate(taskTemplateElement.getDueDate(), new Date()));
            // A blank or whitespace-only template comment leaves the template comment unset.
            if (StringUtils.isNotBlank(taskTemplateElement.getComment())) {
                taskMetadata.getTemplate().setComment(taskTemplateElement.getComment());
            }
        }
        return taskMetadata;
    }

    /**
     * All seven parameters are positional and several share a type, so swapping two arguments
     * compiles without error; each value, null included, is passed straight to its setter.
     */
    public ObjectOperations createObjectOperations(
        OperationMetadata read,
        OperationMetadata search,
        TriggerOperationMetadata create,
        TriggerOperationMetadata update,
        TriggerOperationMetadata merge,
        OperationMetadata delete,
        TriggerOperationMetadata unmerge
    ) {
        ObjectOperations objectOperations = buildClass(ObjectOperations.class);

        objectOperations.setRead(read);
        objectOperations.setSearch(search);

        objectOperations.setCreate(create);
        objectOperations.setUpdate(update);
        objectOperations.setMerge(merge);
        objectOperations.setDelete(delete);
        objectOperations.setUnmerge(unmerge);

        return objectOperations;
    }

    /**
     * Node operations take plain OperationMetadata for every action, so they carry no task
     * details, and they have no search entry.
     */
    public NodeOperations createNodeOperations(
        OperationMetadata read,
        OperationMetadata create,
        OperationMetadata update,
        OperationMetadata merge,
        OperationMetadata delete,
        OperationMetadata unmerge
    ) {
        NodeOperations nodeOperations = buildClass(NodeOperations.class);

        nodeOperations.setRead(read);
        nodeOperations.setCreate(create);
        nodeOperations.setUpdate(update);
        nodeOperations.setMerge(merge);
        nodeOperations.setDelete(delete);
        nodeOperations.setUnmerge(unmerge);

        return nodeOperations;
    }

    /**
     * Field operations cover only read, create and update.
     */
    public FieldOperations createFieldOperations(
        OperationMetadata read, OperationMetadata create, OperationMetadata update
    ) {
        FieldOperations fieldOperations = buildClass(FieldOperations.class);

        fieldOperations.setRead(read);
        fieldOperations.setCreate(create);
        fieldOperations.setUpdate(update);

        return fieldOperations;
    }
}
