/*
 * Creates a temporary table with one column without committing it, duplicates it and changes the
 * copy's description. It checks that the original keeps its own description and that the copy
 * still holds the column.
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
 * A temporary table's duplicate is a copy of its own, with the table's columns: changing the copy
 * leaves the table as it was.
 */
class ReposTemporaryTableTest {

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
    }

    @Test
    void duplicateHasItsOwnMetadataAndTheColumns() throws Exception {
        ReposTable table = ReposTable.createTable(TableType.TEMPORARY, "C_T87", "T87", DatabaseType.ORACLE);
        table.setDescription("Table");
        table.addColumnToTable("CITY", "City", DataType.VARCHAR, DatabaseType.ORACLE);

        ReposTable copy = (ReposTable) table.duplicate();
        copy.setDescription("Copy");

        // Three checks are folded into one list comparison so a failure shows all of them: the
        // original's description, the copy's description, and whether the copy has CITY.
        assertEquals(Arrays.asList("Table", "Copy", true), Arrays.asList(table.getDescription(),
                copy.getDescription(), copy.getColumnByPhysicalName("CITY") != null));
    }
}
