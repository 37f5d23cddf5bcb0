/*
 * Writes token data through a GenerWriter thread. put hands each SSAData batch to the writer's
 * blocking queue, and flush enqueues a one-element array whose only slot is null. close waits for
 * the writer thread to end and then finalizes the output with the no-logging flag, so start must
 * have been called before close.
 */
package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.mrm.match.GenerWriter;
import com.quanotro.mrm.match.SSAData;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.mrm.util.threads.MonitorableThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

class FileTokenLoader extends TokenLoader {
    static Logger log = Logger.getLogger(UberUtil.getThisClass());

    GenerWriter m_writer;
    BlockingQueue<SSAData[]> koutq;
    boolean isNoLogging;

    FileTokenLoader(String file, int isDirectLoad, ConnectionData cd, String tableNameToLoad, String stripTableName,
            int nThreads, boolean isNoLogging) {
        this.isNoLogging = isNoLogging;
        m_writer = new GenerWriter(file, "KeyWriter", isDirectLoad, cd, tableNameToLoad, stripTableName, false, false,
                nThreads, null, true);
        // The writer owns this queue and every put and flush goes through it; BlockingQueue.put
        // waits for space when a bounded queue is full.
        koutq = m_writer.getQueue();
    }

    @Override
    void flush() throws Exception {
        koutq.put(new SSAData[1]);
    }

    @Override
    void close() throws Exception {
        m_writer.join(); // Wait for the writer to complete
        log.info("Java Tokenize Process SQLLDR starting");
        // Runs only after join returns, so finalizing covers everything the writer took from the
        // queue.
        m_writer.finalizeWriting(isNoLogging);
        log.info("Java Tokenize Process SQLLDR finished");
    }

    @Override
    void start() throws Exception {
        m_writer.start();
    }

    @Override
    void put(SSAData[] data) throws Exception {
        koutq.put(data);
    }

    @Override
    List<MonitorableThread> getMonitorThreads() {
        ArrayList<MonitorableThread> threads = new ArrayList<MonitorableThread>();
        // Returning the writer lets the caller's thread monitor notice a failure inside the writer
        // thread.
        threads.add(m_writer);
        return threads;
    }
}
