/*
 * Records, for one base-object record, which cross-reference (xref) row supplied each cell value,
 * and looks it up in both directions. The constructor loads everything once: when the base object
 * has trust enabled it reads a control record holding a "<column>_SRX" xref rowid per trusted
 * column, and in every case it loads the record's trust winners through MetaDataUtils.
 * Cell-to-xref lookups check the control record first and fall back to the winners. Xref-to-cells
 * lookups scan the control record's _SRX columns and then add the winners of non-trusted columns.
 * Winners are kept as TrustWinnerLight copies holding only a column name, a trust flag and an xref
 * rowid.
 */
package com.torsanor.cmx.server.datalayer.data;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetRecordControlInfo;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.valmeto.mdm.api.unmerge.Unmerge;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.util.MetaDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DataLineageInfo implements Serializable{

	private static final long serialVersionUID = 95356862103262724L;
	ReposBaseObject baseObject;
	String recordRowId;
	ObjectDataObject controlRecord;
	private ConnectionData connData;
	/**
	 * Filled once by initTrustWinners at the end of the constructor and only read afterwards; the
	 * order follows the winners that MetaDataUtils returns.
	 */
	private List<TrustWinnerLight> trustWinners = new ArrayList<TrustWinnerLight>();

	private static class TrustWinnerLight implements Serializable{
		private static final long serialVersionUID = 4375987661004001878L;
		private String columnName;
		private boolean trustEnabled;
		private String xrefRowid;
		
		TrustWinnerLight(TrustWinner trustWinner, boolean aTrustEnabled){
			this.columnName = trustWinner.getColumnName();
			// The xref rowid is trimmed here, so getNonTrustedWinnersForXref must compare it with
			// a trimmed id; getCellColumnNamesForXref does that.
			this.xrefRowid = trustWinner.getXref().getRowidXref().toString().trim();
			trustEnabled = aTrustEnabled;
		}
		
		public String getColumnName() {
			return columnName;
		}
		public boolean isTrustEnabled() {
			return trustEnabled;
		}
		public String getXrefRowid() {
			return xrefRowid;
		}
		
	}

	private static final Logger LOGGER = org.apache.log4j.Logger.getLogger(Unmerge.class);
	
	/**
	 * Every query runs here, so a DataAccessException from the control-table query or the winner
	 * lookup means no instance is created.
	 */
	public DataLineageInfo(ConnectionData connectionData, ReposBaseObject baseObject, String recordRowId)
			throws DataAccessException {
		this.baseObject = baseObject;
		this.recordRowId = recordRowId;
		this.connData = connectionData;

		// With trust disabled there is no control record, so cell lookups resolve only through the
		// trust winners and getCellColumnNamesForXref() returns an empty list.
		if (!this.baseObject.isTrustEnabled())
			controlRecord = null;
		else {
			LOGGER.debug("Querying control table for " + baseObject.getPhysicalName() + " for record '" + recordRowId + "'");
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			this.controlRecord = dataAccessManager.loadDataObject(DataObjectType.OBJECT,
					new QueryCriteriaGetRecordControlInfo(baseObject.getMetaData(),
							ReposColumn.buildColumnNameArray(baseObject.getTrustedColumns()), recordRowId));
		}
		LOGGER.debug("Getting last modifying ROWID_XREF for base object " + baseObject.getPhysicalName() + " and row " + recordRowId);
		// Runs whether or not trust is enabled, so non-trusted columns can still be resolved
		// without a control record.
		initTrustWinners();
	}

	/**
	 * Returns the column names of winners whose column is not trust-enabled and whose stored,
	 * trimmed xref rowid equals rowidXref exactly; it returns an empty list when nothing matches.
	 */
	private List<String> getNonTrustedWinnersForXref(String rowidXref) throws DataAccessException {

		List<String> nonTrustedWinnersForXref = new ArrayList<String>();

		for (TrustWinnerLight trustWinner : trustWinners) {
			if (!trustWinner.isTrustEnabled()) {
				if ( rowidXref.equals(trustWinner.getXrefRowid()) )
					nonTrustedWinnersForXref.add(trustWinner.getColumnName());
			}
		}

		return nonTrustedWinnersForXref;
	}

	/**
	 * Returns the xref rowid of the first winner with this column name, whatever its trust flag;
	 * it returns null when no winner has the column.
	 */
	private String getXrefRowIdForNonTrustedColumn(String columnName) throws DataAccessException {

		for (TrustWinnerLight trustWinner : trustWinners) {
			if ( trustWinner.getColumnName().equals(columnName)) {
				return trustWinner.getXrefRowid();
			}
		}
		return null;
	}

	private void initTrustWinners() throws DataAccessException {
		List<TrustWinner> winners = MetaDataUtils.getTrustWinners(  connData,
				recordRowId,
				baseObject.getPhysicalName());
		for (TrustWinner winner : winners) {
			// Each winner's column name must resolve to a column of the base object, because its
			// trust flag is read directly from the lookup result.
			trustWinners.add(new TrustWinnerLight(winner,baseObject.getColumnByPhysicalName(winner.getColumnName()).isTrustEnabled()));
		}
	}

	public ReposBaseObject getBaseObject() {
		return baseObject;
	}

	public String getRecordRowId() {
		return recordRowId;
	}

	public String getXrefRowIdForCell(ReposColumn cellColumn) throws DataAccessException {
		// System columns have no source xref, so they get null without any lookup.
		if (cellColumn.isSystemColumn())
			return null;
		else
			return getXrefRowIdForCell(cellColumn.getPhysicalName());
	}

	/**
	 * For column "NAME", the control record's "NAME_SRX" value is returned as stored, without
	 * trimming, when that column exists. Otherwise a column unknown to the base object, or a
	 * system column, gives null, and any other column falls back to its trust winner.
	 */
	public String getXrefRowIdForCell(String cellColumnName) throws DataAccessException {
		// Without a control record, cells resolve only through the non-trusted column winners.
		if (controlRecord != null && controlRecord.doesColumnExist(cellColumnName + "_SRX"))
			return (String) controlRecord.getColumnObject(cellColumnName + "_SRX");
		else // Check non trusted column winner
		{
			ReposColumn column = baseObject.getColumnByPhysicalName(cellColumnName);
			if (column == null || column.isSystemColumn())
				return null;
			else
				return getXrefRowIdForNonTrustedColumn(cellColumnName);
		}
	}

	/**
	 * Example: a control column "NAME_SRX" holding "12 " matches xrefRowId "12", so "NAME" is
	 * added by cutting the four-character "_SRX" suffix. The control record's columns are numbered
	 * from 1 up to getNumOfColumns(). Null _SRX values are skipped.
	 */
	public List<String> getCellColumnNamesForXref(String xrefRowId) throws DataAccessException {
		List<String> columnNames = new ArrayList<String>();

		if (controlRecord == null) {
			return columnNames;
		}
		for (int i = 1; i <= controlRecord.getNumOfColumns(); i++) {
			if (controlRecord.getColumnName(i).endsWith("_SRX")) {
				String controlTableXrefRowId = (String) controlRecord.getColumnObject(i);
				if (controlTableXrefRowId != null) {
					// Both the stored value and xrefRowId are trimmed before comparing.
					if (controlTableXrefRowId.trim().equals(xrefRowId.trim()))
						columnNames.add(controlRecord.getColumnName(i).substring(0,
								controlRecord.getColumnName(i).length() - 4));
				}

			}
		}
		columnNames.addAll(getNonTrustedWinnersForXref(xrefRowId.trim()));
		// HUB_STATE_IND is always added when a control record exists. When there is none, the
		// method returns the empty list above without it.
		columnNames.add("HUB_STATE_IND");
		return columnNames;
	}
}
