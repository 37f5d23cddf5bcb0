/*
 * Maps a storage id to a newly built Storage bound to the factory's step context. Nothing is
 * cached, so every lookup constructs a new instance.
 */
package com.valmeto.mdm.file;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.file.image.ImageStorage;
import com.valmeto.mdm.file.reposattachment.BpmAttachmentStorage;
import com.valmeto.mdm.file.reposattachment.DbAttachmentStorage;
import com.valmeto.mdm.file.reposattachment.DraftAttachmentStorage;
import com.valmeto.mdm.file.reposattachment.TempAttachmentStorage;
import com.valmeto.mdm.file.resourcebundles.ResourceBundleStorage;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;

public class StorageFactory {
    private final StepContext stepContext;

    public StorageFactory(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public Storage getStorage(String name) throws SipException {
        // Matching is exact and case sensitive, so "image" is rejected while "IMAGE" works. A null
        // id throws NullPointerException from the string switch itself.
        switch (name) {
            case "BUNDLE":
                return new ResourceBundleStorage(stepContext);
            case "TEMP":
                return new TempAttachmentStorage(stepContext);
            case "DB":
                return new DbAttachmentStorage(stepContext);
            case "BPM":
                return new BpmAttachmentStorage(stepContext);
            case "IMAGE":
                return new ImageStorage(stepContext);
            case "DRAFT":
                return new DraftAttachmentStorage(stepContext);
        }
        // Any id not listed above ends up here as SIP-55001, carrying the requested id.
        throw new SipRuntimeException("SIP-55001", (Object) name, (Object) null);
    }
}
