/*
 * Runs the tokenize step that turns base object records into SSA key rows in a strip table. The
 * batch entry points prepare the target table through a delete manager and then call
 * dojavaTokenize. That method wires a TokenizeProducer, one TokenizeWorker per thread and a
 * TokenLoader under a ThreadMonitor, and waits for all of them. The single-record API works
 * through apiProducer: tokenizeAPIPrepare must run before getSSADataFromDatabase, and close
 * releases it.
 */
package com.quanotro.mrm.match.tokenize;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.quanotro.common.SipException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.match.GenerWriter;
import com.quanotro.mrm.match.SSAData;
import com.quanotro.mrm.match.cmxma.StripBase;
import com.quanotro.mrm.match.cmxma.StripDeleteManager;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.util.threads.MonitorableThread;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class Tokenize {

    // Logger
    private static final Logger log = Logger.getLogger(Tokenize.class.getName());
    
    private ConnectionData connectiondata;
    private Connection connection;

    private String baseLoaderFilename;
    
    private boolean isIndexRebuildRequired = false;
    
    private TokenizeProducer apiProducer = null;

	private boolean javaOnly = false;

	public Tokenize(Connection conn, ConnectionData cd, File baseFile, boolean ajavaOnly) {
		// Saving variables for processing
        connection = conn;
		connectiondata = cd;
        
		javaOnly = ajavaOnly;
        File tempBaseFile = baseFile;
        
        if (tempBaseFile != null) {
		    log.debug("Temp file base that will be used:" +  tempBaseFile.getPath());
			// Appends "-keyf" to the path, so "/tmp/job1" becomes "/tmp/job1-keyf". It stays null
			// without a base file, and a FileTokenLoader then receives a null file name.
			baseLoaderFilename = tempBaseFile.getPath() + "-keyf";
		}
        else baseLoaderFilename = null;
	}
	

	public void tokenizeAPIPrepare(String strp_table, String strp_rowid_object)
	throws
    SipException {

		// getSSADataFromDatabase dereferences apiProducer, so this has to run first.
		apiProducer = new TokenizeProducer(
								connectiondata,
								strp_rowid_object);
	}
	
	public int doBatchTokenizeInteropt(String strp_table, ReposBaseObject baseObject,
			boolean truncFlag, String userID, int directLoadInd, String actionTableIn, 
			int threadCount, boolean isTruncateInsert, int stripRatio, int stripDirtyRowCount, 
			boolean globalNoLoggingIndicator, String rowidJobCtrl) throws SipException {
		int threads = threadCount;

		StripDeleteManager stripDelManager = new StripDeleteManager(connectiondata, connection, baseObject, javaOnly);
		int total_denorm;
		try {
		stripDelManager.setCallerType('B');
		String timeBeforeTokenize = null;
		// A pre-tokenize timestamp is only taken for truncate-insert or when the CTAS check
		// returns true. Otherwise processInteropt receives null.
		if (isTruncateInsert || stripDelManager.checkForCTAS(stripRatio, stripDirtyRowCount, baseObject , false)) {
			timeBeforeTokenize = getTimeBeforeTokenize(baseObject, rowidJobCtrl);			
		}
		String tableToLoad = stripDelManager.createTempStrpTable(baseObject, isTruncateInsert);

 		// This path always loads with a direct-load indicator of 1.
 		total_denorm = dojavaTokenize(threads, strp_table, baseObject,
				actionTableIn, tableToLoad, 1, false, stripRatio,
				globalNoLoggingIndicator, isTruncateInsert);

 		stripDelManager.checkForCTAS(stripRatio, stripDirtyRowCount, baseObject, false);
 		
       	stripDelManager.processInteropt(tableToLoad, actionTableIn, rowidJobCtrl, timeBeforeTokenize, isTruncateInsert);

		} finally {
 		// The manager is closed even when tokenizing fails. resetDbLog after the finally block
 		// runs only on success.
 		stripDelManager.close();
		}
 		
 		CmxmaBase.resetDbLog(connectiondata, connection);

		return total_denorm;
	}

	public int doBatchTokenizeNoInteropt(String strp_table, ReposBaseObject baseObject,
    		boolean truncFlag, String userID,
            int directLoadInd, String actionTableIn, int threadCount,
            boolean isTruncateInsert, int stripRatio, int stripDirtyRowCount,
            boolean globalNoLoggingIndicator, String rowidJobCtrl)
    		throws SipException {
       
		int threads = threadCount;
        
        // Records whether the delete manager has been closed, so the finally block never closes it
        // twice.
        boolean isConnClosed = false;
        TokenizeStripDeleteManager stripDelManager = null;

        int total_denorm = 0;
        try {
			stripDelManager = new TokenizeStripDeleteManager(baseObject,
					actionTableIn, isTruncateInsert, connectiondata,
					strp_table, stripRatio, stripDirtyRowCount, rowidJobCtrl, javaOnly);

			String tableToLoad = stripDelManager.getTableToLoad(stripRatio,
					stripDirtyRowCount, baseObject, isTruncateInsert);

       	stripDelManager.deleteStrip();

       	// Without CTAS the manager is closed before the long load. With CTAS it stays open,
       	// because it rebuilds the table after the load.
       	if (!stripDelManager.useCTAS()) {
       		stripDelManager.close();
       		isConnClosed = true;
       	}

   		total_denorm = dojavaTokenize(threads, strp_table, baseObject,
				actionTableIn, tableToLoad, directLoadInd, false, stripRatio,
				globalNoLoggingIndicator, isTruncateInsert);

		if(stripDelManager.useCTAS()) {
            try {
				// A CTAS failure is logged and not rethrown. The index-rebuild flag is set only
				// when the rebuild succeeds, and callers read it through isIndexRebuildRequired.
				stripDelManager.useCTAStoRecreate();
				isIndexRebuildRequired  = true;
			} catch (SQLException e) {
				log.error("Error in CTAS", e);
			}
   		    if(!isConnClosed) {
   			    stripDelManager.close();
   		        isConnClosed = true;
   		    } 
        }
	
	} finally {
            if(!isConnClosed && stripDelManager != null) {
             stripDelManager.close(); 
            }
	}
    CmxmaBase.resetDbLog(connectiondata,connection);
    
	return total_denorm;
}

	private int dojavaTokenize(int threads, String strp_table,
            ReposBaseObject baseObject, String actionTableIn,
            String tableToLoad, int directLoadInd, boolean truncFlag,
            int stripRatio, boolean globalNoLoggingIndicator,
            boolean isTruncateInsert) throws SipException {
        // total_records counts the producer's database calls, and total_bo_records counts the base
        // object records it read. The returned total_denorm is the sum of the workers' record
        // counts.
        int total_records = 0;
        int total_bo_records = 0;
        int total_keys = 0;
        int total_denorm = 0;

        StopWatch timer = new StopWatch();

        ThreadMonitor generMonitor = new ThreadMonitor("TokenizeMonitor");
        try {
            // Start the timers and the ThreadMonitor

            generMonitor.start(); // Starts observing for exceptions

            TokenizeWorker[] keyWorker = new TokenizeWorker[threads];

            // On SQL Server commit pending work before tokenizing
            boolean isMSSQL = connectiondata.getDatabaseType().isSameDatabase(
                    DatabaseType.SQLSERVER);
            if (isMSSQL) {
                try {
                    connection.commit();
                } catch (SQLException e) {
                    throw new SipException("SIP-16249",
                            new String[] { e.getMessage() }, null, e);
                }

            }

            log.info("Starting Java Tokenize Process");
            TokenizeProducer producer = new TokenizeProducer(connectiondata,
                    connection, threads, strp_table, baseObject.getPrimaryKey(), actionTableIn);
            generMonitor.add(producer);

            // Falls back to the strip table itself when no separate load table was created.
            TokenLoader loader = createLoader(tableToLoad == null ? strp_table : tableToLoad,
                    directLoadInd, strp_table, threads,
                    producer, globalNoLoggingIndicator);

            for (MonitorableThread i : loader.getMonitorThreads()) {
                generMonitor.add(i);
            }

            // Create all the worker threads, assigning them a number,
            // add them to the monitor and start them.
            for (int i = 0; i < threads; i++) {
                // All workers share one loader. For JDBC loading each worker thread still sends
                // through its own Sender.
                keyWorker[i] = new TokenizeWorker(i, producer, loader);
                generMonitor.add(keyWorker[i]);
                keyWorker[i].start();
            }

            // Workers are already running when the producer starts, and the loader starts only
            // after both.
            producer.start();

            try {
            	loader.start();

                // wait for the producer to be done
                producer.join();
                log.info("Java Tokenize Process producer completed");
                total_bo_records += producer.getRecordCount();
                total_records += producer.getCallsToDB();

                // Wait for all workers complete
                for (int i = 0; i < threads; i++) {
                    // Workers are joined one by one and their counts summed. The loader is closed
                    // only after every worker has ended, so no put can follow close.
                    keyWorker[i].join();
                    total_keys += keyWorker[i].getKeyCount();
                    total_denorm += keyWorker[i].getRecordCount();
                }

                log.info("Java Tokenize Process workers completed");

                // All done get the times and totals for end display
                log.info("Tokenize Summary");
                log.info("================");
                log.info("Total BO Records read:" + total_bo_records);
                log.info("Total Records read   :" + total_records);
                log.info("Keys generated       :" + total_keys);
                log.info("Total time used: " + timer.toStringLong());

                // Finish loading the data
                loader.close();

            } catch (InterruptedException ie) {
                // Any failure here becomes SIP-16127. The finally block can still replace it with
                // a monitor failure, because an exception thrown from finally discards the one in
                // flight.
                log.error("Could not join to all executing processes", ie);
                ie.printStackTrace();
                throw new SipException("SIP-16127",
                        "Tokenize", null, ie);
            } catch (Exception e) {
                log.error("Process failed", e);
                throw new SipException("SIP-16127",
                        "Tokenize", null, e);

            }
        } finally {
        	// The monitor is stopped and joined on every exit, both success and failure, before
        	// its failure state is read.
        	generMonitor.interrupt();
            // Cleanup any existing threads.
            try {
                generMonitor.join();
            } catch (InterruptedException ie) {
                log.error("Could not join to all executing processes", ie);
                ie.printStackTrace();
                throw new SipException("SIP-16127",
                        "Tokenize", null, ie);
            }

            // If one of the workers throws an exception, whether it handles it
            // or not, the job should fail. Exceptions means that the job is no
            // longer being run.
            // an Error occurred, fail the job.
            //
            if (generMonitor.getFailedInd()) {
                // Checks in order: a thread's Exception, then its Error, then a generic message. A
                // failed run always ends in SIP-16126.
                Exception problemException = generMonitor.getFailureException();
                if (problemException != null) {
                    log.error(
                            "At least one thread had an Exception and the job was shut down, check logs for further details",
                            problemException);
                    String[] err = { "Tokenize",
                            problemException.getLocalizedMessage() };
                    throw new SipException("SIP-16126", err, null, null);
                } else {
                    Error problemError = generMonitor.getFailureError();
                    if (problemError != null) {

                        log
                                .error(
                                        "At least one thread had an Error and the job was shut down, check logs for further details",
                                        problemError);
                        String[] err = { "Tokenize",
                                problemError.getLocalizedMessage() };
                        throw new SipException("SIP-16126", err, null, null);
                    }
                    log.error("At least one thread failed without an Exception or Error and the job was shut down, check logs for further details");
                    String[] err = { "Tokenize", "thread failed without an Exception or Error" };
                    throw new SipException("SIP-16126", err, null, null);
                }

            }
        }
        return total_denorm;
    }

	public boolean isIndexRebuildRequired() {
		return isIndexRebuildRequired;
	}
	
	public SSAData getSSADataFromDatabase(Connection connection, String rowidObject, String strpTableName) throws SipException {
	    long timer = System.currentTimeMillis();
	    // The connection argument hides the field of the same name and is passed on to the
	    // producer.
	    SSAData sd = apiProducer.getBOData(connection, rowidObject);
	    int dbCalls = 0;
	    if((sd != null) && (sd.hasData())) {
	      // The "000" pattern pads numbers to three digits, so 7 becomes "007". buildRec runs only
	      // for non-null data that has content, and a null result is returned as-is.
	      DecimalFormat myFormatter = new DecimalFormat("000");
	      sd.buildRec(myFormatter);
	      dbCalls = sd.getDBCalls();
	     
	    }
	    timer = System.currentTimeMillis() - timer;
	    log.debug("Tokenize finished, Records Denormalized:" + dbCalls + " Total time:" + timer + "ms");
	    return(sd);
	}
	
    public void setSSADatatoDatabase(Connection conn, String strpTable, SSAData sd)
			throws SipException {

        // Save the data to the table
		if (sd.getNumberOfSSAKeys() > 0) {
			// A record with no SSA keys is not written.
			GenerWriter.insertSingle(conn, sd, strpTable);
		}
	}
	
    public void close()
    throws SipException {

		// Does nothing if tokenizeAPIPrepare was never called.
		if (apiProducer != null) apiProducer.closeTabs();
    }

	TokenLoader createLoader(String table, int isDirect, String stripTable, int nThreads, TokenizeProducer producer, boolean isNoLogging)
			throws ReposException {
		final boolean fileLoad;

		// Check the actual database type of the connection
		if (DatabaseType.SQLSERVER.equals(DatabaseType
				.getDatabaseType(connection))) {
			fileLoad = false;
		} else {

			// Determine file loading (of new) vs native database loading (of
			// old/new databases)
			fileLoad = AppProperties.getInstance().getBooleanProperty(
					"cmx.server.tokenize.file_load", true);
		}
		
		final TokenLoader loader;
		if (fileLoad) {
			log.info("File or native database loading is used");
			loader = new FileTokenLoader(baseLoaderFilename, isDirect, connectiondata, table, stripTable, nThreads,isNoLogging);
		} else {
			log.info("Jdbc loading is used");
			loader = new JdbcTokenLoader(connectiondata, table);
		}
		return loader;
	}

	/**
	 * Returns a SQL expression to embed in later statements, not a bare value. On SQL Server it is
	 * a CONVERT(DATETIME, ..., 121) built from the fetched Timestamp. On other databases it is
	 * TO_TIMESTAMP wrapping the TO_CHAR text in the same format mask, so both ends of the round
	 * trip match.
	 */
	private final String getTimeBeforeTokenize(ReposBaseObject baseObject, String rowidJobCtrl) throws SipException {
		
		// The lock is held only while the database timestamp is read, and is released afterwards.
		// The release also runs when an exception is thrown.
		StripBase.applyLock(connectiondata, connection, baseObject, true, "B", rowidJobCtrl, -1, null);
		//Set the time we use in the Script to only delete records that were added before the tokenize started
		String timeBeforeTokenize = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			if (DatabaseType.SQLSERVER.isSameDatabase(connectiondata.getDatabaseType())) {
				rs = stmt.executeQuery("SELECT CURRENT_TIMESTAMP");
				rs.next();
				Timestamp ts = rs.getTimestamp(1);
			    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			    timeBeforeTokenize = " CONVERT(DATETIME, '" + df.format(ts)
			        + "', 121) ";
			}
			else {
				Dialect dialect = Dialect.getDialect(connectiondata.getDatabaseType());
				String tsFormat = "DD/MM/YYYY HH24:MI:SS.FF3";
				// The dialect adds its dummy-table clause so that a SELECT with no real table is
				// valid on that database.
				rs = stmt.executeQuery("SELECT TO_CHAR(CURRENT_TIMESTAMP,'" + tsFormat + "')" + dialect.getFromDummyTable());
				rs.next();
				timeBeforeTokenize = rs.getString(1);
			    // Format example 22/01/2014 17:10:30.523
			    timeBeforeTokenize = "TO_TIMESTAMP('" + timeBeforeTokenize + "','" + tsFormat + "')";
			}

        } 
		catch (SQLException e) {
             // Any SQL failure becomes SIP-16261, and the finally block still releases the lock.
             throw new SipException("SIP-16261", e.getMessage(), null, e);
        }
		finally {
			DBUtil.closeQuietly(rs);
			DBUtil.closeQuietly(stmt);
			StripBase.applyLock(connectiondata, connection, baseObject, false, "B", rowidJobCtrl, -1, null);
		}

        
        return timeBeforeTokenize;

	}

}
