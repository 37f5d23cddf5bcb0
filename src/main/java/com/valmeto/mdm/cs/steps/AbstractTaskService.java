/*
 * Converts task data between the workflow adapter's objects and the service's SDO objects, and
 * builds filter, sort and paging inputs for task queries. Incoming SDO tasks go through
 * getAsITaskData, plus createTaskData for new tasks. Outgoing adapter tasks go through
 * getBETaskData, which uses taskRecords, toType and getBETaskAttachments to build the SDO graph.
 * readTask chains adapter lookup, security validation with auto-disclaim, and conversion with
 * per-role action configuration. Query helpers turn SDO filters and sort fields into ITaskFilter
 * and ISortCriteria lists, and the pager helpers slice adapter pages into the record window a
 * caller asked for.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BETaskActionType;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskType;
import com.valmeto.mdm.bpm2.data.DatePeriod;
import com.valmeto.mdm.bpm2.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm2.enumeration.PriorityEnum;
import com.valmeto.mdm.bpm2.enumeration.SortOrderEnum;
import com.valmeto.mdm.bpm2.enumeration.StatusEnum;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;
import com.valmeto.mdm.bpm2.interfaces.data.ISortCriteria;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskDataPager;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskFilter;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskRecord;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskType;
import com.valmeto.mdm.cs.securityfilter.validator.task.SecurityFilterTaskValidator;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.meta.LocalizationHelper;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.cs.base.RolePager;
import com.valmeto.mdm.sdo.cs.base.User;
import com.valmeto.mdm.sdo.cs.base.UserPager;
import com.valmeto.mdm.sdo.cs.base.UsersAndRoles;
import com.valmeto.mdm.sdo.task.base.ApplicationContext;
import com.valmeto.mdm.sdo.task.base.BETaskAction;
import com.valmeto.mdm.sdo.task.base.BETaskFilter;
import com.valmeto.mdm.sdo.task.base.BETaskRecord;
import com.valmeto.mdm.sdo.task.base.ProcessFilter;
import com.valmeto.mdm.sdo.task.base.SortCriteria;
import com.valmeto.mdm.sdo.task.base.SortField;
import com.valmeto.mdm.sdo.task.base.TaskAction;
import com.valmeto.mdm.sdo.task.base.TaskAttachment;
import com.valmeto.mdm.sdo.task.base.TaskData;
import com.valmeto.mdm.sdo.task.base.TaskDataPager;
import com.valmeto.mdm.sdo.task.base.TaskFilter;
import com.valmeto.mdm.sdo.task.base.TaskRecord;
import com.valmeto.mdm.sdo.task.base.TaskType;
import com.valmeto.mdm.sdo.task.base.TaskTypes;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.ActionConfigAction;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.workflow.TaskDataFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * Abstract base for task steps; subclasses inherit the conversions and reach the workflow adapter
 * through the inherited bpmAdapter and newApplicationContext.
 */
public abstract class AbstractTaskService extends BPMAdapterAware {

  /**
   * Separator used when turning camel-case field names into constant names, and also the marker
   * that a name is already in constant form.
   */
  private static final char UNDERSCORE = '_';

  /**
   * Spec name Application Context.
   */
  public static final String APPLICATION_CONTEXT = "applicationContext";

  /**
   * Casts each element of a raw list to String; a non-String element fails with
   * ClassCastException, and null or empty input yields an immutable empty list.
   */
  protected List<String> getGroups(List groups) {
    if (groups == null || groups.isEmpty()) {
      return Collections.emptyList();
    }
    List<String> result = new ArrayList<String>(groups.size());
    for (Object i : groups) {
      result.add((String) i);
    }
    return result;
  }

  /**
   * Builds adapter task records from SDO records, copying row id, entity name, system name, source
   * key and cross-reference row id out of each record's business entity key.
   */
  protected List<ITaskRecord> getTaskRecords(List records) {
    if (records == null || records.isEmpty()) {
      return Collections.emptyList();
    }

    List<ITaskRecord> result = new ArrayList<ITaskRecord>(records.size());
    for (Object i : records) {
      // Every element must be the SDO BETaskRecord with a business entity and key set; other types
      // or missing parts fail with an exception.
      BETaskRecord record = (BETaskRecord) i;
      com.valmeto.mdm.bpm2.be.BETaskRecord beRecord =
          new com.valmeto.mdm.bpm2.be.BETaskRecord();
      beRecord.setRowId(record.getBusinessEntity().getKey().getRowid());
      beRecord.setBusinessEntityNode(record.getBusinessEntity().getName());
      beRecord.setSystemName(record.getBusinessEntity().getKey().getSystemName());
      beRecord.setSourceKey(record.getBusinessEntity().getKey().getSourceKey());
      beRecord.setXrefRowId(record.getBusinessEntity().getKey().getRowidXref());
      result.add(beRecord);
    }
    return result;
  }

