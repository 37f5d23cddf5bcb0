package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.AttachmentRelevancyElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.CommentRelevancyElement;

/**
 * Encapsulation of settings for task (template) which have default values (if a concrete value is absent).
 * 
 */
public class TaskSettings {

    /**
     * Defaults applied when a task element leaves comment or attachment relevancy unset.
     */
    public static final CommentRelevancyElement DEFAULT_COMMENT_RELEVANCY = CommentRelevancyElement.AS_REQUIRED;

    public static final AttachmentRelevancyElement DEFAULT_ATTACHMENT_RELEVANCY = AttachmentRelevancyElement.OPTIONAL;

    /**
     * Get concrete comment relevancy or default ({@value #DEFAULT_COMMENT_RELEVANCY}) if the comment relevancy
     * {@code comment} is null.
     *
     * @param comment comment relevancy object
     * @return concrete comment relevancy or default
     */
    public static CommentRelevancyElement getCommentOrDefault(CommentRelevancyElement comment) {
        // Null is the only input replaced; any concrete value, including the default itself, is
        // returned unchanged.
        if (comment == null) {
            comment = DEFAULT_COMMENT_RELEVANCY;
        }
        return comment;
    }

    /**
     * Get concrete attachment relevancy or default ({@value #DEFAULT_ATTACHMENT_RELEVANCY})
     * if the attachment relevancy {@code attachment} is null.
     *
     * @param attachment attachment relevancy object
     * @return concrete attachment relevancy of default
     */
    public static AttachmentRelevancyElement getAttachmentOrDefault(AttachmentRelevancyElement attachment) {
        if (attachment == null) {
            attachment = DEFAULT_ATTACHMENT_RELEVANCY;
        }
        return attachment;
    }

}
