/*
 * Checks criteria objects without a database. A query timeout set on row-id criteria is read back
 * unchanged. Matched-records-via-package criteria fill a SQL Server select, whose text is then
 * searched for the filtered match rule.
 */
package com.torsanor.cmx.server.datalayer.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaMatchedRecordsViaPackage;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.valmeto.mdm.util.Pair;

/**
 * The query timeout a caller sets, read back as the statements take it; the SQL that criteria
 * build for a database.
 */
class QueryCriteriaAdapterTest {

    @Test
    void aTimeoutIsKeptWhenNoMaximumIsConfigured() {
        QueryCriteriaByRowId criteria = new QueryCriteriaByRowId("ROWID_OBJECT", "1");
        // No maximum timeout is configured in this test, so the value 60 that is set is expected
        // back as is.
        criteria.setQueryTimeout(60);
        assertEquals(60, criteria.getQueryTimeout());
    }

    @Test
    void matchedRecordsOnSqlServerKeepOnlyTheFilteredMatchRule() {
        ReposTableDataAccessObject baseObject = new ReposTableDataAccessObject(DataObjectType.TABLE);
        baseObject.setTableName("C_PARTY");
        ReposTableDataAccessObject pkg = new ReposTableDataAccessObject(DataObjectType.TABLE);
        pkg.setTableName("PKG_PARTY");
        ReposColumnDataAccessObject key = new ReposColumnDataAccessObject(DataObjectType.COLUMN);
        key.setColumnName("ROWID_OBJECT");
        SelectStatementBuilder statement = SqlBuilderFactory.createInstance(DatabaseType.SQLSERVER).createSelectStatementBuilder();
        // constructQuery fills the given statement builder rather than returning SQL; the set
        // passed last holds one pair, match set SET1 with match rule RULE1.
        new QueryCriteriaMatchedRecordsViaPackage(baseObject, pkg, key, "1", null, true, null,
                Set.of(new Pair<String, String>("SET1", "RULE1"))).constructQuery(statement);

        String sql = statement.getSqlStatement();
        // The SQL is passed as the failure message, so a mismatch shows the whole statement.
        assertTrue(sql.contains("RULE_SELECT.ROWID_MATCH_SET = 'SET1' AND RULE_SELECT.ROWID_MATCH_RULE = 'RULE1'"), sql);
    }
}
