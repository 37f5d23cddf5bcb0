/*
 * Runs as a collector thread: worker threads put batches of tokenized records on its queue, and
 * runSqlLoad writes one loader-file line per key and data piece, plus optional key-frequency
 * files, until every worker has sent a one-element shutdown batch. After realRun returns,
 * finalizeWriting bulk-loads the file into the strip table, or into a separate target table,
 * through DbUploaderHelper. Processed batches go back to the producer's return queue for reuse.
 * currentState moves from 0 to 4 across these calls and is reported by getStatusString, while the
 * counters and timers feed the status and performance text.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.match.tokenize.TokenizeProducer;
import com.quanotro.mrm.match.uploader.DbUploaderHelper;
import com.quanotro.mrm.match.uploader.DbUploaderHelperImpl;
import com.quanotro.mrm.util.OutputFile;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * This class has the methods to write input into a data load file and then load into DB.
 */
public class GenerWriter extends MatchThread {
    private static final Logger LOG = Logger.getLogger(GenerWriter.class);

    // batches of SSAData are read from outq and, once written, handed back
    // to the producer via returnToProducer
    private BlockingQueue<SSAData[]> outq;

    /**
     * Stays null when the constructor is given no producer, and processed batches are then simply
     * dropped.
     */
    private BlockingQueue<SSAData[]> returnToProducer;

    /**
     * Number of one-element shutdown batches runSqlLoad must receive before it returns.
     */
    private int numofthreads;

    /**
     * Counts only records that carry at least one key; it also serves as the divisor for
     * averageRecordSize.
     */
    private int total_received = 0;

    private int totalKeys = 0;

    private int totalTableRows = 0;

    /**
     * Handed to DbUploaderHelperImpl when runSqlLoad creates the helper.
     */
    private int directLoadInd = 1;

    private ConnectionData connectionData;

    /**
     * Taken from the loader helper at the start of runSqlLoad, so the file format matches what the
     * loader expects.
     */
    private char FLD_SEP;

    /** array of column names to load into strip table */
    private String[] LoadColumns;

    /** '0' for most, '' for DB2. */
    private String LoaderData;

    /**
     * base name of the loader files, eventually loaded via the loader helper
     */
    private String baseLoaderFilename;

    private String stripTable;

    private String tableNameToLoad;

    /**
     * Created in runSqlLoad; finalizeWriting skips the database load while it is still null.
     */
    private DbUploaderHelper dbL = null;

    private boolean truncateFlag;

    /**
     * Read once, when the instance is built.
     */
    private boolean writeKeyData = MatchProperties.writeKeyFile();

    // cached/calculated info for use after runs
    private long totalRecordSize = 0L;

    private int averageRecordSize = 0;

    private int largestRecordSize = 0;

    private String largestRecordRowId = null;

    /**
     * 0 uninitialized, 1 collecting, 2 collected, 3 loading, 4 loaded, as set by realRun and
     * finalizeWriting.
     */
    private int currentState = 0;

    /**
     * When false, no data lines or frequency files are written, but the counters and size
     * statistics are still kept and an empty .dat file is still created and closed.
     */
    private boolean writeToFile = true;

    // used only when perf info is enabled
    private final StopWatch waitTimer = new StopWatch();

    /**
     * The wait and file times accumulate only while perfInfo is on; dbWriteTime is set only under
     * debug logging in finalizeWriting.
     */
    private long enqueueWaitTime, dequeueWaitTime, dbWriteTime, fileWriteTime;

    /**
     * myProducer is dereferenced here, so this form needs a producer. tableNameToLoad stays null,
     * so the load targets the strip table itself.
     */
    public GenerWriter(String filenm, String name, int directLoadInd, ConnectionData cd, String stripTableName,
            boolean truncateInd, int threadCount, TokenizeProducer myProducer) {

        this.numofthreads = threadCount;
        // A bounded queue makes workers block on put once it holds getQueueLength batches.
        outq = new ArrayBlockingQueue<SSAData[]>(MatchProperties.getQueueLength());
        setName(name);
        this.connectionData = cd;
        this.stripTable = stripTableName;
        this.truncateFlag = truncateInd;
        this.baseLoaderFilename = filenm;
        this.returnToProducer = myProducer.getReturnQueue();
        this.directLoadInd = directLoadInd;
    }

    /**
     * Sets only the strip table name; the queue, connection data and thread count stay at their
     * defaults of null, null and 0.
     */
    public GenerWriter(String name) {
        this.stripTable = name;
    }

