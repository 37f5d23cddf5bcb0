/*
 * Builds a DataCleanserFileWriter over a Writer whose every write throws IOException, with one
 * column NAME of width 20, a yyyyMMdd date format, '|' as separator and "\n" as line end. It
 * queues one row, shuts the writer down and waits for its thread, then expects the failure flag to
 * be set.
 */
package com.torsanor.cmx.server.datalayer.cleanse;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Writes cleansed rows to an output file whose disk fills up, the way the cleanse job drives its
 * file writer thread.
 */
class DataCleanserFileWriterTest {

    @Test
    void failedRowWriteFailsTheWriterThread() throws Exception {
        // Only write fails; flush and close do nothing, so any failure comes from writing the row.
        Writer fullDisk = new Writer() {
            @Override
            public void write(char[] buf, int off, int len) throws IOException {
                throw new IOException("No space left on device");
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        DataCleanserFileWriter writer = new DataCleanserFileWriter(fullDisk, new String[] { "NAME" }, new int[] { 20 },
                new SimpleDateFormat("yyyyMMdd"), '|', "\n");

        // The thread is started before the row is queued.
        writer.start();
        writer.addCleanedRowToQueue(Map.of("NAME", "Smith"), 0);
        writer.shutdown();
        // join waits for the thread to end, so the flag is read only after the thread has
        // finished.
        writer.join();

        assertTrue(writer.getFailureFlag());
    }
}
