package com.torsanor.cmx.server.datalayer.repository.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.ConnectionData;

/**
 * A query built from a SELECT statement on a base object of the seeded ORS, as the script's CREATE
 * QUERY builds it: its columns are qualified with the table's name.
 */
class ReposQueryBuilderTest {

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void unqualifiedColumnsAreQualifiedOnceAndOnlyAsWholeNames() throws Exception {
        ConnectionData conn = TestDatabases.createBaseObject("C_Q76_FULL_NAME");
        ReposQueryBuilder builder = new ReposQueryBuilder(
                "SELECT FULL_NAME, ROWID_OBJECT FROM C_Q76_FULL_NAME WHERE C_Q76_FULL_NAME.ROWID_OBJECT = '1'");
        builder.build(conn, (ReposQueryGroup) ReposQueryGroup.getQueryGroups(conn).get(0), "Q76");

        assertEquals("SELECT C_Q76_FULL_NAME.FULL_NAME, C_Q76_FULL_NAME.ROWID_OBJECT FROM C_Q76_FULL_NAME "
                + "WHERE C_Q76_FULL_NAME.ROWID_OBJECT = '1'", builder.getQuery().getSql());
    }
}
