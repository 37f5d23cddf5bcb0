/*
 * Converts ActiveVOS human-task instances into the MDM task model, and supplies sort keys and
 * prefix stripping for task lists. createBETaskData is the main path. It first checks that the
 * caller in the BEApplicationContext may read the task, then copies timestamps, status and owner
 * from the task context. It then unmarshals the task payload through Castor and copies task data,
 * type, actions and record keys into a BETaskData, also writing the subject area into the context
 * as its business entity. A static bidirectional map turns creation types into task kinds, and the
 * shared DEFAULT instance holds the ID conversion helper used to resolve record nodes.
 */
package com.valmeto.mdm.bpm2.be.activevos;

import com.activevos.api.humantask.b4p.trt.TContextData;
import com.activevos.api.humantask.b4p.trt.TPart;
import com.activevos.api.humantask.b4p.trt.TTaskInstance;
import com.activevos.api.humantask.wsht.htd.TOrganizationalEntity;
import com.activevos.api.humantask.wsht.htda.TStatus;
import com.torsanor.util.XmlUtil;
import com.valmeto.mdm.bpm.enumeration.CreationTypeEnum;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BETaskActionType;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskRecord;
import com.valmeto.mdm.bpm2.be.BETaskType;
import com.valmeto.mdm.bpm2.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm2.enumeration.PriorityEnum;
import com.valmeto.mdm.bpm2.enumeration.StatusEnum;
import com.valmeto.mdm.bpm2.enumeration.TaskKindEnum;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskFilter;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskRecord;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType;
import com.valmeto.mdm.cs.server.IDConversionUtils;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.activevos2.AvosActions;
import com.quanotro.mrm.workflow.activevos2.AvosRecordKey;
import com.quanotro.mrm.workflow.activevos2.AvosRecordKeys;
import com.quanotro.mrm.workflow.activevos2.AvosTask;
import com.quanotro.mrm.workflow.activevos2.AvosTaskActionType;
import com.quanotro.mrm.workflow.activevos2.AvosTaskData;
import com.quanotro.mrm.workflow.activevos2.AvosTaskType;
import com.quanotro.mrm.workflow.activevos2.ProcessTaskRequest;
import com.quanotro.mrm.workflow.activevos2.ProcessTaskResponse;
import com.quanotro.sif.message.CastorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;

/**
 *
 * Class to handle all the non-API related utility functions for ActiveVOS tasks.
 */
class ActiveVOSTaskUtils {

	/**
	 * Shared instance returned by getDefault; its only instance state is conversionUtils, which is
	 * set once at construction.
	 */
	private static final ActiveVOSTaskUtils DEFAULT = new ActiveVOSTaskUtils();
	/**
	 * Raw bidirectional map from creation type name to task kind name; each value belongs to one
	 * key only, so a later put with an existing value drops the earlier key.
	 */
	private static final DualHashBidiMap AVOS_TASK_TYPE_2_BE_TASK_KIND;
	private static final String SECONDARY_PREFIX = "secondary_";
	/**
	 * Sort key for tasks with no value in the chosen column; its compareTo returns 0 for any
	 * argument.
	 */
	private static final Comparable<Object> ZERO_COMPARABLE = new ZeroComparable();

	static {
		AVOS_TASK_TYPE_2_BE_TASK_KIND = new DualHashBidiMap();
		AVOS_TASK_TYPE_2_BE_TASK_KIND.put(CreationTypeEnum.CREATE.name(), TaskKindEnum.REVIEW.name());
		AVOS_TASK_TYPE_2_BE_TASK_KIND.put(CreationTypeEnum.MERGE.name(), TaskKindEnum.MERGE.name());
		// NONE also maps to REVIEW, which removes the CREATE entry, so after this block CREATE has
		// no entry in the map and createBETaskType gives it the REVIEW kind directly.
		AVOS_TASK_TYPE_2_BE_TASK_KIND.put(CreationTypeEnum.NONE.name(), TaskKindEnum.REVIEW.name());
		AVOS_TASK_TYPE_2_BE_TASK_KIND.put(CreationTypeEnum.UNMERGE.name(), TaskKindEnum.UNMERGE.name());
		AVOS_TASK_TYPE_2_BE_TASK_KIND.put(CreationTypeEnum.HIERARCHIES.name(), TaskKindEnum.HIERARCHIES.name());
	}

