package com.torsanor.util.database.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Parses SELECT statements the way stored queries are read back, and renders them again.
 */
class SelectStatementConstructTest {

    @Test
    void subSelectInFromListKeepsItsWhereClause() {
        SelectStatementConstruct select = new SelectStatementConstruct();
        select.constructFromSqlStatement("SELECT S.X FROM (SELECT A.X FROM A WHERE A.Y = 1) S");

        // Rendering puts spaces inside the brackets and adds AS before the alias, so the expected
        // text differs from the input.
        assertEquals("SELECT S.X FROM ( SELECT A.X FROM A WHERE A.Y = 1 ) AS S", select.toString());
    }
}
