/*
 * Adapts the shared block-table management to this job by supplying the connection, job ROWID, BO
 * name and the EBV transient table type from the config. It takes the select that creates the
 * block table from the execution mode, so the chosen mode decides which objects are put into
 * blocks.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.batch.common.blocktable.AbstractBlockTable;
import com.valmeto.mdm.util.TransientTableType;

/**
 * Implement the functionality specific to block table management.
 */
class ExtractBVTVersionsBlockTable extends AbstractBlockTable {

	private final ExtractBVTVersionsConfig config;
	private final ExtractBVTVersionsExecutionMode executionMode;

	ExtractBVTVersionsBlockTable(final ExtractBVTVersionsConfig aConfig,
			final ExtractBVTVersionsExecutionMode aExecutionMode) {
		this.config = aConfig;
		this.executionMode = aExecutionMode;
	}

	@Override
	protected ConnectionData getConnectionData() {
		return this.config.getConnectionData();
	}

	@Override
	protected String getRowidJob() {
		return this.config.getRowidJob();
	}

	@Override
	protected String getBoName() {
		return this.config.getBoName();
	}

	@Override
	protected TransientTableType getTransientTableType() {
		return TransientTableType.EBV;
	}

	@Override
	protected String getSelectForCTAS() {
		return this.executionMode.getSelectForBlockTableCTAS();
	}

}
