/*
 * Adapts the generic BPM task interface to a WS-HumanTask workflow server reached through
 * ActiveVOSClient. Most calls cast the context to BEApplicationContext and pick a run-as identity,
 * usually the ORS id and user name joined by OrsAndName.toOrsName. They then ask the client for a
 * task service port under that identity. Writes follow one path: read the task instance, claim or
 * start it so the caller owns it, rebuild the stored processTaskResponse XML from the task data
 * and set or complete it, then handle attachments and ownership. initialize must run first, since
 * it creates the collaborators every other method uses.
 */
package com.valmeto.mdm.bpm2.be.activevos;

import com.activevos.api.humantask.AeTaskOperations;
import com.activevos.api.humantask.IllegalAccessFault;
import com.activevos.api.humantask.IllegalArgumentFault;
import com.activevos.api.humantask.IllegalStateFault;
import com.activevos.api.humantask.RecipientNotAllowed;
import com.activevos.api.humantask.TaskOperations;
import com.activevos.api.humantask.b4p.trt.TTaskInstance;
import com.activevos.api.humantask.b4p.tsst.GetTaskInstance;
import com.activevos.api.humantask.b4p.tsst.OrderBy;
import com.activevos.api.humantask.wsht.htd.TOrganizationalEntity;
import com.activevos.api.humantask.wsht.htd.TUserlist;
import com.activevos.api.humantask.wsht.htda.TAttachment;
import com.activevos.api.humantask.wsht.htda.TAttachmentInfo;
import com.activevos.api.humantask.wsht.htda.TGenericHumanRoleType;
import com.activevos.api.humantask.wsht.htda.TStatus;
import com.activevos.api.humantask.wsht.htda.TTask;
import com.activevos.api.humantask.wsht.htdt.GetMyTasks;
import com.activevos.api.humantask.wsht.htdt.GetMyTasksResponse;
import com.activevos.api.humantask.wsht.htdt.TAnyType;
import com.torsanor.util.StringUtil;
import com.torsanor.util.XmlUtil;
import com.torsanor.util.base64.Base64;
import com.valmeto.mdm.bpm.activevos.ActiveVOSClient;
import com.valmeto.mdm.bpm.activevos.ActiveVOSHelper;
import com.valmeto.mdm.bpm.activevos.ActiveVOSOperations;
import com.valmeto.mdm.bpm.idd.IDDTruePrivilege;
import com.valmeto.mdm.bpm.interfaces.data.IPrivilege;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.be.BEAttachment;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskRecord;
import com.valmeto.mdm.bpm2.be.BPMHelper;
import com.valmeto.mdm.bpm2.be.wrapper.TaskDataUtils;
import com.valmeto.mdm.bpm2.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm2.enumeration.StatusEnum;
import com.valmeto.mdm.bpm2.enumeration.TaskKindEnum;
import com.valmeto.mdm.bpm2.interfaces.IBPMAdapter;
import com.valmeto.mdm.bpm2.interfaces.data.IApplicationContext;
import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;
import com.valmeto.mdm.bpm2.interfaces.data.ISortCriteria;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskData;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskDataPager;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskFilter;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskRecord;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskActionType;
import com.valmeto.mdm.cs.server.IDConversionUtils;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.workflow.TaskPriority;
import com.quanotro.mrm.workflow.activevos2.AvosGroup;
import com.quanotro.mrm.workflow.activevos2.AvosRecordKey;
import com.quanotro.mrm.workflow.activevos2.AvosRecordKeys;
import com.quanotro.mrm.workflow.activevos2.AvosTask;
import com.quanotro.mrm.workflow.activevos2.AvosTaskData;
import com.quanotro.mrm.workflow.activevos2.AvosTaskType;
import com.quanotro.mrm.workflow.activevos2.INFARecordKey;
import com.quanotro.mrm.workflow.activevos2.INFATask;
import com.quanotro.mrm.workflow.activevos2.ProcessTaskResponse;
import com.quanotro.mrm.workflow.activevos2.StartProcess;
import com.quanotro.mrm.workflow.activevos2.StartProcessRequest;
import com.quanotro.mrm.workflow.activevos2.StartProcessResponse;
import com.quanotro.mrm.workflow.activevos2.TaskData;
import com.quanotro.mrm.workflow.activevos2.TaskType;
import com.quanotro.sam.PasswordHashAuthenticationUtils;
import com.quanotro.sam.PasswordHashAuthenticationUtilsImpl;
import com.quanotro.sif.message.CastorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.rmi.Remote;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.ws.Holder;

import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Stub;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * ActiveVOSWorkflowAdapter is the AVOS specific implementation of {@link IBPMAdapter}.
 */
public class ActiveVOSWorkflowAdapter implements IBPMAdapter {

    /**
     * Serializes ProcessTaskResponse beans to XML in createAnyType; initialize sets it to the
     * Avos2 instance, and setCastorUtil can replace it.
     */
    private CastorUtil castorUtil;
    private static final Logger LOG = LoggerFactory.getLogger(ActiveVOSWorkflowAdapter.class);
    private static final String EXC_WAITING_ERROR = "Error during waiting: ";
    private static final int SECONDS_WORKFLOW_TIMEOUT = 10;
    /**
     * Extra polls that repeat allows once its time limit has passed; see repeat for how this
     * combines with the clock.
     */
    private static final int ATTEMPT_NUMBER = 3;
    /**
     * Milliseconds slept between two polls in repeat.
     */
    private static final int DELAY_VALUE = 100;
    private static final String MERGE_ACTION = "Merge";
    static final int WORKFLOW_VERSION_2 = 2;
    static final int WORKFLOW_VERSION_3 = 3;
    private static final String AUTH_PAYLOAD = "auth_payload";
    private static final String AUTH_HASH = "auth_hash_cookie";
    /**
     * Separates the user name from the encoded password inside the auth_hash_cookie value built by
     * createPayload.
     */
    private static final String COOKIE_DELIMETER = "===";
    /**
     * Seconds that repeat keeps polling after a completion, starting at SECONDS_WORKFLOW_TIMEOUT
     * (10). It is static, so setWaitForActionExecution changes it for every adapter instance in
     * the JVM at once.
     */
    private static int waitForActionExecution = SECONDS_WORKFLOW_TIMEOUT;
    /**
     * Converts server task instances into BE task data and response objects, and reads flags out
     * of filter lists.
     */
    private ActiveVOSTaskUtils taskUtils;
    private ActiveVOSClient client;
    private IDConversionUtils idConversionUtils;
    private TaskDataUtils dataUtils;
    private PasswordHashAuthenticationUtils authenticationUtils;

    @Override
    public void initialize(Properties properties) throws BPMAdapterException {
        // The client is built from the given properties and every other collaborator is a default
        // instance. Calling this again replaces anything set through the package-private setters
        // below.
        client = new ActiveVOSClient(properties);
        taskUtils = ActiveVOSTaskUtils.getDefault();
        idConversionUtils = IDConversionUtils.getDefault();
        authenticationUtils = new PasswordHashAuthenticationUtilsImpl();
        dataUtils = new TaskDataUtils();
        castorUtil = CastorUtil.getAvos2Instance();
    }

    /**
     * Static, so it changes the polling limit shared by all instances, not just this one.
     */
    static void setWaitForActionExecution(int seconds) {
        waitForActionExecution = seconds;
    }

    /**
     * These package-private setters let same-package code swap a collaborator after initialize has
     * run.
     */
    void setAuthenticationUtils(PasswordHashAuthenticationUtils authenticationUtils) {
        this.authenticationUtils = authenticationUtils;
    }

