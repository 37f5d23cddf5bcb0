/*
 * Stand-in for the BPM engine, which can't be had here: the start port of the hub's task process
 * as deployed on the engine, for any process name. Starting it runs the process in the stand-in
 * engine (AeTaskEngine) at the port's endpoint address: one human task whose input is the
 * ProcessTaskRequest the hub's adapter reads, made from the task of the StartProcessRequest. The
 * engine holds no definitions of the task types: the task's type has the name the request gives,
 * it is a review (creation type NONE) that changes no data (update type NONE), and it has no
 * actions. Attachments are not taken at the start.
 */
package com.activevos.api.humantask;

import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.workflow.activevos2.AvosGroup;
import com.quanotro.mrm.workflow.activevos2.AvosRecordKey;
import com.quanotro.mrm.workflow.activevos2.AvosRecordKeys;
import com.quanotro.mrm.workflow.activevos2.AvosTask;
import com.quanotro.mrm.workflow.activevos2.AvosTaskData;
import com.quanotro.mrm.workflow.activevos2.AvosTaskType;
import com.quanotro.mrm.workflow.activevos2.INFARecordKey;
import com.quanotro.mrm.workflow.activevos2.INFATask;
import com.quanotro.mrm.workflow.activevos2.ProcessTaskRequest;
import com.quanotro.mrm.workflow.activevos2.StartProcess;
import com.quanotro.mrm.workflow.activevos2.StartProcessRequest;
import com.quanotro.mrm.workflow.activevos2.StartProcessResponse;
import com.quanotro.mrm.workflow.activevos2.TaskData;
import com.quanotro.sif.message.CastorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Service giving access to the start port of the hub's task process.
 */
public class AeStartProcessService {

    private static final String NONE = "NONE";

    /**
     * Creates the service.
     */
    public AeStartProcessService() {
        super();
    }

    /**
     * Returns a new start port. The port is also a {@link javax.xml.ws.BindingProvider}, whose
     * request context takes the endpoint address (the services address followed by the process
     * name), the credentials and the X-AeRunAs header naming the user it acts for.
     *
     * @return the port
     */
    public StartProcess getStartProcessPort() {
        return new StartProcessPort();
    }

    /**
     * Start port of the process.
     */
    private static final class StartProcessPort extends AePort implements StartProcess {

        /**
         * Starts the process for the task of the request and returns the process id.
         */
        @Override
        public StartProcessResponse start(StartProcessRequest request) throws IllegalArgumentFault {
            INFATask infaTask = request == null ? null : request.getInfaTask();
            if (infaTask == null || infaTask.getTaskType() == null || infaTask.getTaskData() == null) {
                throw new IllegalArgumentFault("No task", "The start request of " + endpoint() + " holds no task");
            }
            TaskData data = infaTask.getTaskData();
            ProcessTaskRequest input = new ProcessTaskRequest();
            input.setAvosTask(avosTask(infaTask));
            String xml = CastorUtil.getAvos2Instance().beanToXmlString(input, false, false);
            List<String> groups = data.getGroups() == null ? Collections.<String>emptyList()
                    : Arrays.asList(data.getGroups());
            long processId = engine().startProcess(runAsUser(), groups, data.getOwnerUID(),
                    DOMUtil.createDocument(xml, false, true).getDocumentElement());
            StartProcessResponse response = new StartProcessResponse();
            response.setProcessId(Long.toString(processId));
            return response;
        }

        private static AvosTask avosTask(INFATask infaTask) {
            AvosTaskType type = new AvosTaskType();
            type.setName(infaTask.getTaskType().getName());
            type.setDisplayName(infaTask.getTaskType().getName());
            type.setCreationType(NONE);
            type.setDataUpdateType(NONE);
            TaskData data = infaTask.getTaskData();
            AvosTaskData taskData = new AvosTaskData();
            taskData.setTitle(data.getTitle());
            taskData.setComments(data.getComments());
            taskData.setSubjectAreaUID(data.getSubjectAreaUID());
            taskData.setCreator(data.getCreator());
            taskData.setCreateDate(date(data.getCreateDate()));
            taskData.setUpdatedBy(data.getUpdatedBy());
            taskData.setLastUpdateDate(date(data.getLastUpdateDate()));
            taskData.setDueDate(date(data.getDueDate()));
            taskData.setEffectiveDate(date(data.getEffectiveDate()));
            taskData.setInteractionId(data.getInteractionId());
            taskData.setRejectinteractionId(data.getRejectinteractionId());
            taskData.setOwnerUID(data.getOwnerUID());
            taskData.setPriority(data.getPriority());
            taskData.setStatus(data.getStatus());
            if (data.getGroups() != null) {
                AvosGroup groups = new AvosGroup();
                groups.setGroups(new ArrayList<String>(Arrays.asList(data.getGroups())));
                taskData.setGroups(groups);
            }
            List<AvosRecordKey> keys = new ArrayList<AvosRecordKey>();
            for (INFARecordKey record : data.getTaskRecords() == null ? new INFARecordKey[0] : data.getTaskRecords()) {
                AvosRecordKey key = new AvosRecordKey();
                key.setRowId(record.getRowId());
                key.setPkeySrcObject(record.getPkeySrcObject());
                key.setSystem(record.getSystem());
                key.setRowidXref(record.getRowidXref());
                key.setTableUID(record.getTableUID());
                keys.add(key);
            }
            taskData.setRecordKeys(new AvosRecordKeys());
            taskData.getRecordKeys().setRecordKeys(keys);
            AvosTask task = new AvosTask();
            task.setOrsId(infaTask.getOrsId());
            task.setHubUsername(infaTask.getHubUsername());
            task.setWorkflowVersion(infaTask.getWorkflowVersion());
            task.setTaskType(type);
            task.setTaskData(taskData);
            return task;
        }

        private static Date date(Calendar calendar) {
            return calendar == null ? null : calendar.getTime();
        }
    }
}