  /**
   * Maps an SDO task type to an adapter type: the label becomes the description, and the name
   * fills both name and display name.
   */
  protected ITaskType getTaskType(TaskType type) {
    BETaskType result = new BETaskType();
    result.setDescription(type.getLabel());
    result.setName(type.getName());
    result.setDisplayName(type.getName());
    result.setTaskKind(type.getTaskKind());

    List<BETaskActionType> actions = new ArrayList<BETaskActionType>();
    for (Object i : type.getTaskAction()) {
      TaskAction action = (TaskAction) i;
      BETaskActionType beAction = new BETaskActionType();
      beAction.setDisplayName(action.getLabel());
      beAction.setName(action.getName());
      beAction.setNextTaskType(action.getNextTaskType());


      // Cancel, close-view and manual-reassign flags exist only on the BE action subtype, so plain
      // actions keep the adapter defaults.
      if (action instanceof BETaskAction) {
        BETaskAction beTaskAction = (BETaskAction) action;
        beAction.setCancelTask(beTaskAction.isCancelTask());
        beAction.setCloseTaskView(beTaskAction.isCloseTaskView());
        beAction.setManualReassign(beTaskAction.isManualReassign());
      }
      actions.add(beAction);
    }
    result.setActions(actions);
    result.setWorkflowVersion(type.getWorkflowVersion());
    return result;
  }

  /**
   * Converts the request, then stamps it as new: creator and updater are the step user, and the
   * last update date is the same Date instance as the create date.
   */
  protected ITaskData createTaskData(StepContext stepContext, TaskData taskData)
      throws StepException {
    ITaskData createdTaskData = getAsITaskData(stepContext, taskData);
    createdTaskData.setCreateDate(new Date());
    createdTaskData.setCreator(stepContext.getUsername());
    createdTaskData.setUpdatedBy(stepContext.getUsername());
    createdTaskData.setLastUpdateDate(createdTaskData.getCreateDate());
    // The check is made on the converted result, not on the incoming SDO object.
    if (createdTaskData instanceof BETaskData) {
      ((BETaskData) createdTaskData).setOrsId(stepContext.getOrsId());
    }
    return createdTaskData;
  }

  /**
   * Copies SDO task fields into a new adapter BETaskData; comments pass through
   * TaskDataFactory.getString and then formatTaskComment before they are stored.
   */
  protected ITaskData getAsITaskData(StepContext stepContext, TaskData taskData)
      throws StepException {
    BETaskData result = new BETaskData();
    result.setComments(formatTaskComment(stepContext,
        new TaskDataFactory().getString(stepContext, taskData.getComments())));
    result.setCreateDate(taskData.getCreateDate());
    result.setCreator(taskData.getCreator());
    result.setDueDate(taskData.getDueDate());
    result.setLastUpdateDate(taskData.getLastUpdateDate());
    result.setOwner(taskData.getOwner());
    // Enum valueOf needs the exact constant name, so an unknown priority or status text throws
    // IllegalArgumentException; null stays null.
    result.setPriority(taskData.getPriority() != null ? PriorityEnum.valueOf(taskData.getPriority())
        : null);
    result.setProcessId(taskData.getProcessId());
    result.setStatus(taskData.getStatus() != null ? StatusEnum.valueOf(taskData.getStatus()) : null);
    result.setTaskId(taskData.getTaskId());
    result.setTaskRecords(getTaskRecords(taskData.getTaskRecord()));
    result.setTaskType(taskData.getTaskType() != null ? getTaskType(taskData.getTaskType()) : null);
    result.setTitle(taskData.getTitle());
    result.setUpdatedBy(taskData.getUpdatedBy());
    // Business entity, ORS id, interaction id and groups are read only from the BE subtype; a
    // plain TaskData leaves them unset.
    if (taskData instanceof com.valmeto.mdm.sdo.task.base.BETaskData) {
      com.valmeto.mdm.sdo.task.base.BETaskData beTaskData =
          (com.valmeto.mdm.sdo.task.base.BETaskData) taskData;
      result.setBusinessEntity(beTaskData.getBusinessEntity());
      result.setOrsId(beTaskData.getOrsId());
      result.setInteractionId(beTaskData.getInteractionId());
      // Reject interaction id and effective date are copied only when present, so a null in the
      // request leaves the result's default value in place.
      if (beTaskData.getRejectinteractionId() != null) {
        result.setRejectinteractionId(beTaskData.getRejectinteractionId());
      }
      if (beTaskData.getEffectiveDate() != null) {
        result.setEffectiveDate(beTaskData.getEffectiveDate());
      }
      result.setGroups(getGroups(beTaskData.getGroups()));
    }
    return result;
  }

