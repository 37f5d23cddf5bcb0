/*
 * Holds the root task configuration element together with wrapper lists for task types, triggers
 * and templates, each wrapper parented to this config. loadConfig replaces the root and rebuilds
 * the lists from it. generateConfig wraps the current root through ObjectFactory and passes it to
 * the inherited overload. The add and remove methods keep the wrapper lists and the root's lists
 * in step. getAssignableRoles collects role names for a task type and an object, and
 * getAvailableTrigger weighs triggers for an event and returns the heaviest one.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.ObjectFactory;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskConfigurationElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskTemplateElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TriggerElement;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * Holds UI task configuration
 * 
 */
public class TaskConfig extends XmlConfig<TaskConfigurationElement> {
	private static final long serialVersionUID = 1465900519122882934L;
	
	public static final String XSD_SCHEMA_PATH = "/xsd/task-configuration.xsd";
	public static final transient javax.xml.bind.JAXBContext JAXB_CONTEXT;	
	
	static {
		try {
			JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
		} catch (JAXBException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Every instance reports this same fixed two-part uid, whatever its contents.
	 */
	private static final String[] GLOBAL_UID = {"CO CS Configs", "TaskConfiguration"};
	
	/**
	 * Starts as an empty root, so the admin getters and setters and generateConfig work before any
	 * loadConfig call.
	 */
	private TaskConfigurationElement taskConfiguration = new TaskConfigurationElement();
	private List<TaskType> taskTypes = new ArrayList<>();
	private List<TaskTrigger> taskTriggers = new ArrayList<>();
	private List<TaskTemplate> taskTemplates = new ArrayList<>();
		
	public TaskConfig() {
		super("TASKS", JAXB_CONTEXT);
	}
	
	@Override
	public String[] getGlobalUid(MrmRepository repository) {
		return GLOBAL_UID;
	}

	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
		return QuanotroObjectType.TASK_CONFIGURATION;
	}

	@Override
	protected String getSchemaPath() {
		return XSD_SCHEMA_PATH;
	}
	
	@Override
	public void loadConfig(TaskConfigurationElement rootElement) {
		if (rootElement != null) {
			taskConfiguration = rootElement;
		
			// Each list is cleared before it is rebuilt, so loading again replaces the wrappers
			// instead of adding to them.
			taskTypes.clear();
			for (TaskTypeElement taskTypeElement : taskConfiguration.getTaskType()) {
				taskTypes.add(createTaskType(taskTypeElement));
			}
			taskTriggers.clear();
			for (TriggerElement triggerElement : taskConfiguration.getTrigger()) {
				taskTriggers.add(createTrigger(triggerElement));
			}

			taskTemplates.clear();
			for (TaskTemplateElement taskTemplateElement : taskConfiguration.getTaskTemplate()) {
				taskTemplates.add(createTemplate(taskTemplateElement));
			}
		} else {
			taskConfiguration = new TaskConfigurationElement();	// root element will be set on generateConfig() later
		}
	}
	
	private TaskType createTaskType(TaskTypeElement taskTypeElement) {
		TaskType taskType = new TaskType();
		taskType.setParent(this);
		taskType.setDataObject(taskTypeElement);
		return taskType;
	}
	
	private TaskTrigger createTrigger(TriggerElement triggerElement) {
		TaskTrigger taskTrigger = new TaskTrigger();
		taskTrigger.setParent(this);
		taskTrigger.setDataObject(triggerElement);
		return taskTrigger;
	}

	private TaskTemplate createTemplate(TaskTemplateElement templateElement) {
		TaskTemplate taskTemplate = new TaskTemplate();
		taskTemplate.setParent(this);
		taskTemplate.setDataObject(templateElement);
		return taskTemplate;
	}

	@Override
	public void generateConfig() throws DataAccessException {
		// The root is wrapped in its JAXB element form and handed to the inherited generateConfig
		// overload, which gets whatever state the add and remove methods have left in the root.
		generateConfig((new ObjectFactory()).createTaskConfiguration(taskConfiguration));
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<Object> getChildObjects() {
		// Exposes the live lists directly, in the order triggers, types, templates.
		return new CompositeCollection(new Collection[] { taskTriggers, taskTypes, taskTemplates });
	}

	public List<TaskType> getTaskTypes() {
		return Collections.unmodifiableList(taskTypes);
	}
	
	public List<TaskTrigger> getTaskTriggers() {
		return Collections.unmodifiableList(taskTriggers);
	}

	public List<TaskTemplate> getTaskTemplates() {
		return Collections.unmodifiableList(taskTemplates);
	}
	
	/**
	 * First exact name match wins; returns null when no task type has the name.
	 */
	public TaskType findTaskType(String name) {
		for (TaskType taskType : taskTypes) {
			if (StringUtils.equals(taskType.getName(), name)) {
				return taskType;
			}
		}
		return null;
	}
	
	/**
	 * Gives the same result as findTaskType(name) != null.
	 */
	public boolean hasTaskType(String name) {
		for (TaskType taskType : taskTypes) {
			if (StringUtils.equals(taskType.getName(), name)) {
				return true;
			}
		}
		
		return false;
	}
	
	public TaskTemplate findTaskTemplate(String name) {
		for (TaskTemplate taskTemplate : taskTemplates) {
			if (StringUtils.equals(taskTemplate.getName(), name)) {
				return taskTemplate;
			}
		}
		return null;
	}
	
	public boolean hasTaskTemplate(String name) {
		for (TaskTemplate taskTemplate : taskTemplates) {
			if (StringUtils.equals(taskTemplate.getName(), name)) {
				return true;
			}
		}
		
		return false;
	}

	public TaskTrigger findTaskTrigger(String name) {
		for (TaskTrigger taskTrigger : taskTriggers) {
			if (StringUtils.equals(taskTrigger.getName(), name)) {
				return taskTrigger;
			}
		}
		return null;
	}
	
	public Collection<String> getAssignableRoles(StepContext stepContext, String taskTypeName,
			String objectName) throws StepException {
		// Looks up the repository through StepHelper, then delegates to the repository overload.
		MrmRepository repository = StepHelper.getRepository(stepContext);
		return getAssignableRoles(repository, taskTypeName, objectName);
	}

	public Collection<String> getAssignableRoles(MrmRepository repository, String taskTypeName,
			String objectName) {
		// The set removes duplicates when several roles of the task type share a name.
		Collection<String> specificRoleNames = new HashSet<>();
		TaskType taskType = findTaskType(taskTypeName);
		if (taskType != null) {
			List<TaskRole> roles = taskType.getRoles();
			for (TaskRole role : roles) {
				List<TaskEntity> entities = role.getEntities();
				// The emptiness test only checks entities, so a role with hierarchies but no
				// entities qualifies for any object. A role that has entities qualifies when the
				// object name matches one of its business entities or hierarchies.
				if (entities.isEmpty() || role.findBusinessEntity(objectName) != null || role.findHierarchy(objectName) != null) {
					String roleName = role.getName();
					// A qualifying "*" role ends the search at once: it returns a new list of
					// every SAM role name in the repository and drops any names collected so far.
					if (StringUtils.equals("*", roleName)) {
						Collection<String> allAvailableRoleNames = new ArrayList<>();
						for (MrmSamRole samRole : repository.getSamRoles()) {
							allAvailableRoleNames.add(samRole.getName());
						}
						return allAvailableRoleNames;
					}

					specificRoleNames.add(roleName);
				}
			}
		}
		// Empty when the task type is unknown or no role qualifies.
		return specificRoleNames;
	}
	
	public Optional<TaskTrigger> getAvailableTrigger(String eventName, Iterable<String> roleNames, String objectName) {
		// Keyed by weight, so among triggers with equal weight the later one in list order
		// overwrites the earlier one; lastEntry then gives the highest weight.
		TreeMap<Integer, TaskTrigger> availableTriggers = new TreeMap<>();
		for (TaskTrigger taskTrigger : taskTriggers) {
			TaskTriggerEvent event = taskTrigger.findEvent(eventName);
			if (event == null) {
				continue;
			}
			int weight = 0;
			// For each caller role, an exact role match scores 2000 + entityWeight; otherwise the
			// trigger's "*" role, if present, scores 1000 + entityWeight. The trigger keeps the
			// best score over all roles. An empty roleNames leaves the weight at 0, so the trigger
			// is skipped.
			for (String roleName : roleNames) {
				int roleWeight = 0;
				TaskRole role = taskTrigger.findRole(roleName);
				if (role != null) {
					roleWeight = 2000 + entityWeight(role, objectName);
				} else {
					role = taskTrigger.findRole("*");
					if (role != null) {
						roleWeight = 1000 + entityWeight(role, objectName);
					}
				}
				// A failed entity check gives 2000 + Integer.MIN_VALUE = -2147481648, which is
				// negative without overflow, so max never lets it replace a positive weight.
				weight = Math.max(weight, roleWeight);
			}
			if (weight > 0) {
				// Example: an exact role match with no entity restriction gives 2000+100=2100, and
				// a start workflow brings it to 2120; a "*" role with a matching entity and no
				// workflow gives 1000+200+10=1210.
				weight += (taskTrigger.getStartWorkflow() != null) ? 20 : 10;	// trigger with workflow should have higher priority
				availableTriggers.put(weight, taskTrigger);
			}
		}
		return availableTriggers.isEmpty() 
				? Optional.empty()
				: Optional.of(availableTriggers.lastEntry().getValue());
	}
	
	/**
	 * Returns 100 for a role with neither entities nor hierarchies, 200 when the object name
	 * matches a business entity or a hierarchy, and Integer.MIN_VALUE when the role is restricted
	 * and nothing matches. The hierarchy is looked up only when no business entity matches.
	 */
	private int entityWeight(TaskRole role, String objectName) {
		TaskEntity businessEntity = role.findBusinessEntity(objectName);
		TaskHierarchy hierarchy = null;
		if(businessEntity == null) {
			hierarchy = role.findHierarchy(objectName);
		}
		if (role.getEntities().isEmpty() && role.getHierarchies().isEmpty()) {
			return 100;
		} else {
			if(businessEntity == null && hierarchy == null) {
				return Integer.MIN_VALUE;
			}
		}
		return 200;
	}

	public String getTaskAdminRole() {
		// The task admin role is stored as the root element's admin group.
		return taskConfiguration.getAdminGroup();
	}
	
	public String getTaskAdminConfigName() {
		return taskConfiguration.getName();
	}

	public void setTaskAdminRole(String roleName) {
		taskConfiguration.setAdminGroup(roleName);
	}
	
	public void setTaskAdminConfigName(String configName) {
		taskConfiguration.setName(configName);
	}
	
	public void removeTaskType(TaskType taskType) {
		// Removes the first equal occurrence, detaches it and drops its element from the root;
		// nothing changes if the task type is absent.
		if (taskTypes.remove(taskType)) {
			taskType.setParent(null);
			taskConfiguration.getTaskType().remove(taskType.getDataObject());
		}
	}

	public void addTaskType(TaskType taskType) {
		// ArrayList.add always returns true, so a task type added twice appears twice in both
		// lists.
		if (taskTypes.add(taskType)) {
			taskType.setParent(this);
			taskConfiguration.getTaskType().add(taskType.getDataObject());
		}
	}
	
	public void removeTaskTrigger(TaskTrigger taskTrigger) {
		if (taskTriggers.remove(taskTrigger)) {
			taskTrigger.setParent(null);
			taskConfiguration.getTrigger().remove(taskTrigger.getDataObject());
		}
	}

	public void addTaskTrigger(TaskTrigger taskTrigger) {
		if (taskTriggers.add(taskTrigger)) {
			taskTrigger.setParent(this);
			taskConfiguration.getTrigger().add(taskTrigger.getDataObject());
		}
	}
	
	public void removeTaskTemplate(TaskTemplate taskTemplate) {
		if (taskTemplates.remove(taskTemplate)) {
			taskTemplate.setParent(null);
			taskConfiguration.getTaskTemplate().remove(taskTemplate.getDataObject());
		}
	}

	public void addTaskTemplate(TaskTemplate taskTemplate) {
		if (taskTemplates.add(taskTemplate)) {
			taskTemplate.setParent(this);
			taskConfiguration.getTaskTemplate().add(taskTemplate.getDataObject());
		}
	}

}
