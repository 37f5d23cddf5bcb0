/*
 * Describes an empty reject table for one base object. Its name is the base object's name without
 * the first two characters, placed between the E$_ prefix and the _REJ suffix. createTable copies
 * the base object's storage settings and runs a create-table-as-select whose WHERE 1 = 2 copies
 * the column layout but no rows. The drop-index and rename statements come from base class
 * helpers, using a derived index name and a timestamped name.
 */
package com.valmeto.mdm.batch.extractbvtversions.extracttable;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.batch.extractbvtversions.dbtable.AbstractTable;
import com.valmeto.mdm.batch.extractbvtversions.dbtable.DBStorageSetting;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * MUST be refered as E$_ + baseObject name + _REJ
 */
public class BOExtractRejectTable extends AbstractTable {
	/** Values of the PROCESSED column */
	public static final int UNPROCESSED = 0;
	public static final int PROCESSED = 1;
	public static final String EXTRACT_TABLE_PREFIX = "E$_";
	public static final String REJECT_TABLE_SUFFIX = "_REJ";
	
	private final MrmTable boTable;
	
	protected BOExtractRejectTable(final ConnectionData aConnectionData, final MrmTable aBOTable) {
		// The name is built before the type check below, so a name shorter than two characters
		// throws from substring; e.g. "C_PARTY" gives "E$_PARTY_REJ".
		super(aConnectionData, (EXTRACT_TABLE_PREFIX + aBOTable.getName().substring(2) + REJECT_TABLE_SUFFIX));
				
		boTable = aBOTable;
		// Only base objects are accepted, and anything else is rejected after the superclass has
		// already been constructed.
		if(aBOTable.getTableType() != TableType.BASE_OBJECT.getId()) {
			throw new IllegalArgumentException("MrmTable specified is not a base object");
		}
	}

	@Override
	public void createTable() {
		DBStorageSetting storageSetting = new DBStorageSetting(boTable);
		
		String select = getSelectForCreateTable();
		createTableAsSelect(storageSetting, select);
	}
	
	private String getIndexName() {
		// For example, "E$_PARTY_REJ_I".
		return tableName + "_I";
	}
	
	private String getSelectForCreateTable() {
		String boTableName = boTable.getName();

		StringBuilder selectForCreateTable = new StringBuilder();
		selectForCreateTable.append("SELECT ");
		// Both ROWID_JOB and ROWID_OBJECT take ROWID_OBJECT's type, and START_RUN_DATE takes
		// CREATE_DATE's. PROCESSED takes DIRTY_IND's type, and ERROR_DESCRIPTION takes
		// C_REPOS_TABLE.DESCRIPTION's.
		selectForCreateTable.append("BO.ROWID_OBJECT AS ROWID_JOB, ");
		selectForCreateTable.append("BO.CREATE_DATE AS START_RUN_DATE, ");
		selectForCreateTable.append("BO.ROWID_OBJECT, ");
		// 0 => Not processed; 1 => Processed (see UNPROCESSED and PROCESSED)
		selectForCreateTable.append("BO.DIRTY_IND AS PROCESSED, ");
		selectForCreateTable.append("RT.DESCRIPTION AS ERROR_DESCRIPTION ");
		selectForCreateTable.append("FROM ").append(boTableName).append(" BO, C_REPOS_TABLE RT ");
		// The always-false condition keeps the cross join with C_REPOS_TABLE from copying any
		// rows.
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
		// The date is formatted to 14 digits in the JVM's default time zone, so two calls within
		// the same second give the same name.
		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss",  Locale.US);		

		String formattedDate = dateFormatter.format(date);
		// Formatting with "%s" returns the same text unchanged.
		String quottedDate = String.format("%s", formattedDate);

		// Unlike the table's own name, the new name has no _REJ suffix, e.g. "E$_PARTY_" followed
		// by the 14 digits.
		return BOExtractRejectTable.EXTRACT_TABLE_PREFIX + boTable.getName().substring(2) + "_" + quottedDate;
	}
}
