/*
 * Checks that MsSqlLoaderExecutor hands bcp each argument whole and unchanged, with paths
 * containing spaces and a password containing a space and an ampersand. It overrides the
 * executable name with a shell script that writes each argument it receives to its own line of a
 * file, then compares those lines with the expected argument list.
 */
package com.torsanor.util.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the bulk load with a script in place of bcp that writes down the arguments it receives.
 */
class MsSqlLoaderExecutorTest {

    @Test
    void pathsWithSpacesAndPasswordWithShellCharactersReachBcpUnchanged(@TempDir Path dir) throws Exception {
        Path received = dir.resolve("received.txt");
        Path bcp = dir.resolve("bcp.sh");
        // printf '%s\n' "$@" writes one argument per line, so an argument split apart or joined by
        // a shell would show up as a different list of lines.
        Files.writeString(bcp, "#!/bin/sh\nprintf '%s\\n' \"$@\" > '" + received + "'\n");
        bcp.toFile().setExecutable(true);
        MsSqlLoaderExecutor executor = new MsSqlLoaderExecutor() {
            @Override
            public String getExecutableName() {
                return bcp.toString();
            }
        };
        executor.setTableToLoad("dbo.C_PARTY");
        executor.setDataFile(new File(dir.toFile(), "load data.dat"));
        executor.setControlFile(new File(dir.toFile(), "load data.fmt"));
        executor.setErrorFile(new File(dir.toFile(), "load data.err"));
        executor.setConnectingUserName("cmx_ors");
        executor.setConnectingPassword("pa ss&1");

        // The expected list also fixes the order of the arguments, along with -C1252 and
        // -hCHECK_CONSTRAINTS, which the executor adds on its own.
        assertEquals(0, executor.execute());
        assertEquals(List.of("dbo.C_PARTY", "in", dir + "/load data.dat", "-f" + dir + "/load data.fmt",
                "-e" + dir + "/load data.err", "-C1252", "-Ucmx_ors", "-Ppa ss&1", "-hCHECK_CONSTRAINTS"),
                Files.readAllLines(received));
    }
}