  /**
   * Unpacks the parameter object and delegates to the three-argument readTask.
   */
  public com.valmeto.mdm.sdo.task.base.BETaskData readTask(StepContext stepContext,
      ReadTaskParams readTaskParams) throws StepException {
    ApplicationContext applicationContext = readTaskParams.getApplicationContext();
    String taskId = readTaskParams.getTaskId();
    return readTask(stepContext, applicationContext, taskId);
  }

  /**
   * Loads one task by id, enforces the security filter and returns it as SDO with action settings
   * resolved from configuration.
   */
  public com.valmeto.mdm.sdo.task.base.BETaskData readTask(StepContext stepContext,
      ApplicationContext applicationContext, String taskId) throws StepException {
    try {
      BEApplicationContext beApplicationContext =
          newApplicationContext(stepContext, applicationContext);
      ITaskData data = bpmAdapter(stepContext).getById(beApplicationContext, taskId);
      // A missing task becomes a StepException whose message argument is the requested task id.
      if (data == null) {
        throw new StepException("SIP-50132", new Object[]{taskId});
      }
      // On validation failure the current user loses ownership of the task before the error
      // propagates, so it is not left claimed by someone who may not see it.
      validateUsingSecurityFilterWithAutoDisclaim(stepContext, beApplicationContext,
          (BETaskData) data);
      return getBETaskData(stepContext, data, true);
    } catch (BPMAdapterException | ReposException e) {
      throw new StepException(e, e.getLocalizedMessage());
    }
  }

  /**
   * Builds the SDO BETaskData from an adapter task. updateMrmType is passed to toType: readTask
   * passes true to apply role and entity action configuration, while paged lists pass false and
   * skip that lookup.
   */
  public com.valmeto.mdm.sdo.task.base.BETaskData getBETaskData(StepContext stepContext,
      ITaskData data, boolean updateMrmType) {

    SdoTypes taskBaseTypes = stepContext.getRepository().getTaskBaseTypes();
    com.valmeto.mdm.sdo.task.base.BETaskData taskData =
        (com.valmeto.mdm.sdo.task.base.BETaskData) taskBaseTypes.create("BETaskData");

    // BE-only fields are copied only from the BE implementation; other ITaskData leaves them unset
    // on the SDO.
    if (data instanceof BETaskData) {
      BETaskData beTaskData = (BETaskData) data;
      taskData.setBusinessEntity(beTaskData.getBusinessEntity());
      taskData.setInteractionId(beTaskData.getInteractionId());
      taskData.setOrsId(beTaskData.getOrsId());
      taskData.setRejectinteractionId(beTaskData.getRejectinteractionId());
      taskData.setEffectiveDate(beTaskData.getEffectiveDate());
    }

    taskData.setComments(data.getComments());
    taskData.setAttachments(getBETaskAttachments(data, taskBaseTypes));
    taskData.setDueDate(data.getDueDate());
    taskData.setCreateDate(data.getCreateDate());
    taskData.setCreator(data.getCreator());
    taskData.setLastUpdateDate(data.getLastUpdateDate());
    // The type is converted after the business entity is set, because toType reads it from the
    // partly filled SDO for action configuration lookup.
    taskData.setTaskType(toType(data.getTaskType(), stepContext, updateMrmType, taskData));
    taskData.setOwner(data.getOwner());
    // Ownership is computed after the owner is set on the SDO and compares it to the logged-in
    // user's name.
    taskData.setIsTaskOwner(isTaskOwner(stepContext, taskData.getOwner()));
    taskData.setPriority(nameOrNull(data.getPriority()));
    taskData.setProcessId(data.getProcessId());
    taskData.setStatus(nameOrNull(data.getStatus()));
    taskData.setTaskId(data.getTaskId());
    taskData.setTaskRecord(taskRecords(data.getTaskRecords(), stepContext));
    taskData.setUpdatedBy(data.getUpdatedBy());
    taskData.setTitle(data.getTitle());
    return taskData;
  }

  /**
   * Builds one SDO TaskAttachment per adapter attachment with id, name, content type, creator and
   * create date; a null attachment list yields an immutable empty list.
   */
  private List<TaskAttachment> getBETaskAttachments(ITaskData data,
      SdoTypes taskBaseTypes) {
    if (data.getAttachments() == null) {
      return Collections.emptyList();
    }

    List<TaskAttachment> taskAttachments = new ArrayList<TaskAttachment>();
    for (IAttachment attachment : data.getAttachments()) {
      TaskAttachment taskAttachment =
          (TaskAttachment) taskBaseTypes.create("TaskAttachment");
      taskAttachment.setId(attachment.getId());
      taskAttachment.setName(attachment.getName());
      taskAttachment.setContentType(attachment.getContentType());
      taskAttachment.setCreator(attachment.getCreator());
      taskAttachment.setCreateDate(attachment.getCreateDate());
      taskAttachments.add(taskAttachment);
    }
    return taskAttachments;
  }

