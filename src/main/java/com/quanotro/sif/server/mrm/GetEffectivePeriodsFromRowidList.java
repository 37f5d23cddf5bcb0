/*
 * Works out the aggregate effective period of each base object record in a list of records. The
 * caller first calls `getRowidObjectListFromResultSet`, which pulls the ROWID_OBJECT values out of
 * the records and maps each value to its record. It then passes that list to
 * `getEffectivePeriodsForRowidList`, which loads the cross-reference rows for those rowids in one
 * query. For each base object it keeps the cross-references that qualify for the effective date
 * and reduces them to one start and end date, keyed by rowid. Both maps are instance state, fill
 * up across calls and are never cleared.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *    Gets the effective periods for a rowid list
 */
public class GetEffectivePeriodsFromRowidList {
	
	
	/**
	 * The constructor replaces this list, so the empty default only matters if null is never
	 * passed.
	 */
	private List<Record> recordsList = new ArrayList<Record>();
	
	/**
	 * Keyed by the rowid's string form and returned directly, so a caller holding it sees later
	 * additions.
	 */
	Map<String,EffectivePeriod> aggregateDateMap = new HashMap<String,EffectivePeriod>(); 
	Map<String,Record> rowidRecordMap = new HashMap<String,Record>(); 
	
	private static final Object COLUMN_ROWID_OBJECT = "ROWID_OBJECT";
	
	/**
	 *Class constructor 
	 */
	public GetEffectivePeriodsFromRowidList(List<Record> recordsList){
		this.recordsList = recordsList;
	}
	
	
	/**
	 * This will return the list of rowid_object values from the records
	 * @return rowidObjectList
	 */
	public List<Object> getRowidObjectListFromResultSet(){
		
		List<Object> rowidList = new ArrayList<Object>();
		
		// A record holding several ROWID_OBJECT fields adds each of them. If two records share a
		// rowid, the list keeps both values but the map keeps only the later record.
		for(Record record:recordsList){
			Collection<Field> fieldList = record.getFields();
			for(Field field: fieldList){
				if(field.getName().equals(COLUMN_ROWID_OBJECT)) {
					rowidList.add(field.getValue());
					rowidRecordMap.put(field.getValue().toString(), record);
				}
			}	
		}
			
		return rowidList;
	}
	

	
	
	/**
	 * @param rowidObjectList
	 * @param connectionData
	 * @param effectiveDate
	 * @param reposBaseObject
	 * @return mapRowidXref
	 * @throws DataAccessException
	 * @throws ReposException
	 * @throws SQLException
	 */
	public Map<String,EffectivePeriod> getEffectivePeriodsForRowidList(List<Object> rowidObjectList, 
			AbstractConnectionData connectionData, Date effectiveDate, ReposBaseObject reposBaseObject) 
					throws DataAccessException, ReposException, SQLException{
		
		List<BaseObjectRow> boList = null;
		
		try (Connection connection = connectionData.getDatabaseConnection()) {
			Deala deala = new Deala(connection);
			// The list is copied into a String array, so every element must be a String or the
			// copy fails with ArrayStoreException.
			boList = BaseObjectQueries.findBaseObjectByRowids(
					null,
					deala,
					reposBaseObject.getPhysicalName(),
					TableType.XREF, 
					null, rowidObjectList.toArray(new String[rowidObjectList.size()])
					);
		
			for (BaseObjectRow boRow : boList) {
				findAggregateDatesFromXrefRow(boRow.getXrefRows(),
						boRow.getRowidObject(),
						connectionData,
						effectiveDate);
			}

			return aggregateDateMap;
		}
		catch (SQLException e) {
			// Any SQLException, including one thrown when the connection closes, is rethrown as a
			// DataAccessException with an empty message.
			throw new DataAccessException(e, "");
		}
	}
	
	
	/**
	 * Stores the aggregate effective period of the given xrefs for the rowid object.
	 * @param xrefRows
	 * @throws ReposException
	 */
	private void findAggregateDatesFromXrefRow(List<XrefRow> xrefRows, Object rowidObject,
			AbstractConnectionData connectionData, Date effectiveDateFromRequest) throws ReposException{
		
		
		// With no requested date, the current time is used. Either way the value is truncated by
		// VersioningUtil before the comparison.
		Timestamp effectiveDate = (effectiveDateFromRequest == null) ? 
				VersioningUtil.getTruncatedTimestamp(new Date()) : 
					VersioningUtil.getTruncatedTimestamp(
							new Timestamp(effectiveDateFromRequest.getTime()));
		
		
		MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
		// The SMOS system id is used below to let SMOS cross-references through regardless of
		// their state or dates.
		String smosId= HubStateUtil.getSmosId(repos.getSystems());
		
		List<XrefRow> filteredXrefs = getFilteredXrefs(xrefRows, effectiveDate, smosId);
		
		final int xrefCount = filteredXrefs.size();
		// A base object with no qualifying cross-reference gets no map entry at all, not an entry
		// with null dates.
		if ( xrefCount == 0) {
			return;
		}
		
		Timestamp aggregateStartDate = null, aggregateEndDate = null;
		// One cross-reference gives its own period directly. With two or more, VersioningUtil
		// combines them around the effective date.
		if ( xrefCount == 1 ) {
			final XrefRow firstXrefRow = filteredXrefs.get(0);
			aggregateStartDate = firstXrefRow.getPeriodStartDate();
			aggregateEndDate = firstXrefRow.getPeriodEndDate();
		} else if ( xrefCount > 1 ) {
			aggregateStartDate = VersioningUtil.calculateAggregateStartDate(filteredXrefs, effectiveDate, smosId);
			aggregateEndDate  = VersioningUtil.calculateAggregateEndDate(filteredXrefs, effectiveDate, smosId);
		}
		
			
		EffectivePeriod effectivePeriods = new EffectivePeriod();
		effectivePeriods.setStartDate(aggregateStartDate);
		effectivePeriods.setEndDate(aggregateEndDate);
		
		aggregateDateMap.put(rowidObject.toString(),effectivePeriods);
		
	}
	
	private List<XrefRow> getFilteredXrefs(List<XrefRow> xrefRows, final Timestamp now, final String smosId) {
		List<XrefRow> filteredXrefs = new ArrayList<XrefRow>();
		
		for(XrefRow xref : xrefRows) {
			// A cross-reference qualifies if its hub state indicator is 0 or more and its period
			// includes the date, or if it comes from the SMOS system. For example, an indicator of
			// -1 from any other system is dropped.
			if((xref.getHubStateIndicator().intValue() >= 0 && xref.isIncludesEffectiveDate(now))
					|| HubStateUtil.isSmosRecord(smosId, xref)) {
				filteredXrefs.add(xref);
			}
		}
		
		return filteredXrefs;
	}
}
