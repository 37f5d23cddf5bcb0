/*
 * Describes an empty extract table for one base object, named E$_ plus the base object name
 * without its first two characters. createTable copies the base object's storage settings and
 * creates the table by selecting four date columns and every base object column, with no rows. It
 * then indexes ROWID_OBJECT and ENTITY_SNAPSHOT_DATE. The index name also drives the drop-index
 * statement, and the rename targets a name carrying a seconds-resolution timestamp.
 */
package com.valmeto.mdm.batch.extractbvtversions.extracttable;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.batch.extractbvtversions.dbtable.AbstractTable;
import com.valmeto.mdm.batch.extractbvtversions.dbtable.DBColumn;
import com.valmeto.mdm.batch.extractbvtversions.dbtable.DBStorageSetting;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * MUST be refered as E$_ + baseObject name
 */
public class BOExtractTable extends AbstractTable {
	public static final String EXTRACT_TABLE_PREFIX = "E$_";
	
	private final MrmTable boTable;
	
	protected BOExtractTable(final ConnectionData aConnectionData, final MrmTable aBOTable) {
		// For example, "C_PARTY" gives "E$_PARTY". A name shorter than two characters throws from
		// substring before the base object check runs.
		super(aConnectionData, EXTRACT_TABLE_PREFIX + aBOTable.getName().substring(2));
				
		boTable = aBOTable;
		if(aBOTable.getTableType() != TableType.BASE_OBJECT.getId()) {
			throw new IllegalArgumentException("MrmTable specified is not a base object");
		}
	}

	@Override
	public void createTable() {
		DBStorageSetting storageSetting = new DBStorageSetting(boTable);
		
		String select = getSelectForCreateTable();
		// The table must exist before the index is created on it, so this order matters.
		createTableAsSelect(storageSetting, select);
		
		// The length is 0 because index DDL uses only column names. ROWID_OBJECT comes from BO.*
		// and ENTITY_SNAPSHOT_DATE from the alias in the select.
		DBColumn rowidObject = new DBColumn("ROWID_OBJECT", DBColumn.Datatype.VARCHAR, 0);
		DBColumn entitySnapshotDate = new DBColumn("ENTITY_SNAPSHOT_DATE", DBColumn.Datatype.TIMESTAMP, 0);
		
		List<DBColumn> columnToIndex = new ArrayList<>();
		columnToIndex.add(rowidObject);
		columnToIndex.add(entitySnapshotDate);
		// The index covers ROWID_OBJECT first, then ENTITY_SNAPSHOT_DATE.
		createIndex(storageSetting, getIndexName(), columnToIndex);
	}
	
	private String getIndexName() {
		return tableName + "_I";
	}
	
	private String getSelectForCreateTable() {
		String boTableName = boTable.getName();
		
		StringBuilder selectForCreateTable = new StringBuilder();
		selectForCreateTable.append("SELECT ");
		// All four date columns take LAST_UPDATE_DATE's type and come before every base object
		// column copied by BO.*.
		selectForCreateTable.append("BO.LAST_UPDATE_DATE AS HIST_CREATE_DATE, ");
		selectForCreateTable.append("BO.LAST_UPDATE_DATE AS PERIOD_START_DATE, ");
		selectForCreateTable.append("BO.LAST_UPDATE_DATE AS PERIOD_END_DATE, ");
		selectForCreateTable.append("BO.LAST_UPDATE_DATE AS ENTITY_SNAPSHOT_DATE, ");
		selectForCreateTable.append("BO.* ");
		selectForCreateTable.append("FROM ").append(boTableName).append(" BO ");
		// The condition is always false, so only the column layout is copied.
		selectForCreateTable.append("WHERE 1 = 2 ");
		
		return selectForCreateTable.toString();
	}
	
	@Override
	public String getDropIndexStatement() {
		return getDropIndexStatement(getIndexName());
	}
	
	@Override
	public String getRenameTableStatement() {
		return getRenameTableStatement(getNewTableName());
	}
	
	/**
	 * The new name holds the prefix, the base object name (without its first two characters) and a
	 * seconds-resolution timestamp.
	 */
	private String getNewTableName() {
		// The date is formatted to 14 digits in the JVM's default time zone, so two renames within
		// the same second would produce the same name.
		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss",  Locale.US);		

		String formattedDate = dateFormatter.format(date);
		String quottedDate = String.format("%s", formattedDate);

		// For example, "E$_PARTY_" followed by the 14 digits.
		return BOExtractTable.EXTRACT_TABLE_PREFIX + boTable.getName().substring(2) + "_" + quottedDate;
	}
}