	/**
	 * Used by createBETaskRecord to resolve each record's business entity node from ORS id, entity
	 * name and table UID.
	 */
	private IDConversionUtils conversionUtils = IDConversionUtils.getDefault();
	/**
	 * Reads the task response from the output part, or builds one from the input part's request if there is no output.
	 *
	 * @param taskInstance the task instance
	 * @return the task response
	 */
	@SuppressWarnings("unchecked")
	ProcessTaskResponse getTaskResponseObject(TTaskInstance taskInstance) {
		ProcessTaskResponse avosInput;
		// An existing output part takes precedence over the input; in both branches only the first
		// content node of the first part is read, and it must be a DOM Element.
		if (taskInstance.getOperational().getOutput() != null) {
			List<TPart> outputParts = taskInstance.getOperational().getOutput().getPart();
			List<Object> contents = outputParts.get(0).getContent();
			Element partElement = (Element) contents.get(0);
			avosInput = domToBean(partElement);
		} else {
			List<TPart> inputParts = taskInstance.getOperational().getInput().getPart();
			List<Object> contents = inputParts.get(0).getContent();
			Element partElement = (Element) contents.get(0);
			// The Castor result is cast to ProcessTaskRequest at this assignment, so a payload of
			// another type fails here with a ClassCastException.
			ProcessTaskRequest request = domToBean(partElement);
			// Wraps the request's task so callers always get a ProcessTaskResponse; only the
			// AvosTask is carried over from the request.
			avosInput = new ProcessTaskResponse();
			avosInput.setAvosTask(request.getAvosTask());
		}

		return avosInput;
	}


	/**
	 * @param taskInstance the task instance
	 * @param beContext the application context
	 * @return the task data, or null if the user may not read the task
	 * @throws BPMAdapterException the BPM exception
	 */
	BETaskData  createBETaskData(TTaskInstance taskInstance, BEApplicationContext beContext) throws BPMAdapterException {
		TContextData taskContext = taskInstance.getContext();
		BETaskData result = new BETaskData();
		// The access check runs before the payload is unmarshalled, so a denied task is never
		// parsed and the caller receives null.
		if (!checkUserHasApplicationAccessToReadTask(taskContext, beContext)) {
			return null;
		}
		// createdOn is dereferenced directly and must be present, while the last-modified fields
		// go through XmlUtil.
		result.setCreateDate(taskContext.getCreatedOn().toGregorianCalendar().getTime());
		result.setLastUpdateDate(XmlUtil.getDate(taskContext.getLastModifiedTime()));
		result.setUpdatedBy((String) XmlUtil.getValue(taskContext.getLastModifiedBy()));
		TStatus status = taskContext.getStatus();
		if (status != null) {
			// A null status leaves the result's status unset instead of falling back to the OPEN
			// default that toStatus gives unmapped values.
			result.setStatus(EnumUtils.toStatus(status));
		}
		// Owner is filled only for reserved or in-progress tasks; fromOrsName keeps the token
		// after the space, so an actual owner of "orsA jdoe" becomes "jdoe".
		if (TStatus.RESERVED.equals(status) || TStatus.IN_PROGRESS.equals(status)) {
			result.setOwner(OrsAndName.fromOrsName((String) XmlUtil.getValue(taskContext.getActualOwner())));
		}

		ProcessTaskResponse avosInput = getTaskResponseObject(taskInstance);

		AvosTask task = avosInput.getAvosTask();
		if (task == null) {
			throw new BPMAdapterException("INFATask element in ProcessTaskResponse variable cannot be null");
		}

		AvosTaskData avosTaskData = task.getTaskData();

		//Setting the Subject Area as the Business Entity name.
		String businessEntity = avosTaskData.getSubjectAreaUID();
		// Replaces the business entity held by the shared context, so after converting several
		// tasks the context holds the last task's subject area.
		beContext.setBusinessEntity(businessEntity);

		result.setCreator(avosTaskData.getCreator());
		result.setOrsId(task.getOrsId());
		result.setBusinessEntity(businessEntity);
		result.setDueDate(avosTaskData.getDueDate());
		result.setComments(avosTaskData.getComments());
		result.setInteractionId(avosTaskData.getInteractionId());
		// Reject interaction id and effective date are copied only when present, so missing values
		// leave the result's own defaults in place.
		if (StringUtils.isNotEmpty(avosTaskData.getRejectinteractionId())) {
			result.setRejectinteractionId(avosTaskData.getRejectinteractionId());
		}
		if (avosTaskData.getEffectiveDate() != null) {
			result.setEffectiveDate(avosTaskData.getEffectiveDate());
		}
		// A priority int with no mapping in EnumUtils becomes NORMAL.
		result.setPriority(EnumUtils.toPriority(avosTaskData.getPriority()));
		result.setProcessId(Long.toString(taskInstance.getPeopleActivityData().getProcessId()));
		result.setTaskId(taskInstance.getIdentifier());

		// The type must be built before the records, because its task kind decides how each
		// record's business entity node is resolved.
		BETaskType iTaskType = createBETaskType(task);
		result.setTaskType(iTaskType);

		List<ITaskRecord> beTaskRecords = createBETaskRecords(
				avosTaskData.getRecordKeys(), task.getOrsId(), businessEntity, iTaskType.getTaskKind());
		result.setTaskRecords(beTaskRecords);

		result.setTitle(avosTaskData.getTitle());
		return result;
	}