  /**
   * Reverse of getTaskRecords: rebuilds the business entity key and its Key from each adapter
   * record.
   */
  protected List<TaskRecord> taskRecords(List<ITaskRecord> records, StepContext stepContext) {
    if (records == null || records.isEmpty()) {
      return Collections.emptyList();
    }

    List<TaskRecord> result = new ArrayList<>(records.size());
    for (ITaskRecord record : records) {
      // Records that are not the adapter BE record type are skipped, so the result can be shorter
      // than the input.
      if (record instanceof com.valmeto.mdm.bpm2.be.BETaskRecord) {
        SdoTypes taskBaseTypes = stepContext.getRepository().getTaskBaseTypes();
        SdoTypes csBaseTypes = stepContext.getRepository().getCsBaseTypes();
        BETaskRecord sdoRecord = (BETaskRecord) taskBaseTypes.create("BETaskRecord");
        BusinessEntityKey beKey =
            (BusinessEntityKey) csBaseTypes.create("BusinessEntityKey");
        Key key = (Key) csBaseTypes.create("Key");
        com.valmeto.mdm.bpm2.be.BETaskRecord beTaskRecord =
            (com.valmeto.mdm.bpm2.be.BETaskRecord) record;
        key.setRowid(beTaskRecord.getRowId());
        key.setSystemName(beTaskRecord.getSystemName());
        key.setSourceKey(beTaskRecord.getSourceKey());
        key.setRowidXref(beTaskRecord.getXrefRowId());
        beKey.setName(beTaskRecord.getBusinessEntityNode());
        beKey.setKey(key);
        sdoRecord.setBusinessEntity(beKey);
        result.add(sdoRecord);
      }
    }
    return result;
  }

  /**
   * Converts an adapter task type to the SDO BE task type, localizing type and action labels
   * through LocalizationHelper with the context locale. Comment and attachment settings come from
   * the task type found by name in the repository's task configuration, when there is one.
   */
  private TaskType toType(ITaskType type, StepContext stepContext, boolean updateMrmType,
      com.valmeto.mdm.sdo.task.base.BETaskData beTaskData) {
    SdoTypes taskBaseTypes = stepContext.getRepository().getTaskBaseTypes();
    MrmRepository mrmRepository = stepContext.getMrmRepository();
    LocalizationHelper i18n = new LocalizationHelper(BESContext.getContextLocale(), mrmRepository);

    com.valmeto.mdm.sdo.task.base.BETaskType sdoTaskType =
        (com.valmeto.mdm.sdo.task.base.BETaskType) taskBaseTypes.create("BETaskType");
    sdoTaskType.setLabel(i18n.getTaskTypeLabel(type.getName(), type.getDisplayName()));
    sdoTaskType.setName(type.getName());
    sdoTaskType.setTaskKind(type.getTaskKind());
    sdoTaskType.setWorkflowVersion(type.getWorkflowVersion());

    // Update type and the pending BVT flag exist only on the adapter BE type.
    if (type instanceof BETaskType) {
      BETaskType beTaskType = (BETaskType) type;
      sdoTaskType.setUpdateType(nameOrNull(beTaskType.getDataUpdateTypeEnum()));
      sdoTaskType.setPendingBVT(beTaskType.isPendingBVT());
    }

    // A null action list becomes an empty one, and the configuration lookup is skipped, so comment
    // and attachment stay unset on the type.
    if (type.getTaskActions() == null) {
      sdoTaskType.setTaskAction(Collections.emptyList());
    } else {
      com.quanotro.mrm.repository.beans.schema.TaskType metTaskType =
          mrmRepository.getTaskConfig().findTaskType(type.getName());
      // Comment and attachment are stored as enum names taken from the configured task type.
      if (metTaskType != null) {
        sdoTaskType.setComment(metTaskType.getComment().name());
        sdoTaskType.setAttachment(metTaskType.getAttachment().name());
      }

      List<TaskAction> actions = new ArrayList<TaskAction>(type.getTaskActions().size());
      for (ITaskActionType actionType : type.getTaskActions()) {
        BETaskAction action = (BETaskAction) taskBaseTypes.create("BETaskAction");
        action.setLabel(i18n.getTaskActionLabel(actionType.getName(), actionType.getDisplayName()));
        action.setName(actionType.getName());

        // Only BE action types carry flags and configuration; other action types get just a label
        // and name.
        if (actionType instanceof BETaskActionType) {
          BETaskActionType beTaskActionType = (BETaskActionType) actionType;
          action.setCancelTask(beTaskActionType.isCancelTask());
          action.setCloseTaskView(beTaskActionType.isCloseTaskView());
          action.setManualReassign(beTaskActionType.isManualReassign());
          action.setNextTaskType(beTaskActionType.getNextTaskType());
          // Configuration is looked up by the caller's role names, the task's business entity and
          // the action name.
          if (updateMrmType && metTaskType != null) {
            // Update TaskAction based on configuration.
            Optional<TaskActionConfig> actionConfig =
                metTaskType.findActionConfig(stepContext.getRoleNames(),
                    beTaskData.getBusinessEntity(), actionType.getName());
            // A matching action config replaces comment, attachment and manual-reassign, so
            // manual-reassign set from the adapter just above is overwritten here.
            if (actionConfig.isPresent()) {
              action.setAttachment(actionConfig.get().getAttachment().name());
              action.setComment(actionConfig.get().getComment().name());
              action.setManualReassign(actionConfig.get().isManualReassign());
              ActionConfigAction actionConfigAction =
                  actionConfig.get().findAction(actionType.getName());
              // A message is set only when the config holds an entry for this action, and the
              // message text is localized.
              if (actionConfigAction != null) {
                action.setMessage(i18n.getTaskActionMessageLabel(actionType.getName(),
                    actionConfig.get().getName(), actionConfigAction.getActionMessage()));
              }
            } else {
              // Incase no config is defined for BE or role, default to process level configuration
              action.setComment(metTaskType.getComment().name());
              action.setAttachment(metTaskType.getAttachment().name());
            }

          }
        }
        actions.add(action);
      }
      sdoTaskType.setTaskAction(actions);
    }
    return sdoTaskType;
  }

