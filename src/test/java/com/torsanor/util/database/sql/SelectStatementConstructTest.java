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

        assertEquals("SELECT S.X FROM ( SELECT A.X FROM A WHERE A.Y = 1 ) AS S", select.toString());
    }

    @Test
    void everyTableOfAnOracleDatabaseLinkQueryIsReadOverTheLink() {
        SelectStatementBuilder select = SqlBuilderFactory.createInstance(DatabaseType.ORACLE).createSelectStatementBuilder();
        select.setDatabaseLinkName("REMOTE");
        select.addToSelectList("COLUMN_NAME");
        select.addToFromList("ALL_TAB_COLUMNS");
        select.addToFromList("ALL_TABLES");

        assertEquals("SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS@REMOTE, ALL_TABLES@REMOTE", select.getSqlStatement());
    }
}
