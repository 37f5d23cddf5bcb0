package com.valmeto.mdm.batch.extractbvtversions;

import com.valmeto.mdm.batch.extractbvtversions.utility.RowMapper;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * This helper class is responsible for data manipulation while partitioning the
 * processing into blocks. For a given block it shall populate an in-memory
 * representation of all the rows for all required tables.
 * 
 * There is one and only one BO row related to any given ROWID_OBJECT. There are
 * zero-to-many CTL rows for any given ROWID_OBJECT. There are zero-to-many XREF
 * rows for any given ROWID_OBJECT. There are zero-to-one VXR rows for any given
 * XREF, but any given VXR is always associated with a single XREF.
 * 
 * This class will populate the VXR attribute of the XREF object for easier
 * access by the core methods. There is therefore an implied contract that the
 * VXR records being held in the memory of this class always belong to an XREF
 * in memory; there cannot be a VXR in memory linked to an XREF not in memory.
 */
class ExtractBVTVersionsBlockDataHandler {

	private final ExtractBVTVersionsConfig config;
	private final ExtractBVTVersionsResource resource;
	private final ExtractBVTVersionsExecutionMode executionMode;

	private long block;
	private List<ExtractBVTVersionsBlockTableRow> blockTableRows;
	private RowMapper<BaseObjectRow> mapOfBoRows;
	private RowMapper<CtlRow> mapOfCtlRows;
	private RowMapper<XrefRow> mapOfXrefRows;
	private RowMapper<VxrRow> mapOfVxrRows;

	ExtractBVTVersionsBlockDataHandler(final ExtractBVTVersionsConfig aConfig,
			final ExtractBVTVersionsResource aResource,
			final ExtractBVTVersionsExecutionMode aExecutionMode) {
		this.config = aConfig;
		this.resource = aResource;
		this.executionMode = aExecutionMode;
	}

	void setBlock(final long aBlock) {
		this.block = aBlock;
	}

	/**
	 * The order matters. VXR rows can only be attached after both the XREF and VXR maps are built,
	 * and the getters used by the processor require all the maps to be filled first.
	 */
	void readTablesFilteredByBlock() throws SQLException {
		this.readBlockTableRowsFilteredByBlock();
		this.readBoRowsFilteredByBlock();
		this.readCtlRowsFilteredByBlock();
		this.readXrefRowsFilteredByBlock();
		this.readVxrRowsFilteredByBlock();
		this.attachVxrRowToXrefRow();
	}

	private void readBlockTableRowsFilteredByBlock() throws SQLException {
		final String sql = this.getSelectForBlockTableRowsFilteredByBlock();
		final Class<ExtractBVTVersionsBlockTableRow> clazz = ExtractBVTVersionsBlockTableRow.class;
		// The block number is bound as the single query parameter.
		this.blockTableRows = this.resource.getDeala().queryBySQL(null, clazz, this.config.getBlockTableName(), sql, this.block);
	}

	private String getSelectForBlockTableRowsFilteredByBlock() {
		final StringBuilder select = new StringBuilder();
		select.append("SELECT * ");
		select.append("FROM ").append(this.config.getBlockTableName()).append(" ");
		select.append("WHERE BLOCK = ? ");
		return select.toString();
	}

	private void readBoRowsFilteredByBlock() throws SQLException {
		final String sql = this.executionMode.getSelectForBoRowsOfBlock();
		final Class<BaseObjectRow> clazz = BaseObjectRow.class;
		final List<BaseObjectRow> boRows = this.resource.getDeala().queryBySQL(null, clazz, this.config.getBoName(), sql, this.block);
		// BO rows are keyed by ROWID_OBJECT, so lookups below return a list per object and never a
		// single row.
		this.mapOfBoRows = new RowMapper<>("ROWID_OBJECT", boRows);
		this.mapOfBoRows.buildMap();
	}

	private void readCtlRowsFilteredByBlock() throws SQLException {
		final String sql = this.executionMode.getSelectForCtlRowsOfBlock();
		final List<CtlRow> ctlRows = this.resource.getDeala().queryBySQL(null, CtlRow.class, this.config.getCtlName(), sql,
				this.block);
		this.mapOfCtlRows = new RowMapper<>("ROWID_OBJECT", ctlRows);
		this.mapOfCtlRows.buildMap();
	}

	private void readXrefRowsFilteredByBlock() throws SQLException {
		final String sql = this.executionMode.getSelectForXrefRowsOfBlock();
		final List<XrefRow> xrefRows = this.resource.getDeala().queryBySQL(null, XrefRow.class, this.config.getXrefName(), sql,
				this.block);
		this.mapOfXrefRows = new RowMapper<>("ROWID_OBJECT", xrefRows);
		this.mapOfXrefRows.buildMap();
	}

	private void readVxrRowsFilteredByBlock() throws SQLException {
		final String sql = this.executionMode.getSelectForVxrRowsOfBlock();
		final List<VxrRow> rows = this.resource.getDeala().queryBySQL(null, VxrRow.class, this.config.getVxrName(), sql, this.block);
		// VXR rows are keyed by ROWID_XREF, unlike the other tables, so they can be matched to
		// their XREF row.
		this.mapOfVxrRows = new RowMapper<>("ROWID_XREF", rows);
		this.mapOfVxrRows.buildMap();
	}

	/**
	 * An XREF row with no VXR row is left unchanged. More than one VXR row for the same XREF
	 * aborts the block with an IllegalStateException.
	 */
	private void attachVxrRowToXrefRow() {
		for (final XrefRow xrefRow : this.mapOfXrefRows.getAllRows()) {
			final List<VxrRow> vxrRows = this.getVxrRowsFilteredByRowidXref(xrefRow.getRowidXref());
			if (vxrRows.isEmpty()) {
				continue;
			}
			final int expectedMaximumNumber = 1;
			if (vxrRows.size() > expectedMaximumNumber) {
				throw new IllegalStateException("More than 1 VXR found for XREF");
			}
			xrefRow.setVxrRow(vxrRows.get(0));
		}
	}

	/**
	 * This returns an empty list when no block has been read yet, so a reject pass after an early
	 * failure simply does nothing.
	 */
	List<ExtractBVTVersionsBlockTableRow> getBlockTableRowsFilteredByBlock() {
		return this.blockTableRows == null ? Collections.<ExtractBVTVersionsBlockTableRow> emptyList() : this.blockTableRows;
	}

	/**
	 * This requires readTablesFilteredByBlock to have run first, because the maps stay null until
	 * then.
	 */
	List<BaseObjectRow> getBoRowsFilteredByRowidObject(final Object rowidObject) {
		return this.mapOfBoRows.getRows(rowidObject);
	}

	List<CtlRow> getCtlRowsFilteredByRowidObject(final Object rowidObject) {
		return this.mapOfCtlRows.getRows(rowidObject);
	}

	List<XrefRow> getXrefRowsFilteredByRowidObject(final Object rowidObject) {
		return this.mapOfXrefRows.getRows(rowidObject);
	}

	private List<VxrRow> getVxrRowsFilteredByRowidXref(final Object rowidXref) {
		return this.mapOfVxrRows.getRows(rowidXref);
	}

}
