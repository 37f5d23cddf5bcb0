/*
 * Supplies what AbstractBlockTable needs to build an ASII transient table: the connection, job
 * rowid, business object name, and the SELECT half of a create-table-as-select over the table
 * named by jgmdName, all set once in the constructor.
 */
package com.quanotro.mrm.automerge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.batch.common.blocktable.AbstractBlockTable;
import com.valmeto.mdm.batch.tokenize.StripDMLProperties;
import com.valmeto.mdm.util.TransientTableType;

/**
 * Purpose: Create the transient BTT used to strip out of bounds INDs for automerge jobs
 */
class AutomergeStripInvalidIndBlockTable extends AbstractBlockTable {

    private final ConnectionData connectionData;
    private final String rowidJob;
    private final String boName;
    private final String jgmdName;

    AutomergeStripInvalidIndBlockTable(final ConnectionData aConnData,
                                              final String aRowidJob,
                                              final String aBoName,
                                              final String aJgmdName) {
        super();
        this.connectionData = aConnData;
        this.rowidJob = aRowidJob;
        this.boName = aBoName;
        this.jgmdName = aJgmdName;
    }

    @Override
    protected ConnectionData getConnectionData() {
        return connectionData;
    }

    @Override
    protected String getRowidJob() {
        return rowidJob;
    }

    @Override
    protected String getBoName() {
        return boName;
    }

    @Override
    protected TransientTableType getTransientTableType() {
        return TransientTableType.ASII;
    }

    /**
     * @return The "SELECT" half of the CTAS DDL necessary to create this transient table 
     */
    @Override
    protected String getSelectForCTAS() {
    	StringBuilder select = new StringBuilder();
    	// DENSE_RANK numbers each distinct ROWID_OBJECT from 1 in sorted order, and FLOOR of rank
    	// divided by the block size gives its block; with a block size of 100, ranks 1 to 99 fall
    	// in block 0 and 100 to 199 in block 1.
    	select.append("SELECT FLOOR( DENSE_RANK() OVER ( ORDER BY ROWID_OBJECT ) / %d ) AS BLOCK, ");
        select.append("ROWID_OBJECT ");
        select.append("FROM ").append(jgmdName).append(" ");
        // Only non-target rows are kept, and the GROUP BY makes each ROWID_OBJECT appear once.
        select.append("WHERE TARGET = 'N' ");
        select.append("GROUP BY ROWID_OBJECT ");
        return String.format(select.toString(), StripDMLProperties.getInstance().getBlockSize());
    }

}
