/*
 * Wraps a task action configuration element and keeps four wrapper lists (roles, entities,
 * actions, hierarchies) in step with that element's child lists, with each wrapper parented to
 * this object. setDataObject builds the wrappers from the element's children, and the add and
 * remove methods change the wrapper list and the element list together. applicableTo scores a
 * request against the configuration. Each dimension adds 0 when this config does not restrict it,
 * 1 on a name match and -100 on a miss, so any single miss makes the total negative.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.AttachmentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.CommentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskActionConfigElement;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * Holds task permissions specifications
 */
public class TaskActionConfig extends XmlObject<TaskActionConfigElement, TaskType> implements ITaskSettings {
	private static final long serialVersionUID = -4469472638382883153L;
	/**
	 * Each of these lists mirrors the matching child list of the data object; only the add and
	 * remove methods below keep the two in step.
	 */
	private List<ActionConfigEntity> entities = new ArrayList<>();
	private List<ActionConfigRole> roles = new ArrayList<>();
	private List<ActionConfigAction> actions = new ArrayList<>();

	private List<ActionConfigHierarchy> hierarchies = new ArrayList<>();

	public TaskActionConfig() {
		this(new TaskActionConfigElement());
	}

	public TaskActionConfig(TaskActionConfigElement dataObject) {
		super(dataObject);
	}

	@Override
	public void setDataObject(TaskActionConfigElement dataObject) {
		super.setDataObject(dataObject);
		// Appends one wrapper per child element, in the order roles, entities, actions,
		// hierarchies; the lists are not cleared here.
		for (TaskActionConfigElement.Role roleElement : dataObject.getRole()) {
			this.roles.add(createActionConfigRole(roleElement));
		}
		for (TaskActionConfigElement.Entity entityElement : dataObject.getEntity()) {
			this.entities.add(createActionConfigEntity(entityElement));
		}
		for (TaskActionConfigElement.Action roleElement : dataObject.getAction()) {
			this.actions.add(createActionConfigAction(roleElement));
		}
		for (TaskActionConfigElement.Hierarchy hierarchyElement : dataObject.getHierarchy()) {
			this.hierarchies.add(createActionConfigHierarchy(hierarchyElement));
		}
	}

	private ActionConfigHierarchy createActionConfigHierarchy(TaskActionConfigElement.Hierarchy hierarchyElement) {
		// Unlike the other three factories, the hierarchy wrapper receives its element through its
		// constructor, and its parent is set afterwards.
		ActionConfigHierarchy hierarchy = new ActionConfigHierarchy(hierarchyElement);
		hierarchy.setParent(this);
		return hierarchy;
	}

	private ActionConfigRole createActionConfigRole(TaskActionConfigElement.Role roleElement) {
		ActionConfigRole role = new ActionConfigRole();
		role.setParent(this);
		role.setDataObject(roleElement);
		return role;
	}

	private ActionConfigEntity createActionConfigEntity(TaskActionConfigElement.Entity entityElement) {
		ActionConfigEntity entity = new ActionConfigEntity();
		entity.setParent(this);
		entity.setDataObject(entityElement);
		return entity;
	}

