/*
 * Runs as a worker thread that takes batches of SSAData from the producer queue picked by its
 * thread number, builds SSA keys for each record through an SsaBase created when realRun starts,
 * and then passes the whole batch to the TokenLoader. A batch of length one ends the loop. The
 * record and key counters feed the status string. When perfInfo is set, elapsed time is split into
 * dequeue wait, key building and enqueue wait. shutdown runs in the finally block and closes the
 * SSA session before flushing the loader.
 */
package com.quanotro.mrm.match.tokenize;

import com.torsanor.util.StopWatch;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.SSAData;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.SsaBase;
import com.quanotro.mrm.util.threads.MatchThread;

import java.text.DecimalFormat;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * This worker class reads SSAData items off an inbound queue, processes them, and passes them to the loader.
 */
public class TokenizeWorker extends MatchThread {
    public static String eol;

    private BlockingQueue<SSAData[]> inq;
    private int cntCandidates = 0;
    private int total_keys = 0;
    private SSAMeta mmeta;
    private SsaBase ssaobj;
    /**
     * Set to 0 before realRun, 1 while looping and 2 only after a normal exit, so a run that
     * throws stays at 1 ("Processing").
     */
    private int currentState = 0;
    private TokenizeProducer myProducer = null;
    private int threadNum;
    /**
     * Pads numbers to three digits, for example 7 becomes "007", and is handed to each
     * SSAData.buildRec call.
     */
    private DecimalFormat myFormatter = new DecimalFormat("000");
    protected static final Logger log = Logger.getLogger(TokenizeWorker.class);

    private final StopWatch waitTimer = new StopWatch();
    private long enqueueWaitTime; // time waiting to enqueue -> indicates writer thread speed
    private long dequeueWaitTime; // time waiting to dequeue -> indicates producer db speed
    private long tokenizeTime; // time spent actually processing
    private TokenLoader m_loader;

    public TokenizeWorker(int num, TokenizeProducer producer,
            TokenLoader loader) throws SipException{
        // Only the metadata is read here; ssaobj is built in realRun, so buildRec relies on
        // realRun having started.
        this.mmeta = producer.getmeta();
        setName("TokenizeWorker" + num);
        this.myProducer = producer;
        this.m_loader = loader;
        this.threadNum = num;
    	}

    protected String getStatusString() {
        String state =
                String.format("Records in: %d; Keys: %d", cntCandidates,
                        total_keys);
        switch (currentState) {
            case 0:
                return "Uninitialized";
            case 1:
                return "Processing. " + state;
            case 2:
                return "Finished Processing. " + state;
            default:
                return "Unknown Status. " + state;
        }
    }

    protected String getPerfString() {
        return String.format("; wait dequeue from producer: %s; wait enqueue to writer: %s; tokenize activity: %s",
            StopWatch.timeToStringLong(dequeueWaitTime),
            StopWatch.timeToStringLong(enqueueWaitTime),
            StopWatch.timeToStringLong(tokenizeTime));
    }

    public int getKeyCount() {
        return total_keys;
    }

    public int getRecordCount() {
        return cntCandidates;
    }

    private void processFinalRecord(SSAData sd) throws InterruptedException, SipException {
        int numOfKeys = buildRec(sd);
        total_keys += numOfKeys;
    }

    /**
     * The SSAData builds its own keys from ssaobj and the formatter, and its key count becomes the
     * return value that processFinalRecord adds to total_keys.
     */
    public final int buildRec(SSAData sd) throws SipException {
        int i;
       sd.buildRec(this.ssaobj, myFormatter);
        if (log.isTraceEnabled()) {
        for (i = 0; i < sd.getNumberOfSSAKeys(); i++) {
                log.trace("***TOKENIZE DEBUG: rowId: " + sd.getRowId().trim() + ". key[" + i + "]: "
     				       + sd.getKeyFieldData() + " = " + sd.getSSAKey(i));
            }
        }
        return sd.getNumberOfSSAKeys(); /* number of SSA keys generated */
    }

    /**
     * Closes the session first and then flushes queued output. Failures are logged and recorded
     * with setFailureFlag instead of being thrown, so cleanup in finally does not replace the
     * run's outcome.
     */
    private void shutdown() throws InterruptedException {
        try {
            this.ssaobj.close();
            m_loader.flush();
        } catch (SipException e) {
            log.error(" Could not close SSA session ", e);
            setFailureFlag(true, e);
        } catch (Exception e) {
            log.error(" Could not close SSA session ", e);
            setFailureFlag(true, e);
        }
    }

    @Override
    public void realRun() throws InterruptedException, SipException {
        SSAData[] sda = null;
        SSAData sd = null;
        // Each worker builds its own SsaBase from the shared metadata, with an empty final
        // argument.
        ssaobj =
                new SsaBase(mmeta.getKeyColumn(), mmeta.getKeyWidth(),
                        mmeta.getSearchLevel(), mmeta.getPopulation(), "");
        log.info("*** Population: " + ssaobj.getPopulation()
                + ". getKeyField: " + ssaobj.getKeyField() + ". getKeyWidth:"
                + ssaobj.getKeyLevel() + ". searchLevel: "
                + ssaobj.getSearchLevel());
        // Each worker drains the queue at its own index, so the producer decides which records
        // each thread gets.
        inq = myProducer.getQueue(this.threadNum);

        try {
            currentState = 1;

            while (true) {
                // about to block
                if (perfInfo)
                    waitTimer.restart();
                // Blocks until a batch arrives. A one-element array is the stop signal and is
                // checked before any record is counted.
                sda = inq.take();
                if (perfInfo)
                    dequeueWaitTime += waitTimer.getLapTime();
                // check for poison pill
                if (sda.length == 1)
                    break;
                if (perfInfo)
                    waitTimer.start();
                for (int i = 0; i < sda.length; i += 1) {
                    sd = sda[i];
                    // An end-of-data record stops key building for the rest of the batch, but the
                    // full array is still passed to the loader below.
                    if (sd.isEndOfData())
                        // end of data marker in the batch
                        break;
                    cntCandidates++;
                    processFinalRecord(sd);
                }
                if (perfInfo) {
                    // The lap covers only key building, and restarting the watch starts measuring
                    // the loader's put wait.
                    tokenizeTime += waitTimer.getLapTime();
                    waitTimer.start();
                }
                m_loader.put(sda);
                if (perfInfo)
                    enqueueWaitTime += waitTimer.getLapTime();
            } // while true
        } catch (Exception x) {
            // Any failure, including one from the loader, is logged and rethrown as
            // InterruptedException, while finally still calls shutdown.
            log.error("Exception during realRun:", x);
            // allow thread to die
            throw new InterruptedException();
        } finally {
            // firstly, try to cleanly close ssa job
            shutdown();
        }

        currentState = 2;
        if (log.isDebugEnabled())
            log.debug("Processed " + cntCandidates + " candidates total keys "
                    + total_keys);
    }
}
