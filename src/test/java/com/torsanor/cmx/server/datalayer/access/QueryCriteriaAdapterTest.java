package com.torsanor.cmx.server.datalayer.access;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;

/**
 * The query timeout a caller sets, read back as the statements take it.
 */
class QueryCriteriaAdapterTest {

    @Test
    void aTimeoutIsKeptWhenNoMaximumIsConfigured() {
        QueryCriteriaByRowId criteria = new QueryCriteriaByRowId("ROWID_OBJECT", "1");
        criteria.setQueryTimeout(60);
        assertEquals(60, criteria.getQueryTimeout());
    }
}
