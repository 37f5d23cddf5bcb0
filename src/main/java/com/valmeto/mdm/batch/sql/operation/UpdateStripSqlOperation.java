/*
 * Flags a block's strip rows invalid through the shared batch loop, with one update for each rowid
 * listed for the block.
 */
package com.valmeto.mdm.batch.sql.operation;

public final class UpdateStripSqlOperation extends AbstractStripSqlOperation {
	
	public UpdateStripSqlOperation(String aStripTable, String aBlockTable) {
		super(aStripTable, aBlockTable);
	}

	@Override
	public String getSqlOperationName() {
		return UpdateStripSqlOperation.class.getSimpleName();
	}

	@Override
	public String getSql() {
		StringBuilder dml = new StringBuilder();
		dml.append("UPDATE ").append(getStripTable()).append(" ");
		dml.append("SET INVALID_IND = 1 ");
		// Rows already at 1 are not matched, so they add nothing to the count.
		dml.append("WHERE ROWID_OBJECT = ?").append(" AND INVALID_IND = 0");
		return dml.toString();
	}
}
