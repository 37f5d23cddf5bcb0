package com.valmeto.mdm.batch.extractbvtversions;

import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefRow;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Handles the processing of blocks for the 'checkBlock' and 'processBlock'
 * methods of the batch job.
 */
class ExtractBVTVersionsBlockProcessor {

	private static final Logger LOGGER = LogManager.getLogger(ExtractBVTVersionsBlockProcessor.class);

	private final ExtractBVTVersionsResource resource;
	private final ExtractBVTVersionsBlockDataHandler dataHandler;
	private final ExtractBVTVersionsCore core;

	ExtractBVTVersionsBlockProcessor(final ExtractBVTVersionsConfig aConfig,
									 final ExtractBVTVersionsResource aResource,
									 final ExtractBVTVersionsExecutionMode aExecutionMode) {
		this.resource = aResource;
		this.dataHandler = new ExtractBVTVersionsBlockDataHandler(aConfig, this.resource, aExecutionMode);
		this.core = new ExtractBVTVersionsCore(aConfig, this.resource);
	}

	/**
	 * Test the block to determine if it should be processed.
	 * 
	 * @param taskCheck the object that describes the block task to be checked.
	 */
	TaskResult checkBlock(final TaskCheck taskCheck) {
		// Every block is accepted: an empty TaskResult is returned without inspecting the task.
		LOGGER.debug("Check block");
		return new TaskResult();
	}

	/**
	 * Process the block.
	 * 
	 * @param taskProcess the object that describes the block task to be
	 *            processed.
	 * @throws SQLException
	 */
	TaskResult processBlock(final TaskProcess taskProcess) throws SQLException {
		LOGGER.debug("Process block");
		// The block must be set before reading, because every query binds it as its parameter.
		this.dataHandler.setBlock(taskProcess.getBlock());
		this.dataHandler.readTablesFilteredByBlock();
		// Processing goes one ROWID_OBJECT at a time in block table order. Each object's BO, CTL
		// and XREF rows are handed to the core together.
		for (final ExtractBVTVersionsBlockTableRow blockTableRow : this.dataHandler.getBlockTableRowsFilteredByBlock()) {
			final Object rowidObject = blockTableRow.getRowidObject();
			final List<BaseObjectRow> boRows = this.dataHandler.getBoRowsFilteredByRowidObject(rowidObject);
			final List<CtlRow> ctlRows = this.dataHandler.getCtlRowsFilteredByRowidObject(rowidObject);
			final List<XrefRow> xrefRows = this.dataHandler.getXrefRowsFilteredByRowidObject(rowidObject);
			this.processRowidObject(boRows, ctlRows, xrefRows);
		}
		// This point is reached only if no object threw. Commit and rollback are left to the
		// caller through commitBlock and rollbackBlock.
		return ExtractBVTVersionsTaskResultHelper.Factory.createSuccessfulTaskResult();
	}

	/**
	 * If block processing has failed, then insert block rows in reject table.
	 * 
	 * @param taskProcess the object that describes the block task that failed to
	 *            be processed.
	 * @param aErrorDescription describes the error that has occurred.
	 * @throws SQLException
	 */
	void processBlockForReject(final TaskProcess taskProcess, final String aErrorDescription) throws SQLException {
		LOGGER.info("Block " + taskProcess.getBlock() + " processing failed. Rejecting the block");
		for (final ExtractBVTVersionsBlockTableRow blockTableRow : this.dataHandler.getBlockTableRowsFilteredByBlock()) {
			this.core.createBoExtractRejectRecord(blockTableRow.getRowidObject(), aErrorDescription);
		}
	}

	/**
	 * The input is expected to describe any data related to a single ROWID_OBJECT
	 * 
	 * @param boRows holds from 0 (no records) to 2 (META_DELETE_SRC and a valid
	 *            TYP_BO) records
	 * @param ctlRows holds from 0 (no records) to n (one per each XREF record plus
	 *            one for the BO)
	 * @param xrefRows holds from 0 (no records) to n (one per XREF record)
	 */
	private void processRowidObject(final List<BaseObjectRow> boRows, final List<CtlRow> ctlRows, final List<XrefRow> xrefRows) {
		// The core is shared across objects, so all three row lists are reset before each object's
		// extract records are created.
		this.core.setBoRows(boRows);
		this.core.setCtlRows(ctlRows);
		this.core.setXrefRows(xrefRows);
		this.core.createBoExtractRecords();
	}

	/** Rollback nicely. */
	void rollbackBlock() throws SQLException {
		LOGGER.debug("Rollback block");
		// This undoes every write made by the block on the shared connection.
		this.resource.getDeala().rollback();
	}

	/** Commit nicely. */
	void commitBlock() throws SQLException {
		LOGGER.debug("Commit block");
		this.resource.getDeala().commit();
	}

}
