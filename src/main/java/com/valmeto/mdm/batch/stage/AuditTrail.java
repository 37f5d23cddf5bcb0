package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;

/**
 * Retention policy for the raw and reject history of one staging table, obtained through
 * AuditTrailBase.getAuditTrailImpl.
 */
public interface AuditTrail {

	/**
	 * Processes meta data on audit trail data.
	 *
	 * @return the number of rows inserted into the raw table
	 * @throws DataAccessException if the audit trail data cannot be processed
	 */
	int processAuditTrailData() throws DataAccessException;
}
