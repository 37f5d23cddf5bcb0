/*
 * Builds a side-by-side view of one base object record and one cross-reference record for a
 * package. For each column it holds one DataCellInfo for the base cell and one for the XREF cell,
 * each with its trust score. The constructor fetches the data and the scores through GetTrustScore
 * in one call. getDataComparisonInfoFromDatabase does the same work with separate record queries
 * and a stored-procedure trust call. Both fill the two lists in step, so index i in each refers to
 * the same column, and the getters hand out copies of them.
 */
package com.torsanor.cmx.server.datalayer.data;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetAllTrustScore;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromXrefTable;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.valmeto.mdm.api.gettrustscore.AllTrustScoresContainer;
import com.valmeto.mdm.api.gettrustscore.GetTrustScore;
import com.quanotro.common.util.NumUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataComparisonInfo implements Serializable {

	private static final long serialVersionUID = 1;
	
	private ReposPackage packageForBaseObject;
	private String baseObjectRecordRowId;
	private String xrefRecordRowId;
	
	/**
	 * These are parallel lists: entries at the same index share a column.
	 */
	private List <DataCellInfo> baseObjectRecordCellInfo = new LinkedList ();
	private List <DataCellInfo> xrefRecordCellInfo = new LinkedList ();
	
	private static final Logger LOGGER = Logger.getLogger (DataComparisonInfo.class);

	public DataComparisonInfo (ConnectionData connectionData, ReposPackage packageForBaseObject, String baseObjectRecordRowId, String xrefRecordRowId)
		throws DataAccessException, ReposException {
		
		// The XREF row id is trimmed before it is logged, stored and passed on, so a null id
		// throws NullPointerException here. The base row id is used as given.
		xrefRecordRowId = xrefRecordRowId.trim ();
		if (LOGGER.isDebugEnabled ())
			LOGGER.debug ("Getting data comparison info via package \"" + packageForBaseObject.getDisplayName () + 
					"\" for base object record \"" + baseObjectRecordRowId + "\" and XREF record \"" + xrefRecordRowId + "\"");
		this.baseObjectRecordRowId = baseObjectRecordRowId;
		this.xrefRecordRowId = xrefRecordRowId;
		// Sorts the package's columns in place before they are handed to the trust lookup, which
		// also changes the order for anyone else holding this package.
		packageForBaseObject.sortColumnsByDisplaySequence ();
		AllTrustScoresContainer trustScoresContainer = GetTrustScore.getAllTrustScore 
			(connectionData, packageForBaseObject.getParentTable (),
			baseObjectRecordRowId, xrefRecordRowId, packageForBaseObject.getColumns ());
		
		// Each holder yields two cells with the same column, one per record, so both lists always
		// grow together. Trust scores are narrowed to float.
		for(int i=0;i< trustScoresContainer.size ();i++){
        	
        	AllTrustScoresContainer.TrustScoresDataHolder trustScoresDataItem = trustScoresContainer.get (i);
        	baseObjectRecordCellInfo.add (new DataCellInfo (trustScoresDataItem.getBoTrustScore().floatValue(), 
        			trustScoresDataItem.getReposColumn(), trustScoresDataItem.getBoCellData()));
    		xrefRecordCellInfo.add (new DataCellInfo (trustScoresDataItem.getXrefTrustScore().floatValue(), 
    				trustScoresDataItem.getReposColumn(), trustScoresDataItem.getXrefCellData()));

        	}
		
	}
	
	private void getDataComparisonInfoFromDatabase 
		(ConnectionData connectionData, ReposPackage packageForBaseObject, String baseObjectRecordRowId, String xrefRecordRowId)
		throws DataAccessException, ReposException {
			
			LOGGER.debug ("Database stored procedure implementation of data comparision info retrieving");
			
			DataAccessManager dataAccessManager = new DataAccessManager (connectionData);

			this.packageForBaseObject = packageForBaseObject;
			this.baseObjectRecordRowId = baseObjectRecordRowId;
			this.xrefRecordRowId = xrefRecordRowId;

			LOGGER.debug ("Getting base object record:" + baseObjectRecordRowId);
			// The base record is fetched by the package's primary key column from the package's
			// table. The XREF record is fetched by row id from the base object's cross-reference
			// table.
			ObjectDataObject baseObjectRecord = dataAccessManager.loadDataObject (DataObjectType.OBJECT,
					new QueryCriteriaRecordFromTable (packageForBaseObject.getMetaData (),
							packageForBaseObject.getPrimaryKeyColumn ().getMetaData (), baseObjectRecordRowId));

			ReposBaseObject baseObject = (ReposBaseObject) packageForBaseObject.getParentTable ();
			LOGGER.debug ("Getting XREF record:" + this.xrefRecordRowId);
			ObjectDataObject xrefRecord = dataAccessManager.loadDataObject 
					(DataObjectType.OBJECT, new QueryCriteriaRecordFromXrefTable (baseObject.getCrossReferenceTable (connectionData).getMetaData (), 
							this.xrefRecordRowId));

			LOGGER.debug ("Getting cell trust info and determining default accepted cells");
			packageForBaseObject.sortColumnsByDisplaySequence ();

			Iterator packageColumnsIterator = packageForBaseObject.getColumns ().iterator ();
			StringBuffer columns = new StringBuffer ();
			List columnList = new ArrayList ();
			Map baseValueMap = new HashMap ();
			Map xrefValueMap = new HashMap ();

			// Prepare column list for trust call
			while (packageColumnsIterator.hasNext ()) {

				// Only need to retrieve trust information for columns that trust is enabled on.
				ReposColumn packageColumn =  (ReposColumn) packageColumnsIterator.next ();
				ReposColumn baseObjectColumn = packageColumn.getParentColumn ();

				if (baseObjectColumn.isTrustEnabled()) {
					columnList.add(baseObjectColumn.getPrimaryKey ());
					columns.append(baseObjectColumn.getPrimaryKey ()).append("~");
				}
			}

			// With no trust-enabled columns the stored procedure is skipped, and every cell keeps
			// trust -1.
			if (columns.length() > 0) {
				// Call Trust engine only for columns that trust is enabled on.
				ExecutionObjectGetAllTrustScore executionObject = (ExecutionObjectGetAllTrustScore) dataAccessManager.
						createExecutionObject (ExecutionObjectType.GET_ALL_TRUST_SCORE);
				executionObject.setRowIdColumnList(columns.toString());
				executionObject.setRowIdObject(baseObjectRecordRowId);
				executionObject.setRowIdXref(this.xrefRecordRowId);

				dataAccessManager.execute(executionObject);
				int result = executionObject.getRc();
				// A return code of 0 means success. Any other code throws with the procedure's
				// error message, and nothing is added to the lists.
				if (result == 0) {
					// Good to parse result
				} else {
					// Throw exception
					DataAccessException dataAccessException = new DataAccessException (executionObject.getOutErrorMessage());
					throw dataAccessException;
				}

				List baseObjectTrustValues = parseList(executionObject.getBaseObjectTrustList());
				List xrefTrustValues = parseList(executionObject.getXrefTrustList());

				// Returned trust values are matched to keys by position, so the i-th value in each
				// list belongs to the i-th trust-enabled column.
				for (int i = 0; i < columnList.size(); i++) {
					String key = (String) columnList.get(i);
					String baseValue = (String) baseObjectTrustValues.get(i);
					String xrefValue = (String) xrefTrustValues.get(i);
					// Both baseValue and xrefValue get convert from a US number format to the user's.
					baseValueMap.put(key, NumUtil.localize (NumUtil.parseBigDecimal(baseValue, Locale.US)));
					xrefValueMap.put(key, NumUtil.localize (NumUtil.parseBigDecimal(xrefValue, Locale.US)));
				}
			}

			packageColumnsIterator = packageForBaseObject.getColumns ().iterator ();
			// Iterate through again and create the baseObjectRecordCellInfo and xrefRecordCellInfo
			while (packageColumnsIterator.hasNext ()) {

				ReposColumn packageColumn =  (ReposColumn) packageColumnsIterator.next ();
				ReposColumn baseObjectColumn = packageColumn.getParentColumn ();

				// -1 marks a cell with no trust score, because either the column is not
				// trust-enabled or no value was returned for it.
				float baseObjectCellTrust = -1.0f;
				float xrefCellTrust = -1.0f;

				if (packageColumn.getParentColumn ().isTrustEnabled()) {
					String key = baseObjectColumn.getPrimaryKey ();
					String baseValue = (String) baseValueMap.get(key);
					String xrefValue = (String) xrefValueMap.get(key);

					// A value that fails to parse aborts the whole build with a ReposException
					// that carries the value and the column's display name. Base and XREF values
					// use different message codes.
					if (baseValue != null) {
						try {
							baseObjectCellTrust = NumUtil.parseFloat (baseValue);
						}
						catch (NumberFormatException e) {		
							// Cannot parse the value by the number format object for the current locale
							throw new ReposException ("SIP-10397", new String [] {baseValue, baseObjectColumn.getDisplayName()}, null, null);
						}
					}

					if (xrefValue != null) {
						try {
							xrefCellTrust = NumUtil.parseFloat (xrefValue);
						}
						catch (NumberFormatException e) {
							// Cannot parse the value by the number format object for the current locale
							throw new ReposException ("SIP-10398", new String [] {xrefValue, baseObjectColumn.getDisplayName()}, null, null);
						}
					}
				}

				// Columns absent from the XREF record are skipped for both lists, which keeps the
				// lists parallel. Base data is looked up by the package column's physical name,
				// and XREF data by the base object column's physical name.
				if (xrefRecord.doesColumnExist (baseObjectColumn.getPhysicalName ())) {
					baseObjectRecordCellInfo.add (new DataCellInfo (baseObjectCellTrust,
							packageColumn, 
							baseObjectRecord.getColumnObject (packageColumn.getPhysicalName ())));

					Object xrefCellData = xrefRecord.getColumnObject (baseObjectColumn.getPhysicalName ());
					xrefRecordCellInfo.add (new DataCellInfo (xrefCellTrust, packageColumn, xrefCellData));
				}
			}
		}

	// Returns a List of String objects
	private List parseList(String string) {

		// Splits on "~", trims each piece and drops empty ones; e.g. " 1.0 ~~2.5~" gives ["1.0",
		// "2.5"]. A null input returns null, not an empty list.
		if (string == null) {
			return null;
		}

		List list = new ArrayList();
		int i = string.indexOf('~');
		int j = 0;
		while (i != -1) {

			String substring = string.substring(j, i).trim();
			if (substring.length() != 0) {
				list.add(substring);
			}
			j = i + 1;
			i = string.indexOf('~', j);
		}

		String substring = string.substring(j).trim();
		if (substring.length() != 0) {
			list.add(substring);
		}

		return list;
	}

	public List <DataCellInfo> getBaseObjectRecordDataCellInfo () {

		// Returns a new list on each call, so callers can add or remove entries without touching
		// this object; the DataCellInfo elements themselves are shared.
		return new LinkedList (baseObjectRecordCellInfo);
	}
	public List <DataCellInfo> getXrefRecordDataCellInfo () {

		return new LinkedList (xrefRecordCellInfo);
	}
	public String getBaseObjectRecordRowId () {

		return baseObjectRecordRowId;
	}

	public String getXrefRecordRowId () {

		return xrefRecordRowId;
	}

}