  /**
   * Returns the enum constant name, or null for null, so absent priority, status or update type
   * stay null in the SDO.
   */
  protected String nameOrNull(Enum<?> e) {
    return e == null ? null : e.name();
  }

  /**
   * Builds query filters from an SDO TaskFilter; each parameter is added only when its value is
   * non-null, so a null filter or empty fields give fewer entries.
   */
  protected List<ITaskFilter> convertTaskFilters(TaskFilter taskFilter,
		  StepContext stepCtx) throws ReposException {
    List<ITaskFilter> result = new ArrayList<ITaskFilter>();
    if (taskFilter != null) {
      if (taskFilter.getCreateDate() != null) {
        addTaskFilter(result, ParameterEnum.CREATE_DATE,
            new DatePeriod(taskFilter.getCreateDate().getStartDate(),
                taskFilter.getCreateDate().getEndDate()));
      }

      addTaskFilter(result, ParameterEnum.CREATOR, taskFilter.getCreator());
      // A due date range takes priority; the overdue-only flag is added only without a due date
      // and only when its value equals 1 or 0.
      if (taskFilter.getDueDate() != null) {
        addTaskFilter(result, ParameterEnum.DUE_DATE,
            new DatePeriod(taskFilter.getDueDate().getStartDate(),
                taskFilter.getDueDate().getEndDate()));
      } else if (taskFilter.getOverdueOnly() != null
          && (Integer.valueOf(taskFilter.getOverdueOnly()) == 1 || Integer
              .valueOf(taskFilter.getOverdueOnly()) == 0)) {
        addTaskFilter(result, ParameterEnum.OVERDUE_ONLY, taskFilter.getOverdueOnly());
      }

      addTaskFilter(result, ParameterEnum.OWNER, taskFilter.getOwner());
      addTaskFilter(result, ParameterEnum.PRIORITY, taskFilter.getPriority());
      addTaskFilter(result, ParameterEnum.PROCESS_ID, taskFilter.getProcessId());
      addTaskFilter(result, ParameterEnum.TASK_ID, taskFilter.getTaskId());
      addTaskFilter(result, ParameterEnum.TASK_TYPE, taskFilter.getTaskType());
      addTaskFilter(result, ParameterEnum.TITLE, taskFilter.getTitle());
      addTaskFilter(result, ParameterEnum.CAN_BE_ASSIGNED_TO_USER,
          taskFilter.isCanBeAssignedToUser());
      addTaskFilter(result, ParameterEnum.INCLUDE_UNASSIGNED, taskFilter.isIncludeUnassigned());
      addTaskFilter(result, ParameterEnum.UNCLAIMED, taskFilter.isUnclaimed());

      // Business entity, record key and hierarchy filters exist only on the BE filter subtype.
      if (taskFilter instanceof BETaskFilter) {
        addTaskFilter(result, ParameterEnum.BUSINESS_ENTITY,
            ((BETaskFilter) taskFilter).getBusinessEntity());
        addTaskFilter(result, ParameterEnum.TASK_RECORD_KEY,
            ((BETaskFilter) taskFilter).getTaskRecordKey());
        addTaskFilter(result, ParameterEnum.HIERARCHIES,
            ((BETaskFilter) taskFilter).getHierarchies());
      }
      
      // Raw status takes precedence over the existing "status"
      if (taskFilter.getRawStatus() != null && !taskFilter.getRawStatus().isEmpty()) {
        addTaskFilter(result, ParameterEnum.STATUS, taskFilter.getRawStatus());
      } else if (taskFilter.getStatus() != null) {
        addTaskFilter(result, ParameterEnum.STATUS, taskFilter.getStatus());
      }
      
      // The admin check returns a primitive boolean, which is never null, so a RUN_AS_ADMIN entry
      // is added whenever a filter is given, holding true or false.
      addTaskFilter(result, ParameterEnum.RUN_AS_ADMIN, validateRunAsAdminFilter(stepCtx,
    		  taskFilter.getMode()));
    }
    return result;
  }

/**
 * True only when mode equals admin ignoring case and the caller's roles contain the task admin
 * role configured for the context's ORS; null or other modes give false without reading
 * configuration.
 */
private boolean validateRunAsAdminFilter(StepContext stepCtx, String mode) throws ReposException{
	
	if (mode != null) {	
		if (mode.equalsIgnoreCase("admin")) {
			TaskConfig taskConfig = MetaDataUtils.getMrmRepository(stepCtx.getOrsId(), false)
			          .getTaskConfig();
			if (stepCtx.getRoleNames().contains(taskConfig.getTaskAdminRole())){
				return true;
			}
		}
	}
	return false;
}
  	

