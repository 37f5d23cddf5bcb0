package com.quanotro.testsupport;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Runs a main class of the tests in a JVM of its own whose default charset is ISO-8859-1, as on a
 * server whose locale is not a UTF-8 one, with the tests' class path. The main class is given the
 * file to write its answer to (as UTF-8 text), then the other arguments.
 */
public final class Latin1Jvm {

    private Latin1Jvm() {
    }

    /**
     * Runs the main class and returns what it wrote.
     *
     * @param main the main class
     * @return the answer
     * @throws Exception if the JVM can't be run, or the main class fails (its output is the message)
     */
    public static String run(Class<?> main) throws Exception {
        Path answer = Files.createTempFile("latin1-jvm", ".txt");
        Path output = Files.createTempFile("latin1-jvm", ".log");
        try {
            Process process = new ProcessBuilder(Arrays.asList(
                    Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty("java.class.path"), main.getName(),
                    answer.toString()))
                    .redirectErrorStream(true).redirectOutput(output.toFile()).start();
            if (!process.waitFor(2, TimeUnit.MINUTES)) {
                process.destroyForcibly();
                throw new IllegalStateException(main.getName() + " did not end within 2 minutes");
            }
            if (process.exitValue() != 0) {
                throw new IllegalStateException(main.getName() + " failed:" + System.lineSeparator()
                        + Files.readString(output, StandardCharsets.ISO_8859_1));
            }
            return Files.readString(answer, StandardCharsets.UTF_8);
        } finally {
            Files.deleteIfExists(answer);
            Files.deleteIfExists(output);
        }
    }
}
