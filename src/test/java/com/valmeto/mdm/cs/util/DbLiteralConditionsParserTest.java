/*
 * Builds a NOT BETWEEN condition on a NUMBER column through DbLiteralConditionsParser, writing it
 * into the WHERE clause of a SelectStatementBuilder. The WHERE text is then appended to a
 * hand-written SELECT and run on an H2 in-memory database in Oracle mode, so the rows it keeps can
 * be checked. The bounds are given as strings, and the expected rows show that they still compare
 * as numbers.
 */
package com.valmeto.mdm.cs.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataAccessObject;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlStatementBuilderHelperForOracle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Conditions written as literals, run on an in-memory database in Oracle mode.
 */
class DbLiteralConditionsParserTest {

    @Test
    void notBetweenOnNumberColumnSelectsRowsOutsideTheRange() throws Exception {
        ReposColumnDataAccessObject columnData = new ReposColumnDataAccessObject();
        // NUMBER here matches the type of the AMOUNT column created below.
        columnData.setDataType("NUMBER");
        MrmColumn mrmColumn = new MrmColumn();
        mrmColumn.setColumn(columnData);

        SelectStatementBuilder sql = SelectStatementBuilder.newBuilder(new SqlStatementBuilderHelperForOracle());
        new DbLiteralConditionsParser().addCondition(sql.getWhereClause(),
                new MrmColumnRepresentation(mrmColumn, new SimpleColumn("AMOUNT")),
                new FieldCondition("amount", FieldCondition.OPERATOR.NOT_BETWEEN, new Object[] {"2", "10"},
                        DataType.NUMBER, false),
                false);

        List<Integer> amounts = new ArrayList<>();
        // The name gives this check its own in-memory database, which lasts only while this
        // connection stays open.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:literal_not_between;MODE=Oracle");
                Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE C_ORDER (AMOUNT NUMBER(10,2))");
            // BETWEEN includes both bounds, so 10 counts as inside the range.
            st.execute("INSERT INTO C_ORDER VALUES (1), (5), (10), (100)");
            try (ResultSet rs = st.executeQuery("SELECT AMOUNT FROM C_ORDER " + sql.getWhereClause().getWhereClause()
                    + " ORDER BY AMOUNT")) {
                while (rs.next()) {
                    amounts.add(rs.getInt(1));
                }
            }
        }

        // Trace: 1 is below 2 and 100 is above 10, so both stay. 5 and 10 lie within 2..10 and are
        // dropped. Compared as text, '2' would sort after '10' and the range would be empty.
        assertEquals(Arrays.asList(1, 100), amounts);
    }
}
