package com.valmeto.mdm.bpm2.be.activevos;

import com.activevos.api.humantask.wsht.htda.TStatus;
import com.valmeto.mdm.bpm2.enumeration.PriorityEnum;
import com.valmeto.mdm.bpm2.enumeration.StatusEnum;
import com.quanotro.mrm.workflow.TaskPriority;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * Utils specific to ActiveVOS enums and constants.
 */
final class EnumUtils {

	/**
	 * Bidirectional so priorities convert both ways; each TaskPriority maps to exactly one
	 * PriorityEnum.
	 */
	private static final DualHashBidiMap INT_TO_PRIORITY_MAP = new DualHashBidiMap();
	private static final Map<TStatus, StatusEnum> T_STATUS_TO_STATUS_ENUM = new HashMap<>();
	private static final Map<StatusEnum, Set<TStatus>> STATUS_ENUM_TO_T_STATUS = new HashMap<>();

	static {
		INT_TO_PRIORITY_MAP.put(TaskPriority.LOW, PriorityEnum.LOW);
		INT_TO_PRIORITY_MAP.put(TaskPriority.NORMAL, PriorityEnum.NORMAL);
		INT_TO_PRIORITY_MAP.put(TaskPriority.HIGH, PriorityEnum.HIGH);
		INT_TO_PRIORITY_MAP.put(TaskPriority.ANY, PriorityEnum.ANY);

		// Several engine statuses collapse into one MDM status, so this direction loses detail.
		T_STATUS_TO_STATUS_ENUM.put(TStatus.RESERVED, StatusEnum.OPEN);
		T_STATUS_TO_STATUS_ENUM.put(TStatus.IN_PROGRESS, StatusEnum.OPEN);
		T_STATUS_TO_STATUS_ENUM.put(TStatus.READY, StatusEnum.OPEN);
		T_STATUS_TO_STATUS_ENUM.put(TStatus.CREATED, StatusEnum.OPEN);

		// Suspended, error and failed tasks all count as closed.
		T_STATUS_TO_STATUS_ENUM.put(TStatus.ERROR, StatusEnum.CLOSED);
		T_STATUS_TO_STATUS_ENUM.put(TStatus.EXITED, StatusEnum.CLOSED);
		T_STATUS_TO_STATUS_ENUM.put(TStatus.COMPLETED, StatusEnum.CLOSED);
		T_STATUS_TO_STATUS_ENUM.put(TStatus.FAILED, StatusEnum.CLOSED);
		T_STATUS_TO_STATUS_ENUM.put(TStatus.SUSPENDED, StatusEnum.CLOSED);

		T_STATUS_TO_STATUS_ENUM.put(TStatus.OBSOLETE, StatusEnum.OBSOLETE);

		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.OPEN, new HashSet<>(Arrays.asList(TStatus.RESERVED, TStatus.IN_PROGRESS, TStatus.READY, TStatus.CREATED)));
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.CLOSED, new HashSet<>(Arrays.asList(TStatus.ERROR, TStatus.EXITED, TStatus.COMPLETED, TStatus.FAILED, TStatus.SUSPENDED)));
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.OBSOLETE, Collections.singleton(TStatus.OBSOLETE));

		// Besides the three grouped values, each fine-grained MDM status maps to its single engine
		// status, so filters can ask for either.
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.READY, Collections.singleton(TStatus.READY));
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.IN_PROGRESS, Collections.singleton(TStatus.IN_PROGRESS));
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.RESERVED, Collections.singleton(TStatus.RESERVED));
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.ERROR, Collections.singleton(TStatus.ERROR));
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.COMPLETED, Collections.singleton(TStatus.COMPLETED));
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.FAILED, Collections.singleton(TStatus.FAILED));
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.EXITED, Collections.singleton(TStatus.EXITED));
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.SUSPENDED, Collections.singleton(TStatus.SUSPENDED));
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.CREATED, Collections.singleton(TStatus.CREATED));

		// ANY covers every engine status listed above.
		STATUS_ENUM_TO_T_STATUS.put(StatusEnum.ANY, new HashSet<>(Arrays.asList(TStatus.RESERVED, TStatus.IN_PROGRESS, TStatus.READY, TStatus.CREATED, TStatus.OBSOLETE, TStatus.ERROR, TStatus.EXITED, TStatus.COMPLETED, TStatus.FAILED, TStatus.SUSPENDED)));
	}

	private EnumUtils() { }

	/**
	 * Get the mapped {@link PriorityEnum} from the generic API {@link TaskPriority}.
	 *
	 * @param priorityInt ActiveVOS-specific priority int from API
	 * @return Appropriate {@link PriorityEnum}, NORMAL if unmapped
	 */
	static PriorityEnum toPriority(int priorityInt) {
		// Unknown priority values fall back to NORMAL.
		PriorityEnum priority = (PriorityEnum) INT_TO_PRIORITY_MAP.get(TaskPriority.getPriority(priorityInt));
		return priority != null ? priority : PriorityEnum.NORMAL;
	}

	/**
	 * Transform the generic API {@link TaskPriority} from the MDM {@link PriorityEnum} enum value.
	 *
	 * @param p MDM-specific priority value
	 * @return Appropriate ActiveVOS-specific priority level int
	 */
	static int toPriority(PriorityEnum p) {
		TaskPriority priority = (TaskPriority) INT_TO_PRIORITY_MAP.getKey(p);
		// Priorities without a mapping are sent as NORMAL.
		return priority != null ? priority.getValue() : TaskPriority.NORMAL.getValue();
	}

	/**
	 * Get the mapped {@link StatusEnum} for the task status.
	 *
	 * @param status ActiveVOS-specific status
	 * @return Appropriate MDM status, OPEN if unmapped
	 */
	static StatusEnum toStatus(TStatus status) {
		StatusEnum statusEnum = T_STATUS_TO_STATUS_ENUM.get(status);
		// Null or unmapped statuses are reported as OPEN.
		return statusEnum != null ? statusEnum : StatusEnum.OPEN;
	}

	/**
	 * Get the ActiveVOS task status set for the MDM task status enum.
	 *
	 * @param status MDM task status enum
	 * @return Set of AVOS task statuses
	 */
	static Set<TStatus> toTStatusSet(StatusEnum status) {
		// Returns null for a status with no entry; the sets stored here may be immutable.
		return STATUS_ENUM_TO_T_STATUS.get(status);
	}
}