	/**
	 * @return true - if user has admin access to the chosen application and the task belongs to any role that s/he plays
	 * 			in that application
	 * 		   true - if user has any other access to the chosen application
	 * 		   false - otherwise
	 */
	private boolean checkUserHasApplicationAccessToReadTask(TContextData ctxMetaData, BEApplicationContext beContext) {
		// Non-admins may read every task; admins may read a task only when one of its
		// potential-owner groups names a role they hold.
		if (beContext.isUserAdmin()) {
			/**
			 * if ctxMetaData contains groups - check if it contains one of group that the user has in this orsId
			 */
			if (ctxMetaData.getPotentialOwners() != null && ctxMetaData.getPotentialOwners().getValue() != null
					&& ctxMetaData.getPotentialOwners().getValue().getGroups() != null
					&& ctxMetaData.getPotentialOwners().getValue().getGroups().getGroup() != null)
			{
				for (String  groupName : ctxMetaData.getPotentialOwners().getValue().getGroups().getGroup()) {
					// A group is either "orsId role" or a bare "role"; with several tokens the
					// first must equal the context's ORS id and the last must be a held role, e.g.
					// "orsA steward" passes for ORS "orsA" with role "steward", while a bare
					// "steward" passes for any ORS.
					String[] tokens = groupName.split(" ");
					if (tokens.length > 1) {
						if (tokens[0].equals(beContext.getOrsId())
								&& beContext.getRoleNames().contains(tokens[tokens.length - 1])) {
							return true;
						}
					} else {
						if (beContext.getRoleNames().contains(tokens[tokens.length - 1])) {
							return true;
						}
					}
				}
			}
			// An admin is denied when the task has no potential-owner groups or none of them
			// match.
			return false;
		}
		return true;
	}

	/**
	 * @param avosRecKeys the task record
	 * @return the list of task record data
	 */
	List<ITaskRecord> createBETaskRecords(AvosRecordKeys avosRecKeys, String orsId, String beName, String taskKind) {
		// Returns an empty list, never null, when the keys wrapper or its list is missing.
		List<ITaskRecord> result = new ArrayList<>();
		if (avosRecKeys != null) {
			List<AvosRecordKey> avosRecordKeys = avosRecKeys.getRecordKeys();
			if (avosRecordKeys != null) {
				for (AvosRecordKey avosTaskRecord : avosRecordKeys) {
					BETaskRecord taskRecord = createBETaskRecord(avosTaskRecord, orsId, beName, taskKind);
					result.add(taskRecord);
				}
			}
		}
		return result;
	}

	/**
	 * @param recordKey the task record
	 * @return the task record data
	 */
	BETaskRecord createBETaskRecord(AvosRecordKey recordKey, String orsId, String beName, String taskKind) {
		BETaskRecord taskRecord = new BETaskRecord();
		taskRecord.setRowId(recordKey.getRowId());
		taskRecord.setSourceKey(recordKey.getPkeySrcObject());
		taskRecord.setSystemName(recordKey.getSystem());
		taskRecord.setXrefRowId(recordKey.getRowidXref());
		// For HIERARCHIES tasks the record's table UID is passed as both the entity and the table
		// argument; every other kind passes the task's business entity name first.
		taskRecord.setBusinessEntityNode(conversionUtils.getBusinessEntityNode(orsId,
				taskKind.equals(TaskKindEnum.HIERARCHIES.name()) ? recordKey.getTableUID() : beName,
				recordKey.getTableUID()));
		return taskRecord;
	}

	/**
	 * @param task the task instance data
	 * @return the Task type and task actions
	 */
	BETaskType createBETaskType(AvosTask task) {
		AvosTaskType avosTaskType = task.getTaskType();
		BETaskType beTaskType = createBETaskType(avosTaskType);
		// Workflow version and actions come from the task itself, so the single-argument overload
		// returns a type without them.
		beTaskType.setWorkflowVersion(task.getWorkflowVersion());

		List<BETaskActionType> beActionTypeList = createBETaskActionTypes(task.getActions());
		beTaskType.setActions(beActionTypeList);

		return beTaskType;
	}

