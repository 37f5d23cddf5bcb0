package com.quanotro.mrm.jdbcmd.dbadapter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.testsupport.TestDatabases;
import com.valmeto.mdm.tool.seed.SeedManager;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the metadata dump tool through its command-line entry on the test ORS of the Oracle
 * stand-in, which was created from the ORS seed dump.
 */
class MetaDataLoaderTest {

    @TempDir
    Path tmp;

    @BeforeAll
    static void databases() throws Exception {
        TestDatabases.start();
    }

    @Test
    void mainDumpsTheTablesAndColumnsOfTheSchema() throws Exception {
        Path out = tmp.resolve("cmx_ors.xml");

        // Arguments in order: driver class, JDBC URL, schema, user, password, output file.
        MetaDataLoader.main(new String[] {"oracle.jdbc.driver.OracleDriver", TestDatabases.JDBC_URL, "CMX_ORS",
                "cmx_ors", TestDatabases.databasePassword(), out.toString()});

        // other tests of the run may have added base objects to the ORS: each seeded table is dumped
        Map<String, Integer> dumped = columnCounts(MetaDataLoader.loadFromXml(out.toUri().toURL()));
        Map<String, Integer> seeded = columnCounts(SeedManager.loadMetadata(SeedManager.getOrsSeedUrl()));
        // Only extra tables are dropped from the dump, so a seeded table that is missing or has a
        // different column count still fails.
        dumped.keySet().retainAll(seeded.keySet());
        assertEquals(seeded, dumped);
    }

    private static Map<String, Integer> columnCounts(SchemaMetaData metadata) {
        // A TreeMap gives a sorted failure message. A duplicate table name keeps only the last
        // count.
        Map<String, Integer> counts = new TreeMap<String, Integer>();
        for (TableMetaData table : metadata.getTables()) {
            counts.put(table.getName(), table.getColumns().size());
        }
        return counts;
    }
}
