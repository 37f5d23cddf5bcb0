/*
 * Builds the versioned best-version rows for one base object: one row per xref that is deleted but
 * has no DELETED_IND, then one row per effective period that an xref covers. Callers must call
 * setBoRows, setCtlRows, setEffectivePeriods and setAggregatorResult before
 * calculateBVTForEachEffectivePeriod. For each period it picks an effective date, builds a fresh
 * BO row that carries the filtered xrefs, and asks BvtHelper for trust winners. It then processes
 * foreign keys and works out a hub state for that date. Each result is a pair of parallel name and
 * value lists: fixed system columns, then data columns, then BO system columns copied from the
 * first database BO row.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.api.FksValueProcessor;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.BvtHelper;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Class to calculate trust winners
 */
class ExtractBVTVersionsCalculator {
	private static final Logger LOGGER = LogManager.getLogger(ExtractBVTVersionsCalculator.class);
	/**
	 * Passed as the hub-state argument to every trust-winner calculation, set to the value of the
	 * deleted indicator.
	 */
	private static final int MINIMUM_HUB_STATE = HubStateIndicator.DELETED.getValue();

	private final ExtractBVTVersionsConfig config;
	private final ExtractBVTVersionsResource resource;
	private final BvtHelper bvtHelper;
	/**
	 * Taken from the first BO row and written into the ROWID_OBJECT column of every result.
	 */
	private Object rowidObject;
	private List<BaseObjectRow> boRows;
	private List<CtlRow> ctlRows;
	/**
	 * Reassigned from the aggregator at the start of each calculation; getEffectiveDate, the
	 * hub-state lookup and createBaseObjectRow all read this field.
	 */
	private List<XrefRow> xrefRows;

	private List<EffectivePeriod> effectivePeriods;
	private ExtractBVTVersionsXrefAggregatorResult aggregatorResult;

	ExtractBVTVersionsCalculator(ExtractBVTVersionsConfig aConfig, ExtractBVTVersionsResource aResource) {
		config = aConfig;
		resource = aResource;
		Map<String, MrmSystemColumnTrust> mrmTrustSettings = aConfig.getMrmTrustSettings();
		MrmTable boTable = aConfig.getBOMrmTable();
		MrmTable xrefTable = aConfig.getXrefMrmTable();
		bvtHelper = new BvtHelper(mrmTrustSettings, boTable, xrefTable);
	}

	void setBoRows(List<BaseObjectRow> aBoRows) {
		boRows = aBoRows;
		// The list must be non-empty, because get(0) throws on an empty list.
		rowidObject = boRows.get(0).getRowidObject();
	}

	void setCtlRows(List<CtlRow> aCtlRows) {
		ctlRows = aCtlRows;
	}

	void setEffectivePeriods(List<EffectivePeriod> aEffectivePeriods) {
		effectivePeriods = aEffectivePeriods;
	}

	void setAggregatorResult(ExtractBVTVersionsXrefAggregatorResult aAggregatorResult) {
		aggregatorResult = aAggregatorResult;
	}

	/**
	 * Main entry point: Calculates BVTs for each effective period
	 */
	List<ExtractBVTVersionsCalculatorResult> calculateBVTForEachEffectivePeriod() {
		List<ExtractBVTVersionsCalculatorResult> bvtResults = new ArrayList<ExtractBVTVersionsCalculatorResult>();
		// This assignment must come before both loops, since the helpers they call read xrefRows.
		xrefRows = aggregatorResult.getXrefRowsFilteredByLimitDate();
		for (XrefRow xrefRow : xrefRows) {
			// An xref that is deleted while DELETED_IND is null gets its own row, built from the
			// xref's own values instead of trust winners; these rows come before all period rows.
			if (HubStateUtil.isDeleted(xrefRow) && xrefRow.get("DELETED_IND") == null) {
				ExtractBVTVersionsCalculatorResult softDeletedbvtResult = createBVTResultForSoftDeletedRecords(xrefRow);
				bvtResults.add(softDeletedbvtResult);
			}
		}
		for (EffectivePeriod effectivePeriod : effectivePeriods) {
			Timestamp effectiveDate = getEffectiveDate(effectivePeriod);
			// A null date means neither bound of the period is covered by an xref, so the period
			// is skipped and the result has fewer rows than there are periods.
			if (effectiveDate == null) {
				LOGGER.debug("No xrefs found for the effective period. Periods may contain a gap");
				continue;
			}
			// A new row is built for each period because the hub-state step sets and may override
			// the indicator on it.
			BaseObjectRow fabricatedBoRow = createBaseObjectRow();
			List<TrustWinner> winners = getWinners(effectiveDate, fabricatedBoRow);
			int hubState = getBOHubStateBasedOnEffectivePeriod(effectiveDate, fabricatedBoRow);
			ExtractBVTVersionsCalculatorResult bvtResult = createBVTResult(effectivePeriod, hubState, winners);
			bvtResults.add(bvtResult);
		}
		return bvtResults;
	}