    void setCastorUtil(CastorUtil castorUtil) {
        this.castorUtil = castorUtil;
    }

    void setClient(ActiveVOSClient client) {
        this.client = client;
    }

    void setDataUtils(TaskDataUtils dataUtils) {
        this.dataUtils = dataUtils;
    }

    void setIdConversionUtils(IDConversionUtils idConversionUtils) {
        this.idConversionUtils = idConversionUtils;
    }

    void setTaskUtils(ActiveVOSTaskUtils taskUtils) {
        this.taskUtils = taskUtils;
    }

    @Override
    public ITaskData getById(IApplicationContext appContext, String taskId) throws BPMAdapterException {
        // A null id is rejected before any server call is made.
        if (taskId == null) {
            throw new BPMAdapterException("SIP-50264");
        }
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        try {
            // The instance is read as the ORS-qualified context user, then converted into BE task
            // data.
            TTaskInstance taskInstance = getTaskInstanceFromAvos(beContext, taskId);
            BETaskData beTaskData = taskUtils.createBETaskData(taskInstance,
                    beContext);
            // When createBETaskData yields null, the method returns null and fetches no
            // attachments.
            if (beTaskData == null) {
                return null;
            }

            // Only attachment metadata is added here, with no content; XREF data is appended after
            // that.
            beTaskData.setAttachments(getAttachments(beContext, taskId));
            dataUtils.bpm2AppendXREFs(beTaskData);
            return beTaskData;
        } catch (IllegalArgumentFault e) {
            Object[] arg = { e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50263", e, arg);
        } catch (IllegalAccessFault e) {
            Object[] arg = { e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50263", e, arg);
        }
    }

    @Override
    public ITaskDataPager getTasks(IApplicationContext appContext, List<ITaskFilter> taskFilterList,
            List<ISortCriteria> sortOrderList, int recordsToReturn) throws BPMAdapterException {
        BEApplicationContext context = (BEApplicationContext) appContext;
        // Both flags are taken from the filter list itself. The filters, sort order and page size
        // go to ActiveVOSTaskDataPager unchanged, together with the shared client and task
        // utilities.
        boolean isIncludeUnassigned = taskUtils.isParameterEnum(taskFilterList, ParameterEnum.INCLUDE_UNASSIGNED);
        boolean runAsAdmin = taskUtils.isParameterEnum(taskFilterList, ParameterEnum.RUN_AS_ADMIN);
        return new ActiveVOSTaskDataPager(client, context, recordsToReturn, isIncludeUnassigned, taskFilterList,
                sortOrderList, taskUtils, runAsAdmin);
    }

    @Override
    public String create(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException {
        // Creation needs non-null task data but no task id.
        validateParameters(taskData, false);
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        BETaskData beTaskData = (BETaskData) taskData;
        try {
            // The process is started as the ORS-qualified context user. Attachments are put on the
            // start-process stub before start is called, so they travel with that same request.
            String runAsUser = OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
            StartProcess startProcess = client.getStartProcessServicePort2(taskData.getProcessId(), runAsUser);
            addAttachmentsToRequest(startProcess, taskData.getAttachments());
            StartProcessRequest startProcessRequest = new StartProcessRequest(createInfaTask(beContext, beTaskData));
            StartProcessResponse startProcessResponse = startProcess.start(startProcessRequest);
            String processId = startProcessResponse.getProcessId();
            // The server's process id is written back into the caller's task data as well as
            // returned.
            beTaskData.setProcessId(processId);
            return processId;
        } catch (IllegalAccessFault e) {
            Object[] arg = { taskData.getProcessId(), e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50265", e, arg);
        } catch (IllegalArgumentFault e) {
            Object[] arg = { taskData.getProcessId(), e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50265", e, arg);
        } catch (IllegalStateFault e) {
            Object[] arg = { taskData.getProcessId(), e.getFaultInfo().getMessage() };
            throw new BPMAdapterException("SIP-50265", e, arg);
        } catch (BPMAdapterException e) {
            // Rethrown as is, so validation and attachment errors from addAttachmentsToRequest
            // keep their own codes instead of being wrapped by the generic catch below.
            throw e;
        } catch (Exception e) {
            Object[] arg = { taskData.getProcessId(), e.getLocalizedMessage() };
            throw new BPMAdapterException("SIP-50265", e, arg);
        }
    }

    @Override
    public void update(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException {
        validateParameters(taskData, true);
        String taskId = taskData.getTaskId();
        LOG.debug("In ActiveVOS WorkflowAdapter update for taskId: {}", taskId);
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        BETaskData beTaskData = (BETaskData) taskData;

        try {
            // The instance is read before an identity is chosen, because the current actual owner
            // decides who the update runs as.
            TTaskInstance taskInstance = getTaskInstanceFromAvos(beContext, taskId);
            String actualOwner = (String) XmlUtil.getValue(taskInstance.getContext().getActualOwner());
            String xAeRunAs = null;
            // When the task has an owner and the caller sets no new owner, the update runs as that
            // owner. The owner is taken as is if it already contains the ORS id, or qualified with
            // it otherwise. In every other case getXAeRunAs picks the identity.
            if (actualOwner != null && taskData.getOwner() == null) {
                if (actualOwner.contains(beContext.getOrsId())) {
                    xAeRunAs = actualOwner;
                } else {
                    xAeRunAs = OrsAndName.toOrsName(beContext.getOrsId(), actualOwner);
                }
            } else {
                xAeRunAs = getXAeRunAs(beContext, actualOwner);
            }
            TaskOperations wshtServicePort = client.getWshtServicePort(xAeRunAs);

            // Claims and/or starts the task as needed, so that setOutput below is done by the
            // owner of a started task.
            claimAndStart(wshtServicePort, taskInstance);

            // The stored response is merged with the new task data. Comments accumulate, and the
            // creator, create date and interaction id are kept from the stored copy.
            ProcessTaskResponse avosResponseObject = prepareResponse(beContext, beTaskData, taskInstance);

            TAnyType anyType = createAnyType(avosResponseObject);
            wshtServicePort.setOutput(taskId, "processTaskResponse", anyType);

            // Attachments and ownership are handled after the output is set; doReassign runs last
            // and may release or delegate the task that was just claimed.
            addAttachmentsToExistingTask(beContext, taskData);
            doReassign(taskData, beContext, wshtServicePort);
        } catch (IllegalAccessFault e) {
            Object[] arg = { e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50267", e, arg);
        } catch (IllegalArgumentFault e) {
            Object[] arg = { e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50267", e, arg);
        } catch (IllegalStateFault e) {
            Object[] arg = { e.getFaultInfo().getMessage() };
            throw new BPMAdapterException("SIP-50267", e, arg);
        } catch (RecipientNotAllowed e) {
            Object[] arg = { e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50267", e, arg);
        }
    }

    private void doReassign(ITaskData taskData, BEApplicationContext beContext, TaskOperations wshtServicePort)
            throws IllegalArgumentFault, IllegalAccessFault, IllegalStateFault, RecipientNotAllowed {
        // A null, empty or single-space owner releases the task, while a string of two spaces
        // takes the delegate path. Otherwise the instance is read again, after the claim made by
        // the caller. The task is delegated only when the bare name from OrsAndName.fromOrsName
        // differs from the requested owner, so asking for the current owner makes no delegate
        // call.
        String taskId = taskData.getTaskId();
        String newOwner = taskData.getOwner();
        if (newOwner == null || newOwner.equals("") || newOwner.equals(" ")) {
            wshtServicePort.release(taskId);
        } else {
            TTaskInstance updatedInstance = getTaskInstanceFromAvos(beContext, taskId);
            String updatedActualOwner = (String) XmlUtil.getValue(updatedInstance.getContext().getActualOwner());
            String simpleActual = OrsAndName.fromOrsName(updatedActualOwner);
            if (!newOwner.equals(simpleActual)) {
                String toOrsName = OrsAndName.toOrsName(beContext.getOrsId(), newOwner);
                wshtServicePort.delegate(taskId, createUsers(Collections.singletonList(toOrsName)));
            }
        }
    }

    private static void validateReassign(String actualOwner, ITaskData taskData) throws BPMAdapterException {
        // Fails with SIP-14525 when the task has an actual owner and the requested owner is null,
        // empty or whitespace. A task with no owner always passes.
        boolean hasActualOwner = actualOwner != null;
        if (hasActualOwner && StringUtils.isBlank(taskData.getOwner())) {
            throw new BPMAdapterException("SIP-14525");
        }
    }

    private static String getXAeRunAs(BEApplicationContext beContext, String actualOwner) {
        // With no owner, or an owner for which OrsAndName.hasOrsName is true, the ORS-qualified
        // context user is used. An owner without that form makes the call run as the plain context
        // user name.
        if (actualOwner == null || OrsAndName.hasOrsName(actualOwner)) {
            return OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
        } else {
            return beContext.getUserName();
        }
    }

    private static TOrganizationalEntity createUsers(Collection<String> users) {
        // Copies the names into the user list of an organizational entity, the form that delegate
        // takes.
        TOrganizationalEntity organizationEntity = new TOrganizationalEntity();
        TUserlist userList = new TUserlist();
        userList.getUser().addAll(users);
        organizationEntity.setUsers(userList);
        return organizationEntity;
    }

    private static void validateParameters(ITaskData taskData, boolean taskIdRequired) throws BPMAdapterException {
        // Null task data always fails with SIP-50266. The task id is checked only when
        // taskIdRequired is true, which is so for update, claim and actions but not for create.
        if (taskData == null) {
            throw new BPMAdapterException("SIP-50266");
        }
        if (taskIdRequired && taskData.getTaskId() == null) {
            throw new BPMAdapterException("SIP-50264");
        }
    }

    @Override
    public void claimTask(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException {
        validateParameters(taskData, true);
        String taskId = taskData.getTaskId();
        LOG.debug("In ActiveVOS WorkflowAdapter getById for taskId: {}", taskId);
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        try {
            // Claims and then starts the task as the ORS-qualified context user. If claim faults,
            // start is never attempted and the fault is wrapped as SIP-50268.
            String xAeRunAs = OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
            TaskOperations wshtServicePort = client.getWshtServicePort(xAeRunAs);
            wshtServicePort.claim(taskId);
            LOG.debug("In ActiveVOS WorkflowAdapter claimed task successfully for taskId: {}", taskId);
            wshtServicePort.start(taskId);
            LOG.debug("In ActiveVOS WorkflowAdapter started task successfully for taskId: {}", taskId);
        } catch (IllegalStateFault e) {
            Object[] arg = { e.getFaultInfo().getMessage() };
            throw new BPMAdapterException("SIP-50268", e, arg);
        } catch (IllegalArgumentFault e) {
            Object[] arg = { e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50268", e, arg);
        } catch (IllegalAccessFault e) {
            Object[] arg = { e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50268", e, arg);
        }
    }

    @Override
    public void executeAction(IApplicationContext appContext, ITaskData taskData, String taskAction)
            throws BPMAdapterException {
        validateParameters(taskData, true);
        String taskId = taskData.getTaskId();
        LOG.debug("In ActiveVOS WorkflowAdapter completeTask for taskId: " + taskId);
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        BETaskData beTaskData = (BETaskData) taskData;
        try {
            TTaskInstance taskInstance = getTaskInstanceFromAvos(beContext, taskId);
            String actualOwner = (String) XmlUtil.getValue(taskInstance.getContext().getActualOwner());
            // Uses only the getXAeRunAs choice, without the keep-current-owner branch that update
            // has.
            String xAeRunAs = getXAeRunAs(beContext, actualOwner);
            TaskOperations wshtServicePort = client.getWshtServicePort(xAeRunAs);
            claimAndStart(wshtServicePort, taskInstance);
            // Attachments are added while the task is still open, before the response is built and
            // completed. This is unlike update, which adds them after setOutput.
            addAttachmentsToExistingTask(beContext, taskData);
            ProcessTaskResponse avosResponseObject = prepareResponse(beContext, beTaskData, taskInstance);
            // The chosen action name is carried inside the response object that complete sends as
            // the task output.
            avosResponseObject.setActionName(taskAction);
            TAnyType anyType = createAnyType(avosResponseObject);
            wshtServicePort.complete(taskId, anyType);
            // After complete, the adapter polls getTaskInfo as the same identity until the status
            // is COMPLETED or the time limit runs out. Running out is not reported as an error.
            repeat(new RepeatUtilCompleted(beTaskData, xAeRunAs));
        } catch (IllegalStateFault e) {
            Object[] arg = { e.getFaultInfo().getMessage() };
            throw new BPMAdapterException("SIP-50270", e, arg);
        } catch (IllegalArgumentFault e) {
            Object[] arg = { e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50270", e, arg);
        } catch (IllegalAccessFault e) {
            Object[] arg = { e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50270", e, arg);
        }
    }

    private ProcessTaskResponse prepareResponse(BEApplicationContext beContext, BETaskData beTaskData,
            TTaskInstance taskInstance) {
        // Starts from the response object stored on the instance. With task data, a fresh AvosTask
        // is built and merged, and only its hub user name and task data replace the stored ones,
        // so the stored ORS id and task type stay. With null task data, as updateTaskAttributes
        // passes, the stored response comes back unchanged.
        ProcessTaskResponse avosResponseObject = taskUtils.getTaskResponseObject(taskInstance);
        if (beTaskData != null) {
            AvosTask updatedAvosTask = prepareAvosTask(beContext, beTaskData);
            mergeExistentAvosTask(beContext, avosResponseObject.getAvosTask(), updatedAvosTask);
            avosResponseObject.getAvosTask().setHubUsername(updatedAvosTask.getHubUsername());
            avosResponseObject.getAvosTask().setTaskData(updatedAvosTask.getTaskData());
        }
        return avosResponseObject;
    }

    private void mergeExistentAvosTask(BEApplicationContext beContext, AvosTask existingTask, AvosTask updatedTask) {
        // In non-legacy contexts comments accumulate: \r\n and \n are removed from the new
        // comment, then the stored comments are put in front with a blank line between them.
        // Example: stored "A" and new "B\nC" give "A\n\nBC", and an empty new comment keeps "A".
        // Legacy contexts skip this, so the new comment replaces the stored one.
        if (!beContext.isLegacy()) {
            if (StringUtils.isNotEmpty(updatedTask.getTaskData().getComments())) {
                String newComment = updatedTask.getTaskData().getComments().replaceAll("\\r?\\n", "");
                updatedTask.getTaskData().setComments(newComment);
            }
            if (StringUtils.isNotEmpty(existingTask.getTaskData().getComments())) {
                String existingComments = existingTask.getTaskData().getComments();
                if (StringUtils.isNotEmpty(updatedTask.getTaskData().getComments())) {
                    updatedTask.getTaskData()
                            .setComments(existingComments + "\n\n" + updatedTask.getTaskData().getComments());
                } else {
                    updatedTask.getTaskData().setComments(existingComments);
                }
            }
        }
        // Creator, create date and interaction id always come from the stored task, whatever the
        // caller sent.
        updatedTask.getTaskData().setCreator(existingTask.getTaskData().getCreator());
        updatedTask.getTaskData().setCreateDate(existingTask.getTaskData().getCreateDate());
        updatedTask.getTaskData().setInteractionId(existingTask.getTaskData().getInteractionId());
    }

    private static void claimAndStart(TaskOperations wshtServicePort, TTaskInstance taskInstance)
            throws IllegalAccessFault, IllegalArgumentFault, IllegalStateFault {
        String taskId = taskInstance.getIdentifier();
        String actualOwner = (String) XmlUtil.getValue(taskInstance.getContext().getActualOwner());
        // A blank owner means claim then start, and an owner with status RESERVED needs only
        // start. Any other status, such as a task already in progress, gets no call.
        if (StringUtils.isBlank(actualOwner)) { // No owner
            wshtServicePort.claim(taskId);
            wshtServicePort.start(taskId);
        } else if (taskInstance.getContext().getStatus() == TStatus.RESERVED) {
            wshtServicePort.start(taskId);
        }
    }

    private TAnyType createAnyType(ProcessTaskResponse avosResponseObject) {
        // Castor turns the response into an XML string, which is parsed back into a DOM. Its root
        // element is imported into a new empty document, and that element becomes the single
        // content item of the TAnyType sent as task output.
        String taskOutput = castorUtil.beanToXmlString(avosResponseObject, false, false);
        Document responseDoc = DOMUtil.createDocument(taskOutput, false, true);
        Document docNew = DOMUtil.newDocument();
        Node respNode = docNew.importNode(responseDoc.getDocumentElement(), true);
        docNew.appendChild(respNode);
        TAnyType anyType = new TAnyType();
        anyType.getContent().add(docNew.getDocumentElement());
        return anyType;
    }

    @Override
    public void taskComplete(IApplicationContext appContext, ITaskData taskData) throws BPMAdapterException {

        LOG.debug("Start AVOS taskComplete");
        BEApplicationContext beContext = (BEApplicationContext) appContext;

        // Only merge tasks are completed here, with the Merge action through executeAction; other
        // task kinds are left open and only logged.
        if (beContext.getTaskType().getDisplayTypeEnum() == TaskKindEnum.MERGE) {
            executeAction(beContext, taskData, MERGE_ACTION);
        } else {
            LOG.debug("Not in context of a merge task, so no need to clean up the task.");
        }
    }

    @Override
    public boolean doesSupportLineage(IApplicationContext appContext) throws BPMAdapterException {
        // Lineage is not offered, which matches getTaskLineage returning null.
        return false;
    }

    @Override
    public boolean doesSupportAdministration(IApplicationContext appContext) throws BPMAdapterException {
        // Depends on the context's admin flag, so the answer varies per user.
        return ((BEApplicationContext) appContext).isUserAdmin();
    }

    @Override
    public ITaskDataPager getTaskLineage(IApplicationContext appContext, List<ITaskFilter> taskFilterList,
            List<ITaskFilter> processFilterList, List<ISortCriteria> sortOrderList, int recordsToReturn)
            throws BPMAdapterException {
        return null;
    }

    private INFATask createInfaTask(BEApplicationContext beContext, BETaskData beTaskData) {

        INFATask infaTask = new INFATask();
        infaTask.setOrsId(beContext.getOrsId());
        infaTask.setHubUsername(beContext.getUserName());
        // The start request always carries workflow version 3.
        infaTask.setWorkflowVersion(WORKFLOW_VERSION_3);

        TaskData taskData = new TaskData();
        infaTask.setTaskData(taskData);

        taskData.setComments(beTaskData.getComments());
        // Dates pass through toCalendar, so missing ones stay null. Priority and status are set
        // only when present.
        taskData.setDueDate(toCalendar(beTaskData.getDueDate()));
        taskData.setInteractionId(beTaskData.getInteractionId());
        taskData.setRejectinteractionId(beTaskData.getRejectinteractionId());
        taskData.setEffectiveDate(toCalendar(beTaskData.getEffectiveDate()));
        taskData.setOwnerUID(OrsAndName.toOrsName(beContext.getOrsId(), beTaskData.getOwner()));
        if (beTaskData.getPriority() != null) {
            taskData.setPriority(getPriority(beTaskData));
        }
        if (beTaskData.getStatus() != null) {
            taskData.setStatus(beTaskData.getStatus().name());
        }
        taskData.setSubjectAreaUID(beTaskData.getBusinessEntity());
        taskData.setCreateDate(toCalendar(beTaskData.getCreateDate()));
        taskData.setCreator(beTaskData.getCreator());
        taskData.setLastUpdateDate(toCalendar(beTaskData.getLastUpdateDate()));
        taskData.setUpdatedBy(beTaskData.getUpdatedBy());
        // When the title is missing, titleOf builds one from the business entity.
        taskData.setTitle(titleOf(beTaskData));

        List<String> groupsList = beTaskData.getGroups();
        if (groupsList != null) {
            // Each group is ORS-qualified at the same index; a null group list leaves groups
            // unset.
            String[] groups = new String[groupsList.size()];
            for (int i = 0; i < groups.length; i++) {
                String mdmGroup = groupsList.get(i);
                String avGroup = OrsAndName.toOrsName(beContext.getOrsId(), mdmGroup);
                groups[i] = avGroup;
            }

            taskData.setGroups(groups);
        }

        // getTaskRecords must be non-null, since its size sizes the array. count follows the
        // iteration order, so three records fill indexes 0, 1 and 2 in that order.
        INFARecordKey[] taskRecords = new INFARecordKey[beTaskData.getTaskRecords().size()];
        int count = 0;
        for (ITaskRecord taskRecord : beTaskData.getTaskRecords()) {
            BETaskRecord beRecord = (BETaskRecord) taskRecord;
            taskRecords[count++] = createInfaRecordKey(beTaskData, beRecord);
        }
        taskData.setTaskRecords(taskRecords);

        TaskType taskType = new TaskType();
        // A null task type still sends a TaskType object, only without a name.
        if (beTaskData.getTaskType() != null) {
            taskType.setName(beTaskData.getTaskType().getName());
        }

        infaTask.setTaskType(taskType);
        return infaTask;
    }

    private static Calendar toCalendar(Date date) {
        // Null gives null; otherwise a Calendar in the default time zone that holds the same
        // instant.
        Calendar calendar = null;
        if (date != null) {
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        }
        return calendar;
    }

    private static String createPayload(BEApplicationContext beContext) {
        // Returns a quoted name=value pair. A password takes precedence: it is encrypted with
        // StringUtil.encryptWithHubPublicKey, Base64 encoded and joined to the user name with the
        // delimiter. Without a password, the security payload is Base64 encoded and then URL
        // encoded for the quoted value. With neither, or if URL encoding fails and is only logged,
        // the result is the empty string.
        if (beContext.getPassword() != null) {
            String passwordHex = StringUtil.encryptWithHubPublicKey(beContext.getPassword());
            passwordHex = Base64.encodeBytes(passwordHex.getBytes(StandardCharsets.UTF_8), 8);
            return AUTH_HASH + "=\"" + beContext.getUserName() + COOKIE_DELIMETER + passwordHex + "\"";
        }
        byte[] payload = beContext.getSecurityPayload();
        if (payload != null) {
            try {
                String encode = URLEncoder.encode(Base64.encodeBytes(payload), StandardCharsets.UTF_8.name());
                return AUTH_PAYLOAD + "=\"" + encode + "\"";
            } catch (UnsupportedEncodingException e) {
                LOG.error("Can't encode string", e);
            }
        }
        return StringUtils.EMPTY;
    }

    private INFARecordKey createInfaRecordKey(BETaskData beTaskData, BETaskRecord mdmRecord) {
        // Only the row id is trimmed. Source key, system, XREF row id and the business entity
        // node, used as table UID, go in unchanged.
        String tableUid = mdmRecord.getBusinessEntityNode();
        return new INFARecordKey(StringUtils.trim(mdmRecord.getRowId()), mdmRecord.getSourceKey(),
                mdmRecord.getSystemName(), mdmRecord.getXrefRowId(), tableUid);
    }

    private TTaskInstance getTaskInstanceFromAvos(BEApplicationContext beContext, String taskId)
            throws IllegalArgumentFault, IllegalAccessFault {
        // Reads always run as the ORS-qualified context user, whatever identity the later write
        // uses.
        return ActiveVOSOperations
                .readTask(client.getAeWshtServicePort(OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName())),
                        taskId);
    }

    private byte[] getUserAndHash(BEApplicationContext context) {
        // An existing security payload is returned as is. Otherwise a payload is built from the
        // user name and a hash of the password through authenticationUtils.
        byte[] payload = context.getSecurityPayload();
        if (payload == null) {
            byte[] hash = authenticationUtils.getHash(context.getPassword());
            PasswordHashAuthenticationUtils.UserAndHash userAndHash = new PasswordHashAuthenticationUtils.UserAndHash(
                    context.getUserName(), hash);
            payload = authenticationUtils.getPayload(userAndHash);
        }
        return payload;
    }

    private AvosTask prepareAvosTask(BEApplicationContext beContext, BETaskData beTaskData) {

        // Unlike createInfaTask, optional fields here are set only when present, so absent values
        // stay unset instead of being written as null.
        AvosTask avosTask = new AvosTask();
        avosTask.setOrsId(beContext.getOrsId());
        avosTask.setHubUsername(beContext.getUserName());

        AvosTaskData taskMetadata = new AvosTaskData();
        avosTask.setTaskData(taskMetadata);

        taskMetadata.setComments(beTaskData.getComments());
        if (beTaskData.getDueDate() != null) {
            taskMetadata.setDueDate(beTaskData.getDueDate());
        }
        taskMetadata.setInteractionId(beTaskData.getInteractionId());
        if (StringUtils.isNotEmpty(beTaskData.getRejectinteractionId())) {
            taskMetadata.setRejectinteractionId(beTaskData.getRejectinteractionId());
        }

        if (beTaskData.getEffectiveDate() != null) {
            taskMetadata.setEffectiveDate(beTaskData.getEffectiveDate());
        }
        if (beTaskData.getOwner() != null) {
            taskMetadata.setOwnerUID(OrsAndName.toOrsName(beContext.getOrsId(), beTaskData.getOwner()));
        }
        if (beTaskData.getPriority() != null) {
            taskMetadata.setPriority(getPriority(beTaskData));
        }
        if (beTaskData.getStatus() != null) {
            taskMetadata.setStatus(beTaskData.getStatus().name());
        }
        taskMetadata.setSubjectAreaUID(beTaskData.getBusinessEntity());
        // The last update date is the current time and the updater is the context user, not values
        // from the caller.
        taskMetadata.setLastUpdateDate(new Date());
        taskMetadata.setUpdatedBy(beContext.getUserName());
        taskMetadata.setTitle(titleOf(beTaskData));

        // The record key list is assigned to the public field directly, then filled through the
        // getter with one key per task record, in order.
        taskMetadata.setRecordKeys(new AvosRecordKeys());
        taskMetadata.getRecordKeys().recordKeys = new ArrayList<>();
        for (ITaskRecord iTaskRecord : beTaskData.getTaskRecords()) {
            BETaskRecord beTaskRecord = (BETaskRecord) iTaskRecord;
            AvosRecordKey recordKey = new AvosRecordKey();

            recordKey.setRowId(beTaskRecord.getRowId());
            recordKey.setTableUID(beTaskRecord.getBusinessEntityNode());
            recordKey.setPkeySrcObject(beTaskRecord.getSourceKey());
            recordKey.setSystem(beTaskRecord.getSystemName());
            recordKey.setRowidXref(beTaskRecord.getXrefRowId());
            taskMetadata.getRecordKeys().getRecordKeys().add(recordKey);
        }

        List<String> mdmGroups = beTaskData.getGroups();
        // Groups are ORS-qualified one by one. A null list leaves groups unset, while an empty
        // list yields an empty group entry.
        if (mdmGroups != null) {
            AvosGroup avosGroup = new AvosGroup();
            List<String> avGroups = new ArrayList<>();
            for (String mdmGroup : mdmGroups) {
                avGroups.add(OrsAndName.toOrsName(beContext.getOrsId(), mdmGroup));
            }
            avosGroup.setGroups(avGroups);
            taskMetadata.setGroups(avosGroup);
        }

        AvosTaskType avosTaskType = new AvosTaskType();
        // The task type must be non-null here, because its name is read without a check.
        avosTaskType.setName(beTaskData.getTaskType().getName());
        avosTask.setTaskType(avosTaskType);

        return avosTask;
    }

    private static String titleOf(BETaskData be) {
        // A null or empty title falls back to the business entity: with no title and entity
        // "Product", the title is "Task for Product".
        return StringUtils.isNotEmpty(be.getTitle()) ? be.getTitle() : "Task for " + be.getBusinessEntity();
    }

    private static int getPriority(ITaskData taskData) {
        // Maps the priority by enum constant name through TaskPriority and returns its numeric
        // value. The priority must be non-null, which both callers check first.
        return TaskPriority.getPriority(taskData.getPriority().name()).getValue();
    }

    private static void repeat(Repeatable action) throws BPMAdapterException {
        // The deadline is now plus waitForActionExecution seconds. Because || short-circuits,
        // attempts is counted down only once the deadline has passed. The loop polls about every
        // DELAY_VALUE ms until then, then up to ATTEMPT_NUMBER more times, roughly 100 polls plus
        // 3 with the defaults. Ending without stop returning true is silent, and an interrupt is
        // logged while polling goes on.
        Calendar timeout = Calendar.getInstance();
        timeout.add(Calendar.SECOND, waitForActionExecution);
        int attempts = ATTEMPT_NUMBER;
        while (Calendar.getInstance().before(timeout) || attempts-- > 0) {
            if (action.stop()) {
                break;
            }
            try {
                Thread.sleep(DELAY_VALUE);
            } catch (InterruptedException e) {
                LOG.error(EXC_WAITING_ERROR, e);
            }
        }
    }

    /**
     * Helper method for adding attachments to the request.
     *
     * @param remote
     * @param attachments
     * @throws BPMAdapterException
     */
    private void addAttachmentsToRequest(Remote remote, List<IAttachment> attachments) throws BPMAdapterException {
        // A null list means nothing is attached. Duplicate names are rejected before any
        // attachment is added.
        if (attachments == null) {
            return;
        }
        validateAttachmentFilenames(attachments);
        // Only an Axis Stub can carry attachments; for any other Remote the list is checked but
        // nothing is attached. Each file name is encoded with ActiveVOSHelper.encodeFileName into
        // the content id. The first failure stops the loop and is wrapped with that attachment's
        // name.
        if (remote instanceof Stub) {
            Stub request = ((Stub) remote);
            for (IAttachment attachment : attachments) {
                try {
                    AttachmentPart attachmentPart = new AttachmentPart();
                    String encodedFileName = ActiveVOSHelper.encodeFileName(attachment.getName());
                    attachmentPart.setContentId(encodedFileName);
                    attachmentPart.setContent(attachment.getData(), attachment.getContentType());
                    request.addAttachment(attachmentPart);
                } catch (Exception e) {
                    Object[] arg = { attachment.getName() };
                    throw new BPMAdapterException("SIP-50262", e, arg);
                }
            }
        }
    }

    /**
     * Stop condition for repeat after executeAction: it asks getTaskInfo, as the identity that
     * completed the task, whether the status is COMPLETED. A null task or any other status means
     * keep polling. An IllegalArgumentFault ends polling with a BPMAdapterException built from its
     * fault info.
     */
    private class RepeatUtilCompleted implements Repeatable {
        private final BETaskData beTaskData;
        private final String xAeRunAs;

        public RepeatUtilCompleted(BETaskData beTaskData, String xAeRunAs) {
            this.beTaskData = beTaskData;
            this.xAeRunAs = xAeRunAs;
        }

        @Override
        public boolean stop() throws BPMAdapterException {
            try {
                String taskId = beTaskData.getTaskId();
                TTask task = client.getWshtServicePort(xAeRunAs).getTaskInfo(taskId); // get status
                if (task != null && task.getStatus() == TStatus.COMPLETED) {
                    LOG.debug("Status is COMPLETED. Id: {}", taskId);
                    return true;
                }
            } catch (IllegalArgumentFault e) {
                throw new BPMAdapterException(e.getFaultInfo());
            }
            return false;
        }
    }

    /**
     * Polled by repeat between sleeps. Returning true ends the wait, and a thrown exception leaves
     * repeat at once.
     */
    private interface Repeatable {
        boolean stop() throws BPMAdapterException;
    }

    @Override
    public IPrivilege getTaskTypePrivilege(IApplicationContext appContext, String taskType) throws BPMAdapterException {
        // The same IDDTruePrivilege type comes back for every task type; neither argument is read.
        return new IDDTruePrivilege();
    }

    @Override
    public boolean doesSupportAttachments(IApplicationContext appContext) throws BPMAdapterException {
        // Attachments are always reported as supported, whatever the context.
        return true;
    }

    @Override
    public List<IAttachment> getAttachments(IApplicationContext appContext, String taskId) throws BPMAdapterException {
        try {
            BEApplicationContext beContext = (BEApplicationContext) appContext;
            String xAeRunAs = OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
            TaskOperations taskOperations = client.getWshtServicePort(xAeRunAs);
            // Only metadata is fetched: prepareBEAttachments leaves each data stream null, and
            // getAttachment is the call that returns content.
            List<TAttachmentInfo> attachmentInfos = taskOperations.getAttachmentInfos(taskId);
            return prepareBEAttachments(taskId, attachmentInfos);
        } catch (IllegalAccessFault e) {
            Object[] arg = { taskId, e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50261", e, arg);
        } catch (IllegalArgumentFault e) {
            Object[] arg = { taskId, e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50261", e, arg);
        } catch (IllegalStateFault e) {
            Object[] arg = { taskId, e.getFaultInfo().getMessage() };
            throw new BPMAdapterException("SIP-50261", e, arg);
        }
    }

    @Override
    public IAttachment getAttachment(IApplicationContext appContext, String attachmentId) throws BPMAdapterException {
        try {
            BEApplicationContext beContext = (BEApplicationContext) appContext;
            String xAeRunAs = OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
            TaskOperations taskOperations = client.getWshtServicePort(xAeRunAs);
            // The attachment id carries both the task id and the file name, which BPMHelper splits
            // out. This matches the id built in prepareBEAttachment.
            String taskId = BPMHelper.getTaskIdFromAttachmentId(attachmentId);
            String filename = BPMHelper.getFilenameFromAttachmentId(attachmentId);
            List<TAttachment> attachments = taskOperations.getAttachments(taskId, filename);
            // No match is reported as SIP-50259, thrown directly rather than wrapped by the
            // catches below. If several attachments share the name, only the first is used.
            if (attachments == null || attachments.isEmpty()) {
                Object[] arg = { attachmentId };
                throw new BPMAdapterException("SIP-50259", arg);
            }

            TAttachment attachment = attachments.get(0);
            InputStream attachmentContent = ActiveVOSHelper.getAttachmentAsInputStream(taskOperations, attachment);
            return prepareBEAttachment(taskId, attachment.getAttachmentInfo(), attachmentContent);
        } catch (IllegalAccessFault e) {
            Object[] arg = { attachmentId, e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50260", e, arg);
        } catch (IllegalArgumentFault e) {
            Object[] arg = { attachmentId, e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50260", e, arg);
        } catch (IllegalStateFault e) {
            Object[] arg = { attachmentId, e.getFaultInfo().getMessage() };
            throw new BPMAdapterException("SIP-50260", e, arg);
        } catch (IOException e) {
            Object[] arg = { attachmentId, e.getLocalizedMessage() };
            throw new BPMAdapterException("SIP-50260", e, arg);
        }
    }

    private List<IAttachment> prepareBEAttachments(String taskId, List<TAttachmentInfo> attachmentInfos) {
        // A null list from the server becomes an empty immutable list; otherwise there is one
        // entry per info, in server order.
        if (attachmentInfos == null) {
            return Collections.emptyList();
        }
        List<IAttachment> beAttachments = new ArrayList<>();
        for (TAttachmentInfo attachmentInfo : attachmentInfos) {
            BEAttachment beAttachment = prepareBEAttachment(taskId, attachmentInfo, null);
            beAttachments.add(beAttachment);
        }
        return beAttachments;
    }

    private BEAttachment prepareBEAttachment(String taskId, TAttachmentInfo attachmentInfo,
            InputStream attachmentContent) {
        BEAttachment beAttachment = new BEAttachment();
        // The id is built from the name as stored on the server, while the visible name is decoded
        // with ActiveVOSHelper.decodeFileName. The attached-at time must be present, since it is
        // dereferenced.
        beAttachment.setId(BPMHelper.createAttachmentId(taskId, attachmentInfo.getName()));
        beAttachment.setName(ActiveVOSHelper.decodeFileName(attachmentInfo.getName()));
        beAttachment.setContentType(attachmentInfo.getContentType());
        beAttachment.setCreator(attachmentInfo.getAttachedBy());
        beAttachment.setCreateDate(attachmentInfo.getAttachedAt().toGregorianCalendar().getTime());
        beAttachment.setData(attachmentContent);
        return beAttachment;
    }

    /**
     * Adds the new attachments of the task data to the existing task, after checking that the filenames of the
     * existing and new attachments are unique.
     *
     * @param appContext
     * @param taskData
     * @throws BPMAdapterException
     */
    private void addAttachmentsToExistingTask(BEApplicationContext appContext, ITaskData taskData)
            throws BPMAdapterException {
        List<IAttachment> newAttachments = taskData.getAttachments();
        // Nothing is read from the server when there is nothing new.
        if (newAttachments == null || newAttachments.isEmpty()) {
            return;
        }
        // get old attachments
        List<IAttachment> existingAttachments = getAttachments(appContext, taskData.getTaskId());
        // add given to old and validate list for duplicate filenames
        List<IAttachment> allAttachments = new ArrayList<>();
        allAttachments.addAll(existingAttachments);
        allAttachments.addAll(newAttachments);
        // Names are checked across stored and new attachments together, so a new file with a
        // stored file's name fails before anything is uploaded.
        validateAttachmentFilenames(allAttachments);
        // add new attachments to task
        for (IAttachment attachment : newAttachments) {
            addAttachment(appContext, taskData.getTaskId(), attachment);
        }
    }

    /**
     * Method to validate the filenames of list of {@link IAttachment}.
     *
     * @param attachments
     * @throws BPMAdapterException
     */
    private void validateAttachmentFilenames(List<IAttachment> attachments) throws BPMAdapterException {
        // Comparison is exact and case-sensitive on the names as given: "a.pdf" and "A.pdf" pass,
        // while two "a.pdf" fail with SIP-50257.
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        Set<String> filenames = new HashSet<>();
        for (IAttachment attachment : attachments) {
            String filename = attachment.getName();
            if (filenames.contains(filename)) {
                throw new BPMAdapterException("SIP-50257");
            }
            filenames.add(filename);
        }
    }

    @Override
    public void addAttachment(IApplicationContext appContext, String taskId, IAttachment attachment)
            throws BPMAdapterException {
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        String xAeRunAs = OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
        // Every failure path calls removeWshtServicePort for the same identity before wrapping the
        // error as SIP-50258 with the file name and task id.
        try {
            TaskOperations taskOperations = client.getWshtServicePort(xAeRunAs);
            ActiveVOSHelper.addAttachment(taskOperations, taskId, attachment.getName(), attachment.getContentType(),
                    attachment.getData());
        } catch (IllegalAccessFault e) {
            client.removeWshtServicePort(xAeRunAs);
            Object[] arg = { attachment.getName(), taskId, e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50258", e, arg);
        } catch (IllegalArgumentFault e) {
            client.removeWshtServicePort(xAeRunAs);
            Object[] arg = { attachment.getName(), taskId, e.getFaultInfo() };
            throw new BPMAdapterException("SIP-50258", e, arg);
        } catch (IllegalStateFault e) {
            client.removeWshtServicePort(xAeRunAs);
            Object[] arg = { attachment.getName(), taskId, e.getFaultInfo().getMessage() };
            throw new BPMAdapterException("SIP-50258", e, arg);
        } catch (Exception e) {
            client.removeWshtServicePort(xAeRunAs);
            Object[] arg = { attachment.getName(), taskId, e.getLocalizedMessage() };
            throw new BPMAdapterException("SIP-50258", e, arg);
        }
    }

    @Override
    public void releaseTask(IApplicationContext appContext, String taskId) throws BPMAdapterException {
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        // Releases as the ORS-qualified context user through ActiveVOSOperations. A fault removes
        // that identity's port and is reported as SIP-50281 with the label Release.
        String xAeRunAs = OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
        TaskOperations taskOperations = client.getWshtServicePort(xAeRunAs);
        try {
            ActiveVOSOperations.releaseTask(taskOperations, taskId);
        } catch (IllegalAccessFault | IllegalArgumentFault | IllegalStateFault e) {
            client.removeWshtServicePort(xAeRunAs);
            Object[] arg = { "Release", taskId, e.getLocalizedMessage() };
            throw new BPMAdapterException("SIP-50281", e, arg);
        }
    }

    @Override
    public void assignTask(IApplicationContext appContext, String taskId, String assignToUser)
            throws BPMAdapterException {
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        // Assignment uses two identities: the context user assigns the task to the ORS-qualified
        // target, then the target's own port starts it. If assignment faults, start is not
        // attempted.
        String xAeRunAs = OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
        TaskOperations taskOperations = client.getWshtServicePort(xAeRunAs);
        TOrganizationalEntity orgEntity = new TOrganizationalEntity();
        TUserlist users = new TUserlist();
        users.getUser().add(OrsAndName.toOrsName(beContext.getOrsId(), assignToUser));
        orgEntity.setUsers(users);
        try {
            ActiveVOSOperations.assignTask(taskOperations, taskId, orgEntity);
        } catch (IllegalAccessFault | IllegalArgumentFault | IllegalStateFault | RecipientNotAllowed e) {
            client.removeWshtServicePort(xAeRunAs);
            Object[] arg = { "Assign", taskId, e.getLocalizedMessage() };
            throw new BPMAdapterException("SIP-50281", e, arg);
        }

        // The target's port is removed in finally, whether start succeeds or not. The caller's
        // port is removed only when assignment faults.
        try {
            TaskOperations staskOperations = client
                    .getWshtServicePort(OrsAndName.toOrsName(beContext.getOrsId(), assignToUser));
            ActiveVOSOperations.startTask(staskOperations, taskId);
        } catch (IllegalAccessFault | IllegalArgumentFault | IllegalStateFault | RecipientNotAllowed e) {
            Object[] arg = { "Assign", taskId, e.getLocalizedMessage() };
            throw new BPMAdapterException("SIP-50281", e, arg);
        } finally {
            client.removeWshtServicePort(OrsAndName.toOrsName(beContext.getOrsId(), assignToUser));
        }
    }

    @Override
    public List<String> potentialTaskOwners(IApplicationContext appContext, String taskId) throws BPMAdapterException {
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        // Owners are read through the Ae port as the context user; on a fault the method calls
        // removeWshtServicePort for that identity.
        String xAeRunAs = OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
        AeTaskOperations aeTaskOperations = client.getAeWshtServicePort(xAeRunAs);
        try {
            return ActiveVOSOperations.potentialTaskOwners(aeTaskOperations, taskId);
        } catch (IllegalArgumentFault | IllegalAccessFault e) {
            client.removeWshtServicePort(xAeRunAs);
            Object[] arg = { "PotentialTaskOwners", taskId, e.getLocalizedMessage() };
            throw new BPMAdapterException("SIP-50281", e, arg);
        }
    }

    @Override
    public void updateTaskAttributes(IApplicationContext appContext, String taskId, Map<String, Object> params)
            throws BPMAdapterException {
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        String xAeRunAs = OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
        AeTaskOperations aeTaskOperations = client.getAeWshtServicePort(xAeRunAs);
        TaskOperations taskOperations = client.getWshtServicePort(xAeRunAs);
        GetTaskInstance taskInstance = new GetTaskInstance();
        taskInstance.setIdentifier(taskId);
        boolean alterAssignment = false;
        boolean performRelease = false;
        String taskOwner = null;
        boolean assignTo = false;
        String assignToUser = null;
        // assignTo is read here but acted on only after the output is written, through
        // handleTaskAssignment.
        if (params.containsKey("assignTo")) {
            assignTo = true;
            assignToUser = params.get("assignTo").toString();
        }
        ProcessTaskResponse avosResponseObject;

        try {
            // Ownership is arranged first so that setOutput runs as the owner of a started task.
            // If another user owns it and the caller is an admin: release, claim and start, then
            // later hand the task back. If the caller owns it: start if RESERVED, and reassign
            // later only when assignTo was given. If nobody owns it: claim and start, then later
            // release and assign to assignTo if given. If another user owns it and the caller is
            // not an admin: SIP-50288.
            TTaskInstance taskInstanceR = aeTaskOperations.getInstance(taskInstance);
            taskOwner = taskInstanceR.getContext().getActualOwner().getValue();
            if (taskOwner != null && !taskOwner.isEmpty() && !taskOwner.equals(xAeRunAs) && beContext.isUserAdmin()) {
                releaseTask(beContext, taskId);
                alterAssignment = true;
                taskOperations.claim(taskId);
                performRelease = true;
                taskOperations.start(taskId);
            } else if (taskOwner != null && !taskOwner.isEmpty() && taskOwner.equals(xAeRunAs)) {
                if (taskInstanceR.getContext().getStatus().equals(TStatus.RESERVED)) {
                    taskOperations.start(taskId);
                }
                alterAssignment = assignTo;
            } else if (taskOwner == null || taskOwner.isEmpty()) {
                taskOperations.claim(taskId);
                taskOperations.start(taskId);
                alterAssignment = true;
                performRelease = true;
            } else {
                throw new BPMAdapterException("SIP-50288", new Object[] { "updateTaskAttributes", taskId });
            }
            // Null task data makes prepareResponse return the stored response untouched; the
            // params below then edit that object.
            avosResponseObject = prepareResponse(beContext, null, taskInstanceR);
        } catch (IllegalAccessFault | IllegalArgumentFault | IllegalStateFault e) {
            // Ownership changes made so far are undone or applied with the flags set up to this
            // point, and alterAssignment is cleared before the fault is rethrown.
            handleTaskAssignment(alterAssignment, performRelease, assignTo, taskOwner, beContext, taskId,
                    assignToUser);
            alterAssignment = false;
            client.removeWshtServicePort(xAeRunAs);
            Object[] arg = { "updateTaskAttributes", taskId, e.getLocalizedMessage() };
            throw new BPMAdapterException("SIP-50281", e, arg);
        }

        // Only four keys change the response; others, assignTo included, are ignored here.
        // Comments are appended: stored text, a blank line, then user name, " - ", the local time
        // as dd/MMM/yyyy HH:mm:ss, a space and the value. Priority must parse as an int and
        // dueDate must be a Date, or the parse or cast fails.
        params.forEach((key, value) -> {
            if (key.equals("comments")) {
                StringBuilder comments = new StringBuilder();
                if (!StringUtils.isEmpty(avosResponseObject.getAvosTask().getTaskData().getComments())) {
                    comments.append(avosResponseObject.getAvosTask().getTaskData().getComments()).append("\n\n");
                }
                comments.append(beContext.getUserName()).append(" - ")
                        .append(LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MMM/yyyy HH:mm:ss")))
                        .append(" ").append(value);
                avosResponseObject.getAvosTask().getTaskData().setComments(comments.toString());
            }
            if (key.equals("priority")) {
                avosResponseObject.getAvosTask().getTaskData().setPriority(Integer.parseInt(value.toString()));
            }
            if (key.equals("title")) {
                avosResponseObject.getAvosTask().getTaskData().setTitle(value.toString());
            }
            if (key.equals("dueDate")) {
                avosResponseObject.getAvosTask().getTaskData().setDueDate((Date) value);
            }
        });

        TAnyType anyType = createAnyType(avosResponseObject);
        try {
            taskOperations.setOutput(taskId, "processTaskResponse", anyType);
        } catch (IllegalAccessFault | IllegalArgumentFault | IllegalStateFault e) {
            client.removeWshtServicePort(xAeRunAs);
            Object[] arg = { "updateTaskAttributes", taskId, e.getLocalizedMessage() };
            throw new BPMAdapterException("SIP-50281", e, arg);
        } finally {

            // Runs whether setOutput succeeds or faults, so the assignment is restored or changed
            // in both cases.
            handleTaskAssignment(alterAssignment, performRelease, assignTo, taskOwner, beContext, taskId, assignToUser);
        }
    }

    private void handleTaskAssignment(boolean alterAssignment, boolean performRelease, boolean assignTo,
            String taskOwner, BEApplicationContext beContext, String taskId, String assignToUser)
            throws BPMAdapterException {
        // Does nothing unless alterAssignment is set; performRelease first gives up the claim
        // taken earlier.
        if (alterAssignment) {
            if (performRelease) {
                releaseTask(beContext, taskId);
            }
            // An explicit assignTo wins. Otherwise the previous owner gets the task back, using
            // the last whitespace-separated token of the owner string, so "x y" gives "y". With no
            // assignTo and no previous owner, the task stays released.
            if (assignTo) {
                assignTask(beContext, taskId, assignToUser);
            } else if (taskOwner != null && !taskOwner.isEmpty()) {
                String[] token = taskOwner.split("\\s+");
                assignTask(beContext, taskId, token[token.length - 1]);
            }
        }
    }

    @Override
    public List<ITaskActionType> getTaskActions(IApplicationContext appContext, String taskId)
            throws BPMAdapterException {
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        String xAeRunAs = OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
        client.getAeWshtServicePort(xAeRunAs);
        try {
            // Loads the whole task through getById and returns its type's actions. A null task or
            // task type raises NullPointerException, which is caught and reported as SIP-50281
            // like an adapter error.
            return (List) getById(appContext, taskId).getTaskType().getTaskActions();
        } catch (BPMAdapterException | NullPointerException e) {
            Object[] arg = { "getTaskActions", taskId, e.getLocalizedMessage() };
            throw new BPMAdapterException("SIP-50281", e, arg);
        }
    }

    @Override
    public String getTaskIdByProcessId(IApplicationContext appContext, String processId, StatusEnum state)
            throws BPMAdapterException {
        BEApplicationContext beContext = (BEApplicationContext) appContext;
        String xAeRunAs = OrsAndName.toOrsName(beContext.getOrsId(), beContext.getUserName());
        AeTaskOperations aeTaskOperations = client.getAeWshtServicePort(xAeRunAs);
        GetMyTasks task = new GetMyTasks();
        // quotes in the process id are doubled so it stays a single literal
        String whereClause = String.format("Task.PaProcessId = '%s'", StringUtils.replace(processId, "'", "''"));

        // Searches tasks where the caller is a potential owner, at most one, in the requested
        // status. A StatusEnum name with no matching TStatus value fails in fromValue.
        task.setTaskType("TASKS");
        task.setGenericHumanRole(TGenericHumanRoleType.POTENTIAL_OWNERS);
        task.setMaxTasks(1);
        task.setWhereClause(whereClause);
        task.getStatus().add(TStatus.fromValue(state.name()));

        OrderBy orderBy = new OrderBy();
        Holder<GetMyTasksResponse> getMyTasksResponse = new Holder<>();
        try {
            aeTaskOperations.getTasks(task, ActiveVOSPropertyValues.getPresentationParameters(), 0, orderBy, "",
                    new Holder<>(Integer.valueOf(0)), getMyTasksResponse);
        } catch (IllegalArgumentFault | IllegalStateFault e) {
            // Only the fault message is kept; the fault is not attached as the cause.
            throw new BPMAdapterException("SIP-50263", new Object[] { e.getMessage() });
        }

        // The returned tasks are filtered again by status. If none matches, SIP-50263 is thrown
        // with the state name; otherwise the first match's id is returned.
        TTask avosTask = (TTask) getMyTasksResponse.value.getTaskAbstract().stream()
                .filter(ttask -> ttask.getStatus().equals(TStatus.fromValue(state.name()))).findFirst()
                .orElseThrow(() -> new BPMAdapterException("SIP-50263",
                        new Object[] { "No Task found in state " + state.name() }));

        return avosTask.getId();

    }

}
