/*
 * Signals a stream query parse failure with a fixed error code and message.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

import com.quanotro.common.SipException;

public class StreamQueryException extends SipException {
	public StreamQueryException() {
		super("SIP-01019", null, "Could not parse query", null);
	}
}
