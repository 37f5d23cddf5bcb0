/*
 * Holds the state shared by every step of one batch delete: its own connection from
 * BatchConnectionFactory with a StreamDeala on it, the repository, the input table, the
 * parameters, the job rowid, and two maps from base object name to table name. The constructor
 * opens the connection, so the caller has to close it; BatchDeleteUtil.cleanup does this.
 */
package com.valmeto.mdm.batch.delete;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.api.delete.DeleteParameters;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class simply maintain shared objects used by all steps in batch delete
 */
class BatchDeleteWorkspace {
	final ConnectionData connectionData;
	final Connection connection;
	final MrmRepository repos;
	final StreamDeala deala;
	final String username;
	final String inputTable; // table of input XREFs
	final DeleteParameters input;
	final String rowidJob;
	/**
	 * Driver table per base object, filled block by block and truncated at the start of each
	 * cascade round.
	 */
	final Map<String,String> driverTableCache = new HashMap<String, String>();
	/**
	 * Cascade table per child base object that collects the child rows to be moved into the
	 * drivers.
	 */
	final Map<String,String> cascadeDriverCache = new HashMap<String, String>();
	
	BatchDeleteWorkspace(ConnectionData connData, MrmRepository repository,
			String tableOfRowids, DeleteParameters inputParameters, String rowidJobDelete) throws Exception {
		
		connectionData = connData;
		repos = repository;
		username = connectionData.getConnectedUser().getName();
		connection = BatchConnectionFactory.createConnection(connectionData.getDatabaseId());
		deala = new StreamDeala(connection, repos);
		rowidJob = rowidJobDelete;
		inputTable = tableOfRowids;
		input = inputParameters;
	}
}