	private ExtractBVTVersionsCalculatorResult createBVTResultForSoftDeletedRecords(XrefRow xrefRow) {
		// add system column names
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("HIST_CREATE_DATE");
		columnNames.add("PERIOD_START_DATE");
		columnNames.add("PERIOD_END_DATE");
		columnNames.add("ENTITY_SNAPSHOT_DATE");
		columnNames.add("ROWID_OBJECT");
		columnNames.add("HUB_STATE_IND");
		columnNames.add("LAST_ROWID_SYSTEM");
		columnNames.add("LAST_UPDATE_DATE");

		// add column names from BO
		List<String> nonSystemColumnNames = getNonSystemColumnsFromBO();
		columnNames.addAll(nonSystemColumnNames);
		// Add new BO system column names
		columnNames.addAll(getColumnNamesFromBO());

		List<Object> columnValues = new ArrayList<Object>();
		// add values
		columnValues.add(aggregatorResult.getHistCreateDate());
		columnValues.add(xrefRow.get("PERIOD_START_DATE"));
		columnValues.add(xrefRow.get("PERIOD_END_DATE"));
		columnValues.add(aggregatorResult.getEntitySnapshotDate());
		columnValues.add(rowidObject);
		columnValues.add(xrefRow.get("HUB_STATE_IND"));
		columnValues.add(xrefRow.get("ROWID_SYSTEM"));
		columnValues.add(xrefRow.get("LAST_UPDATE_DATE"));
		columnValues.addAll(getColumnValuesFromXref(xrefRow, nonSystemColumnNames));
		columnValues.addAll(getColumnValuesFromBO());

		ExtractBVTVersionsCalculatorResult result = new ExtractBVTVersionsCalculatorResult();
		result.setColumnNames(columnNames);
		result.setColumnValues(columnValues);
		return result;
	}

	private List<Object> getColumnValuesFromXref(XrefRow xrefRow, List<String> columnNames) {
		List<Object> columnValues = new ArrayList<Object>();
		for (String columnName : columnNames) {
			columnValues.add(xrefRow.get(columnName));
		}
		return columnValues;
	}

	private List<String> getNonSystemColumnsFromBO() {
		List<String> nonSystemColumnNames = new ArrayList<String>();
		// Without a config no data columns are added, so the row holds only system columns.
		if (config != null) {
			List<MrmColumn> nonSystemColumns = config.getBOMrmTable().getNonSystemColumns();
			for (MrmColumn column : nonSystemColumns) {
				nonSystemColumnNames.add(column.getName());
			}
		}
		return nonSystemColumnNames;
	}

	/*
	 * Picks the effective date of the period: the start date or else the end date,
	 * whichever is covered by an xref; the current time if the period is unbounded
	 */
	private Timestamp getEffectiveDate(EffectivePeriod period) {
		// Example: if no xref covers the start date but one covers the end date, the end date is
		// used; if both bounds are null, the current time is used.
		Timestamp effectiveDate = null;
		Date startDate = period.getStartDate();
		Date endDate = period.getEndDate();

		if (startDate == null && endDate == null) {
			effectiveDate = new Timestamp(System.currentTimeMillis());
		} else if (startDate != null && hasXrefWithinEffectiveDate(startDate)) {
			effectiveDate = new Timestamp(startDate.getTime());
		} else if (endDate != null && hasXrefWithinEffectiveDate(endDate)) {
			effectiveDate = new Timestamp(endDate.getTime());
		}
		return effectiveDate;
	}