  /**
   * Maps the four process filter fields owner, status, task id and task position, skipping nulls.
   */
  protected List<ITaskFilter> convertProcessFilters(ProcessFilter processFilter) {
    List<ITaskFilter> result = new ArrayList<>();
    if (processFilter != null) {
      addTaskFilter(result, ParameterEnum.OWNER, processFilter.getOwner());
      addTaskFilter(result, ParameterEnum.STATUS, processFilter.getStatus());
      addTaskFilter(result, ParameterEnum.TASK_ID, processFilter.getTaskId());
      addTaskFilter(result, ParameterEnum.TASK_POSITION, processFilter.getTaskPosition());
    }
    return result;
  }

  /**
   * Central null guard for all filter builders: a null value adds nothing.
   */
  private void addTaskFilter(List<ITaskFilter> taskFilters, ParameterEnum parameterEnum,
      Object value) {
    if (value != null) {
      ITaskFilter taskFilter = new com.valmeto.mdm.bpm2.data.TaskFilter();
      taskFilter.setTaskParameterEnum(parameterEnum);
      taskFilter.setTaskFilterValue(value);

      taskFilters.add(taskFilter);
    }

  }

  /**
   * Converts SDO sort fields in order; a field like dueDate becomes DUE_DATE before
   * ParameterEnum.valueOf, and an unknown field or order name throws IllegalArgumentException.
   */
  protected List<ISortCriteria> convertSortCriterias(SortCriteria sortCriteria) {
    List<ISortCriteria> result = new ArrayList<ISortCriteria>();
    if (sortCriteria != null) {
      List<?> sortFields = sortCriteria.getSortField();
      if (sortFields != null) {
        for (Object sortFieldObject : sortFields) {
          SortField sortField = (SortField) sortFieldObject;
          ParameterEnum parameter =
              ParameterEnum.valueOf(convertCamelCaseToConstantName(sortField.getField()));
          SortOrderEnum order = SortOrderEnum.valueOf(sortField.getOrder());
          result.add(new com.valmeto.mdm.bpm2.data.SortCriteria(parameter, order));
        }
      }
    }
    return result;
  }

  /**
   * Example: taskId has no underscore and is not all upper case, so each capital gets an
   * underscore before it, giving task_Id, then upper-casing gives TASK_ID. Names that contain an
   * underscore or are already upper case, such as CREATE_DATE, are returned unchanged.
   */
  protected static String convertCamelCaseToConstantName(String inputName) {
    String convertedName = inputName;
    if (inputName.indexOf(UNDERSCORE) < 0 && !inputName.equals(inputName.toUpperCase())) {
      StringBuilder sb = new StringBuilder(inputName.length() + 1);
      for (int i = 0; i < inputName.length(); i++) {
        char newChar = inputName.charAt(i);
        if (Character.isUpperCase(newChar)) {
          sb.append(UNDERSCORE);
        }
        sb.append(newChar);
      }
      convertedName = sb.toString().toUpperCase();
    }
    return convertedName;
  }