	private ActionConfigAction createActionConfigAction(TaskActionConfigElement.Action actionElement) {
		ActionConfigAction action = new ActionConfigAction();
		action.setParent(this);
		action.setDataObject(actionElement);
		return action;
	}

	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		// Needs a parent, or getParent() returns null and this throws; a null name becomes an
		// empty last segment because of trimToEmpty.
		String[] parentUid = getParent().getGlobalUid(repository);
		return HubObject.appendGlobalUid(parentUid, "Task Action Configurations", StringUtils.trimToEmpty(getName()));
	}

	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.TASK_ACTION_CONFIG;
	}

	@Override
	public String getName() {
		return getDataObject().getName();
	}

	public void setName(String name) {
		getDataObject().setName(name);
	}

	public ActionConfigRole findRole(String name) {
		return find(roles, name);
	}

	public ActionConfigEntity findEntity(String name) {
		return find(entities, name);
	}

	public ActionConfigAction findAction(String name) {
		return find(actions, name);
	}

	public ActionConfigHierarchy findHierarchy(String name) {
		return find(hierarchies, name);
	}

	/**
	 * Linear scan that returns the first item whose name equals the given name exactly
	 * (case-sensitive); StringUtils.equals treats two nulls as equal, so a null name matches the
	 * first unnamed item. Returns null when nothing matches.
	 */
	private <T extends XmlObject<?, ?>> T find(Collection<T> items, String name) {
		for (T item : items) {
			if (StringUtils.equals(item.getName(), name)) {
				return item;
			}
		}
		return null;
	}

	public void addRole(ActionConfigRole role) {
		// ArrayList.add always returns true, so adding the same role twice appends it twice to
		// both lists.
		if (roles.add(role)) {
			role.setParent(this);
			getDataObject().getRole().add(role.getDataObject());
		}
	}

	public void removeRole(ActionConfigRole role) {
		// Only the first equal occurrence is removed; a role not in the list leaves both the
		// parent link and the element untouched.
		if (roles.remove(role)) {
			role.setParent(null);
			getDataObject().getRole().remove(role.getDataObject());
		}
	}

	public List<ActionConfigRole> getRoles() {
		// Read-only view over the live list, so later add and remove calls show through it.
		return Collections.unmodifiableList(roles);
	}

	public void addEntity(ActionConfigEntity entity) {
		if (entities.add(entity)) {
			entity.setParent(this);
			getDataObject().getEntity().add(entity.getDataObject());
		}
	}

	public void removeEntity(ActionConfigEntity entity) {
		if (entities.remove(entity)) {
			entity.setParent(null);
			getDataObject().getEntity().remove(entity.getDataObject());
		}
	}

	public List<ActionConfigEntity> getEntities() {
		return Collections.unmodifiableList(entities);
	}

	public void addAction(ActionConfigAction action) {
		if (actions.add(action)) {
			action.setParent(this);
			getDataObject().getAction().add(action.getDataObject());
		}
	}

	public void removeAction(ActionConfigAction action) {
		if (actions.remove(action)) {
			action.setParent(null);
			getDataObject().getAction().remove(action.getDataObject());
		}
	}

	public List<ActionConfigAction> getActions() {
		return Collections.unmodifiableList(actions);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<Object> getChildObjects() {
		// The composite joins the inherited children with the four read-only views without copying
		// them, in the order inherited, roles, entities, actions, hierarchies.
		return new CompositeCollection(new Collection[] {
				super.getChildObjects(),
				getRoles(),
				getEntities(),
				getActions(),
				getHierarchies()
				});
	}

	@Override
	public CommentRelevancyElement getComment() {
		return TaskSettings.getCommentOrDefault(getDataObject().getComment());
	}

	@Override
	public AttachmentRelevancyElement getAttachment() {
		return TaskSettings.getAttachmentOrDefault(getDataObject().getAttachment());
	}

	public boolean isManualReassign() {
		return BooleanUtil.isTrue(getDataObject().isManualReassign());
	}

	/**
	 * Scores the object name against hierarchies only when it is not a configured entity but is a
	 * configured hierarchy; otherwise it is scored against entities. Example: roles {A}, no
	 * entities, hierarchies {H}, actions {approve}. Calling with [A], "H", "approve" gives
	 * 1+1+1=3, and with action "reject" it gives 1+1-100=-98.
	 */
	public int applicableTo(List<String> roleNames, String objectName, String taskAction) {
		if (findEntity(objectName) == null && findHierarchy(objectName) != null) {
			return applicableToRoles(roleNames) +
				applicableToHierarchies(objectName) +
				applicableToAction(taskAction);
		} else {
			return applicableToRoles(roleNames) +
				applicableToEntity(objectName) +
				applicableToAction(taskAction);
		}
	}

	/**
	 * Overload that ignores actions and hierarchies and scores only roles and the business entity.
	 */
	public int applicableTo(List<String> roleNames, String businessEntity) {
		return applicableToRoles(roleNames) +
			applicableToEntity(businessEntity);
	}

	/**
	 * Returns 1 as soon as any given role name is configured here. An empty roleNames list scores
	 * 0 when no roles are configured and -100 otherwise.
	 */
	private int applicableToRoles(List<String> roleNames) {
		for (String roleName : roleNames) {
			if (findRole(roleName) != null) {
				return 1;
			}
		}

		return roles.isEmpty() ? 0 : -100;
	}

	private int applicableToEntity(String entity) {
		// Example: entities {Customer} gives 1 for "Customer" and -100 for "Product"; with no
		// entities configured, any name, null included, gives 0.
		return entities.isEmpty() ? 0 : (findEntity(entity) != null) ? 1 : -100;
	}

	private int applicableToAction(String action) {
		return actions.isEmpty() ? 0 : (findAction(action) != null) ? 1 : -100;
	}

	public void addHierarchy(ActionConfigHierarchy hierarchy) {
		if (hierarchies.add(hierarchy)) {
			hierarchy.setParent(this);
			getDataObject().getHierarchy().add(hierarchy.getDataObject());
		}
	}

	public void removeHierarchy(ActionConfigHierarchy hierarchy) {
		if (hierarchies.remove(hierarchy)) {
			hierarchy.setParent(null);
			getDataObject().getHierarchy().remove(hierarchy.getDataObject());
		}
	}

	public List<ActionConfigHierarchy> getHierarchies() {
		return Collections.unmodifiableList(hierarchies);
	}

	private int applicableToHierarchies(String hierarchy) {
		// Uses the same 0 / 1 / -100 scheme as the entity and action checks; called only from the
		// three-argument applicableTo.
		return hierarchies.isEmpty() ? 0 : (findHierarchy(hierarchy) != null) ? 1 : -100;
	}
}
