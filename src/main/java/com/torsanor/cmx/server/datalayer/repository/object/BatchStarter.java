/*
 * Starts one kind of batch job for a table object and reports a BatchResponse.
 */
package com.torsanor.cmx.server.datalayer.repository.object;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;

public interface BatchStarter {

	String jobName();

	BatchResponse start(ConnectionData connectionData, ReposTableObject reposObject) throws SipException;

}
