package com.valmeto.mdm.batch.sql;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.batch.sql.operation.SqlOperation;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;

/**
 * Opens its own database connection, builds one Deala on it, and keeps taking block numbers from
 * the shared queue, applying the operation to each until the queue is empty, then returns its
 * accumulated totals.
 */
final class SqlWorker implements Callable<SqlWorkerResult> {

    private final static Logger LOGGER = Logger.getLogger(SqlWorker.class);

    private final ConnectionData connData;
    private final Queue<Long> blockNoQueue;
    private final CountDownLatch doneSignal;
    private final SqlOperation sqlOperation;
	private final MrmRepository mRepos;

    /**
     * Written only by the thread running call; the manager reads it after Future.get returns, so
     * its plain counters need no locking.
     */
    private final SqlWorkerResult result = new SqlWorkerResult();

    SqlWorker(ConnectionData aConnData, Queue<Long> aBlockNoQueue, CountDownLatch aDoneSignal, SqlOperation aSqlOperation, MrmRepository mrepos) {
        connData = aConnData;
        blockNoQueue = aBlockNoQueue;
        doneSignal = aDoneSignal;
        sqlOperation = aSqlOperation;
        mRepos = mrepos;
    }

    @Override
    public SqlWorkerResult call() throws Exception {

        // Try-with-resources closes the connection whether the loop ends normally or throws.
        try (Connection connection = connData.getDatabaseConnection()) {
        	
        	
            Deala deala = new Deala(connection, mRepos);
            while (true) {

                // A null from poll means every block has already been taken; this is the loop's
                // only normal exit.
                Long blockNo = blockNoQueue.poll();
                if (blockNo == null) {
                    break;
                }

                long startTime = System.currentTimeMillis();
                int noOfAffectedRecords = sqlOperation.applyToDatabase(connection, deala, blockNo);
                long endTime = System.currentTimeMillis();

                result.incrementElapsedTime(endTime - startTime);
                result.incrementNoOfRecordsAffected(noOfAffectedRecords);
                result.incrementNoOfBlocksProcessed(1);
            }
        } catch (DataAccessException | SQLException e) {

            throw new SqlWorkerException(e);
        } finally {
            // Runs on every exit path, including failures, so the manager's await never waits on a
            // worker that has already stopped.
            doneSignal.countDown();
        }
        
        // Reached only on success; a failed worker logs nothing here.
        LOGGER.info(result.toString());

        return result;
    }
}
