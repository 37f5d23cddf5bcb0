/*
 * Gives callers the attachments of a task, or a single attachment by id, through the BPM adapter
 * inherited from BPMAdapterAware. The constructor builds the application context once, from the
 * request's "applicationContext" parameter. Both lookups then pass that stored context, together
 * with the step context, to the adapter.
 */
package com.valmeto.mdm.file.reposattachment;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEApplicationContext;
import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BPMAdapterAware;
import com.valmeto.mdm.sdo.task.base.ApplicationContext;

import java.util.List;

public class BpmAdapterService extends BPMAdapterAware {
    private final StepContext stepContext;
    private final BEApplicationContext appContext;

    public BpmAdapterService(StepContext stepContext) throws ReposException {

        this.stepContext = stepContext;
        String appContextName = stepContext.getHttpRequest().getParameter("applicationContext");

        // When the parameter is absent or empty, newApplicationContext receives null instead of an
        // ApplicationContext object carrying an application name.
        if (appContextName != null && !appContextName.isEmpty()) {
            SdoTypes taskBaseTypes = stepContext.getRepository().getTaskBaseTypes();
            ApplicationContext appContextSdo = (ApplicationContext) taskBaseTypes.create("ApplicationContext");
            appContextSdo.setApplicationName(appContextName);
            this.appContext = newApplicationContext(stepContext, appContextSdo);
        } else {
            this.appContext = newApplicationContext(stepContext, null);
        }
    }

    public List<IAttachment> getAttachments(String taskId) throws BPMAdapterException {
        return bpmAdapter(stepContext).getAttachments(appContext, taskId);
    }

    public IAttachment getAttachmentContent(String attachmentId) throws BPMAdapterException {
        return bpmAdapter(stepContext).getAttachment(appContext, attachmentId);
    }
}
