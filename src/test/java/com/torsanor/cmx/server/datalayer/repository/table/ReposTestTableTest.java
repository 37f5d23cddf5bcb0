/*
 * Creates a test table with no columns, duplicates it and adds a column to the copy only, checking
 * that the original is unchanged.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;

/**
 * A test table's duplicate is a copy of its own: changing the copy leaves the table as it was.
 */
class ReposTestTableTest {

    @BeforeAll
    static void hub() throws Exception {
        // Starts the test databases and runs server initialization once for the class.
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void changingTheDuplicateLeavesTheTable() throws Exception {
        ReposTable table = ReposTable.createTable(TableType.TEST, "C_T75", "T75", DatabaseType.ORACLE);

        ReposTable copy = (ReposTable) table.duplicate();
        copy.addColumnToTable("CITY", "City", DataType.VARCHAR, DatabaseType.ORACLE);

        // The original must return null for CITY while the copy returns a column whose physical
        // name is CITY; both are compared as one list.
        assertEquals(Arrays.asList(null, "CITY"), Arrays.asList(table.getColumnByPhysicalName("CITY"),
                copy.getColumnByPhysicalName("CITY").getPhysicalName()));
    }
}
