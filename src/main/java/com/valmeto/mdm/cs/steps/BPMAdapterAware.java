/*
 * Builds business-process tasks for a business entity record and checks them against the
 * configured task rules, for step classes that extend this abstract base. Each task is created in
 * the same order: load the task configuration and template, build a task record and task data,
 * attach files held in temporary storage, resolve the assignable roles, and build an application
 * context from the caller's session. It then validates comments and attachments, hands the task to
 * the BPM adapter, and only then deletes the temporary files. Shared validation helpers compare
 * comment and attachment settings from the task configuration with the task data at create, update
 * and action time.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.AttachmentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.CommentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TriggerElement;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.workflow.BPMAdapterFactory;
import com.torsanor.util.AppProperties;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valmeto.mdm.assignableuser.AssignableUserProvider;
import com.valmeto.mdm.bpm.common.SifClient;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BEAttachment;
import com.valmeto.mdm.bpm2.be.BETaskActionType;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskRecord;
import com.valmeto.mdm.bpm2.be.BPMHelper;
import com.valmeto.mdm.bpm2.interfaces.IBPMAdapter;
import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskType;
import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.file.storage.ReposAttachmentDAO;
import com.valmeto.mdm.cs.file.storage.ReposAttachmentRow;
import com.valmeto.mdm.cs.server.IDConversionUtils;
import com.valmeto.mdm.cs.server.invoker.SifImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.task.base.ApplicationContext;
import com.valmeto.mdm.sdo.task.base.TaskAttachment;
import com.valmeto.mdm.sdo.task.base.TaskData;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.ITaskSettings;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.workflow.TaskDataFactory;
import com.quanotro.sam.UserProfile;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

import commonj.sdo.DataObject;

import java.io.InputStream;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

public abstract class BPMAdapterAware {
    /**
     * Default upper bound on comment length, used only when the task.max.comments.length property
     * is absent.
     */
    private static final String MAX_COMMENTS_LENGTH = "3969";
    private static final String TASK_COMMENT_DATE_FORMAT_PATTERN = "EEE, dd MMM yyyy HH:mm:ss z";
    private static final String TAKS_COMMENT_DATE_FORMAT_TIMEZONE = "GMT";
    private static final String LEGACY_IDD_PREFIX = "idd";

    /**
     * Each call builds a fresh factory through getBPMAdaptorFactory, so no adapter instance is
     * cached between calls.
     */
    protected IBPMAdapter bpmAdapter(StepContext stepContext) {
        BPMAdapterFactory bpmAdapterFactory = getBPMAdaptorFactory(stepContext);
        return bpmAdapterFactory.getIBPMAdapter();
    }

    protected AssignableUserProvider assignableUserProvider(StepContext stepContext) {
        BPMAdapterFactory bpmAdapterFactory = getBPMAdaptorFactory(stepContext);
        return bpmAdapterFactory.getAssignableUserProvider();
    }

    private BPMAdapterFactory getBPMAdaptorFactory(final StepContext stepContext) {
        // SifClient.call cannot throw the checked StepException, so the SIF call failure is
        // rethrown wrapped in an unchecked RuntimeException.
        SifClient sifClient = new SifClient() {
            @Override
            public <T extends QuanotroResponse> T call(QuanotroRequest quanotroRequest) {
                try {
                    return stepContext.getSif().call(quanotroRequest);
                } catch (StepException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        return new BPMAdapterFactory(stepContext.getOrsId(), sifClient);
    }

    /**
     * User name, legacy flag and credentials are filled in only when the step's SIF is a SifImpl;
     * otherwise the context carries just the ORS id, application name, admin flag and roles.
     */
    protected BEApplicationContext newApplicationContext(StepContext stepContext, ApplicationContext applicationContext) throws ReposException {
        BEApplicationContext context = new BEApplicationContext();
        context.setOrsId(stepContext.getOrsId());
        if (stepContext.getSif() instanceof SifImpl) {
            SifImpl sif = (SifImpl) stepContext.getSif();
            CallContext ctx = sif.getCtx();

            // The session user name is lower-cased before the application part is stripped, so the
            // same lower-cased value also drives the legacy check.
            if (ctx.getUsername() != null) {
                final String username = ctx.getUsername().toLowerCase();
                context.setUserName(BPMHelper.getUserWithNoApplicationName(username));
                context.setLegacy(isLegacyIdd(username));
            } else {
                UserProfile userProfile = stepContext.getUserProfile();
                context.setUserName(BPMHelper.getUserWithNoApplicationName(userProfile.getUsername().toLowerCase()));
            }

            // A password from the call context takes precedence; without one, the context carries
            // the security payload instead.
            if (ctx.getPassword() != null) {
                context.setPassword(ctx.getPassword().getPassword());
            } else {
                context.setSecurityPayload(ctx.getPayload());
            }
        }
        if (applicationContext != null) {
            context.setApplicationName(applicationContext.getApplicationName());
        }
        // The admin flag is true only when the step's role names include the task admin role from
        // the task configuration.
        String adminRole = MetaDataUtils.getMrmRepository(stepContext.getOrsId(), false).getTaskConfig().getTaskAdminRole();
        context.setUserAdmin(stepContext.getRoleNames().contains(adminRole));
        context.getRoleNames().addAll(stepContext.getRoleNames());
        return context;
    }

    protected BEApplicationContext newApplicationContext(StepContext stepContext) throws ReposException {
        return newApplicationContext(stepContext, null);
    }

    /**
     * Creates a task for one entity record and returns the process id from the adapter.
     * SipRuntimeException and StepException pass through unchanged, and any other exception is
     * wrapped in a StepException.
     */
    protected String createTask(StepContext stepContext,
            TriggerElement triggerElement, String name, DataObject coSdo,
            String interactionId, String comment, List<String> attachments) throws StepException {
        try {
            // Real root name of the entity; it names both the task record's node and the task's
            // business entity.
            final String beName = MetaDataUtils.getRealCORootName(stepContext, name);

            TaskConfig taskConfig = getTaskConfig(stepContext);
            StartWorkflow startWorkflow = new StartWorkflow(triggerElement.getStartWorkflow());
            String templateName = startWorkflow.getTaskTemplate();
            TaskTemplate template = taskConfig.findTaskTemplate(templateName);
            BETaskRecord record = createTaskRecord(beName, coSdo);

            BETaskData taskData = getFactory().createTaskData(stepContext, template, Collections.singletonList(record));
            taskData.setOrsId(stepContext.getOrsId());
            taskData.setBusinessEntity(beName);
            taskData.setInteractionId(interactionId);
            taskData.addTaskRecord(record);
            taskData.setProcessId(startWorkflow.getProcess());
            // The stored comment is prefixed with the user and a timestamp unless
            // formatTaskComment leaves it unchanged.
            taskData.setComments(formatTaskComment(stepContext, comment));
            taskData.setAttachments(getAttachmentsFromTempStorage(stepContext, attachments));
            String username = stepContext.getUserProfile().getUsername();
            Date now = new Date();
            taskData.setCreator(username);
            taskData.setCreateDate(now);
            taskData.setUpdatedBy(username);
            taskData.setLastUpdateDate(now);

            String firstTaskType = startWorkflow.getFirstTaskType();
            // Roles come from the workflow's first task type; when none are returned, the groups
            // set by the task data factory are left as they are.
            Collection<String> roles = taskConfig.getAssignableRoles(stepContext, firstTaskType, beName);
            if (roles != null) {
                taskData.setGroups(new ArrayList<String>(roles));
            }

            BEApplicationContext context = newApplicationContext(stepContext);
            context.setInteractionId(interactionId);
            context.setApplicationName(getApplicationName(stepContext.getOrsId(), beName));
            // Validation runs after the task data is fully built, because it reads the formatted
            // comments and the attachments that were loaded.
            verifyTaskCreateFromTrigger(stepContext, taskData, startWorkflow);
            final String processId = bpmAdapter(stepContext).create(context, taskData);
            // Temporary attachments are deleted only after the adapter create returns; if create
            // throws, the temporary rows remain.
            deleteAttachmentsFromTempStorage(stepContext, attachments);
            return processId;
        } catch (SipRuntimeException | StepException e) {
            throw e;
        } catch (Exception e) {
            throw new StepException(e, e.getLocalizedMessage());
        }
    }

    /**
     * Hierarchy variant: objectName is resolved to a hierarchy name, and its root entity name is
     * found from that. The task's business entity is the hierarchy name, while the record node and
     * application name use the root entity name.
     */
    protected String createHierarchyTask(String objectName, StepContext stepContext,
            TriggerElement triggerElement, String interactionId, String rejectInteractionId, String comment,
            String title, List<ObjectNode> responseIds,
            List<String> attachments, String rootRowId, Date effectiveDate) throws StepException {
        try {
            final String name = MetaDataUtils.getRealCORootName(stepContext, objectName);
            final String beName = MetaDataUtils.findRootCoNameByHierarchyName(stepContext, name);

            TaskConfig taskConfig = getTaskConfig(stepContext);
            StartWorkflow startWorkflow = new StartWorkflow(triggerElement.getStartWorkflow());
            String templateName = startWorkflow.getTaskTemplate();
            TaskTemplate template = taskConfig.findTaskTemplate(templateName);
            BETaskRecord record = createTaskRecord(beName, rootRowId);

            BETaskData taskData = getFactory().createTaskData(stepContext, template, Collections.singletonList(record));
            // The caller's title wins when it is non-empty; an empty caller title replaces the
            // template title only when the template title is also empty. For example, with
            // template title "Review" and title "", "Review" is kept.
            if (StringUtils.isEmpty(taskData.getTitle()) || StringUtils.isNotEmpty(title)) {
                taskData.setTitle(title);
            }
            taskData.setOrsId(stepContext.getOrsId());
            taskData.setBusinessEntity(name);
            taskData.setInteractionId(interactionId);
            taskData.setRejectinteractionId(rejectInteractionId);
            taskData.addTaskRecord(record);
            taskData.setProcessId(startWorkflow.getProcess());
            taskData.setComments(formatTaskComment(stepContext, comment));
            taskData.setAttachments(getAttachmentsFromTempStorage(stepContext, attachments));
            taskData.setEffectiveDate(effectiveDate);
            String username = stepContext.getUserProfile().getUsername();
            Date now = new Date();
            taskData.setCreator(username);
            taskData.setCreateDate(now);
            taskData.setUpdatedBy(username);
            taskData.setLastUpdateDate(now);
            // A draft start changes two later steps: roles are looked up for the draft task name
            // instead of the first task type, and the creator becomes the owner.
            taskData.setInstantiateAsDraft(startWorkflow.isStartAsDraft());
            String firstTaskType = startWorkflow.getFirstTaskType();
            // The draft task name is read from the draft.task.name property and defaults to
            // "DraftReview".
            String draftname = AppProperties.getInstance().getProperty("draft.task.name", "DraftReview");

            Collection<String> roles = taskConfig.getAssignableRoles(stepContext, startWorkflow.isStartAsDraft()  ? draftname : firstTaskType, name);
            if(roles != null) {
                taskData.setGroups(new ArrayList<String>(roles));
            }
            if (startWorkflow.isStartAsDraft()) {
                taskData.setOwner(username);
            }
            BEApplicationContext context = newApplicationContext(stepContext);
            context.setInteractionId(interactionId);
            context.setApplicationName(getApplicationName(stepContext.getOrsId(), beName));
            verifyTaskCreateFromTrigger(stepContext, taskData, startWorkflow);
            final String processId = bpmAdapter(stepContext).create(context, taskData);
            deleteAttachmentsFromTempStorage(stepContext, attachments);
            return processId;
        } catch (SipRuntimeException | StepException e) {
            throw e;
        } catch (Exception e) {
            throw new StepException(e, e.getLocalizedMessage());
        }
    }

    /**
     * Builds a record straight from a known root row id, without reading any data object.
     */
    private BETaskRecord createTaskRecord(String name, String rootRowID){
        BETaskRecord taskRecord = new BETaskRecord();
        taskRecord.setBusinessEntityNode(name);
        taskRecord.setRowId(rootRowID);
        return taskRecord;
    }

    protected TaskConfig getTaskConfig(StepContext stepContext) throws StepException{
        try {
            return MetaDataUtils.getMrmRepository(stepContext.getOrsId(), false).getTaskConfig();
        } catch (ReposException e) {
           throw new StepException(e);
        }
    }

    /**
     * Reads the root object stored under the SDO's own type name. The key's rowid is set first,
     * and a non-empty rowidObject on the root then overrides it.
     */
    protected BETaskRecord createTaskRecord(String beName, DataObject coSdo) throws StepException {
        BETaskRecord taskRecord = new BETaskRecord();
        taskRecord.setBusinessEntityNode(beName);

        final BaseObject root = (BaseObject) coSdo.getDataObject(coSdo.getType().getName());
        final Key key = root.getKey();
        if (key != null) {
            taskRecord.setRowId(key.getRowid());
        }
        if (StringUtils.isNotEmpty(root.getRowidObject())) {
            taskRecord.setRowId(root.getRowidObject());
        }

        return taskRecord;
    }


    /**
     * Returns a new factory on each call; being protected, subclasses can override it to supply
     * another factory.
     */
    protected TaskDataFactory getFactory() {
        return new TaskDataFactory();
    }

    /**
     * Returns null when the subject area lookup throws IllegalArgumentException, so callers end up
     * with a null application name on the context.
     */
    protected String getApplicationName(String orsId, String businessEntity) {
        String dsiName = null;
        try {
            dsiName = IDConversionUtils.getDefault().getSubjectArea(orsId, businessEntity).getDsiName();
        } catch (IllegalArgumentException e) {
        }
        return dsiName;
    }


    /**
     * Loads the attachments listed in the task SDO, using its distinct non-blank attachment ids.
     */
    protected List<IAttachment> getAttachmentsFromTempStorage(StepContext stepContext,
            TaskData taskDataSdo) throws StepException {
        Set<String> fileIds = getUniqueFileIdsFromTaskData(taskDataSdo);
        return getAttachmentsFromTempStorage(stepContext, fileIds);
    }

    protected List<IAttachment> getAttachmentsFromTempStorage(StepContext stepContext,
            List<String> fileIds) throws StepException {

        // Converting the list to a HashSet drops duplicate ids, so each file is read once. A null
        // or empty list yields an empty list without opening a connection.
        if (fileIds != null && !fileIds.isEmpty()) {
            return getAttachmentsFromTempStorage(stepContext, new HashSet(fileIds));
        }

        return Collections.emptyList();
    }

    protected List<IAttachment> getAttachmentsFromTempStorage(StepContext stepContext,
            Set<String> fileIds) throws StepException {

        if (fileIds != null && !fileIds.isEmpty()) {
            String orsId = stepContext.getOrsId();

            // The connection is opened only when there are ids to read, and try-with-resources
            // closes it on every exit path.
            try (Connection connection = ReposDatabase.getDatabaseById(orsId, false).getConnection()
                    .getDatabaseConnection();) {

                Deala deala = new Deala(connection, MetaDataUtils.getMrmRepository(orsId, false));
                // Blob content is read as an InputStream, which BEAttachment.setData receives and
                // the null check below inspects.
                deala.setUseInputStreamForBlob(true);

                ReposAttachmentDAO reposAttachmentDAO = new ReposAttachmentDAO(deala);
                List<IAttachment> attachments = new ArrayList<>();

                for (String fileId : fileIds) {
                    // Ids without the TEMP_ prefix are skipped and leave no entry in the result,
                    // so a list holding only such ids yields an empty list.
                    if (isTempFile(fileId)) {
                        String rowidAttachment = extractRowidFromFileId(fileId);
                        ReposAttachmentRow reposAttachmentRow = reposAttachmentDAO.readAttachment(rowidAttachment, 1L, null);

                        BEAttachment beAttachment = new BEAttachment();
                        beAttachment.setName(reposAttachmentRow.getFileName());
                        beAttachment.setContentType(reposAttachmentRow.getFileContentType());
                        beAttachment.setData(reposAttachmentRow.getContent());
                        beAttachment.setCreateDate(reposAttachmentRow.getLastUploadDate());
                        beAttachment.setCreator(reposAttachmentRow.getUploadedBy());

                        InputStream attachmentData = beAttachment.getData();
                        // A temporary row with no content fails the whole load with code
                        // SIP-50233, carrying the file id as its argument.
                        if (attachmentData == null) {
                            Object[] arg = new Object[] { fileId };
                            throw new StepException("SIP-50233", arg);
                        }

                        // The content type must split on "/" into exactly two parts; otherwise the
                        // load fails with code SIP-50272 and that content type as its argument.
                        if (!isContentTypeFormatValid(beAttachment.getContentType())) {
                            Object[] arg = new Object[] { beAttachment.getContentType() };
                            throw new StepException("SIP-50272", arg);
                        }

                        attachments.add(beAttachment);
                    }
                }

                return attachments;
            } catch (SipRuntimeException | StepException e) {
                throw e;
            } catch (Exception e) {
                throw new StepException(e, e.getLocalizedMessage());
            }
        }

        return Collections.emptyList();
    }

    /**
     * Deletes the temporary rows behind the task SDO's distinct non-blank attachment ids.
     */
    protected void deleteAttachmentsFromTempStorage(StepContext stepContext,
            TaskData taskDataSdo) throws StepException {
        Set<String> fileIds = getUniqueFileIdsFromTaskData(taskDataSdo);
        deleteAttachmentsFromTempStorage(stepContext, fileIds);
    }

    protected void deleteAttachmentsFromTempStorage(StepContext stepContext,
            List<String> fileIds) throws StepException {

        // Duplicates are removed so that each row is deleted once; a null or empty list does
        // nothing.
        if (fileIds != null && !fileIds.isEmpty()) {
            deleteAttachmentsFromTempStorage(stepContext, new HashSet(fileIds));
        } else {
            return;
        }
    }

    protected void deleteAttachmentsFromTempStorage(StepContext stepContext, Set<String> fileIds) throws StepException {
        if (fileIds != null && !fileIds.isEmpty()) {
            String orsId = stepContext.getOrsId();

            try (Connection connection = ReposDatabase.getDatabaseById(orsId, false).getConnection()
                    .getDatabaseConnection();) {

                Deala deala = new Deala(connection, MetaDataUtils.getMrmRepository(orsId, false));
                deala.setUseInputStreamForBlob(true);

                ReposAttachmentDAO reposAttachmentDAO = new ReposAttachmentDAO(deala);

                for (String fileId : fileIds) {
                    // Only TEMP_ ids are deleted; other ids are left untouched.
                    if (isTempFile(fileId)) {
                        String rowidAttachment = extractRowidFromFileId(fileId);
                        reposAttachmentDAO.deleteAttachment(rowidAttachment, 1L, null);
                    }
                }
            } catch (SipRuntimeException | StepException e) {
                throw e;
            } catch (Exception e) {
                throw new StepException(e, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Checks, in order, a mandatory comment (which also checks comment length), a mandatory
     * attachment, and a forbidden attachment, all against the workflow start settings.
     */
    protected void verifyTaskCreateFromTrigger(StepContext stepContext,
            BETaskData beTaskData, StartWorkflow startWorkflow) throws StepException {
        verifyCommentMandatory(startWorkflow, beTaskData);
        verifyAttachmentMandatory(startWorkflow, beTaskData);
        verifyAttachmentNever(startWorkflow, beTaskData);
    }

    /**
     * For tasks created through the API, the settings come from the task type; a missing task type
     * fails with code SIP-50248. No mandatory-comment check runs here, only the attachment rules
     * and comment length.
     */
    protected void verifyTaskCreateFromApi(StepContext stepContext, ITaskData taskData) throws StepException {
        ITaskType bpmTaskType = getTaskType(taskData);
        String taskTypeName = bpmTaskType.getName();
        TaskType taskType = findTaskType(stepContext, taskTypeName);
        verifyAttachmentMandatory(taskType, taskData);
        verifyAttachmentNever(taskType, taskData);
        verifyCommentLength(taskData);
    }

    /**
     * Updates check only the forbidden-attachment rule and the comment length.
     */
    protected void verifyTaskUpdate(StepContext stepContext, ITaskData taskData) throws StepException {
        ITaskType bpmTaskType = getTaskType(taskData);
        TaskType taskType = findTaskType(stepContext, bpmTaskType.getName());
        verifyAttachmentNever(taskType, taskData);
        verifyCommentLength(taskData);
    }

    /**
     * Looks up the action settings that match the caller's roles, the entity and the action. If a
     * match is found, all three rules apply; otherwise only the comment length is checked.
     */
    protected void verifyTaskExecuteAction(final StepContext stepContext, BETaskData beTaskData, String taskAction) throws StepException {
        ITaskType bpmTaskType = getTaskType(beTaskData);
        TaskType taskType = findTaskType(stepContext, bpmTaskType.getName());
        final Optional<TaskActionConfig> optional = taskType.findActionConfig(
                stepContext.getRoleNames(), beTaskData.getBusinessEntity(), taskAction);
        if (optional.isPresent()) {
            final TaskActionConfig actionConfig = optional.get();
            verifyCommentMandatory(actionConfig, beTaskData);
            verifyAttachmentMandatory(actionConfig, beTaskData);
            verifyAttachmentNever(actionConfig, beTaskData);
        } else {
            verifyCommentLength(beTaskData);
        }
    }

    private void verifyCommentMandatory(ITaskSettings settings, ITaskData taskData) throws StepException {
        // A comment counts as missing when it is null, empty or whitespace only; the failure uses
        // code SIP-50245.
        if (isCommentMandatory(settings) && StringUtils.isBlank(taskData.getComments())) {
            throw new StepException("SIP-50245", null);
        }
        verifyCommentLength(taskData);
    }

    private boolean isCommentMandatory(ITaskSettings settings) {
        return CommentRelevancyElement.MANDATORY.equals(settings.getComment());
    }

    private void verifyCommentLength(ITaskData taskData) throws StepException {
        // The property must parse as an integer, or parseInt throws NumberFormatException. For
        // example, with the default 3969, a 4000-character comment fails with SIP-20276 and the
        // limit as argument, while a null comment counts as length 0.
        final int maxCommentLength = Integer.parseInt(
                AppProperties.getInstance().getProperty("task.max.comments.length", MAX_COMMENTS_LENGTH));
        final int commentsLength = taskData.getComments() == null ? 0 : taskData.getComments().length();
        if (maxCommentLength < commentsLength) {
            throw new StepException("SIP-20276", new Object[] {maxCommentLength});
        }
    }

    private void verifyAttachmentNever(ITaskSettings settings, ITaskData taskData) throws StepException {
        // Fails with SIP-50247 when the settings forbid attachments and at least one is present.
        if (isAttachmentNever(settings) && !taskData.getAttachments().isEmpty()) {
            throw new StepException("SIP-50247", null);
        }
    }

    private boolean isAttachmentNever(ITaskSettings settings) {
        return AttachmentRelevancyElement.NEVER.equals(settings.getAttachment());
    }

    private void verifyAttachmentMandatory(ITaskSettings settings, ITaskData taskData) throws StepException {
        // Fails with SIP-50246 when the settings require an attachment and none is present.
        if (isAttachmentMandatory(settings) && taskData.getAttachments().isEmpty()) {
            throw new StepException("SIP-50246", null);
        }
    }

    private boolean isAttachmentMandatory(ITaskSettings settings) {
        return AttachmentRelevancyElement.MANDATORY.equals(settings.getAttachment());
    }

    private ITaskType getTaskType(ITaskData taskData) throws StepException {
        ITaskType bpmTaskType = taskData.getTaskType();
        if (bpmTaskType == null) {
            throw new StepException("SIP-50248", null);
        }
        return bpmTaskType;
    }

    protected TaskType findTaskType(StepContext stepContext, String taskTypeName) throws StepException {
        return COUtil.findTaskType(stepContext.getMrmRepository(), taskTypeName);
    }

    private Set<String> getUniqueFileIdsFromTaskData(TaskData taskDataSdo) {
        // A null attachment list yields an empty set. Each element is cast to TaskAttachment,
        // blank ids are skipped, and repeated ids collapse into one.
        List<?> listWrapper = (List<?>) taskDataSdo.getAttachments();
        if (listWrapper == null) {
            return Collections.emptySet();
        }
        Set<String> fileIds = new HashSet<>();

        for (Object object : listWrapper) {
            TaskAttachment taskAttachment = (TaskAttachment) object;
            String id = taskAttachment.getId();
            if (StringUtils.isNotBlank(id)) {
                fileIds.add(id);
            }
        }

        return fileIds;
    }

    // Temporary file ids are the attachment rowid prefixed with "TEMP_"
    private String extractRowidFromFileId(String fileId) throws StepException {
        // Example: "TEMP_ABC" yields "ABC".
        return fileId.substring("TEMP_".length());
    }

    private boolean isTempFile(String fileId) {
        return fileId.startsWith("TEMP_");
    }

    private boolean isContentTypeFormatValid(String contentType) {
        // Example: "text/plain" splits into two parts and passes. "text" gives one part, "a/b/c"
        // gives three, and "text/" gives one because split drops the trailing empty string, so all
        // three fail.
        return StringUtils.isNotBlank(contentType) && contentType.split("/").length == 2;
    }

    /**
     * Returns the next task type of the first action whose name equals taskAction, or null when
     * none matches. Each action reached is cast to BETaskActionType before its name is compared.
     */
    protected String getNextTaskType(String taskAction, ITaskType taskType) {
        String nextTaskType = null;
        Collection<ITaskActionType> taskActions = taskType.getTaskActions();
        for (ITaskActionType action : taskActions) {
            BETaskActionType beAction = (BETaskActionType) action;
            if (taskAction.equals(action.getName())) {
                nextTaskType = beAction.getNextTaskType();
                break;
            }
        }
        return nextTaskType;
    }

    protected String formatTaskComment(StepContext stepContext, String comment) {
        final String username = stepContext.getUsername().toLowerCase();
        // Empty comments and legacy users get the comment back unchanged; everyone else gets the
        // lower-cased user name, " - ", a GMT timestamp and the comment, for example "user1 -
        // <timestamp GMT> text".
        if (StringUtils.isEmpty(comment) || isLegacyIdd(username)) {
            return comment;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(TASK_COMMENT_DATE_FORMAT_PATTERN);
        sdf.setTimeZone(TimeZone.getTimeZone(TAKS_COMMENT_DATE_FORMAT_TIMEZONE));
        return username + " - " + sdf.format(new Date()) + " " + comment;
    }

    /**
     * True only when the application name that BPMHelper derives from the user name equals "idd";
     * a null application name gives false.
     */
    private boolean isLegacyIdd(String username) {
        return Optional.ofNullable(BPMHelper.getApplicationName(username))
                .filter(applicationName -> LEGACY_IDD_PREFIX.equals(applicationName))
                .isPresent();
    }
}
