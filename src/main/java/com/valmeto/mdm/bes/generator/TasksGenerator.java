/*
 * Builds the default task configuration for a repository that has none. A new TaskConfig is
 * registered and given three triggers, each bound to its event names and to the wildcard role "*".
 * The static helpers build the trigger, event and role elements and wrap a trigger into a
 * TaskTrigger.
 */
package com.valmeto.mdm.bes.generator;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.EventElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.RoleElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TriggerElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;

public class TasksGenerator {
	
	public void generateDefaults(final MrmRepository repository) throws DataAccessException {
		TaskConfig taskConfig = repository.getTaskConfig();
		// An existing task config is kept as it is; no default triggers are merged into it.
		if (taskConfig == null) {
			taskConfig = new TaskConfig();
			// The config is added before its triggers, and the triggers are appended to that same
			// object afterwards.
			repository.addCoCsConfig(taskConfig);

			// Passing "CreateBE" and "UpdateBE" gives one trigger with two event elements and one
			// "*" role.
			taskConfig.addTaskTrigger(createTaskTrigger(createTrigger("DefaultApproval", "CreateBE", "UpdateBE")));
			taskConfig.addTaskTrigger(createTaskTrigger(createTrigger("DefaultMerge", "MergeBE")));
			taskConfig.addTaskTrigger(createTaskTrigger(createTrigger("DefaultUnMerge", "UnMergeBE")));

			// Generation runs only after all three triggers are attached, so all three are
			// included.
			taskConfig.generateConfig();
		}
	}

	/**
	 * With no events the trigger still gets its role, but no event elements.
	 */
	public static TriggerElement createTrigger(String triggerName, String... events) {
		TriggerElement defaultApprovalTrigger = new TriggerElement();
		defaultApprovalTrigger.setName(triggerName);

		for (String event: events) {
			defaultApprovalTrigger.getEvent().add(createEventElement(event));
		}
		// Every trigger gets exactly one role, added after all of its events.
		defaultApprovalTrigger.getRole().add(anyRole());

		return defaultApprovalTrigger;
	}

	public static RoleElement anyRole() {
		RoleElement roleElement = new RoleElement();
		// "*" is used as a role name that matches any role.
		roleElement.setName("*");
		return roleElement;
	}

	public static TaskTrigger createTaskTrigger(TriggerElement triggerElement) {
		TaskTrigger taskTrigger = new TaskTrigger();
		taskTrigger.setDataObject(triggerElement);
		return taskTrigger;
	}

	public static EventElement createEventElement(String type) {
		EventElement eventElement = new EventElement();
		eventElement.setName(type);
		return eventElement;
	}
}
