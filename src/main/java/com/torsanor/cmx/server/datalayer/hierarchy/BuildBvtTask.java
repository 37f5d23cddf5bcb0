/*
 * Computes BVT rows for a batch of base-object rowids of one table, as a Callable run by
 * BvtProvider's pool. The constructor resolves the table's xref table, its parent foreign keys,
 * its column trust settings and, only for tables where isHmTable() is true, a SMOS id. call() runs
 * loadBvt, which sets the versioning context, opens one connection, loads the base rows and builds
 * a BvtHelper. For each row it takes effective periods from the input or derives them from the
 * row's xrefs. For each period it computes trust winners at a derived date, resolves foreign-key
 * values, overrides the row's hub state and copies the values into a BvtRecord. Each row's
 * BoBvtSet is put into the result map supplied through setResult.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.api.FksValueProcessor;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.BvtHelper;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.bvt.search.GenerateBvtForTable;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.server.mrm.GetEffectivePeriodsProcessor;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class BuildBvtTask implements Callable<Map<String, BuildBvtTask.BoBvtSet>> {

	private BvtHelper bvt;
	private Map<String, ForeignKey> foreignKeyByColumnName;
	private Map<String, List<EffectivePeriod>> inputData;
	private ConnectionData connectionData;
	private MrmTable boTable, xrefTable;
	private Map<String, MrmSystemColumnTrust> mrmTrustSettings;
	private String smosId;
	/**
	 * Must be set through setResult before call(), because loadBvt only puts into it and never
	 * creates it. BvtProvider passes a ConcurrentHashMap shared by every task for the same table,
	 * since puts happen on pool threads.
	 */
	private Map<String, BoBvtSet> result;


	
	public Map<String, BoBvtSet> getResult() {
		return result;
	}

	public void setResult(Map<String, BoBvtSet> result) {
		this.result = result;
	}

	@Override
	public Map<String, BoBvtSet> call() throws Exception {
		// loadBvt fills the result map in place; the returned map is that same shared map.
		loadBvt();
		return result;
	}


	/**
	 * Pairs the column values computed for one effective period with that period.
	 */
	public static class BvtRecord {
		private ObjectDataObject        data;
		private EffectivePeriod			period;

		public BvtRecord(ObjectDataObject data, EffectivePeriod period) {
			this.data = data;
			this.period = period;
		}

		public ObjectDataObject getData() {
			return data;
		}

		public EffectivePeriod getPeriod() {
			return period;
		}
	}
	
	/**
	 * Holds all period records of one base row, in the order of the period list from getPeriods.
	 */
	public static class BoBvtSet {
		private String rowid;
		private List<BvtRecord> records = new ArrayList<BvtRecord>(10);
		
		public BoBvtSet(String rowid) {
			super();
			this.rowid = rowid;
		}

		public String getRowid() {
			return rowid;
		}

		public List<BvtRecord> getRecords() {
			return records;
		}
	}

	public BuildBvtTask(MrmRepository repos, MrmTable boTable, Map<String, List<EffectivePeriod>> inputData, ConnectionData connectionData) {
		this.connectionData = connectionData;
		this.inputData = inputData;
		init(repos, boTable);
	}
	
	private void init(MrmRepository repos, MrmTable boTable) {
		this.boTable = boTable;
		
		// The xref table is found by adding "_XREF" to the base table name; for example, "C_PARTY"
		// gives "C_PARTY_XREF".
		this.xrefTable = repos.findTableByName(boTable.getName()+"_XREF");

		this.foreignKeyByColumnName = MetaDataUtils.loadParentForeignKeys(repos, boTable);
		this.mrmTrustSettings = MetaDataUtils.getTrustSettingsForColumns(repos, boTable.getNonSystemColumns());
		// smosId stays null unless isHmTable() is true, and readOnePeriod passes it on to the
		// hub-state override.
		this.smosId = boTable.isHmTable() ? HubStateUtil.getSmosId(repos.getSystems()) : null;
	}
	
	public void loadBvt() throws DataAccessException {
		try {
			// The versioning context is set up before any query runs, and a ReposException is
			// rethrown as a DataAccessException.
			VersioningUtil.setupContext(connectionData);
		} catch (ReposException e) {
			throw new DataAccessException(e, "Error setting up VersioningUtil context");
		}
		
		// The connection stays open until every row and period has been processed, because the
		// Deala built on it is used for the foreign-key lookups in readOnePeriod.
		try (
			Connection con = connectionData.getDatabaseConnection();
		) {
			Deala deala = new Deala(con);
			List<String> rowids = new ArrayList<>(inputData.keySet());
			// The rowids to load are the keys of inputData, which are the rowids the caller
			// requested.
			List<BaseObjectRow> boList = BaseObjectQueries.findBaseObjectByRowids(null, deala, boTable.getName(), TableType.XREF, null, rowids.toArray(new String[rowids.size()]));
			
			// The task fails only when none of the rowids is found. A rowid that is simply absent
			// from boList gets no entry in the result.
			if(boList == null || boList.isEmpty()) {
				throw new DataAccessException ("SIP-22130", rowids, null, null);
			}
			// One helper, built from the trust settings and the two tables, is reused for every
			// row and period.
			bvt = new BvtHelper(mrmTrustSettings, boTable, xrefTable);

			for (BaseObjectRow boRow : boList) {
				BoBvtSet boBvtSet = processOneRow(boRow, deala);
				// The key is the row's own rowid string, and an earlier entry for the same rowid
				// in the shared map is replaced.
				result.put(boBvtSet.getRowid(), boBvtSet);
			}
		} catch (SQLException e) {
			throw new DataAccessException (e, "Database problem while loading BVT for "+boTable.getName());
		}			
	}

	private BoBvtSet processOneRow(BaseObjectRow boRow, Deala deala) throws DataAccessException {
		String   rowid = boRow.getRowidObject().toString();
		BoBvtSet result = new BoBvtSet(rowid);
		List<EffectivePeriod> periods = getPeriods(boRow);
		
		try {
			for (EffectivePeriod period : periods) {
				result.getRecords().add(readOnePeriod(period, boRow, deala));
			}
			return result;
		}catch (SQLException e) {
			throw new DataAccessException (e, "Problem calculating BVT for rowid "+boRow.getRowidObject().toString());
		}
	}
	
	/**
	 * When the caller supplied no periods, or an empty list, for a rowid, periods are derived from
	 * the row's xrefs and written back into inputData, so the caller's map sees them too.
	 */
	protected List<EffectivePeriod> getPeriods(BaseObjectRow boRow) throws DataAccessException {
		String rowid = boRow.getRowidObject().toString();
		List<EffectivePeriod> periods = inputData.get(rowid);
		if(periods == null || periods.isEmpty()) {
			List<ObjectDataObject> xrefForPeriods = getXrefDataList(boRow.getXrefRows());
			periods = GetEffectivePeriodsProcessor.getEffectivePeriodsOfDataObjects(xrefForPeriods);			
			inputData.put(rowid, periods);
		}
		return periods;
	}
	private List<ObjectDataObject> getXrefDataList(List<XrefRow> xrefRows) {
		List<ObjectDataObject> dataObjects = new ArrayList<ObjectDataObject>();
		for(XrefRow xrefRow : xrefRows) {
			// Only active or deleted xrefs take part in the period calculation; xrefs in any other
			// hub state are skipped.
			if(HubStateUtil.isActive(xrefRow) || HubStateUtil.isDeleted(xrefRow)) {
				ObjectDataObject dataObject = new ObjectDataAccessObject();
				for(String fieldName : xrefRow.getFieldNames()) {
					if(fieldName.equals("HUB_STATE_IND")) {
						// hub state of the copied xref is always reported as active
						dataObject.setColumnObject(fieldName, HubStateIndicator.ACTIVE.getValue()); 
					}else {
						dataObject.setColumnObject(fieldName, xrefRow.get(fieldName)); 
					}
				}
				dataObjects.add(dataObject);
			}
		}
		return dataObjects;
	}

	private BvtRecord readOnePeriod(EffectivePeriod period, BaseObjectRow boRow, Deala deala) throws DataAccessException, SQLException {
		ObjectDataObject data = new ObjectDataAccessObject();
		// The load date comes from VersioningUtil.getDateForLoad over the period's start and end
		// dates and is turned into a Timestamp for the winner calculation and the hub-state calls.
		Timestamp effectiveDate = new Timestamp(
				com.quanotro.common.vers.VersioningUtil.getDateForLoad(new Date[] { period.getStartDate(), period.getEndDate() }).getTime()
				);
		//get and enrich bvt values
		List<TrustWinner> winners = bvt.calculateTrustWinners(Collections.singletonList(boRow), effectiveDate, HubStateIndicator.PENDING.getValue());
		// Foreign-key winner values are resolved through the open connection before populateDate
		// copies them.
		FksValueProcessor.processFKValues(winners, foreignKeyByColumnName, deala);
		//override hub state value
		HubStateUtil.overrideBoHubState(boRow, smosId, effectiveDate, null);
		HubStateUtil.confirmActiveBoHubState(boRow, effectiveDate, null);
		populateDate(winners, data, boRow);

		return new BvtRecord(data, period);
	}

	/**
	 * For each temporary BVT column, the winner's value is used when a winner exists for that
	 * column, even if its value is null, and the boRow value otherwise. For example, with a winner
	 * only for NAME, NAME comes from the winner and HUB_STATE_IND comes from the boRow value set
	 * just before.
	 */
	private void populateDate(List<TrustWinner> winners, ObjectDataObject data, BaseObjectRow boRow) {
		List<String> bvtColNames = GenerateBvtForTable.getTempBvtColumnNames(boTable);
		Map<String, Object> bvtValues = new HashMap<>();
		for (TrustWinner tw : winners) {
			bvtValues.put(tw.getColumnName(), tw.getWinValue());
		}

		for (String fieldName : bvtColNames) {
			Object colValue = bvtValues.containsKey(fieldName) ? bvtValues.get(fieldName) : boRow.get(fieldName);
			data.setColumnObject(fieldName, colValue);
		}
	}
}
