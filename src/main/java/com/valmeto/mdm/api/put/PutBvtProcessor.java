/*
 * Extends DefaultBvtProcessor so that a column's trust winner comes from an override trust setting
 * when one applies. The override is taken first from the put input, keyed by column rowid, and
 * then from the control row when its xref rowid matches one of the candidate xrefs. Otherwise the
 * default calculation runs. The otsForColumn field carries the chosen setting from
 * calculateTrustWinnerForColumn into buildTrustWinnerForColumn, so it is assigned before every
 * build.
 */
package com.valmeto.mdm.api.put;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.DefaultBvtProcessor;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.trust.BaseTrustScoreCalculator;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.TrustSetting;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

class PutBvtProcessor extends DefaultBvtProcessor {

	private static final Logger LOGGER = Logger.getLogger(PutBvtProcessor.class);
	private CtlRow ctlRow;
	private XrefRow affectedXref;
	private Map<String, TrustSetting> listOfOtsFromInput;
	/**
	 * Shared mutable state between winner selection and winner building. A value left over from
	 * one column would attach to the next, so each path sets or clears it first.
	 */
	private String otsForColumn;


	PutBvtProcessor(Map<String, MrmSystemColumnTrust> trustSettings, MrmBaseObject mrmBo, MrmTable mrmXref, UserData data, PutInput input) {

		super(trustSettings, mrmBo, mrmXref);
		this.ctlRow = data.getBo().getCtlRow();
		this.affectedXref = data.getActiveXref();
		this.listOfOtsFromInput = input.m_trustOverrideSettings;
	}

	/**
	 * Gives every calculation column the same xref with score 0. otsForColumn is cleared once
	 * beforehand, so none of these winners carries an override.
	 */
	List<TrustWinner> buildTrustWinnerForXref(XrefRow xref) {
		List<TrustWinner> winners = new ArrayList<>();
		otsForColumn = null;
		for (MrmColumn column : getColumnsForCalculation()) {
			winners.add(buildTrustWinnerForColumn(column, xref, 0));
		}
		return winners;
	}

	@Override
	protected TrustWinner calculateTrustWinnerForColumn(List<XrefRow> xrefs, MrmColumn column, Timestamp targetDate) {

		// get OTS from input for the given column, if present insert it in trust winner and return
		TrustSetting otsFromInput = this.listOfOtsFromInput.get(column.getRowid());
		// An input override makes the active xref the winner without comparing trust.
		if (otsFromInput != null) {
			otsForColumn = otsFromInput.getAsEncodedStringNoWrapper();
			//we don't have reference to xref so pass in the active (putting the overriding value)
			return buildTrustWinnerForColumn(column, affectedXref, 0);
		}

		Long otsFromCtlRow = ctlRow.getOverrideTrustSettings(column.getName());
		if (otsFromCtlRow != null) {
			//the winning xref must have the same rowid_xref as the ots column in the ctl row
			Long xrefRowidForOts = DataLayerUtil.object2Long(ctlRow.getXrefRowid(column.getName()));
			for (XrefRow xref : xrefs) {
				if (xrefRowidForOts.compareTo(xref.getLong("ROWID_XREF")) == 0) {
					otsForColumn = otsFromCtlRow.toString();
					return buildTrustWinnerForColumn(column, xref, 0);
				}
			}
		}
		// Cleared before delegating, so this column's result carries no override from an earlier
		// column.
		otsForColumn = null;
		return super.calculateTrustWinnerForColumn(xrefs, column, targetDate);
	}

	/**
	 * builds default trust winner + includes ots
	 */
	private TrustWinner buildTrustWinnerForColumn(MrmColumn column, XrefRow xref, double trustScore) {
		// Builds the default winner with the given score, and the override string is attached only
		// when otsForColumn is set.
		TrustWinner winner = BaseTrustScoreCalculator.buildTrustWinnerForColumnDefault(column, xref, trustScore);
		if (otsForColumn != null) {

			winner.setOverrideTrustSettings(otsForColumn);
			if (LOGGER.isTraceEnabled()) {
				logOtsWinner(winner);
			}
		}
		return winner;
	}

	private static void logOtsWinner(TrustWinner tw) {
		String msg = "Column '%s' has OTS of %s. Trust calculation skipped. Winner is rowidXref %s";
		msg = String.format(msg, tw.getColumnName(), tw.getOverrideTrustSettings(), tw.getXref().getRowidXref());
		LOGGER.trace(msg);
	}

	CtlRow getCtlRow() {
		return ctlRow;
	}

	XrefRow getAffectedXref() {
		return affectedXref;
	}

}
