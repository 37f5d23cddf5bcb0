/*
 * Builds the SQL for an incremental extraction driven by the HXRF table: only ROWID_OBJECT values
 * with HXRF rows updated after the last extract date and up to the limit date are put into blocks.
 * The per-block selects come unchanged from a full HXRF mode built over the same config.
 */
package com.valmeto.mdm.batch.extractbvtversions;

/**
 * This class contains the String data that must be used as substitutions in the
 * build-in SQL describing the business logic for performing an incremental
 * extraction of changed HXRF records only.
 */
class ExecutionModeIncrementalHXRF implements ExtractBVTVersionsExecutionMode {

	private final ExtractBVTVersionsConfig config;
	private final ExecutionModeFullHXRF fullHxrfMode;

	ExecutionModeIncrementalHXRF(final ExtractBVTVersionsConfig aConfig) {
		this.config = aConfig;
		this.fullHxrfMode = new ExecutionModeFullHXRF(this.config);
	}

	@Override
	public String getSelectForBlockTableCTAS() {
		final StringBuilder chunkRowids = new StringBuilder();
		chunkRowids.append("SELECT ");
		chunkRowids.append("FLOOR(DENSE_RANK() OVER (ORDER BY ROWID_OBJECT) / %d) AS BLOCK, ");
		chunkRowids.append("ROWID_OBJECT ");
		chunkRowids.append("FROM ").append(this.config.getHxrfName()).append(" ");
		// The window is open at the start and closed at the end: a row updated exactly at the last
		// extract date is left out, one updated exactly at the limit date is kept.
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
		// Because the per-block SQL is the full mode's, the date window only changes which objects
		// enter the block table.
		return this.fullHxrfMode.getSelectForBoRowsOfBlock();
	}

	@Override
	public String getSelectForCtlRowsOfBlock() {
		return this.fullHxrfMode.getSelectForCtlRowsOfBlock();
	}

	@Override
	public String getSelectForXrefRowsOfBlock() {
		return this.fullHxrfMode.getSelectForXrefRowsOfBlock();
	}

	@Override
	public String getSelectForVxrRowsOfBlock() {
		return this.fullHxrfMode.getSelectForVxrRowsOfBlock();
	}

}
