/*
 * Sets the lifecycle shared by the file and JDBC token loaders: start, put batches of SSAData,
 * flush and close, plus the threads a caller should monitor.
 */
package com.quanotro.mrm.match.tokenize;

import com.quanotro.mrm.match.SSAData;
import com.quanotro.mrm.util.threads.MonitorableThread;

import java.util.Collections;
import java.util.List;

/**
 *
 * Abstraction for writing data to the database.
 */
abstract class TokenLoader {

    abstract void flush() throws Exception;

    abstract void close() throws Exception;

    abstract void start() throws Exception;

    abstract void put(SSAData[] data) throws Exception;

    /**
     * Loaders with no background threads keep this empty default.
     */
    List<MonitorableThread> getMonitorThreads() {
        return Collections.emptyList();
    }
}
