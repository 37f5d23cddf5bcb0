/*
 * Snapshot of a repository table's storage options, read once at construction. DB2 uses all three
 * values. The SQL Server builder uses the data tablespace for tables and the index tablespace for
 * indexes, and ignores no-logging.
 */
package com.valmeto.mdm.batch.extractbvtversions.dbtable;

import com.quanotro.mrm.repository.beans.schema.MrmTable;

public class DBStorageSetting {

	// Constants
	private final String dataTablespace;
	private final String indexTablespace;
	private final boolean noLogging;

	// Constructor
	public DBStorageSetting(MrmTable orsTable) {
		// These names are appended to DDL as given, so whatever the repository holds ends up in
		// the statement text.
		dataTablespace = orsTable.getTable().getDataSpaceName();
		indexTablespace = orsTable.getTable().getIndexSpaceName();
		noLogging = orsTable.getTable().getNoLoggingIndicator();
	}

	// ================================================================================================================

	public String getDataTablespace() {
		return dataTablespace;
	}

	public String getIndexTablespace() {
		return indexTablespace;
	}

	public boolean isNoLogging() {
		return noLogging;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DBStorageSetting [dataTablespace=");
		builder.append(dataTablespace);
		builder.append(", indexTablespace=");
		builder.append(indexTablespace);
		builder.append(", noLogging=");
		builder.append(noLogging);
		builder.append("]");
		return builder.toString();
	}

}