	/**
	 * @param avosTaskType the task type data
	 * @return the task type data w/o actions
	 */
	BETaskType createBETaskType(AvosTaskType avosTaskType) {
		BETaskType beTaskType = new BETaskType();
		beTaskType.setName(avosTaskType.getName());
		beTaskType.setDisplayName(avosTaskType.getDisplayName());
		// getDataUpdateTypeEnum and getCreationTypeEnum are dereferenced with name(), so both must
		// be non-null.
		beTaskType.setDataUpdateType(avosTaskType.getDataUpdateTypeEnum().name());
		beTaskType.setDescription(avosTaskType.getDescription());
		beTaskType.setPendingBVT(avosTaskType.isPendingBVT());
		// CREATE shares the REVIEW kind with NONE, which the map can hold for one key only.
		// Yields null when any other creation type has no entry in the map.
		String creationType = avosTaskType.getCreationTypeEnum().name();
		beTaskType.setTaskKind(CreationTypeEnum.CREATE.name().equals(creationType) ? TaskKindEnum.REVIEW.name()
				: (String) AVOS_TASK_TYPE_2_BE_TASK_KIND.get(creationType));
		return beTaskType;
	}

	/**
	 * @param avosActions the task action data
	 * @return the task action data
	 */
	List<BETaskActionType> createBETaskActionTypes(AvosActions avosActions) {
		// When there are no actions the shared immutable empty list is returned, so callers must
		// not add to the result.
		List<BETaskActionType> beActionTypeList = Collections.emptyList();
		if (avosActions != null) {
			List<AvosTaskActionType> actionTypes = avosActions.getActions();
			if (actionTypes != null) {
				beActionTypeList = new ArrayList<>(actionTypes.size());
				for (AvosTaskActionType type : actionTypes) {
					BETaskActionType actionType = new BETaskActionType();
					actionType.setName(type.getName());
					actionType.setManualReassign(type.isManualReassign());
					// The display name falls back to the action name when StringUtil.isEmpty
					// reports it empty.
					if (StringUtil.isEmpty(type.getDisplayName())) {
						actionType.setDisplayName(type.getName());
					} else {
						actionType.setDisplayName(type.getDisplayName());
					}
					actionType.setDescription(type.getDescription());
					actionType.setCancelTask(type.isCancelTask());
					actionType.setCloseTaskView(type.isCloseTaskView());
					actionType.setNextTaskType(type.getNextTaskType());
					beActionTypeList.add(actionType);
				}
			}
		}
		return beActionTypeList;
	}


	/**
	 * @param taskFilterList ITaskFilter list
	 * @param pEnum ParameterEnum
	 * @return true/False
	 */
	boolean isParameterEnum(List<ITaskFilter> taskFilterList, ParameterEnum pEnum) {
		// The first filter whose parameter matches decides the result, and its value must be a
		// Boolean; an empty list or no match yields false.
		boolean ret = false;
		for (ITaskFilter filter : taskFilterList) {
			if (filter.getTaskParameterEnum().equals(pEnum)) {
				ret = (Boolean) filter.getTaskFilterValue();
				break;
			}
		}
		return ret;
	}

	<T> T domToBean(Element partElement) {
		@SuppressWarnings("unchecked")
		T result = (T) CastorUtil.getAvos2Instance().domToBean(partElement);
		return result;
	}

	static ActiveVOSTaskUtils getDefault() {
		return DEFAULT;
	}

	/**
	 * Ties with any object, so a column without a value never orders one task before another.
	 */
	private static class ZeroComparable implements Comparable<Object> {
		@Override
		public int compareTo(Object o) {
			return 0;
		}
	}

	// TODO: handle locale specific toLowerCase
	private static Comparable<Object> guardedLowerCase(String s) {
		// Null becomes the empty string, which compares below any non-empty string, so tasks
		// without a value sort first in ascending order.
		if (s == null) {
			return (Comparable<Object>)(Comparable<?>) "";
		}
		return (Comparable<Object>)(Comparable<?>) s.toLowerCase();
	}

