package com.quanotro.mrm.match.external;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.ProducerInterface;
import com.quanotro.mrm.match.RangerNode;
import com.quanotro.mrm.match.RangerNodeTransport;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * Reads the external table and queues its records for the match consumers.
 * 
 */
public class ExternalMatchProducer extends MatchThread implements ProducerInterface {
    private final BlockingQueue<RangerNodeTransport> fromProducerQ;
    private int consumer_num;
    private int cntCandidates = 0;
    private ConnectionData connectiondata;
    private String externalTable;
    private SSAMeta mmeta;
    private DecimalFormat myFormatter = new DecimalFormat("000");
    protected  static final Logger log =  Logger.getLogger(ExternalMatchProducer.class);

    public ExternalMatchProducer(ConnectionData cd, String externalTable, SSAMeta meta,
                                 int serverThreadCount) {
        setName("RangerProducer");
        // The bounded queue makes put() block when consumers fall behind, which limits memory use.
        fromProducerQ = new ArrayBlockingQueue<RangerNodeTransport>(MatchProperties.getQueueLength());
        // This count decides how many end-of-data markers are queued, so it must match the number
        // of consumers reading this queue.
        consumer_num = serverThreadCount;
        connectiondata = cd;
        this.externalTable = externalTable;
        mmeta = meta;
    }

    /**
     * string state
     */
    @Override
    public String toString() {
        if (getFailureFlag())
            return "Thread Failed: Candidates Read:" + cntCandidates;
        else
            return "External Candidates Read:" + cntCandidates;
    }

    /**
     * getter for search candidates
     * @return int
     */
    public int getMatchCandidates() {
        return cntCandidates;
    }

	/**
	 * Gets the queue.
	 * @return the queue
	 */
	@Override
	public BlockingQueue<RangerNodeTransport> getQueue(){
		return fromProducerQ;
	}

    /**
     * return data to Queue if the block is full
     * @param rs 
     * @param layoutArray 
     * @param rnt 
     * @return the RangerNodeTransport
     * @throws InterruptedException 
     * @throws SipException 
     */
    private final RangerNodeTransport distributeData(ResultSet rs, int[] layoutArray, 
    												 RangerNodeTransport rnt)
    		throws InterruptedException, SipException
    {
        RangerNode dataForWorker;
		try {
			dataForWorker = mmeta.createExternalMatchRecord(rs, layoutArray, myFormatter);
		} catch (SQLException e) {
			throw new SipException("SIP-16170", e.getLocalizedMessage(), null, e);
		}
        rnt.add(dataForWorker);
        // A full transport is queued and a new one of the same capacity takes its place; callers
        // must keep the returned object.
        if (rnt.isFull()) {
            fromProducerQ.put(rnt);
            rnt = new RangerNodeTransport(rnt.size());
        }
        return rnt;
    }

    /**
     * Do Database iternation
     * @return int
     * @throws SipException
     * @throws InterruptedException
     */
    private final int doDB() throws InterruptedException, SipException {
        Connection conn = null;
        ResultSet external_Rs = null;
        Statement gather_stmt = null;
		try {
			conn = ((ConnectionDataDetails) connectiondata).getDatabaseConnection();
			gather_stmt = conn.createStatement();
			gather_stmt.setFetchSize(MatchProperties.getDBfetchSize());
			String sql_stmt = "SELECT * from " + externalTable;
			log.debug("Start reading Data from External Table, sql is:" + sql_stmt);
			external_Rs = gather_stmt.executeQuery(sql_stmt);
			RangerNodeTransport rnt = new RangerNodeTransport(
					MatchProperties.getRangerProducerToRangerWorkerBuffer());
			// initialize usage of rs
			if (external_Rs.next()) {
				// The column layout is worked out once from the first row and reused, so an empty
				// table never reaches mapExternalData.
				int[] layoutArray = mmeta.mapExternalData(external_Rs);
				rnt = distributeData(external_Rs, layoutArray, rnt);
				cntCandidates++;

				// Loop through the records
				while (external_Rs.next()) {
					// Process one row from the read cursor
					rnt = distributeData(external_Rs, layoutArray, rnt);
					cntCandidates++;
				}
			}
			// The last transport is partly filled and must be sent before the end markers, or its
			// records would be lost.
			if (!rnt.isEmpty()) {
				fromProducerQ.put(rnt);
			}
			log.debug("Finished reading from table, Total read is " + cntCandidates);
		} catch (SQLException e) {
			throw new SipException("SIP-16141", e.getLocalizedMessage(), null, e);
		} finally {
			if (external_Rs != null) {
				try {
					external_Rs.close();
				} catch (SQLException e) {
					log.error(e);
				}
			}			
			if (gather_stmt != null) {
				try {
					gather_stmt.close();
				} catch (SQLException e) {
					log.error(e);
				}
			}
			// This runs in finally, so consumers still get their end markers after a failure and
			// do not block forever.
			shutdownDB(conn);
		}
        log.debug("Total Search Candidates   :" + cntCandidates);
        return cntCandidates;
    }

    /**
     * Close database connection and queue one empty transport per consumer
     * to signal the end of data
     * @param conn
     * @throws InterruptedException
     * @throws SipException
     */
    private void shutdownDB(Connection conn) throws InterruptedException, SipException {
    	closeConnection(conn, true);
        for (int i = 0; i < consumer_num; i++) {
            // A transport of capacity 1 with no records acts as the end-of-data marker; each
            // consumer takes one.
            RangerNodeTransport rwn = new RangerNodeTransport(1);
            fromProducerQ.put(rwn);
        }
    }

    /**
     * Run function - reads the external table and feeds the queue.
     * @throws InterruptedException
     * @throws SipException
     */
    @Override
    public void realRun() throws InterruptedException, SipException {
        // This local shadows the field; the field is the count that toString and
        // getMatchCandidates report.
        int cntCandidates = 0;
        cntCandidates = doDB();
        log.debug("Processed " + cntCandidates);
    }

}
