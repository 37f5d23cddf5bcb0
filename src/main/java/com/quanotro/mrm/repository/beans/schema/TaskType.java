package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.AttachmentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.CommentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.RoleElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskActionConfigElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskTypeElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * Task type wrapper holding roles and action configs; comment relevancy is fixed, while attachment
 * relevancy falls back to the default.
 */
public class TaskType
        extends XmlObject<TaskTypeElement, TaskConfig>
        implements ITaskSettings {

    private static final long serialVersionUID = -4469472638382883153L;

    private List<TaskRole> taskRoles = new ArrayList<TaskRole>();

    private List<TaskActionConfig> taskActionConfigs = new ArrayList<TaskActionConfig>();

    public TaskType() {
        super(new TaskTypeElement());
    }

    /**
     * Children are appended to the lists and never cleared, so calling this twice duplicates them.
     */
    @Override
    public void setDataObject(TaskTypeElement dataObject) {
        super.setDataObject(dataObject);

        List<RoleElement> roleElements = dataObject.getRole();
        for (RoleElement roleElement : roleElements) {
            taskRoles.add(createTaskTypeRole(roleElement));
        }

        List<TaskActionConfigElement> actionElements = dataObject.getTaskActionConfig();
        for (TaskActionConfigElement actionElement : actionElements) {
            taskActionConfigs.add(createTaskActionConfig(actionElement));
        }
    }

    private TaskRole createTaskTypeRole(RoleElement roleElement) {
        TaskRole taskRole = new TaskRole();
        taskRole.setParent(this);
        taskRole.setDataObject(roleElement);
        return taskRole;
    }

    private TaskActionConfig createTaskActionConfig(TaskActionConfigElement actionElement) {
        TaskActionConfig taskAction = new TaskActionConfig();
        taskAction.setParent(this);
        taskAction.setDataObject(actionElement);
        return taskAction;
    }

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.XmlObject#getGlobalUid(com.quanotro.mrm.repository.beans.
     * MrmRepository)
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Task Types", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TASK_TYPE;
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public void setName(String name) {
        getDataObject().setName(name);
    }

    /**
     * Get label.
     * 
     * @return label
     */
    public String getLabel() {
        return getDataObject().getLabel();
    }

    /**
     * Set label.
     * 
     * @param label the label to set
     */
    public void setLabel(String label) {
        getDataObject().setLabel(label);
    }

    /**
     * Finds role by name.
     * 
     * @param name name of role to find
     * 
     * @return the role found or null
     */
    public TaskRole findRole(String name) {
        for (TaskRole taskRole : taskRoles) {
            if (StringUtils.equals(taskRole.getName(), name)) {
                return taskRole;
            }
        }
        return null;
    }

    /**
     * Finds action config by name
     * 
     * @param name name of action config to find
     * @return the action config found or null
     */
    public TaskActionConfig findActionConfig(String name) {
        for (TaskActionConfig taskActionConfig : taskActionConfigs) {
            if (StringUtils.equals(taskActionConfig.getName(), name)) {
                return taskActionConfig;
            }
        }

        return null;

    }

    /**
     * Returns the {@link TaskActionConfig} matching provided criteria with the highest non-negative confidence.
     * <p>
     * A {@link Optional#empty empty optional} is returned if no <code>TaskActionConfig</code> instance satisfies the
     * criteria.
     *
     * @param roleNames names of the roles
     * @param businessEntity business entity name
     * @param taskAction task action name
     * @return {@link TaskActionConfig}
     */
    public Optional<TaskActionConfig> findActionConfig(List<String> roleNames, String businessEntity, String taskAction) {
        // Keyed by confidence, so when two configs report equal confidence the later one in list
        // order overwrites the earlier. Example: confidences -1, 2, 2 return the third config; all
        // -1 returns empty, and an empty list also gives an empty result.
        TreeMap<Integer, TaskActionConfig> treeMap = new TreeMap<Integer, TaskActionConfig>();
        for (TaskActionConfig actionConfig : taskActionConfigs) {
            int confidence = actionConfig.applicableTo(roleNames, businessEntity, taskAction);
            treeMap.put(confidence, actionConfig);
        }
        Map.Entry<Integer, TaskActionConfig> lastEntry = treeMap.lastEntry();
        // A negative top confidence means nothing applies.
        return lastEntry != null && lastEntry.getKey() >= 0 ? Optional.of(lastEntry.getValue()) : Optional.empty();
    }

    /**
     * Adds a role
     *
     * @param role role to add
     */
    public void addRole(TaskRole role) {
        // The wrapper list and the JAXB list change only together, so they stay in the same order.
        if (taskRoles.add(role)) {
            role.setParent(this);
            getDataObject().getRole().add(role.getDataObject());
        }

    }

    /**
     * Adds an action config
     *
     * @param actionConfig action config to add
     */
    public void addActionConfig(TaskActionConfig actionConfig) {
        if (taskActionConfigs.add(actionConfig)) {
            actionConfig.setParent(this);
            getDataObject().getTaskActionConfig().add(actionConfig.getDataObject());
        }

    }

    /**
     * Remove a role.
     * 
     * @param role role to remove
     */
    public void removeRole(TaskRole role) {
        if (taskRoles.remove(role)) {
            role.setParent(null);
            getDataObject().getRole().remove(role.getDataObject());
        }
    }

    /**
     * Remove an action config.
     *
     * @param actionConfig action config to remove
     */
    public void removeActionConfig(TaskActionConfig actionConfig) {
        // Clearing the parent before removing the element keeps a removed config from resolving
        // its uid under this type.
        if (taskActionConfigs.remove(actionConfig)) {
            actionConfig.setParent(null);
            getDataObject().getTaskActionConfig().remove(actionConfig.getDataObject());
        }
    }

    /**
     * Get the roles.
     * 
     * @return roles
     */
    public List<TaskRole> getRoles() {
        return Collections.unmodifiableList(taskRoles);
    }

    /**
     * Get the action configs.
     * 
     * @return action configs
     */
    public List<TaskActionConfig> getActionConfigs() {
        return Collections.unmodifiableList(taskActionConfigs);
    }

    /**
     * Gets child object.
     * 
     * @return child objects
     */
    @Override
    public Collection<Object> getChildObjects() {
        return new CompositeCollection(new Collection[] { super.getChildObjects(), getRoles(), getActionConfigs() });
    }

    @Override
    public CommentRelevancyElement getComment() {
        return CommentRelevancyElement.OPTIONAL;
    }

    @Override
    public AttachmentRelevancyElement getAttachment() {
        // A missing attachment setting falls back to OPTIONAL.
        return TaskSettings.getAttachmentOrDefault(getDataObject().getAttachment());
    }
}
