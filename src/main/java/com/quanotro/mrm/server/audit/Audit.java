package com.quanotro.mrm.server.audit;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposAuditDataObject;
import com.quanotro.common.SipException;

import javax.ejb.Local;

/**
 * Local-only bean used by Auditor to write one audit row per call.
 */
@Local
public interface Audit {

	/** insert an audit record and return its rowid */
	public String insert(ConnectionData conn, ReposAuditDataObject dataObject) throws SipException;


}
