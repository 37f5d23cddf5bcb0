/*
 * Times SIF request processing with a StopWatch and writes lap and total times to a named log4j
 * category at debug level.
 */
package com.quanotro.sif.server;

import com.torsanor.util.StopWatch;

import org.apache.log4j.Logger;

/**
 * Logs performance informations about sif bus request processing
 */
public class SifPerformanceLogger {
    private StopWatch sw;
    private Logger logger;
    
    public SifPerformanceLogger(String logCategory) {
        logger  = Logger.getLogger(logCategory);
        sw = new StopWatch();
        // Stopping and resetting leaves the watch idle at zero, so timing begins only when start()
        // is called.
        sw.stop();
        sw.reset();
    }
    
    public void debugLapTime(String message) {
        // The timing text is only built when debug logging is on for the category.
        if (logger.isDebugEnabled()) {
            logger.debug(message + " => " + sw.lapTimeToString());
        }
    }
    
    public void debugTotalTime() {
        if (logger.isDebugEnabled()) {
            logger.debug(" Total Time =>" + sw);
        }
    }
    
    public void debug(String message) {
        if (logger.isDebugEnabled()) {
            logger.debug(message 
                + " => Lap Time = " + sw.lapTimeToString() 
                + ", Total Time = " + sw);
        }
    }
    
    public void start() {
        sw.start();
    }
    
    public void stop() {
        sw.stop();
    }
    
    public void restart() {
        sw.restart();
    }
    
    public void reset() {
        sw.reset();
    }
}
