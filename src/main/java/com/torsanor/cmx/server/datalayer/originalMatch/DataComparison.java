/*
 * Builds a side-by-side comparison of two records, one row per package column, each row holding
 * the column's display name with the source and target values. The constructor picks how the two
 * records are loaded. Merge and link both go through initMerge, which reads the records by the
 * package's primary key. The remaining case goes through initData, which reads them through an
 * xref query on the base object. Both paths fill the shared rowList, which getColumnsCount and
 * getRow then read by position, in the order the package's column iterator returned them.
 */
package com.torsanor.cmx.server.datalayer.originalMatch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRecordFromTable;
import com.torsanor.cmx.server.datalayer.access.queries.originalMatch.QueryCriteriaXrefDataFromXref;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class DataComparison implements Serializable {
	/**
	 * Holds DataComparisonRow objects and is filled only during construction, so an instance made
	 * with the no-argument constructor stays empty.
	 */
	protected List rowList = new ArrayList();
	
	private static Category log = Category.getInstance(DataComparison.class); 
	public DataComparison() {
	}

	/**
	 * isMerge is tested first, so when both flags are true the merge path runs. Link uses the same
	 * loading path as merge, and only when both flags are false is the xref-based path used.
	 */
	public DataComparison(ConnectionData connectionData,
			ReposPackage packageForBaseObject, String sourceRecordRowId,
			String targetRecordRowId, boolean isMerge, boolean isLink) throws Exception {

		if (isMerge) {
			initMerge(connectionData, packageForBaseObject, sourceRecordRowId,
					targetRecordRowId);
		} else if(isLink) {
			initMerge(connectionData, packageForBaseObject, sourceRecordRowId,
					targetRecordRowId);
		} else{
			initData(connectionData, packageForBaseObject, sourceRecordRowId,
					targetRecordRowId);
		}

	}

	/**
	 * Loads both records from the package's table by primary key, then walks the package columns.
	 * A missing record, or a column the record lacks, does not drop the row: its value becomes the
	 * string "NA". For example, if the target row id matches nothing, each row shows the source
	 * value against "NA".
	 */
	private void initMerge(ConnectionData connectionData,
			ReposPackage packageForBaseObject, String sourceRecordRowId,
			String targetRecordRowId) throws Exception {
		log.debug("Getting original match info via package \"" + packageForBaseObject.getDisplayName() 
	        			+ "\" for source record \""+ sourceRecordRowId + "\" and target record \""+targetRecordRowId+"\"");
		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		log.debug("Getting source record:" + sourceRecordRowId);
		ReposColumn parentColumn;
		ReposColumn packageColumn;

		ReposBaseObject baseObject = (ReposBaseObject) packageForBaseObject
				.getParentTable();
		ObjectDataObject sourceRecord = dataAccessManager.loadDataObject(
				DataObjectType.OBJECT, new QueryCriteriaRecordFromTable(
						packageForBaseObject.getMetaData(),
						packageForBaseObject.getPrimaryKeyColumn()
								.getMetaData(), sourceRecordRowId));
		log.debug("Getting target record:" + targetRecordRowId);
		ObjectDataObject targetRecord = dataAccessManager.loadDataObject(
				DataObjectType.OBJECT, new QueryCriteriaRecordFromTable(
						packageForBaseObject.getMetaData(),
						packageForBaseObject.getPrimaryKeyColumn()
								.getMetaData(), targetRecordRowId));
        Iterator packageColumnsIterator = packageForBaseObject.getColumns().iterator();
        while (packageColumnsIterator.hasNext()) {
            packageColumn = (ReposColumn) packageColumnsIterator.next();
            parentColumn = null;
            // A column whose parent column lookup throws ReposException is left out of the
            // comparison entirely.
            try {
                parentColumn = packageColumn.getParentColumn();
            } catch (ReposException e) {
                continue;
            }
            String columnName = packageColumn.getDisplayName();            
            Object sourceValue;
            if (sourceRecord != null && sourceRecord.doesColumnExist(packageColumn.getPhysicalName())) {
                sourceValue = sourceRecord.getColumnObject(packageColumn.getPhysicalName());
            } else {
                sourceValue = "NA";
            }
            Object targetValue;
            if (targetRecord != null && targetRecord.doesColumnExist(packageColumn.getPhysicalName())) {
                targetValue = targetRecord.getColumnObject(packageColumn.getPhysicalName());
            } else {
                targetValue = "NA";
            }

            rowList.add(new DataComparisonRow(columnName, sourceValue, targetValue));

        }

	}

	/**
	 * Loads both records through the xref query, keyed by the base object's physical name. Unlike
	 * initMerge, nothing is substituted. If either record is not found, rowList stays empty. A
	 * column missing from either record is skipped, so getColumnsCount can be smaller than the
	 * package's column count.
	 */
	private void initData(ConnectionData connectionData,
			ReposPackage packageForBaseObject, String sourceRecordRowId,
			String targetRecordRowId) throws Exception {
		log.debug("Getting original match info from merge history \"" + packageForBaseObject.getDisplayName() 
    			+ "\" for source record \""+ sourceRecordRowId + "\" and target record \""+targetRecordRowId+"\"");

		DataAccessManager dataAccessManager = new DataAccessManager(
				connectionData);
		log.debug("Getting source record:" + sourceRecordRowId);
		ReposColumn parentColumn;
		ReposColumn packageColumn;

		String baseObjectName = ((ReposBaseObject) packageForBaseObject
				.getParentTable()).getPhysicalName();

		ObjectDataObject sourceRecord = dataAccessManager.loadDataObject(
				DataObjectType.OBJECT, new QueryCriteriaXrefDataFromXref(
						baseObjectName, sourceRecordRowId));
		log.debug("Getting target record:" + targetRecordRowId);
		ObjectDataObject targetRecord = dataAccessManager.loadDataObject(
				DataObjectType.OBJECT, new QueryCriteriaXrefDataFromXref(
						baseObjectName, targetRecordRowId));

		// Either missing record ends the comparison with no rows, before any column is read from a
		// null record.
		if (sourceRecord == null || targetRecord == null) {
			return;
		}

		Iterator packageColumnsIterator = packageForBaseObject.getColumns()
				.iterator();
		while (packageColumnsIterator.hasNext()) {
			packageColumn = (ReposColumn) packageColumnsIterator.next();
			parentColumn = null;
			try {
				parentColumn = packageColumn.getParentColumn();
			} catch (ReposException e) {
				continue;
			}
			String columnName = packageColumn.getDisplayName();

			if (!sourceRecord.doesColumnExist(packageColumn.getPhysicalName()) 
					|| !targetRecord.doesColumnExist(packageColumn.getPhysicalName())) {
				continue;
			}
			Object sourceValue = sourceRecord.getColumnObject(packageColumn
					.getPhysicalName());
			Object targetValue = targetRecord.getColumnObject(packageColumn
					.getPhysicalName());

			rowList.add(new DataComparisonRow(columnName, sourceValue,
					targetValue));
		}

	}

	/**
	 * Counts comparison rows, which is the number of package columns that passed the filters
	 * above, not necessarily every package column.
	 */
	public int getColumnsCount() {
		return rowList.size();
	}

	/**
	 * rowIndex is zero-based; an index outside 0 to getColumnsCount()-1 makes the list throw
	 * IndexOutOfBoundsException.
	 */
	public DataComparisonRow getRow(int rowIndex) {
		return (DataComparisonRow) rowList.get(rowIndex);
	}
}
