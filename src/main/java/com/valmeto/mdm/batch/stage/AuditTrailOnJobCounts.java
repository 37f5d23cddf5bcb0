package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps the newest N loads, where N is the retention length.
 */
public class AuditTrailOnJobCounts extends AuditTrailBase {

	protected AuditTrailOnJobCounts(ReposLandingTable LandingTable, ReposStagingTable StagingTable, String aJobRowId, String aCleanseTableName,
			ConnectionData aConnectionData, Connection aConnection) throws DataAccessException {
		super(LandingTable, StagingTable, aJobRowId, aCleanseTableName, aConnectionData, aConnection);
	}

	@Override
	protected List<String> getRowidJobsToRemove() throws DataAccessException {
		LinkedHashMap<Timestamp, ComplitedJob> rowidJobs = getRowidJobs();

		List<String> rowidJobsToRemove = new ArrayList<>();

		int allowedJobsCount = stagingTable.getRawDataRetentionLength();

		for (ComplitedJob job : rowidJobs.values()) {
			// Ranks start at 1, so ranks N and above are removed: the current load, not yet ranked,
			// is the Nth kept. With N of 0 every listed job goes.
			if (job.getNumberOfJob() > (allowedJobsCount - 1)) {
				rowidJobsToRemove.add(job.getRowidJob());
			}
		}
		return rowidJobsToRemove;
	}

}
