package com.quanotro.mrm.util.threads;

import com.quanotro.common.SipException;

/**
 * Contract used by ThreadMonitor to poll a worker for failure and to stop it.
 */
public interface MonitorableThread {

	/**
	 * returns string about the thread
	 * @return
	 */
	public String getinfo();
	
	/**
	 * interrupts the thread, needs to force object to shutdown errored
	 */
	public void error_interrupt();
	
	/**
	 * true if there was some kind of error, Exception or Error
	 * @return
	 */
	public boolean getFailureFlag();
	
	/**
	 * method to flag that something has gone wrong and that processing needs to stop
	 * @param f
	 */
	public void setFailureFlag(boolean f);
	
	/**
	 * method to flag  that something has gone wrong and that processing needs to stop.
	 * @param f
	 * @param e sets exception which is the cause of the problem
	 */
	public void setFailureFlag(boolean f,Exception e);
	
	/**
	 * Returns exception which caused processing to stop
	 * @return
	 */
	public Exception getFailureException();

	/**
	 * Returns error which caused processing to stop
	 * @return
	 */
	public Error getFailureError();
	
	
	/**
	 * Work body; InterruptedException is how a shutdown from error_interrupt is expected to
	 * arrive.
	 */
	public void realRun() throws InterruptedException, SipException;
}
