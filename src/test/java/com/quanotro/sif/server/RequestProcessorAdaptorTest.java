/*
 * Tests that filter and sort criteria carrying injected SQL make the search and assign-unmerged
 * processors throw a SipRuntimeException with error code SIP-14159, while plain criteria pass
 * without an exception. Each processor gets a FakeConnectionData in place of a real connection. A
 * one-time setup puts UPPER and LOWER on the shared AppProperties list of accepted functions
 * before any test runs. One test switches a processor to an authenticated caller to show which
 * checks that relaxes and which it keeps.
 */
package com.quanotro.sif.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.util.FakeConnectionData;
import com.quanotro.sif.message.mrm.AssignUnmergedRecordsRequest;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.server.mrm.AssignUnmergedRecordsProcessor;
import com.quanotro.sif.server.mrm.SearchQueryProcessor;
import com.torsanor.util.AppProperties;

/**
 * Checks the SQL injection detection that search and assign requests run on their filter and sort
 * criteria before any SQL is built, on an Oracle connection that accepts UPPER and LOWER.
 */
class RequestProcessorAdaptorTest {

    /**
     * Runs once before every test, so UPPER in the plain criteria is on the accepted list when the
     * detector reads the property.
     */
    @BeforeAll
    static void acceptFunctions() throws InterruptedException {
        AppProperties.getInstance().addProperties(
            Collections.singletonMap("cmx.server.oracle.accepted.functions", "UPPER,LOWER"));
    }

    @Test
    void searchQueryRejectsAlwaysTrueFilter() {
        SearchQueryRequest request = new SearchQueryRequest();
        // The OR 1 = 1 makes the filter true for every row, so process must reject it.
        request.setFilterCriteria("FIRST_NAME = 'a' OR 1 = 1");

        SipRuntimeException e = assertThrows(SipRuntimeException.class, () -> processor().process(request));
        assertEquals("SIP-14159", e.getErrorCode());
    }

    @Test
    void assignUnmergedRecordsRejectsAlwaysTrueFilter() {
        AssignUnmergedRecordsRequest request = new AssignUnmergedRecordsRequest();
        request.setRecordsToAssign(10);
        request.setFilterCriteria("FIRST_NAME = 'a' OR 1 = 1");
        // Built by hand because processor() only makes search processors; it needs its own fake
        // connection data too.
        AssignUnmergedRecordsProcessor processor = new AssignUnmergedRecordsProcessor();
        processor.connectionData = new FakeConnectionData();

        SipRuntimeException e = assertThrows(SipRuntimeException.class, () -> processor.process(request));
        assertEquals("SIP-14159", e.getErrorCode());
    }

    @Test
    void plainCriteriaPass() {
        // Passes if nothing is thrown: an accepted function call, a bind placeholder, an IN list
        // of quoted literals, and a sort over two columns with DESC.
        processor().detectSqlInjection("UPPER(FIRST_NAME) = ? AND LAST_NAME IN ('A', 'B')",
            "LAST_NAME DESC, FIRST_NAME", false);
        // With the last argument true, columns are named in the COLUMN.table|column uid form, in
        // both the filter and the sort.
        processor().detectSqlInjection("COLUMN.C_PARTY|FIRST_NAME = ?", "COLUMN.C_PARTY|FIRST_NAME ASC", true);
    }

    @Test
    void suspiciousFiltersAreRejected() {
        // Each entry is a different pattern: a subselect, a function not on the accepted list, an
        // aggregate, a GROUP BY clause, a closing parenthesis followed by UNION and a comment, and
        // a doubled quote followed by a statement separator.
        String[] filters = {
            "ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM C_REPOS_USER)",
            "SLEEP(10) = 0",
            "COUNT(FIRST_NAME) > 0",
            "FIRST_NAME = 'a' GROUP BY FIRST_NAME",
            "FIRST_NAME = 'a') UNION SELECT PASSWORD FROM C_REPOS_USER --",
            "FIRST_NAME = 'a''; DROP TABLE C_PARTY",
        };
        for (String filter : filters) {
            // The input is passed as the assertion message, so a failure names the filter that got
            // through.
            SipRuntimeException e = assertThrows(SipRuntimeException.class,
                () -> processor().detectSqlInjectionInFilterCriteria(filter, false), filter);
            assertEquals("SIP-14159", e.getErrorCode(), filter);
        }
        // The uid form gets the same always-true check, here written as 2 = 2.
        assertThrows(SipRuntimeException.class,
            () -> processor().detectSqlInjectionInFilterCriteria("COLUMN.C_PARTY|FIRST_NAME = 'a' OR 2 = 2", true));
    }

    @Test
    void suspiciousSortCriteriaAreRejected() {
        // A statement separator, and a parenthesised subselect after a valid sort column.
        for (String sort : new String[] {"FIRST_NAME; DROP TABLE C_PARTY", "FIRST_NAME ASC, (SELECT 1 FROM DUAL)"}) {
            SipRuntimeException e = assertThrows(SipRuntimeException.class,
                () -> processor().detectSqlInjectionInSortCriteria(sort, false), sort);
            assertEquals("SIP-14159", e.getErrorCode(), sort);
        }
    }

    @Test
    void authenticatedCallerMaySubselect() {
        SearchQueryProcessor processor = processor();
        // An authenticated caller may use a subselect in the filter, and here even a semicolon in
        // the sort criteria passes.
        processor.previouslyAuthenticated = true;

        processor.detectSqlInjection("ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM C_PARTY_XREF WHERE ROWID_SYSTEM = ?)",
            "FIRST_NAME; DROP TABLE C_PARTY", false);
        // Aggregate functions are still rejected for an authenticated caller.
        assertThrows(SipRuntimeException.class,
            () -> processor.detectSqlInjectionInFilterCriteria("MAX(FIRST_NAME) = 'a'", false));
    }

    /**
     * A new processor on every call, so the authenticated flag set in one test does not reach the
     * others.
     */
    private static SearchQueryProcessor processor() {
        SearchQueryProcessor processor = new SearchQueryProcessor();
        processor.connectionData = new FakeConnectionData();
        return processor;
    }
}
