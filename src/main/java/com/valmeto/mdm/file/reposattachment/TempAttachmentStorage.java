/*
 * Temporary attachment storage: ids use the "TEMP_" prefix, rows are created and accessed under
 * the current HTTP session id, and the temp indicator is 1.
 */
package com.valmeto.mdm.file.reposattachment;

import com.valmeto.mdm.cs.server.invoker.StepContext;

public class TempAttachmentStorage extends ReposAttachmentStorage {


	public TempAttachmentStorage(StepContext stepContext) {
		super("TEMP_", stepContext);
	}

	@Override
	protected String getOwnerForCreate() {
		return stepContext.getHttpRequest().getSession().getId();
	}

	@Override
	protected String getOwnerForAccess() {
		return getOwnerForCreate();
	}

	@Override
	protected long getTempInd() {
		return 1;
	}
}
