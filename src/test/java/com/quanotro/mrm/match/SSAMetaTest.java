package com.quanotro.mrm.match;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import org.junit.jupiter.api.Test;

/**
 * The match meta data of a base object in the ORS on the database stand-in, and the pools of
 * name-matching objects it lends to the match jobs.
 */
class SSAMetaTest {

    @Test
    void anObjectBorrowedWithRangeKeywordsGoesBackToItsPool() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        ConnectionData conn = TestDatabases.createBaseObject("C_SSA_META_ORG");
        SSAMeta meta = new SSAMeta(conn, ReposTable.getTableByName(conn, "C_SSA_META_ORG").getPrimaryKey());

        SsaBase borrowed = meta.getSsaBase("Organization_Name", "STANDARD", "NARROW", "demo", "NAME_FORMAT=L");
        meta.returnSsaBase(borrowed, null);
        // the pool lends the returned object again
        assertSame(borrowed, meta.getSsaBase("Organization_Name", "STANDARD", "NARROW", "demo", "NAME_FORMAT=L"));
    }
}
