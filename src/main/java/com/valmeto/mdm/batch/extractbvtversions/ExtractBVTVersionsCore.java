/*
 * Produces the extract rows for one base object record. The caller hands in its base object row,
 * its control rows and its xref rows, then calls createBoExtractRecords. That method aggregates
 * the xrefs, turns the usable xref rows into data objects, derives their effective periods, and
 * has the calculator compute one BVT result per period. If configured, it then deletes the
 * record's earlier extract rows and writes the new ones. Reject rows go straight to the data
 * handler through a separate path.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.server.mrm.GetEffectivePeriodsProcessor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

class ExtractBVTVersionsCore {
	private static final Logger LOGGER = LogManager.getLogger(ExtractBVTVersionsCore.class);

	private final ExtractBVTVersionsConfig config;
	private final ExtractBVTVersionsXrefAggregator aggregator;
	private final ExtractBVTVersionsCalculator bvtCalculator;
	private final BOExtractDataHandler boExtractDataHandler;

	/**
	 * Taken from the single base object row; it identifies the record whose earlier extract rows
	 * are deleted.
	 */
	private Object rowidObject;
	private List<BaseObjectRow> boRows;
	private List<CtlRow> ctlRows;
	private List<XrefRow> xrefRows;

	ExtractBVTVersionsCore(ExtractBVTVersionsConfig aConfig, ExtractBVTVersionsResource aResource) {
		config = aConfig;
		aggregator = new ExtractBVTVersionsXrefAggregator(aConfig);
		bvtCalculator = new ExtractBVTVersionsCalculator(aConfig, aResource);
		boExtractDataHandler = new BOExtractDataHandler(aConfig, aResource);
	}

	/**
	 * Requires exactly one row, so an empty or multi-row list is rejected before any field
	 * changes.
	 */
	void setBoRows(List<BaseObjectRow> aBoRows) {
		final int expectedNumber = 1;
		if (aBoRows.size() != expectedNumber)
			throw new IllegalStateException("Number of BoRow count is not equal to 1");

		boRows = aBoRows;
		rowidObject = boRows.get(0).getRowidObject();
	}

	/**
	 * Zero or one control row is accepted; an empty list means the record has no control row.
	 */
	void setCtlRows(List<CtlRow> aCtlRows) {
		final int maximumExpectedNumber = 1;
		if (aCtlRows.size() > maximumExpectedNumber)
			throw new IllegalStateException("More than 1 CtlRow found for rowid object");

		ctlRows = aCtlRows;
	}

	void setXrefRows(List<XrefRow> aXrefRows) {
	    if (aXrefRows == null)
	        throw new IllegalStateException("Xref rows not specified");

	    if (aXrefRows.isEmpty())
	        throw new IllegalStateException("Xref rows empty");

		xrefRows = aXrefRows;
	}

	/**
	 * setBoRows, setCtlRows and setXrefRows must all have run first. Deletion comes after the
	 * calculation, so an exception while calculating leaves the earlier extract rows untouched.
	 */
	void createBoExtractRecords() {
		logData();

		aggregator.setXrefRows(xrefRows);
		ExtractBVTVersionsXrefAggregatorResult aggregatorResult = aggregator.createAggregatorResult();

		List<EffectivePeriod> effectivePeriods = getEffectivePeriods(aggregatorResult);

		List<ExtractBVTVersionsCalculatorResult> bvtResults = calculateBVTResults(aggregatorResult, effectivePeriods);

		if(config.removePreviousExtractRecords())
			boExtractDataHandler.deleteBOExtractRows(rowidObject);

		boExtractDataHandler.createBOExtractRows(bvtResults);
	}

	/**
	 * The rowidObject parameter hides the field, so the reject row uses the id passed in, not the
	 * one taken from setBoRows.
	 */
	void createBoExtractRejectRecord(Object rowidObject, String errorDescription) {
		boExtractDataHandler.createBOExtractRejectRow(rowidObject, errorDescription);
	}

	/**
	 * Builds its messages only when debug logging is on; reads ctlRows and xrefRows, so the
	 * setters must have run.
	 */
	private void logData() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("RowidObject: " + rowidObject);

			if (ctlRows.isEmpty()) {
				LOGGER.debug("Ctl: does not exists");
			} else {
				CtlRow ctlRow = ctlRows.get(0);
				LOGGER.debug("Ctl: rowidObject: " + ctlRow.getRowidObject());
			}

			for (XrefRow xrefRow : xrefRows) {
				String msg = "Xrf: rowidObject: " + xrefRow.getRowidObject() + " rowidXref: " + xrefRow.getRowidXref();

				VxrRow vxrRow = xrefRow.getVxrRow();
				if (vxrRow == null) {
					msg += ", Vxr: does not exists ";
				} else {
					msg += ", Vxr: rowidXref: " + vxrRow.getRowidXref();
				}

				LOGGER.debug(msg);
			}
		}
	}

	/**
	 * Checked DataAccessException from building the data objects or computing periods becomes an
	 * unchecked IllegalStateException.
	 */
	private List<EffectivePeriod> getEffectivePeriods(ExtractBVTVersionsXrefAggregatorResult aggregatorResult) {
		List<EffectivePeriod> effectivePeriods = null;

		try {
			List<ObjectDataObject> dataObjects = createDataObjects(aggregatorResult);
			effectivePeriods = GetEffectivePeriodsProcessor.getEffectivePeriodsOfDataObjects(dataObjects);
		} catch (DataAccessException e) {
			throw new IllegalStateException(e);
		}

		return effectivePeriods;
	}

	/**
	 * Fetches the repository from the connection data on each call rather than using
	 * config.getRepository(). It answers false when no SMOS id exists or when the repository
	 * throws, in which case the stack trace is printed. It answers true only if HM is configured
	 * and the row belongs to the SMOS system.
	 */
	private boolean isSMOSDelete(XrefRow xrefRow) {
		try {
			MrmRepository repos = MetaDataUtils.getMrmRepository(config.getConnectionData());
			String smosId = HubStateUtil.getSmosId(repos.getSystems());
			if (smosId == null || smosId.isEmpty()) {
				return false;
			}
            return (repos.isHmConfigured()
            		&& HubStateUtil.isSmosRecord(smosId, xrefRow));
		} catch (ReposException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * Create a data access row from all List of XREF rows mirroring the xref
	 * table itself. Only ACTIVE records and DELETED records of the SMOS system
	 * are taken, all other states are skipped.
	 */
	private List<ObjectDataObject> createDataObjects(ExtractBVTVersionsXrefAggregatorResult aggregatorResult) {
		List<ObjectDataObject> dataObjects = new ArrayList<>();

		// Each kept xref row becomes one data object that copies every field of the row.
		for (XrefRow xrefRow : aggregatorResult.getXrefRowsFilteredByLimitDate()) {
			// Keeps active rows and deleted rows of the SMOS system; any other state, or a deleted
			// row from another system, is skipped.
			if (!(HubStateUtil.isActive(xrefRow) || (HubStateUtil.isDeleted(xrefRow) && isSMOSDelete(xrefRow)))) {
				continue;
			}

			ObjectDataObject dataObject = new ObjectDataAccessObject();
			for (String fieldName : xrefRow.getFieldNames()) {
				if (fieldName.equals("HUB_STATE_IND")) {
					// the hub state is always passed on as active
					dataObject.setColumnObject(fieldName, HubStateIndicator.ACTIVE.getValue());
				} else {
					dataObject.setColumnObject(fieldName, xrefRow.get(fieldName));
				}
			}
			dataObjects.add(dataObject);
		}

		return dataObjects;
	}

	/**
	 * The calculator is shared across calls, so each call overwrites all four of its inputs before
	 * calculating.
	 */
	private List<ExtractBVTVersionsCalculatorResult> calculateBVTResults(ExtractBVTVersionsXrefAggregatorResult aggregatorResult,
			List<EffectivePeriod> effectivePeriods) {
		bvtCalculator.setBoRows(boRows);
		bvtCalculator.setCtlRows(ctlRows);
		bvtCalculator.setEffectivePeriods(effectivePeriods);
		bvtCalculator.setAggregatorResult(aggregatorResult);

		return bvtCalculator.calculateBVTForEachEffectivePeriod();
	}

}
