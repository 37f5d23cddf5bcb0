/*
 * Supplies the accept-as-unique job's settings to AbstractBlockTable, which creates and drops the
 * block table. Each getter reads the shared batch context, and the transient table type is AURU.
 */
package com.valmeto.mdm.batch.acceptunmatchedrecordsasunique;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.api.acceptunmatchedrecordsasunique.AcceptUnmatchedRecordsAsUniqueQuery;
import com.valmeto.mdm.batch.common.blocktable.AbstractBlockTable;
import com.valmeto.mdm.util.TransientTableType;

/**
 * Create and drop a block table for the accept as unique job.
 */
class AcceptUnmatchedRecordsAsUniqueBlockTable extends AbstractBlockTable {

    private final BatchAcceptUnmatchedRecordsAsUniqueContext context;

    AcceptUnmatchedRecordsAsUniqueBlockTable(final BatchAcceptUnmatchedRecordsAsUniqueContext aContext) {
        context = aContext;
    }

    @Override
    protected ConnectionData getConnectionData() {
        return context.getConnectionData();
    }

    @Override
    protected String getRowidJob() {
        return context.getRowidJob();
    }

    @Override
    protected String getBoName() {
        return context.getBOName();
    }

    @Override
    protected TransientTableType getTransientTableType() {
        return TransientTableType.AURU;
    }

    /**
     * Builds the CTAS select from the base object name, the assigned-records-only flag, the block
     * size, the user rowid and the table rowid. All of these are read from the context at the
     * moment of the call, so they must be set before the table is created.
     */
    @Override
    protected String getSelectForCTAS() {
        String boName = context.getBOName();
        boolean isAssignedRecordsOnly = context.isAssignedRecordsOnly();
        int blockSize = context.getBlockSize();
        String rowidUser = context.getRowidUser();
        String rowidTable = context.getRowidTable();
        AcceptUnmatchedRecordsAsUniqueQuery query = new AcceptUnmatchedRecordsAsUniqueQuery();
        return query.getSelectForBlockTable(boName, isAssignedRecordsOnly, blockSize, rowidUser, rowidTable);
    }
}
