/*
 * Tests SelectStatementConstruct, which parses SQL text and renders it back either generically or
 * for Oracle, and the SelectStatementBuilder that SqlBuilderFactory creates for Oracle. Generic
 * rendering puts spaces inside the parentheses of a sub-select and AS before its alias. Oracle
 * rendering lists CROSS JOIN and INNER JOIN tables with commas and moves the join conditions into
 * WHERE.
 */
package com.torsanor.util.database.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torsanor.util.database.DatabaseType;

import org.junit.jupiter.api.Test;

/**
 * Parses SELECT statements the way stored queries are read back, and renders them again; renders
 * statements built for a database.
 */
class SelectStatementConstructTest {

    @Test
    void subSelectInFromListKeepsItsWhereClause() {
        SelectStatementConstruct select = new SelectStatementConstruct();
        select.constructFromSqlStatement("SELECT S.X FROM (SELECT A.X FROM A WHERE A.Y = 1) S");

        // The parsed alias S comes back as AS S, and the inner WHERE stays inside the parentheses.
        assertEquals("SELECT S.X FROM ( SELECT A.X FROM A WHERE A.Y = 1 ) AS S", select.toString());
    }

    @Test
    void everyTableOfAnOracleDatabaseLinkQueryIsReadOverTheLink() {
        SelectStatementBuilder select = SqlBuilderFactory.createInstance(DatabaseType.ORACLE).createSelectStatementBuilder();
        // The link name is set once, and each table added to the FROM list afterwards is rendered
        // with @REMOTE.
        select.setDatabaseLinkName("REMOTE");
        select.addToSelectList("COLUMN_NAME");
        select.addToFromList("ALL_TAB_COLUMNS");
        select.addToFromList("ALL_TABLES");

        assertEquals("SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS@REMOTE, ALL_TABLES@REMOTE", select.getSqlStatement());
    }
    @Test
    void oracleJoinsAfterACrossJoinAreJoinedByOneAnd() {
        // A parsed WHERE is wrapped in parentheses. An INNER JOIN's ON condition follows it after
        // AND, or stands alone with no AND when there is no WHERE.
        assertEquals("SELECT A.X FROM A, B WHERE ( A.Y = 1 )", oracleSql("SELECT A.X FROM A CROSS JOIN B WHERE A.Y = 1"));
        assertEquals("SELECT A.X FROM A, B, C WHERE B.ID = C.ID",
            oracleSql("SELECT A.X FROM A CROSS JOIN B INNER JOIN C ON B.ID = C.ID"));
        assertEquals("SELECT A.X FROM A, B, C WHERE ( A.Y = 1 ) AND B.ID = C.ID",
            oracleSql("SELECT A.X FROM A CROSS JOIN B INNER JOIN C ON B.ID = C.ID WHERE A.Y = 1"));
    }

    private static String oracleSql(String sql) {
        SelectStatementConstruct select = new SelectStatementConstruct();
        select.constructFromSqlStatement(sql);
        return select.toString(DatabaseType.ORACLE);
    }

    @Test
    void subSelectWithoutAliasIsRenderedAsItsSql() {
        SelectStatementConstruct subSelect = new SelectStatementConstruct();
        subSelect.constructFromSqlStatement("SELECT A.X FROM A");
        SelectStatementBuilder select = SqlBuilderFactory.createInstance(DatabaseType.ORACLE).createSelectStatementBuilder();
        select.addToSelectList("X");
        // An empty alias leaves nothing after the parenthesized sub-select.
        select.addToFromList(new Table(subSelect, ""));

        assertEquals("SELECT X FROM ( SELECT A.X FROM A )", select.getSqlStatement());
    }
}