	private boolean hasXrefWithinEffectiveDate(Date date) {
		for (XrefRow xrefRow : xrefRows) {
			// Returns on the first xref that includes the date; with no xrefs the answer is false.
			if (xrefRow.isIncludesEffectiveDate(new Timestamp(date.getTime()))) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Creates a new BO row for calculation in SE lib
	 */
	private BaseObjectRow createBaseObjectRow() {
		BaseObjectRow boRow = new BaseObjectRow();
		boRow.setTableName(config.getBoName());
		boRow.setRowidObject(rowidObject);
		// The CTL row is optional, and only the first one is attached.
		if (!ctlRows.isEmpty()) {
			boRow.setCtlRow(ctlRows.get(0));
		}
		// All xrefs filtered by the limit date are attached, so the trust calculation can choose
		// among them by effective date.
		boRow.setXrefRows(xrefRows);
		return boRow;
	}

	/*
	 * Gets active BO hub state based on effective date
	 */
	private Integer getBOHubStateOnEffectiveDate(Timestamp effectiveDate) {
		Integer hubStateInd = null;
		// The result is the highest indicator among the xrefs that include the date, or null if
		// none does; for example, covering xrefs with 0 and 1 give 1.
		for (XrefRow xrefRow : xrefRows) {
			if (xrefRow.isIncludesEffectiveDate(effectiveDate)) {
				hubStateInd = pickHighestHubState(hubStateInd, xrefRow.getHubStateIndicator());
			}
		}
		return hubStateInd;
	}

	/**
	 * A null is treated as absent: (null, 2) gives 2, (1, 2) gives 2, and (null, null) gives null.
	 */
	private Integer pickHighestHubState(Integer state1, Integer state2) {
		// Both are null
		if (state1 == null && state2 == null) {
			return null;
		}
		// One is null
		if (state1 == null) {
			return state2;
		}
		if (state2 == null) {
			return state1;
		}
		// Both are not null
		return Math.max(state1, state2);
	}

	/*
	 * Main call to SE API (calculateTrustWinners)
	 */
	private List<TrustWinner> getWinners(Timestamp effectiveDate, BaseObjectRow boRow) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Calculate BVT for " + effectiveDate);
		}
		Collection<BaseObjectRow> boRows = placeIntoACollection(boRow);
		// The calculation runs on a one-row collection at this period's effective date, with the
		// deleted hub state as threshold.
		List<TrustWinner> winners = bvtHelper.calculateTrustWinners(boRows, effectiveDate, MINIMUM_HUB_STATE);
		// The winners go through foreign-key processing before they are returned.
		resolveForeignKeys(winners);
		return winners;
	}

	
	/*
	 * place a single BO row into a collection: basically we need to calculate BVT for
	 * each row (because each row may yield different BVTs and we need to store each one of them versioned
	 * in BVT table). 
	 */
	private Collection<BaseObjectRow> placeIntoACollection(BaseObjectRow boRow) {
		List<BaseObjectRow> baseObjectRows = new ArrayList<BaseObjectRow>();
		baseObjectRows.add(boRow);
		return baseObjectRows;
	}
	
	/*
	 * Resolves the foreign key values of the calculated trust winners
	 */
	private void resolveForeignKeys(List<TrustWinner> winners) {
		try {
			FksValueProcessor.processFKValues(winners, config.getMrmForeignKeys(), resource.getDeala());
		} catch (DataAccessException | SQLException e) {
			// The checked exceptions are wrapped in an unchecked one, which ends the whole
			// calculation for this object.
			throw new IllegalStateException(e);
		}
	}

	private int getBOHubStateBasedOnEffectivePeriod(Timestamp effectiveDate, BaseObjectRow boRow) {
		Integer hubStateInd = getBOHubStateOnEffectiveDate(effectiveDate);
		// The raw highest state, which may be null, is set first so that overrideBoHubState can
		// adjust it using the SMOS id, the effective date and the history create date.
		boRow.setHubStateIndicator(hubStateInd);
		Timestamp historyDate = aggregatorResult.getHistCreateDate();
		HubStateUtil.overrideBoHubState(boRow, config.getSMOSID(), effectiveDate, historyDate);
		// The value returned is whatever indicator the override leaves on the row.
		return boRow.getHubStateIndicator().getValue();
	}

