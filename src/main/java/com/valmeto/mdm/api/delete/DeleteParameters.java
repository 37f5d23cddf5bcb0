/*
 * Serializable holder of the four delete flags that DeleteInput builds; toString prints them as
 * name=value pairs for logs.
 */
package com.valmeto.mdm.api.delete;

import java.io.Serializable;

public class DeleteParameters implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean cascading;
	public boolean overrideHistory;
	public boolean purgeHistory;
	public boolean recalculateBvt;

	public DeleteParameters(boolean isCascading,
			boolean isOverrideHistory, boolean isPurgeHistory,
			boolean isRecalculateBvt) {
		cascading = isCascading;
		overrideHistory = isOverrideHistory;
		purgeHistory = isPurgeHistory;
		recalculateBvt = isRecalculateBvt;
	}

	@Override
	public String toString() {
		return String.format("cascading=%b, overrideHistory=%b, purgeHistory=%b, recalculateBvt=%b",
				cascading, overrideHistory, purgeHistory, recalculateBvt);
	}
}
