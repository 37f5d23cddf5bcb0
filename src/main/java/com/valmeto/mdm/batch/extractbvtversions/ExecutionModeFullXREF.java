/*
 * Builds the SQL text for a full extraction driven by the XREF table: one statement puts every
 * ROWID_OBJECT whose XREF rows were last updated on or before the limit date into numbered blocks,
 * and four statements read the BO, CTL, XREF and VXR rows of one block. Table names and the limit
 * date are read from the shared config each time a statement is built. The block statement creates
 * the block table, so it must run before the per-block selects, whose single ? parameter takes the
 * block number.
 */
package com.valmeto.mdm.batch.extractbvtversions;

/**
 * This class contains the String data that must be used as substitutions in the
 * build-in SQL describing the business logic for performing a full extraction
 * of all XREF records.
 */
class ExecutionModeFullXREF implements ExtractBVTVersionsExecutionMode {

	private final ExtractBVTVersionsConfig config;

	ExecutionModeFullXREF(final ExtractBVTVersionsConfig aConfig) {
		this.config = aConfig;
	}

	@Override
	public String getSelectForBlockTableCTAS() {
		final StringBuilder chunkRowids = new StringBuilder();
		chunkRowids.append("SELECT ");
		// DENSE_RANK gives every XREF row of the same ROWID_OBJECT the same rank, so they all land
		// in one block; with a block size of 500, rank 1200 gives FLOOR(2.4) = block 2.
		chunkRowids.append("FLOOR(DENSE_RANK() OVER (ORDER BY ROWID_OBJECT) / %d) AS BLOCK, ");
		chunkRowids.append("ROWID_OBJECT ");
		chunkRowids.append("FROM ").append(this.config.getXrefName()).append(" ");
		chunkRowids.append("WHERE LAST_UPDATE_DATE <= ").append(this.config.getLimitDateAsToDateClause()).append(" ");
		final StringBuilder removeDuplicates = new StringBuilder();
		removeDuplicates.append("SELECT BLOCK, ROWID_OBJECT ");
		removeDuplicates.append("FROM ( ").append(chunkRowids).append(") DRIVER ");
		// Grouping collapses the repeated BLOCK, ROWID_OBJECT pairs left by objects with several
		// XREF rows, so each object appears once in the block table.
		removeDuplicates.append("GROUP BY BLOCK, ROWID_OBJECT ");
		// The %d is the only format placeholder and is filled with the block size after the table
		// name and date clause have been appended.
		return String.format(removeDuplicates.toString(), this.config.getBlockSize());
	}

	@Override
	public String getSelectForBoRowsOfBlock() {
		final StringBuilder rowidObjects = new StringBuilder();
		rowidObjects.append("SELECT ROWID_OBJECT ");
		rowidObjects.append("FROM ").append(this.config.getBlockTableName()).append(" ");
		rowidObjects.append("WHERE BLOCK = ? ");
		final StringBuilder bos = new StringBuilder();
		bos.append("SELECT * ");
		bos.append("FROM ").append(this.config.getBoName()).append(" ");
		// The ? is bound to the block number by the caller, and the subquery limits the result to
		// objects listed in the block table for that block.
		bos.append("WHERE ROWID_OBJECT IN ( ").append(rowidObjects).append(") ");
		return bos.toString();
	}

	@Override
	public String getSelectForCtlRowsOfBlock() {
		final StringBuilder rowidObjects = new StringBuilder();
		rowidObjects.append("SELECT ROWID_OBJECT ");
		rowidObjects.append("FROM ").append(this.config.getBlockTableName()).append(" ");
		rowidObjects.append("WHERE BLOCK = ? ");
		final StringBuilder ctls = new StringBuilder();
		ctls.append("SELECT * ");
		ctls.append("FROM ").append(this.config.getCtlName()).append(" ");
		ctls.append("WHERE ROWID_OBJECT IN ( ").append(rowidObjects).append(") ");
		return ctls.toString();
	}

	@Override
	public String getSelectForXrefRowsOfBlock() {
		final StringBuilder rowidObjects = new StringBuilder();
		rowidObjects.append("SELECT ROWID_OBJECT ");
		rowidObjects.append("FROM ").append(this.config.getBlockTableName()).append(" ");
		rowidObjects.append("WHERE BLOCK = ? ");
		final StringBuilder xrefs = new StringBuilder();
		xrefs.append("SELECT * ");
		xrefs.append("FROM ").append(this.config.getXrefName()).append(" ");
		xrefs.append("WHERE ROWID_OBJECT IN ( ").append(rowidObjects).append(") ");
		return xrefs.toString();
	}

	@Override
	public String getSelectForVxrRowsOfBlock() {
		final StringBuilder rowidObjects = new StringBuilder();
		rowidObjects.append("SELECT ROWID_OBJECT ");
		rowidObjects.append("FROM ").append(this.config.getBlockTableName()).append(" ");
		rowidObjects.append("WHERE BLOCK = ? ");
		final StringBuilder xrefs = new StringBuilder();
		xrefs.append("SELECT ROWID_XREF ");
		xrefs.append("FROM ").append(this.config.getXrefName()).append(" ");
		xrefs.append("WHERE ROWID_OBJECT IN ( ").append(rowidObjects).append(") ");
		final StringBuilder vxrs = new StringBuilder();
		vxrs.append("SELECT * ");
		vxrs.append("FROM ").append(this.config.getVxrName()).append(" ");
		// These VXR rows are matched by ROWID_XREF, not ROWID_OBJECT, so they are reached in two
		// steps: block table to the XREF ROWID_XREF values, then VXR rows matching those.
		vxrs.append("WHERE ROWID_XREF IN ( ").append(xrefs).append(") ");
		return vxrs.toString();
	}

}
