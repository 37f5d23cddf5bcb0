/*
 * Turns task fields into sortable or raw values, and marks task ids and task type names with a
 * "secondary_" prefix so isUsePrimary can tell marked ids from primary ones. getComparableValue
 * lowercases strings and maps nulls to an empty string, while getValue returns fields unchanged.
 * The wrap methods add the prefix only when it is absent and the unwrap methods strip it, changing
 * the given task and its task type in place.
 */
package com.torsanor.cmx.server.datalayer.repository.workflow;

import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskType;
import com.valmeto.mdm.bpm2.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm2.enumeration.PriorityEnum;
import com.valmeto.mdm.bpm2.enumeration.StatusEnum;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskType;

public final class TaskDataUtils {
	final static String SECONDARY_PREFIX = "secondary_";
	/**
	 * Compares equal to everything, so a parameter with no case in getComparableValue never
	 * changes the order.
	 */
	static final Comparable<Object> ZERO_COMPARABLE = new ZeroComparable();

	private TaskDataUtils() {}

	private static Comparable<Object> guardedLowerCase(final String s) {
		if (s == null) {
			// A null becomes "", which sorts before every non-empty string.
			return (Comparable<Object>) (Comparable)"";
		}
		return (Comparable<Object>) (Comparable)s.toLowerCase();
	}

	public static Comparable<Object> getComparableValue(
			final ITaskData task, final ParameterEnum pEnum) {
		switch (pEnum) {
		case BUSINESS_ENTITY:
			// Tasks that are not BETaskData get "" for this field.
			if (task instanceof BETaskData) return (Comparable<Object>) (Comparable)((BETaskData) task)
					.getBusinessEntity().toLowerCase();
			return (Comparable<Object>) (Comparable)"";
		case CREATE_DATE:
			return (Comparable<Object>) (Comparable) task.getCreateDate();
		case CREATOR:
			return guardedLowerCase(task.getCreator());
		case DUE_DATE:
			return (Comparable<Object>) (Comparable) task.getDueDate();
		case OWNER:
			return guardedLowerCase(task.getOwner());
		case PRIORITY:
			final PriorityEnum priority = task.getPriority();
			if (priority == null) return (Comparable<Object>) (Comparable)"";
			// Priorities sort by enum name alphabetically, not by declaration order.
			return (Comparable<Object>) (Comparable) priority.name();
		case PROCESS_ID:
			return guardedLowerCase(task.getProcessId());
		case STATUS:
			final StatusEnum status = task.getStatus();
			if (status == null) return (Comparable<Object>) (Comparable)"";
			return (Comparable<Object>) (Comparable) status.name();
		case TASK_ID:
			// The id is lowercased before the prefix is stripped, so "SECONDARY_Ab" and "ab" both
			// give "ab".
			return (Comparable<Object>) (Comparable)
					unwrapStringIfNeeded(task.getTaskId().toLowerCase());
		case TASK_TYPE:
			if (task.getTaskType() == null) return (Comparable<Object>) (Comparable)"";
			return (Comparable<Object>) (Comparable)
					task.getTaskType().getDisplayName().toLowerCase();
		case TITLE:
			return guardedLowerCase(task.getTitle());
		default:
			return ZERO_COMPARABLE;
		}
	}

	/**
	 * Unlike getComparableValue, nulls pass through and strings keep their case.
	 */
	static Object getValue(final ITaskData task, final ParameterEnum pEnum) {
		switch (pEnum) {
		case BUSINESS_ENTITY:
			if (task instanceof BETaskData) return ((BETaskData) task)
					.getBusinessEntity();
			return null;
		case CREATE_DATE:
			return task.getCreateDate();
		case CREATOR:
			return task.getCreator();
		case DUE_DATE:
			return task.getDueDate();
		case OWNER:
			return task.getOwner();
		case PRIORITY:
			return task.getPriority();
		case PROCESS_ID:
			return task.getProcessId();
		case STATUS:
			return task.getStatus();
		case TASK_ID:
			return task.getTaskId();
		case TASK_TYPE:
			final ITaskType type = task.getTaskType();// either ITaskType or
														// BETaskType
			return (type != null) ? type.getDisplayName() : null;
		case TITLE:
			return task.getTitle();
		default:
			return null;
		}
	}

	public static boolean isUsePrimary(final String input) {
		return !isWrapped(input);
	}

	private static String wrapString(final String taskId) {
		return SECONDARY_PREFIX + taskId;
	}

	private static boolean isWrapped(final String taskId) {
		// The prefix counts wherever it appears in the id, not only at the start; a null id throws
		// NullPointerException.
		return (taskId.indexOf(SECONDARY_PREFIX, 0) >= 0);
	}

	static ITaskData wrapTaskData(final ITaskData iTaskData) {
		// A null task is returned as null.
		if (iTaskData == null) return iTaskData;
		iTaskData.setTaskId(wrapStringIfNeeded(iTaskData.getTaskId()));
		// The task type must be a BETaskType, or the cast throws ClassCastException.
		final BETaskType beTaskType = (BETaskType) iTaskData.getTaskType();
		beTaskType.setName(wrapStringIfNeeded(beTaskType.getName()));
		return iTaskData;
	}

	public static String unwrapStringIfNeeded(final String input) {
		if (isWrapped(input))
			return input.substring(SECONDARY_PREFIX.length(), input.length());
		else
			return input;
	}

	/**
	 * Wrapping is idempotent: "abc" and "secondary_abc" both give "secondary_abc".
	 */
	public static String wrapStringIfNeeded(final String input) {
		if (isWrapped(input))
			return input;
		else
			return wrapString(input);
	}

	static ITaskData wrapTaskDataIfNeeded(
			final String taskId, final ITaskData iTaskData) {
		// The lookup id, not the task's own id, decides whether the task is wrapped.
		if (!isUsePrimary(taskId)) wrapTaskData(iTaskData);
		return iTaskData;
	}

	static ITaskData unwrapTaskDataIfNeeded(final ITaskData iTaskData) {
		// The type name is unwrapped only when the task id is wrapped.
		if (isWrapped(iTaskData.getTaskId())) {
			iTaskData.setTaskId(unwrapStringIfNeeded(iTaskData.getTaskId()));
			final BETaskType beTaskType = (BETaskType) iTaskData.getTaskType();
			beTaskType.setName(unwrapStringIfNeeded(beTaskType.getName()));
			iTaskData.setTaskType(beTaskType);
		}
		return iTaskData;
	}

	private static class ZeroComparable implements Comparable<Object> {
		public int compareTo(Object o) {
			return 0;
		}
	}
}
