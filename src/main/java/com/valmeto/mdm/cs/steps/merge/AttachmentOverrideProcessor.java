package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.FileAttachmentHelper;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.Record;

import java.util.Collection;

/**
 * Visitor of overridden attachments during a merge operation.
 */
public class AttachmentOverrideProcessor implements RequestToMerge.Visitor {

    private final FileAttachmentHelper fileAttachmentHelper;

    /**
     * The two public constructors differ only in how the FileAttachmentHelper is built from the
     * step context.
     */
    public AttachmentOverrideProcessor(StepContext stepContext) {
        this(new FileAttachmentHelper(stepContext));
    }

    public AttachmentOverrideProcessor(StepContext stepContext, boolean moveTempToDb) {
        this(new FileAttachmentHelper(stepContext, moveTempToDb));
    }

    AttachmentOverrideProcessor(FileAttachmentHelper fileAttachmentHelper) {
        this.fileAttachmentHelper = fileAttachmentHelper;
    }

    /**
     * Carry out all operations associated with uploading or updating content of file attachments specified as part of
     * the override record.
     */
    @Override
    public void visit(Composite composite, Collection<String> ids, Record overrides) throws StepException {
        // A merge without an override record has no attachments to handle, so nothing is done.
        if (overrides != null) {
            fileAttachmentHelper.handleFileAttachments(composite, overrides);
        }
    }
}
