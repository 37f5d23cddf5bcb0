/*
 * Exposes a task's comment and attachment relevancy settings, each as its JAXB configuration
 * element.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.AttachmentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.CommentRelevancyElement;

public interface ITaskSettings
{
    public CommentRelevancyElement getComment();

    public AttachmentRelevancyElement getAttachment();
}
