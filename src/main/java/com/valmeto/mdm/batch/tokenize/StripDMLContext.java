/*
 * Holds the connection and the job ID plus the driver, strip and business object table names for
 * one strip DML run. The factory builds one context, and the service and its block table read from
 * it. The values never change after construction.
 */
package com.valmeto.mdm.batch.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;

class StripDMLContext {

	private final ConnectionData connData;
	private final String rowidJob;
	private final String driverTable;
	private final String stripTable;
	private final String boTable;
	
	/**
	 * Stores the arguments exactly as given, with no null checks.
	 */
	protected StripDMLContext(final ConnectionData aConnData, 
							  final String aRowidJob, 
							  final String aDriverTable,
							  final String aStripTable, 
							  final String aBoTable) {
		
		this.connData = aConnData;
		this.rowidJob = aRowidJob;
		this.driverTable = aDriverTable;
		this.stripTable = aStripTable;
		this.boTable = aBoTable;
	}

	protected final ConnectionData getConnData() {
		return connData;
	}

	protected final String getRowidJob() {
		return rowidJob;
	}

	protected final String getDriverTable() {
		return driverTable;
	}

	protected final String getStripTable() {
		return stripTable;
	}

	protected final String getBoTable() {
		return boTable;
	}
	
}
