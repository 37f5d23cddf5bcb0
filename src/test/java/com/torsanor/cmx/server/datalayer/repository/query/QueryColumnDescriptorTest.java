package com.torsanor.cmx.server.datalayer.repository.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectColumn;
import com.torsanor.util.database.DataType;

/**
 * Custom query columns have no table descriptor (ReposCustomQuery makes them so), and the short
 * constructor leaves the select column out too; a list search over them compares them.
 */
class QueryColumnDescriptorTest {

    private static QueryColumnDescriptor customColumn(String physicalName, int position) {
        return new CustomQueryColumnDescriptor(null, new SelectColumn(new ColumnReference(null, physicalName)), null,
                DataType.VARCHAR, 30, 0, 0, false, position);
    }

    @Test
    void customColumnsAreFoundInAListOfThem() {
        List<QueryColumnDescriptor> columns = Arrays.asList(customColumn("FIRST_NAME", 0), customColumn("LAST_NAME", 1));

        assertEquals(1, columns.indexOf(customColumn("LAST_NAME", 1)));
        assertEquals(-1, columns.indexOf(new CustomQueryColumnDescriptor(null, null, DataType.VARCHAR, 30, 0, 0, 2)));
    }
}