    /**
     * A non-null target table makes finalizeWriting load into it, with the strip table used as the
     * table model; myProducer may be null here.
     */
    public GenerWriter(String filenm, String name, int directLoadInd, ConnectionData cd, String tableNametoLoad_,
            String stripTableName, boolean truncateInd, boolean pIsStripLite, int threadCount,
            TokenizeProducer myProducer, boolean pwriteToFile) {

        this.numofthreads = threadCount;
        outq = new ArrayBlockingQueue<SSAData[]>(MatchProperties.getQueueLength());
        setName(name);
        this.connectionData = cd;
        this.stripTable = stripTableName;
        this.tableNameToLoad = tableNametoLoad_;

        this.truncateFlag = truncateInd;
        this.baseLoaderFilename = filenm;
        this.directLoadInd = directLoadInd;
        if (myProducer != null) {
            this.returnToProducer = myProducer.getReturnQueue();
        }
        this.writeToFile = pwriteToFile;
    }

    @Override
    protected String getStatusString() {
        String state = String.format("Received records: %d; Total Keys: %d; Total rows to be written: %d",
                total_received, totalKeys, totalTableRows);

        // Every state but 0 appends the counters, so progress can be read while collecting or
        // loading.
        switch (currentState) {
        case 0:
            return "Uninitialized";
        case 1:
            return "Processing. " + state;
        case 2:
            return "Processing Complete. Waiting to start load. " + state;
        case 3:
            return "DB load running. " + state;
        case 4:
            return "DB load complete.  " + state;
        default:
            return "Unknown Status. " + state;
        }
    }

    @Override
    protected String getPerfString() {
        // The database and file parts are left out while their times are still zero.
        String str = String.format("Wait dequeue from workers: %s; wait enqueue to producer : %s",
                StopWatch.timeToStringLong(dequeueWaitTime), StopWatch.timeToStringLong(enqueueWaitTime))
                + (dbWriteTime != 0L ? String.format("; db write activity: %s",
                        StopWatch.timeToStringLong(dbWriteTime)) : "")
                + (fileWriteTime != 0L ? String.format("; file write activity: %s",
                        StopWatch.timeToStringLong(fileWriteTime)) : "");
        return str;
    }

    /**
     * Inserts one row for each pairing of a data piece with a key, with pieces numbered from 1 and
     * keys from 0, then runs them as one batch. For example, 2 pieces and 3 keys give 6 rows. The
     * statement is closed even when the insert fails.
     */
    public static void insertSingle(Connection conn, SSAData ssaData, String table) throws SipException {
        PreparedStatement statement = TokenizeUtils.prepareInsertStatement(conn, table);
        try {
            for (int j = 1; j <= ssaData.getNumberOfPieces(); j++) {
                for (int i = 0; i < ssaData.getNumberOfSSAKeys(); i++) {
                    TokenizeUtils.sqlInsert(statement, ssaData.getSSAKey(i), ssaData.getRowId(), j,
                            ssaData.getNumberOfPieces(), ssaData.getDataPiece(j), TokenizeUtils.getPreferredInd(i),
                            table);
                }
            }
            TokenizeUtils.executeBatch(statement, table);
        } finally {
            DBUtil.closeQuietly(statement);
        }
    }

    /**
     * Pulls tokenized records from the worker queue and writes their keys to the loader file.
     */
    public void runSqlLoad() throws InterruptedException, SipException {
        // Blocks on the queue until numofthreads shutdown batches have arrived, then closes every
        // output file and returns. Each other batch is processed record by record and then handed
        // back to the producer.
        int shutdowncount = 0;
        SSAData[] newRecords;
        SSAData newRecord;
        String tKey;
        int j;
        StringBuilder temp = new StringBuilder(600);
        StringBuilder keyRecord = new StringBuilder(600);
        OutputFile outfile;
        OutputFile frqFile = null;
        HashMap<String, OutputFile> populationFreqFiles = null;
        String popTemp;
        int i;
        int k;
        int numofkeys;
        int numberOfPieces;

        // Created here because the field separator and the later finalizeWriting load both depend
        // on it.
        dbL = new DbUploaderHelperImpl(connectionData, directLoadInd);

        FLD_SEP = dbL.getFieldSeperator();

        // DB2 loads leave out INVALID_IND, so each line carries one field fewer.
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            String[] LoadColumnsHere = { "SSA_KEY", "ROWID_OBJECT", "DATA_ROW", "DATA_COUNT", "SSA_DATA",
                    "PREFERRED_KEY_IND" };
            LoadColumns = LoadColumnsHere;
            LoaderData = "";
        } else {
            String[] LoadColumnsHere = { "SSA_KEY", "ROWID_OBJECT", "DATA_ROW", "DATA_COUNT", "SSA_DATA",
                    "PREFERRED_KEY_IND", "INVALID_IND" };
            LoadColumns = LoadColumnsHere;
            LoaderData = "0";
        }

