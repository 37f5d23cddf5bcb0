/*
 * Carries the settings for one distributed cleanse: the staging, object, delta and cleanse table
 * identifiers, the delta row count, the records each server takes, and the start and end cleanse
 * sequence numbers of one server's share. DistCleanse fills in one instance, then clones it for
 * each server and sets that server's range on the copy. Because each copy is a separate object,
 * setting a range on one copy does not change the shared original or the other servers' copies.
 */
package com.torsanor.cmx.server.datalayer.cleanse.distributed;

import com.quanotro.mrm.util.distributed.DistParams;

public class DistCleanseParams extends DistParams {
	private String stagingTableRowId;

	private String tableObjectRowId;

	private String deltaTableName;

	private String cleanseTableName;

	private Integer deltaTableRowCount;

	private int recordsPerServer;

	private int clSeqStart;

	private int clSeqEnd;

	/**
	 * Constructor for cloning
	 * 
	 * @param dcP
	 */
	public DistCleanseParams(DistCleanseParams dcP) {
		// Used by clone; the superclass copies its own fields first, then the fields below are
		// copied. A range already set on the source carries over until it is overwritten.
		super(dcP);
		stagingTableRowId = dcP.getStagingTableRowId();
		tableObjectRowId = dcP.getTableObjectRowId();
		deltaTableName = dcP.getDeltaTableName();
		cleanseTableName = dcP.getCleanseTableName();
		deltaTableRowCount = dcP.getDeltaTableRowCount();

		clSeqStart = dcP.getClSeqStart();
		clSeqEnd = dcP.getClSeqEnd();
	}

	public DistCleanseParams() {
	}

	public DistCleanseParams(int serverThreadCount) {
		super(serverThreadCount);
	}

	public String getCleanseTableName() {
		return cleanseTableName;
	}

	public void setCleanseTableName(String cleanseTableName) {
		this.cleanseTableName = cleanseTableName;
	}

	public String getDeltaTableName() {
		return deltaTableName;
	}

	public void setDeltaTableName(String deltaTableName) {
		this.deltaTableName = deltaTableName;
	}

	public String getStagingTableRowId() {
		return stagingTableRowId;
	}

	public void setStagingTableRowId(String stagingTableRowId) {
		this.stagingTableRowId = stagingTableRowId;
	}

	public String getTableObjectRowId() {
		return tableObjectRowId;
	}

	public void setTableObjectRowId(String tableObjectRowId) {
		this.tableObjectRowId = tableObjectRowId;
	}

	@Override
	public String toString() {
		// Appends to the superclass text, so the table names and range appear alongside the
		// inherited settings; the worker logs this at debug level.
		StringBuffer temp = new StringBuffer();
		temp.append(super.toString());
		temp.append("StagingTable '").append(stagingTableRowId).append("' ");
		temp.append("Object Rowid '").append(tableObjectRowId).append("' ");
		temp.append("DeltaTable '").append(deltaTableName).append("' ");
		temp.append("CleanseTable '").append(cleanseTableName).append("' ");

		temp.append("ClSeqStart '").append(clSeqStart).append("' ");
		temp.append("ClSeqEnd '").append(clSeqEnd).append("' ");
		return temp.toString();
	}

	@Override
	public Object clone() {
		return new DistCleanseParams(this);
	}

	/**
	 * A boxed Integer, so it stays null until set; DistCleanse unboxes it to close the last
	 * server's range.
	 */
	public Integer getDeltaTableRowCount() {
		return deltaTableRowCount;
	}

	public void setDeltaTableRowCount(Integer deltaTableRowCount) {
		this.deltaTableRowCount = deltaTableRowCount;
	}

	public int getRecordsPerServer() {
		return recordsPerServer;
	}

	public void setRecordsPerServer(int recordsPerServer) {
		this.recordsPerServer = recordsPerServer;
	}

	public int getClSeqStart() {
		return clSeqStart;
	}

	public void setClSeqStart(int clSeqStart) {
		this.clSeqStart = clSeqStart;
	}

	public int getClSeqEnd() {
		return clSeqEnd;
	}

	public void setClSeqEnd(int clSeqEnd) {
		this.clSeqEnd = clSeqEnd;
	}
}
