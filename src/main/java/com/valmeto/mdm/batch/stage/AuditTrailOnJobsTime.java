/*
 * Chooses jobs for removal by age: a job is removed when its start run date lies before now minus
 * the retention length, with that length turned into a Calendar field and a negative amount. The
 * class extends the count-based strategy but replaces its removal rule, so the count limit is not
 * applied here.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.table.RawDataRetentionUnit;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AuditTrailOnJobsTime extends AuditTrailOnJobCounts {

	protected AuditTrailOnJobsTime(ReposLandingTable LandingTable, ReposStagingTable StagingTable, String aJobRowId, String aCleanseTableName,
			ConnectionData aConnectionData, Connection aConnection) throws DataAccessException {
		super(LandingTable, StagingTable, aJobRowId, aCleanseTableName, aConnectionData, aConnection);
	}

	/**
	 * Days and weeks map to HOUR and quarters to MONTH, and getAmount scales the length to match;
	 * any unit not listed here throws a DataAccessException.
	 */
	private int getCalendarField() throws DataAccessException {
		if (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.YEARS) {
			return Calendar.YEAR;
		} else if (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.MONTHS) {
			return Calendar.MONTH;
		} else if (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.DAYS) {
			return Calendar.HOUR;
		} else if (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.HOURS) {
			return Calendar.HOUR;
		} else if (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.QUARTERS) {
			return Calendar.MONTH;
		} else if (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.WEEKS) {
			return Calendar.HOUR;
		} else {
			throw new DataAccessException(null, "Unknown type " + stagingTable.getRawDataRetentionUnit().getDisplayName(), null,
					(Exception) null);
		}
	}

	// negative amount of the calendar field, converting days and weeks to hours and quarters to months
	private int getAmount() throws DataAccessException {
		// A retention length of 0 gives an amount of 0, so the cutoff is the current time.
		int rawAmount = stagingTable.getRawDataRetentionLength();
		int k = -1;

		if (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.DAYS) {
			k *= 24;
		} else if (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.QUARTERS) {
			k *= 3;
		} else if (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.WEEKS) {
			k *= 7 * 24;
		}
		return k * rawAmount;
	}

	/**
	 * Uses the JVM's current time and default time zone; for example, DAYS with length 2 gives
	 * add(HOUR, -48), which is now minus 48 hours.
	 */
	private Timestamp getTimestampToCompare() throws DataAccessException {
		GregorianCalendar gCalendar = new GregorianCalendar();
		gCalendar.add(getCalendarField(), getAmount());

		return (new Timestamp(gCalendar.getTimeInMillis()));
	}

	@Override
	protected List<String> getRowidJobsToRemove() throws DataAccessException {
		LinkedHashMap<Timestamp, ComplitedJob> rowidJobs = getRowidJobs();

		List<String> rowidJobsToRemove = new ArrayList<String>();

		Timestamp allowedTime = getTimestampToCompare();

		for (Map.Entry<Timestamp, ComplitedJob> entry : rowidJobs.entrySet()) {
			// Only start times strictly before the cutoff are removed; a job that starts exactly
			// at the cutoff is kept.
			if (allowedTime.after(entry.getKey())) {
				rowidJobsToRemove.add(entry.getValue().getRowidJob());
			}
		}
		return rowidJobsToRemove;
	}

}