        // SQL Server loader files are written as Cp1252, all others as UTF8
        boolean isMsSql = connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER);
        // Every key line goes into this single file, named from the base name plus "0.dat".
        outfile = new OutputFile(baseLoaderFilename + "0.dat", isMsSql ? "Cp1252" : "UTF8");

        // The .frq file receives key data for records with no population; per-population files are
        // opened lazily below.
        if (writeKeyData && writeToFile) {
            frqFile = new OutputFile(baseLoaderFilename + ".frq");
            populationFreqFiles = new HashMap<String, OutputFile>(5);
        }

        // Runs until every worker thread has sent its shutdown marker
        while (true) {
            if (perfInfo) {
                waitTimer.restart();
            }

            newRecords = outq.take(); // blocks until a batch is available

            if (perfInfo) {
                dequeueWaitTime += waitTimer.getLapTime();
            }

            // A one-element batch is a worker's shutdown marker, whatever it holds; batches of any
            // other length carry data.
            if (newRecords.length != 1) {
                for (k = 0; k < newRecords.length; k++) {
                    newRecord = newRecords[k];

                    // An end-of-data record stops the rest of this batch, but the batch is still
                    // returned to the producer below.
                    if (newRecord.isEndOfData()) {
                        break; // nothing else to do..
                    }

                    // Records with no keys are left out of every count and size statistic.
                    if (newRecord.getNumberOfSSAKeys() == 0) {
                        continue; // nothing to do...
                    }

                    if (LOG.isTraceEnabled()) {
                        LOG.trace("***TOKENIZE DEBUG: Population: " + newRecord.getPopulation() + " rowId: "
                                + newRecord.getRowId() + ". Data: " + newRecord.getKeyFieldData());
                        for (i = 0; i < newRecord.getNumberOfSSAKeys(); i++) {
                            LOG.trace("***TOKENIZE DEBUG: rowId: " + newRecord.getRowId() + ". Writing key[" + i + "]: "
                                    + newRecord.getSSAKey(i));
                        }
                    }
                    total_received++;

                    totalRecordSize += newRecord.getRecLen();
                    // Remembers the first record of the largest size; a later record of equal size
                    // does not replace it.
                    if (newRecord.getRecLen() > largestRecordSize) {
                        largestRecordSize = newRecord.getRecLen();
                        largestRecordRowId = newRecord.getRowId();
                    }

                    if (writeKeyData && writeToFile) {
                        if (perfInfo) {
                            waitTimer.start();
                        }
                        tKey = newRecord.getKeyFieldData();
                        OutputFile popFile;
                        popTemp = newRecord.getPopulation();

                        // Records without key data add nothing to any frequency file.
                        if (tKey != null) {
                            if (popTemp == null) {
                                frqFile.writeToOutfile(tKey);
                            } else {
                                // write to population frequency file
                                popFile = populationFreqFiles.get(popTemp);
                                if (popFile == null) {
                                    // File name is the base name, then the population, then
                                    // ".frq"; each population gets one file for the whole run.
                                    popFile = new OutputFile(baseLoaderFilename + popTemp + ".frq");
                                    populationFreqFiles.put(popTemp, popFile);
                                }
                                popFile.writeToOutfile(tKey);
                            }
                        }
                        if (perfInfo) {
                            fileWriteTime += waitTimer.getLapTime();
                        }
                    }

                    numofkeys = newRecord.getNumberOfSSAKeys();
                    totalKeys += numofkeys;
                    numberOfPieces = newRecord.getNumberOfPieces();
                    // Each key is written once per piece, so 3 keys and 2 pieces give 6 table
                    // rows.
                    totalTableRows += numofkeys * numberOfPieces;

                    if (writeToFile) {
                        if (perfInfo) {
                            waitTimer.start();
                        }

                        // Each line holds the key, the trimmed row id, the piece number, the piece
                        // count, the data piece, the preferred indicator and the invalid
                        // indicator, separated by FLD_SEP and ended by "|~~|". The part from row
                        // id through the data piece is built once per piece and reused for every
                        // key.
                        for (j = 1; j <= numberOfPieces; j++) {
                            temp.setLength(0);
                            temp.append(newRecord.getRowId().trim()).append(FLD_SEP);
                            temp.append(j).append(FLD_SEP);
                            temp.append(numberOfPieces).append(FLD_SEP);
                            temp.append(newRecord.getDataPiece(j));

                            for (i = 0; i < numofkeys; i++) {
                                keyRecord.setLength(0);
                                keyRecord.append(newRecord.getSSAKey(i)).append(FLD_SEP);
                                keyRecord.append(temp).append(FLD_SEP);
                                // To write either 1 - for preferred data or 0 -
                                // for nonpreferred data
                                keyRecord.append(TokenizeUtils.getPreferredInd(i)).append(FLD_SEP);
                                // INVALID_IND value, empty for DB2
                                keyRecord.append(LoaderData).append("|~~|");

                                outfile.writeToOutfile(keyRecord.toString());

                            } // end key loop
                        } // end pieces loop

                        if (perfInfo) {
                            fileWriteTime += waitTimer.getLapTime();
                        }
                    }
                } // end loop thru records
            } else {
                // Each shutdown marker stands for one worker that has finished.
                shutdowncount++;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("got shutdown, number closed:" + shutdowncount);
                }

                // Returns before reaching the hand-back below, so the final shutdown batch is not
                // returned to the producer, though earlier ones are.
                if (shutdowncount == numofthreads) {
                    outfile.closeOutfile();
                    if (writeKeyData && writeToFile) {
                        if (perfInfo) {
                            waitTimer.start();
                        }
                        frqFile.closeOutfile();
                        if (!populationFreqFiles.isEmpty()) {
                            Map.Entry tPair;
                            OutputFile tFile = null;
                            Iterator it = populationFreqFiles.entrySet().iterator();
                            while (it.hasNext()) {
                                try {
                                    tPair = (Map.Entry) it.next();
                                    tFile = (OutputFile) tPair.getValue();
                                    // A failure to close one population file is logged, and the
                                    // loop goes on to close the rest.
                                    tFile.closeOutfile();
                                } catch (Exception e) {
                                    LOG.error("Could not close frequency table file, error was " + e);
                                }
                            }
                        }
                        if (perfInfo) {
                            fileWriteTime += waitTimer.getLapTime();
                        }
                    }

                    // Integer division truncates, so 1000 bytes over 3 records gives 333; the
                    // guard avoids division by zero when no keyed record arrived.
                    if (total_received > 0) {
                        averageRecordSize = (int) (totalRecordSize / total_received);
                    }

                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Total shutdown");
                    }
                    return; // all threads shutdown and output finished
                }
            }

            if (perfInfo) {
                waitTimer.start();
            }
            // return the SSAData to the producer
            if (returnToProducer != null) {
                // Blocks if the producer's return queue is full.
                returnToProducer.put(newRecords);
            }
            if (perfInfo) {
                enqueueWaitTime += waitTimer.getLapTime();
            }

        } // end loop thru Q shutdown check

    }

    public BlockingQueue<SSAData[]> getQueue() {
        return outq;
    }

    /**
     * Meant to run after realRun has returned, since it loads the file written by runSqlLoad using
     * the column list chosen there. If runSqlLoad never created the helper, nothing is loaded but
     * the state still ends at 4.
     */
    public void finalizeWriting(boolean isNoLogging) throws SipException {
        currentState = 3;
        if (dbL != null) {
            StopWatch timer = null;
            if (LOG.isDebugEnabled()) {
                timer = new StopWatch();
            }
            // Allowing new lines matters because record data may contain them, and the "|~~|"
            // terminator marks where each line really ends.
            dbL.setNewLinesAreAllowed(true).setTruncateFlag(truncateFlag).setNolloging(isNoLogging);
            if (tableNameToLoad == null) {
                dbL.loadIntoDatabase(stripTable, LoadColumns, baseLoaderFilename, 1);
            } else {
                dbL.setTableModel(stripTable).loadIntoDatabase(tableNameToLoad, LoadColumns, baseLoaderFilename, 1);
            }

            if (LOG.isDebugEnabled()) {
                // This check matches the one above, which is the only place the timer is created.
                dbWriteTime = timer.getLapTime();
                LOG.debug("Total time to load " + StopWatch.timeToStringLong(dbWriteTime));
            }
        }

        currentState = 4;
    }

    /**
     * These size figures are complete only after runSqlLoad has returned.
     */
    public int getLargestRecordSize() {
        return largestRecordSize;
    }

    public int getAverageRecordSize() {
        return averageRecordSize;
    }

    public String getLargestRecordRowId() {
        return largestRecordRowId;
    }

    // ---------------------------------------------------------------------
    // ---------------------------------------------------------------------
    // ---------------------------------------------------------------------
    // -- Thread Methods
    // ---------------------------------------------------------------------

    @Override
    public void realRun() throws InterruptedException, SipException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Start gathering output from Gener worker threads");
        }
        // If runSqlLoad throws, the state stays at 1 rather than moving to 2.
        currentState = 1;

        runSqlLoad();

        currentState = 2;
    }
}