	/*
	 * Creates BVT result row
	 */
	private ExtractBVTVersionsCalculatorResult createBVTResult(EffectivePeriod effectivePeriod, int hubStateIndicator,
			List<TrustWinner> winners) {
		String lastRowidSystem = null;
		Timestamp lastUpdateDate = null;
		List<String> columnNamesFromWinners = new ArrayList<String>();
		List<Object> columnValuesFromWinners = new ArrayList<Object>();
		// lastRowidSystem ends up as the value of the last winner in list order, while
		// lastUpdateDate is the latest xref date among all winners. Example: winners whose xrefs
		// have dates T1 and T2, with T1 earlier, give T2. With no winners, both stay null.
		for (TrustWinner winner : winners) {
			columnNamesFromWinners.add(winner.getColumnName());
			columnValuesFromWinners.add(winner.getWinValue());
			lastRowidSystem = winner.getLastRowidSystem();
			Timestamp xrefLUD = winner.getXref().getLastUpdateDate();
			// Because before() is used, an equal date keeps the date already held.
			if (lastUpdateDate == null || lastUpdateDate.before(xrefLUD)) {
				lastUpdateDate = xrefLUD;
			}
		}

		// add system column names
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("HIST_CREATE_DATE");
		columnNames.add("PERIOD_START_DATE");
		columnNames.add("PERIOD_END_DATE");
		columnNames.add("ENTITY_SNAPSHOT_DATE");
		columnNames.add("ROWID_OBJECT");
		columnNames.add("HUB_STATE_IND");
		columnNames.add("LAST_ROWID_SYSTEM");
		columnNames.add("LAST_UPDATE_DATE");

		// add column names from winners
		columnNames.addAll(columnNamesFromWinners);
		// Add new BO system column names
		columnNames.addAll(getColumnNamesFromBO());

		List<Object> columnValues = new ArrayList<Object>();
		// add values
		columnValues.add(aggregatorResult.getHistCreateDate());
		// A null bound, meaning an open-ended period, stays null in the output.
		columnValues.add(dateOrNull(effectivePeriod.getStartDate()));
		columnValues.add(dateOrNull(effectivePeriod.getEndDate()));
		columnValues.add(aggregatorResult.getEntitySnapshotDate());
		columnValues.add(rowidObject);
		columnValues.add(hubStateIndicator);
		columnValues.add(lastRowidSystem);
		columnValues.add(lastUpdateDate);
		columnValues.addAll(columnValuesFromWinners);
		columnValues.addAll(getColumnValuesFromBO());

		ExtractBVTVersionsCalculatorResult result = new ExtractBVTVersionsCalculatorResult();
		result.setColumnNames(columnNames);
		result.setColumnValues(columnValues);
		return result;
	}

	private Timestamp dateOrNull(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	/**
	 * The same fixed list drives getColumnValuesFromBO, so BO system names and values always line
	 * up.
	 */
	private List<String> getColumnNamesFromBO() {
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("CREATOR");
		columnNames.add("CREATE_DATE");
		columnNames.add("UPDATED_BY");
		columnNames.add("CONSOLIDATION_IND");
		columnNames.add("DELETED_IND");
		columnNames.add("DELETED_BY");
		columnNames.add("DELETED_DATE");
		columnNames.add("DIRTY_IND");
		columnNames.add("INTERACTION_ID");
		columnNames.add("CM_DIRTY_IND");
		return columnNames;
	}

	private List<Object> getColumnValuesFromBO() {
		// Values always come from the first database BO row, whatever the period or xref.
		BaseObjectRow boRowFromDatabase = boRows.get(0);
		List<Object> columnValues = new ArrayList<Object>();
		for (String columnName : getColumnNamesFromBO()) {
			columnValues.add(boRowFromDatabase.get(columnName));
		}
		return columnValues;
	}

}
