/*
 * Builds the SQL for an incremental extraction driven by the XREF table: only ROWID_OBJECT values
 * with XREF rows updated after the last extract date and up to the limit date are put into blocks.
 * Per-block reads reuse a full XREF mode over the same config.
 */
package com.valmeto.mdm.batch.extractbvtversions;

/**
 * This class contains the String data that must be used as substitutions in the
 * build-in SQL describing the business logic for performing an incremental
 * extraction of changed XREF records only.
 */
class ExecutionModeIncrementalXREF implements ExtractBVTVersionsExecutionMode {

	private final ExtractBVTVersionsConfig config;
	private final ExecutionModeFullXREF fullXrefMode;

	ExecutionModeIncrementalXREF(final ExtractBVTVersionsConfig aConfig) {
		this.config = aConfig;
		this.fullXrefMode = new ExecutionModeFullXREF(this.config);
	}

	@Override
	public String getSelectForBlockTableCTAS() {
		final StringBuilder chunkRowids = new StringBuilder();
		chunkRowids.append("SELECT ");
		chunkRowids.append("FLOOR(DENSE_RANK() OVER (ORDER BY ROWID_OBJECT) / %d) AS BLOCK, ");
		chunkRowids.append("ROWID_OBJECT ");
		chunkRowids.append("FROM ").append(this.config.getXrefName()).append(" ");
		// Same ranking and de-duplication as the full mode, plus a lower bound: an object with one
		// XREF row updated in the window still enters a block, and the per-block XREF select then
		// returns all its XREF rows.
		chunkRowids.append("WHERE LAST_UPDATE_DATE > ").append(this.config.getLastExtractDateAsToDateClause()).append(" ");
		chunkRowids.append("AND LAST_UPDATE_DATE <= ").append(this.config.getLimitDateAsToDateClause()).append(" ");
		final StringBuilder removeDuplicates = new StringBuilder();
		removeDuplicates.append("SELECT BLOCK, ROWID_OBJECT ");
		removeDuplicates.append("FROM ( ").append(chunkRowids).append(") DRIVER ");
		removeDuplicates.append("GROUP BY BLOCK, ROWID_OBJECT ");
		return String.format(removeDuplicates.toString(), this.config.getBlockSize());
	}

	@Override
	public String getSelectForBoRowsOfBlock() {
		// Delegating keeps the per-block SQL identical to the full mode, so only the block table
		// contents differ.
		return this.fullXrefMode.getSelectForBoRowsOfBlock();
	}

	@Override
	public String getSelectForCtlRowsOfBlock() {
		return this.fullXrefMode.getSelectForCtlRowsOfBlock();
	}

	@Override
	public String getSelectForXrefRowsOfBlock() {
		return this.fullXrefMode.getSelectForXrefRowsOfBlock();
	}

	@Override
	public String getSelectForVxrRowsOfBlock() {
		return this.fullXrefMode.getSelectForVxrRowsOfBlock();
	}

}
