package com.quanotro.mrm.util.threads;

import com.torsanor.util.AppProperties;
import com.torsanor.util.StopWatch;
import com.quanotro.common.SipException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 
 * Instructions for adding performance info logging to a thread. 1) in realRun, add your thread starting to loginfo, then
 * show your final status using loginfo as well.
 * 
 * 2) override getPerfString() with the stats that will print along with the thread name.
 * 
 * 3) enable the output using the property cmx.server.match.performance.info
 */
public abstract class MatchThread extends Thread implements MonitorableThread {

	/**
	 * Set once realRun fails; ThreadMonitor polls this to decide whether to shut down every thread
	 * it watches.
	 */
	private boolean threadFailed = false;
	private Exception failureException = null;
	private Error failureError = null;

	protected Logger log; 
	protected long runTime;
	protected boolean perfInfo;
	
	public MatchThread() {
		log = Logger.getLogger(getClass());
		// Read once per thread, so changing the property affects only threads created after that.
		perfInfo = AppProperties.getInstance().getBooleanProperty("cmx.server.match.performance.info", false);
	}
	
	/**
	 * Only sends an interrupt; the thread stops only if realRun checks for it or is blocked in a
	 * call that throws InterruptedException.
	 */
	public void error_interrupt() {
		this.interrupt();
	}

	public String getinfo() {
		return getName() + " " + toString();
	}

	public void setFailureFlag(boolean f) {
		threadFailed = f;
	}

	public void setFailureFlag(boolean f, Exception e) {
		threadFailed = f;
		failureException = e;
	}
	
	public void setFailureFlag(boolean f, Error e) {
		threadFailed = f;
		failureError = e;
	}

	public boolean getFailureFlag() {
		return threadFailed;
	}

	public Exception getFailureException() {
		return failureException;
	}
	
	public Error getFailureError() {
		return failureError;
	}	

	/**
	 * commits or rolls back the connection, then closes it
	 * 
	 * @param connToClose
	 * @param commitFlag
	 */
	protected void closeConnection(Connection connToClose, boolean commitFlag) throws SipException {
		// A null connection is ignored. If commit or rollback throws, close is skipped and the
		// connection stays open.
		try {
			if (connToClose != null) {
				if (commitFlag) {
					connToClose.commit();
				}
				else {
					connToClose.rollback();
				}	
				connToClose.close();
			}
		}
		catch (SQLException e) {		
			throw new SipException("SIP-16028", e.getMessage(), null, e);
		}
	}	

	/**
	 * currently only output DEBUG logs.
	 * 
	 * @param inStr
	 */
	protected void logwrite(String inStr) {
		log.debug(inStr);
	}

	/**
	 * This is the sequence that will be run when the thread is started.Typically this in turn calls a realRun in the
	 * concrete class.
	 * 
	 * It first starts a timer which will be used to print run time info in the summary log, (at INFO level only if
	 * performance stats are asked for through a property)
	 */
	public void run() {

		StopWatch timer = new StopWatch();
		loginfo("Starting " + this.getName());

		try {
			realRun();
		}
		catch (InterruptedException e) {
			log.error("Shutting down due to External Interupt, something failed");
			// No cause is recorded for an interrupt; ThreadMonitor.checkResults still fails the job
			// for this thread alone.
			setFailureFlag(true);

		}
		catch(Exception e) {
            log.error("caught OTHER exception", e);
            e.printStackTrace();
			setFailureFlag(true, e);
		}
		catch(Error e) {
            log.error("caught OTHER Error", e);
            e.printStackTrace();
			setFailureFlag(true, e);
		}

		// Run time is recorded even after a failure, so the summary always reports it.
		runTime = timer.getLapTime();
		loginfo(getRunTimeString());
	}

	/**
	 * Typically, this will print status info, the status string will only print if that thread
	 * has started making progress. It will print in this sequence: Status, then performance String (if property as
	 * enabled) and finally if the thread is done, then the final run time (hours minutes seconds) if the perf property
	 * is enabled.
	 */
        public String toString() {
		String str = getStatusString();
		// Perf and run-time text are added only once the thread has started, and run time only
		// after it ends.
		if (perfInfo && getState() != Thread.State.NEW ) {
			str += ". " + getPerfString();
			if (getState() == Thread.State.TERMINATED) {
				str += ". " + getRunTimeString();
			}
		}
		return str;
	}

	/**
	 * should be over ridden for this to be useful, this is a performance String both in terms of status for the thread
	 * progress and in some case information coming out about the performance of the step/job.
	 * 
	 */
	protected String getPerfString() {
		return "";
	}

	/**
	 * if a thread is both asked for perfStats and has a status that it worth knowing, this should be implemented if
	 * required actual status will be in percentage.
	 * 
	 */
	protected String getStatusString() {
		return "";
	}


    protected void logDebug(String Data, String jobId) {
        log.debug("[" + jobId + "] " + Data);
    }
    
    protected void logInfo(String Data, String jobId) {
        log.info("[" + jobId + "] " + Data);
    }

    protected void logError(String Data, Exception e, String jobId) {
        log.error("[" + jobId + "] " + Data,e);
    }
    protected void logError(String Data, String jobId) {
        log.error("[" + jobId + "] " + Data);
    }
    
    protected void logTrace(String Data, String jobId) {
        log.trace("[" + jobId + "] " + Data);
    }  
	
	/**
	 * The same message goes to INFO when performance info is on, otherwise to DEBUG.
	 */
	protected void loginfo(String Data) {
        	if (perfInfo) {
        		log.info(Data);
        	}else {
        		log.debug(Data);
        	}
			}
	
	protected String getRunTimeString() {
		String runTimeStr = StopWatch.timeToStringLong(runTime);
		return String.format("%s completed in %s", getName(), runTimeStr);
	}
	

}
