/*
 * Wraps a JAXB role element and keeps two wrapper lists, business entities and hierarchies, in
 * step with the element's own lists. setDataObject builds a wrapper for each child element and
 * points it back to this role. The add and remove methods change the wrapper list first and, only
 * when that succeeds, update the child's parent link and the matching JAXB list. The role's object
 * type and global uid both come from its parent, which must be a task type, task trigger or task
 * action config.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.BusinessEntityElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.HierarchyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.RoleElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * Role of a task type, task trigger or task action config, holding business entities and hierarchies.
 */
public class TaskRole
        extends XmlObject<RoleElement, XmlObject<?, ?>> {

    private static final long serialVersionUID = -7299981585988118880L;

    private List<TaskEntity> taskEntities = new ArrayList<TaskEntity>();

    private List<TaskHierarchy> taskHierarchy = new ArrayList<TaskHierarchy>();

    public TaskRole(RoleElement dataObject) {
        super(dataObject);
    }

    public TaskRole() {
        super(new RoleElement());
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The uid is the parent's uid extended by the fixed "Task Roles" segment and the trimmed
        // name. A null name contributes an empty string, and " Approver " contributes "Approver".
        String[] parentUid = ((XmlObject<?, ?>) getParent()).getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Task Roles", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public void setName(String name) {
        getDataObject().setName(name);
    }

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.XmlObject#getQuanotroObjectType(com.quanotro.mrm.repository.beans.
     * MrmRepository)
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        // The type depends only on the parent's class. A null parent fails every instanceof test
        // and so ends in the IllegalStateException.
        if (getParent() instanceof TaskType) {
            return QuanotroObjectType.TASK_TYPE_ROLE;
        } else if (getParent() instanceof TaskTrigger) {
            return QuanotroObjectType.TASK_TRIGGER_ROLE;
        } else if (getParent() instanceof TaskActionConfig) {
            return QuanotroObjectType.TASK_ACTION_CONFIG_ROLE;
        }
        throw new IllegalStateException("Invalid parent " + getParent() + " for " + this);
    }

    @Override
    public void setDataObject(RoleElement dataObject) {
        super.setDataObject(dataObject);
        // Wrappers are appended to the current lists, and each child gets this role as its parent
        // before it receives its element.
        List<BusinessEntityElement> businessEntityElements = dataObject.getBusinessEntity();
        for (BusinessEntityElement businessEntityElement : businessEntityElements) {
            TaskEntity taskEntity = new TaskEntity();
            taskEntity.setParent(this);
            taskEntity.setDataObject(businessEntityElement);
            taskEntities.add(taskEntity);
        }

        List<HierarchyElement> hierrachyElements = dataObject.getHierarchy();
        for (HierarchyElement hierarchyElement : hierrachyElements) {
            TaskHierarchy hierarchy = new TaskHierarchy(hierarchyElement);
            hierarchy.setParent(this);
            taskHierarchy.add(hierarchy);

        }

    }

    /**
     * Linear scan that returns the first entity whose name equals the argument. StringUtils.equals
     * treats two nulls as equal, so a null name finds an entity that has no name.
     */
    public TaskEntity findBusinessEntity(String name) {
        for (TaskEntity taskEntity : taskEntities) {
            if (StringUtils.equals(taskEntity.getName(), name)) {
                return taskEntity;
            }
        }
        return null;
    }

    public void addBusinessEntity(TaskEntity entity) {
        // ArrayList.add always returns true, so the same entity added twice appears twice in both
        // the wrapper list and the JAXB list.
        if (taskEntities.add(entity)) {
            entity.setParent(this);
            getDataObject().getBusinessEntity().add(entity.getDataObject());
        }
    }

    public void removeBusinessEntity(TaskEntity entity) {
        // Only an entity found in the wrapper list is detached and removed from the JAXB list; an
        // unknown entity leaves everything unchanged.
        if (taskEntities.remove(entity)) {
            entity.setParent(null);
            getDataObject().getBusinessEntity().remove(entity.getDataObject());
        }
    }

    public List<TaskEntity> getEntities() {
        return Collections.unmodifiableList(taskEntities);
    }

    @Override
    public Collection<Object> getChildObjects() {
        // The composite wraps live read-only views, so entities and hierarchies added later also
        // show up through it.
        return new CompositeCollection(new Collection[] {
                super.getChildObjects(),
                getEntities(),
                getHierarchies()
        });
    }

    public MrmSamRole getMrmSamRole(MrmRepository repository) {
        return repository.findSamRoleByName(getName());
    }

    public boolean isSYSTEM() {
        return isSYSTEM(getName());
    }

    public boolean isANY() {
        return isANY(getName());
    }

    public boolean isVirtual() {
        return isSYSTEM() || isANY();
    }

    /**
     * "SYSTEM" and "*" are the only names treated as virtual; for example "*" is virtual and
     * "Approver" is not.
     */
    public static boolean isVirtual(String roleName) {
        return isSYSTEM(roleName) || isANY(roleName);
    }

    /**
     * Exact, case-sensitive comparison, so "system" or null yields false.
     */
    public static boolean isSYSTEM(String roleName) {
        return StringUtils.equals("SYSTEM", roleName);
    }

    public static boolean isANY(String roleName) {
        return StringUtils.equals("*", roleName);
    }

    public TaskHierarchy findHierarchy(String name) {
        for (TaskHierarchy taskHierarchy : this.taskHierarchy) {
            if (StringUtils.equals(taskHierarchy.getName(), name)) {
                return taskHierarchy;
            }
        }
        return null;
    }

    public void addHierarchy(TaskHierarchy hierarchy) {
        // Follows the same steps as addBusinessEntity: wrapper list first, then the parent link,
        // then the JAXB hierarchy list.
        if (taskHierarchy.add(hierarchy)) {
            hierarchy.setParent(this);
            getDataObject().getHierarchy().add(hierarchy.getDataObject());
        }

    }

    public void removeHierarchy(TaskHierarchy hierarchy) {
        if (taskHierarchy.remove(hierarchy)) {
            hierarchy.setParent(null);
            getDataObject().getHierarchy().remove(hierarchy.getDataObject());
        }
    }

    public List<TaskHierarchy> getHierarchies() {
        return Collections.unmodifiableList(taskHierarchy);
    }

}