  /**
   * Wraps the requested record window in an SDO pager; first record echoes the request, and page
   * size and total count come from the adapter pager.
   */
  protected TaskDataPager getPagerObject(StepContext stepContext, ITaskDataPager taskDataPager,
      PagerWrapper pager) throws StepException {
    List<com.valmeto.mdm.sdo.task.base.BETaskData> taskDataList =
        getItems(stepContext, taskDataPager, pager);
    TaskDataPager pagerObject =
        (TaskDataPager) stepContext.getRepository().getTaskBaseTypes()
            .create("TaskData.Pager");
    pagerObject.setTask(taskDataList);
    pagerObject.setFirstRecord(pager.getFirstRecord());
    pagerObject.setPageSize(taskDataPager.getPerPageRecordsSize());
    pagerObject.setRecordCount(taskDataPager.getTotalRecords());
    return pagerObject;
  }

  /**
   * Pager for no results: first record 1, the wrapper's default page size and a record count of 0.
   */
  protected TaskDataPager getEmptyPagerObject(StepContext stepContext, PagerWrapper pager) {
    List<com.valmeto.mdm.sdo.task.base.BETaskData> taskDataObjects;
    taskDataObjects = new ArrayList<com.valmeto.mdm.sdo.task.base.BETaskData>();
    TaskDataPager pagerObject =
        (TaskDataPager) stepContext.getRepository().getTaskBaseTypes()
            .create("TaskData.Pager");
    pagerObject.setTask(taskDataObjects);
    pagerObject.setFirstRecord(1);
    pagerObject.setPageSize(pager.getDefaultPageSize());
    pagerObject.setRecordCount(0);
    return pagerObject;
  }

  /**
   * Maps a 1-based record window onto adapter pages of fixed size, which must be positive.
   * Example: first record 6, 10 to return, page size 10 gives last record 15, pages 0 to 1, start
   * offset 5 and end 15, so records 6 to 15 are returned.
   */
  private List<com.valmeto.mdm.sdo.task.base.BETaskData> getItems(StepContext stepContext,
      ITaskDataPager taskDataPager, PagerWrapper pager) throws StepException {

    List<com.valmeto.mdm.sdo.task.base.BETaskData> taskDataObjects;
    taskDataObjects = new ArrayList<com.valmeto.mdm.sdo.task.base.BETaskData>();
    final int firstRecord = pager.getFirstRecord();
    final int lastRecord = firstRecord + pager.getRecordsToReturn() - 1;
    final int pageSize = taskDataPager.getPerPageRecordsSize();
    int firstPageIndex = (firstRecord - 1) / pageSize;
    int lastPageIndex = (lastRecord - 1) / pageSize;
    List<ITaskData> tasks = getTasks(taskDataPager, firstPageIndex, lastPageIndex);
    final int firstTask = (firstRecord - 1) % pageSize;

    // When the fetched pages end before the start offset, for example past the last record, an
    // empty list is returned.
    if (tasks.size() > firstTask) {
      int lastTask = firstTask + pager.getRecordsToReturn();
      // The end is clamped to what was fetched, so a short last page returns fewer records.
      lastTask = tasks.size() > lastTask ? lastTask : tasks.size();

      List<ITaskData> pagedItems = tasks.subList(firstTask, lastTask);
      for (ITaskData task : pagedItems) {
        // List entries are converted without per-role action configuration, unlike readTask.
        taskDataObjects.add(getBETaskData(stepContext, task, false));
      }
    }
    return taskDataObjects;
  }

  /**
   * Concatenates pages firstPageIndex through lastPageIndex inclusive, in order, so list offsets
   * continue across page boundaries.
   */
  private List<ITaskData> getTasks(ITaskDataPager taskDataPager, int firstPageIndex, int lastPageIndex) {

	  List<ITaskData> tasks = new ArrayList<ITaskData>();

	  try {
		  for (int pageIndex = firstPageIndex; pageIndex <= lastPageIndex; pageIndex++) {
			  tasks.addAll(taskDataPager.getRecordsByIndex(pageIndex));
		  }
	  } catch (IndexOutOfBoundsException e) {
		  // no further pages; return what was collected so far
	  }

	  return tasks;
  }

  /**
   * Lists every task type in the repository's task configuration as SDO task types with localized
   * labels.
   */
  protected TaskTypes getSupportedTaskTypes(StepContext stepContext) throws StepException {
    MrmRepository mrmRepository = StepHelper.getRepository(stepContext);
    LocalizationHelper i18n = new LocalizationHelper(BESContext.getContextLocale(), mrmRepository);
    SdoTypes taskBaseTypes = stepContext.getRepository().getTaskBaseTypes();
    TaskTypes taskTypes = (TaskTypes) taskBaseTypes.create("TaskTypes");

    for (com.quanotro.mrm.repository.beans.schema.TaskType taskType : mrmRepository
        .getTaskConfig().getTaskTypes()) {
      taskTypes.getTaskTypes().add(
          createSDOTaskTypeBasedOnTaskType(taskBaseTypes, taskType, i18n));
    }
    return taskTypes;
  }