	/**
	 *
	 * @param task to obtain column value for sort
	 * @param pEnum given column
	 * @return column value for comparison
	 */
	@SuppressWarnings("unchecked")
	public static Comparable<Object> getComparableValue(ITaskData task, ParameterEnum pEnum) {
		// Every case builds a key of a consistent kind for its column, so keys from two tasks in
		// the same column can be compared with compareTo.
		switch (pEnum) {
		case BUSINESS_ENTITY:
			// Task data that is not a BETaskData has no business entity and gets the neutral key.
			if (task instanceof BETaskData) {
				return (Comparable<Object>) (Comparable<?>) ((BETaskData) task).getBusinessEntity().toLowerCase();
			}
			return ZERO_COMPARABLE; // no business entity to sort by
		case CREATE_DATE:
			return (Comparable<Object>)(Comparable<?>) task.getCreateDate();
		case CREATOR:
			return guardedLowerCase(task.getCreator());
		case DUE_DATE:
			return (Comparable<Object>)(Comparable<?>) task.getDueDate();
		case OWNER:
			return guardedLowerCase(task.getOwner());
		// Priority and status compare by enum name as text, not by declaration order, e.g. "HIGH"
		// < "LOW" < "NORMAL".
		case PRIORITY:
			{
				PriorityEnum priority = task.getPriority();
				if (priority == null) {
					return (Comparable<Object>)(Comparable<?>) "";
				}
				return (Comparable<Object>)(Comparable<?>) priority.name();
			}
		case PROCESS_ID:
			return guardedLowerCase(task.getProcessId());
		case STATUS:
		{
			StatusEnum status = task.getStatus();
			if (status == null) {
				return (Comparable<Object>)(Comparable<?>) "";
			}
			return (Comparable<Object>)(Comparable<?>) status.name();
		}
		case TASK_ID:
			// The id is lowercased first and then stripped, e.g. "secondary_ABC" becomes "abc";
			// the prefix is lowercase, so lowercasing does not stop it from matching.
			return (Comparable<Object>)(Comparable<?>) unwrapStringIfNeeded(task.getTaskId().toLowerCase());
		case TASK_TYPE:
			if (task.getTaskType() == null) {
				return (Comparable<Object>)(Comparable<?>) "";
			}
			return (Comparable<Object>)(Comparable<?>) task.getTaskType().getDisplayName().toLowerCase();
		case TITLE:
			return guardedLowerCase(task.getTitle());
		default:
				return ZERO_COMPARABLE;
		}
	}

	// remove secondary parameter if it exists
	static ITaskData unwrapTaskDataIfNeeded(ITaskData iTaskData) {
		// Only the task id's prefix decides; the type name is stripped only when the id was
		// wrapped, the type must be a BETaskType, and the same object is mutated and returned.
		if (isWrapped(iTaskData.getTaskId())) {
			iTaskData.setTaskId(unwrapStringIfNeeded(iTaskData.getTaskId()));
			BETaskType beTaskType = (BETaskType) iTaskData.getTaskType();
			beTaskType.setName(unwrapStringIfNeeded(beTaskType.getName()));
			iTaskData.setTaskType(beTaskType);
		}
		return iTaskData;
	}

	private static boolean isWrapped(String taskId) {
		return taskId.startsWith(SECONDARY_PREFIX);
	}

	public static String unwrapStringIfNeeded(String input) {
		if (isWrapped(input)) {
			// Removes the prefix once, e.g. "secondary_123" becomes "123"; other strings return
			// unchanged, and the input must be non-null because isWrapped calls startsWith on it.
			return input.substring(SECONDARY_PREFIX.length(), input.length());
		}
		return input;
	}

	/**
	 * Builds action types the same way as createBETaskActionTypes but returns them as an
	 * ITaskActionType list, with the same immutable empty list when there are no actions.
	 */
	List<ITaskActionType> createTaskActionTypes(AvosActions avosActions) {
		List<ITaskActionType> beActionTypeList = Collections.emptyList();
		if (avosActions != null) {
			List<AvosTaskActionType> actionTypes = avosActions.getActions();
			if (actionTypes != null) {
				beActionTypeList = new ArrayList<>(actionTypes.size());
				for (AvosTaskActionType type : actionTypes) {
					BETaskActionType actionType = new BETaskActionType();
					actionType.setName(type.getName());
					actionType.setManualReassign(type.isManualReassign());
					if (StringUtil.isEmpty(type.getDisplayName())) {
						actionType.setDisplayName(type.getName());
					} else {
						actionType.setDisplayName(type.getDisplayName());
					}
					actionType.setDescription(type.getDescription());
					actionType.setCancelTask(type.isCancelTask());
					actionType.setCloseTaskView(type.isCloseTaskView());
					actionType.setNextTaskType(type.getNextTaskType());
					beActionTypeList.add(actionType);
				}
			}
		}
		return beActionTypeList;
	}
}
