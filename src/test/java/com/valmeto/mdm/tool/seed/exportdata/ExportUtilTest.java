package com.valmeto.mdm.tool.seed.exportdata;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.testsupport.TestDatabases;
import com.valmeto.mdm.tool.seed.SeedManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the seed export tool through its command-line entry on the test ORS of the Oracle stand-in,
 * which was created from the ORS seed dump, and reads the exported dump back.
 */
class ExportUtilTest {

    /**
     * An instance field, so each test gets a fresh folder, and the mdm_view.xml written there does
     * not carry over.
     */
    @TempDir
    Path tmp;

    @BeforeAll
    static void databases() throws Exception {
        TestDatabases.start();
    }

    @Test
    void mainExportsTheOrsBackIntoASeedDump() throws Exception {
        // the list of database-dependent views to export with their SQL: none here
        Files.write(tmp.resolve("mdm_view.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<views/>\n"
                .getBytes(StandardCharsets.UTF_8));
        // With -a the export is written as this zip file. The test below omits -a and gets loose
        // files instead.
        Path dump = tmp.resolve("cmx_ors.zip");

        // -d, -s, -u and -p name the test ORS and its login, and -f the target.
        ExportUtil.main(new String[] {"-d", TestDatabases.JDBC_URL, "-s", "CMX_ORS", "-u", "cmx_ors",
                "-p", TestDatabases.databasePassword(), "-f", dump.toString(), "-a"});

        // other tests of the run may have added base objects to the ORS: every seeded table is exported
        Set<String> missing = tableNames(SeedManager.loadMetadata(SeedManager.getOrsSeedUrl()));
        // Only missing tables fail. Tables the export has beyond the seed are ignored.
        missing.removeAll(tableNames(SeedManager.loadMetadata(dump.toUri().toURL())));
        assertTrue(missing.isEmpty(), "not exported: " + missing);
        try (ZipFile zip = new ZipFile(dump.toFile())) {
            assertNotNull(zip.getEntry("mdm_view.xml"));
            assertNotNull(zip.getEntry("C_REPOS_DB_RELEASE.bin"), "the rows of a seeded table");
        }
    }

    @Test
    void mainWithoutArchiveWritesTheFilesBesideANewTargetFile() throws Exception {
        Files.write(tmp.resolve("mdm_view.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<views/>\n"
                .getBytes(StandardCharsets.UTF_8));
        // No file exists here yet. The exported files land in its parent folder, tmp, not in a
        // folder of this name.
        Path dump = tmp.resolve("cmx_ors");

        ExportUtil.main(new String[] {"-d", TestDatabases.JDBC_URL, "-s", "CMX_ORS", "-u", "cmx_ors",
                "-p", TestDatabases.databasePassword(), "-f", dump.toString()});

        assertTrue(Files.exists(tmp.resolve("C_REPOS_DB_RELEASE.bin")), "the rows of a seeded table");
    }

    private static Set<String> tableNames(SchemaMetaData metadata) {
        // A TreeSet, so the "not exported" message lists the names sorted.
        Set<String> names = new TreeSet<String>();
        for (TableMetaData table : metadata.getTables()) {
            names.add(table.getName());
        }
        return names;
    }
}