  private static TaskType createSDOTaskTypeBasedOnTaskType(SdoTypes taskBaseTypes,
      com.quanotro.mrm.repository.beans.schema.TaskType taskType, LocalizationHelper i18n) {
    // A blank configured label falls back to the type name before localization.
    String label =
        StringUtils.isBlank(taskType.getLabel()) ?
            taskType.getName() :
            taskType.getLabel();
    TaskType sdoTaskType =
        (TaskType) taskBaseTypes.create("TaskType");
    sdoTaskType.setName(taskType.getName());
    sdoTaskType.setLabel(i18n.getTaskTypeLabel(taskType.getName(), label));
    sdoTaskType.setComment(taskType.getComment().name());
    sdoTaskType.setAttachment(taskType.getAttachment().name());

    return sdoTaskType;
  }

  /**
   * Runs the security filter validator; on any exception the current owner is disclaimed and the
   * same exception is rethrown unchanged.
   */
  protected void validateUsingSecurityFilterWithAutoDisclaim(StepContext stepContext,
      IApplicationContext appContext, BETaskData taskData) throws StepException {
    try {
      SecurityFilterTaskValidator taskValidator = new SecurityFilterTaskValidator(stepContext);
      taskValidator.validate(taskData);
    } catch (Exception e) {
      disclaimIfTaskOwner(stepContext, appContext, taskData);
      throw e;
    }
  }

  /**
   * Re-reads the stored task by the request's id, and only if the current user owns it, clears the
   * owner and writes it back; a missing task does nothing.
   */
  protected void disclaimIfTaskOwner(StepContext stepContext, IApplicationContext appContext,
      BETaskData requestTaskData) throws StepException {
    try {
      BETaskData existingTaskData = (BETaskData) bpmAdapter(stepContext).getById(appContext, requestTaskData.getTaskId());
      if (existingTaskData != null) {
        if (isTaskOwner(stepContext, existingTaskData.getOwner())) {
          existingTaskData.setOwner(null);
          bpmAdapter(stepContext).update(appContext, existingTaskData);
        }
      }
    } catch (BPMAdapterException e) {
      throw new StepException(e, e.getLocalizedMessage());
    }
  }

  /**
   * Null-safe comparison with the user profile's username; a null owner matches only when that
   * username is also null.
   */
  protected boolean isTaskOwner(StepContext stepContext, String owner) {
    String loggedInUsername = stepContext.getUserProfile().getUsername();
    return StringUtils.equals(owner, loggedInUsername);
  }

  /**
   * Adjusts groups and owner for the task type reached by the given action. With no groups, the
   * roles assignable for that next type become an unmodifiable group list. A set owner who is not
   * among that type's assignable users is cleared. When no next type is found, nothing changes.
   */
  void updateRoles(StepContext stepContext, String taskAction, BETaskData taskData)
      throws StepException {
    final ITaskType taskType = taskData.getTaskType();
    final String owner = taskData.getOwner();

    if (taskType != null) {
      UsersAndRoles assignableUsers = null;
      String nextTaskType = null;

      List<String>groups = taskData.getGroups();
      
      if (groups == null || groups.isEmpty()) {
        nextTaskType = getNextTaskType(taskAction, taskType);
        if (nextTaskType != null) {
          assignableUsers = getUsersAndRoles(stepContext, taskData, nextTaskType);
          RolePager rolePager = assignableUsers.getRoles();
          List<String> roles = rolePager.getRole();

          taskData.setGroups(Collections.unmodifiableList(roles));
        }
      }

      // The next type and assignable users from the groups step are reused, so the lookup runs at
      // most once.
      if (owner != null) {
        if (nextTaskType == null) {
          nextTaskType = getNextTaskType(taskAction, taskType);
        }
        if (nextTaskType != null) {
          if (assignableUsers == null) {
            assignableUsers = getUsersAndRoles(stepContext, taskData, nextTaskType);
          }

          UserPager userPager = assignableUsers.getUsers();
          List<User> users = userPager.getUser();

          boolean found = false;
          for (User user : users) {
            // Owner matching is exact and case-sensitive against each user's user name.
            if (owner.equals(user.getUserName())) {
              found = true;
              break;
            }
          }

          if (!found) {
            taskData.setOwner(null);
          }
          return;
        }

      }

    }

  }

  /**
   * Assignable users and roles depend on both the next task type and the task's business entity.
   */
  UsersAndRoles getUsersAndRoles(StepContext stepCtx, BETaskData taskData, String nextTaskType)
      throws StepException {

    return newAssignableUsers(stepCtx).getUsersAndRoles(nextTaskType, taskData.getBusinessEntity());
  }

  /**
   * Each call builds a new ListAssignableUsers from the step context; nothing is cached between
   * calls.
   */
  ListAssignableUsers newAssignableUsers(StepContext stepCtx) {

    return new ListAssignableUsers(stepCtx);
  }

}
