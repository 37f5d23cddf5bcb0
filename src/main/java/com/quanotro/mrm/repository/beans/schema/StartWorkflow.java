/*
 * Wraps the start-workflow settings of a task trigger, reading the process, task kind, template
 * and first task type straight from its JAXB element. Comment and attachment settings go through
 * TaskSettings helpers that receive the element's possibly missing values. The name is fixed, so
 * each trigger's workflow UID is built from its parent's UID and "TaskWorkflow".
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.AttachmentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.CommentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.StartWorkflowElement;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class StartWorkflow extends XmlObject<StartWorkflowElement, TaskTrigger> implements ITaskSettings {
    private static final long serialVersionUID = 6492941493085268660L;

    public StartWorkflow() {
        super(new StartWorkflowElement());
    }

    public StartWorkflow(StartWorkflowElement dataObject) {
        super(dataObject);
    }
    
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // getName is constant, so trimming changes nothing here; the UID needs a parent set.
        return GlobalUidUtil.makeUid(parentUid, StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.TASK_TRIGGER_WORKFLOW;
    }

    @Override
    public String getName() {
        return "TaskWorkflow";
    }

    public String getProcess() {
        return getDataObject().getProcess();
    }

    public String getTaskKind() {
        return getDataObject().getTaskKind();
    }

    public String getTaskTemplate() {
        return getDataObject().getTaskTemplate();
    }
    
    public String getFirstTaskType() {
        return getDataObject().getFirstTaskType();
    }

    @Override
    public CommentRelevancyElement getComment() {
        // A null comment element is handed to getCommentOrDefault as is.
        return TaskSettings.getCommentOrDefault(getDataObject().getComment());
    }

    @Override
    public AttachmentRelevancyElement getAttachment() {
        return TaskSettings.getAttachmentOrDefault(getDataObject().getAttachment());
    }
    
    /**
     * @return <code>false</code> if <code>startAsDraft</code> has not been set. Otherwise its value is returned.
     */
    public boolean isStartAsDraft() {
        // The element holds a Boolean that may be null; checking it first avoids a
        // NullPointerException from unboxing and gives false as the default.
        return getDataObject().isStartAsDraft() == null ? false : getDataObject().isStartAsDraft();
    }
}
