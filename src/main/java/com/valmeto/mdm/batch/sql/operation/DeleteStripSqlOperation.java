/*
 * Removes every strip row whose ROWID_OBJECT is listed for the block, one batched delete per
 * rowid, using the base class's select and count logic.
 */
package com.valmeto.mdm.batch.sql.operation;

public final class DeleteStripSqlOperation extends AbstractStripSqlOperation {

	public DeleteStripSqlOperation(String aStripTable, String aBlockTable) {
		super(aStripTable, aBlockTable);
	}

	@Override
	public String getSqlOperationName() {
		return DeleteStripSqlOperation.class.getSimpleName();
	}


	@Override
	public String getSql() {
		StringBuilder dml = new StringBuilder();
		dml.append("DELETE FROM ").append(getStripTable()).append(" ");
		dml.append("WHERE ROWID_OBJECT = ?");
		return dml.toString();
	}

}
