/*
 * Repository attachment storage that passes "DB_" to ReposAttachmentStorage. It records the
 * current user as owner on create, returns null as the access owner, uses temp indicator 0, and
 * rejects listing with SIP-55000.
 */
package com.valmeto.mdm.file.reposattachment;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.file.FileInfoPager;
import com.quanotro.common.SipRuntimeException;

/**
 * DB implementation of {@link ReposAttachmentStorage}
 */
public class DbAttachmentStorage extends ReposAttachmentStorage {

    public DbAttachmentStorage(StepContext stepContext) {
        super("DB_", stepContext);
    }

    @Override
    protected String getOwnerForCreate() {
        return stepContext.getUsername();
    }

    @Override
    protected String getOwnerForAccess() {
        return null;
    }

    @Override
    protected long getTempInd() {
        return 0;
    }

    @Override
    public FileInfoPager listFileInfos() {
        throw new SipRuntimeException("SIP-55000");
    }
}
