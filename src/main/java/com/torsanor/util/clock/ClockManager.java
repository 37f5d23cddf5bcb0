package com.torsanor.util.clock;

import com.torsanor.util.AppProperties;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Clock management is a very easy way to implement periodic events associated with class.  By
 * registering an interface will receive alarms based on the time period.
 * 
 * Clock listeners will get ticked at different times depending upon the tick interval against
 * a specific alarm period.
 */
public class ClockManager {

	/**
	 * Singleton instance.
	 */
	private static ClockManager instance = new ClockManager();

	/**
	 * This map will house all of the listeners that register for alarms.  As such the map should
	 * probably be synchronized in order to have a bettery quality of service.
	 */
	private HashMap listeners = new HashMap();

	private static Category log = Category.getInstance(ClockManager.class);

	/** Milliseconds between clock ticks. */
	private long tickInterval;

	/** Background thread to perform clock tick. */
	private ClockMonitor clockMonitor;

	/**
	 * The constructor is set to private.  The get instance method will be used to keep a singleton
	 * reference to this class.
	 */
	private ClockManager()
	{
		// Default of one minute between ticks, used when the property is not set.
		int interval = 60000;
		// The interval is read once, when the singleton is built; changing the property later has
		// no effect on a running clock.
		tickInterval = AppProperties.getInstance().getIntProperty("cmx.server.clock.tick_interval",
				interval);
	}

	/**
	 * Retrieve a reference to the singleton instance.
	 * 
	 * @return <code>ClockManager</code>
	 */
	public static ClockManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Start the thread that ticks the listeners
	 */
	public void startClock()
	{
		/**
		 * If we are already running then we don't need to restart the clock
		 */
		log.debug("Starting clock");
		// Only one monitor thread may run; a second start while one is live is ignored.
		if (clockMonitor == null) {
			clockMonitor = new ClockMonitor(this);
			clockMonitor.start();
			log.debug("Clock started");
		}
	}
	
	/**
	 * Stop ticking the timer.
	 */
	public void stopClock()
	{
		log.debug("Stopping clock");
		/**
		 * If the clock monitor is not null then we want to kill us so we don't continue to
		 * interrupt the system with the re-current clock ticking process.
		 */
		if (clockMonitor != null) {
			// The flag is checked after each sleep, so the old thread may tick once more before it
			// ends, up to one tick interval later.
			clockMonitor.stopTicking();
			// Clearing the reference lets startClock() create a new monitor even while the old
			// thread is still finishing its last sleep.
			clockMonitor = null;
			log.debug("Data changes monitoring stopped");
		}
	}

	/**
	 * Add a clock listener to this manager.  
	 * 
	 * @param key  the key under which the listener is stored.
	 * @param listener  Pass in a refernece to the listener to be called.
	 * @param alarmPeriod  Represents the period over which the alarm will be executed.
	 */
	public void addListener(String key, ClockListener listener, long alarmPeriod)
	{
		/**
		 * Create a wrapper for the clock listener that houses the clock data.
		 */
		ClockListenerWrapper wrappedListener = new ClockListenerWrapper( listener, alarmPeriod );
		// A second add under the same key replaces the earlier listener and its tick count starts
		// over at zero.
		listeners.put( key, wrappedListener );
	}

	/**
	 * One could remove a listener if so desires.
	 * 
	 * @param key  pass in the key of the stored map.
	 */
	public void removeListener( String key )
	{
		// Removing an unknown key does nothing.
		listeners.remove( key );
	}

	/**
	 * This is the method that will be executed on every real time tick.  For every listener on
	 * the registered listeners map this method will determine if the alarm period has been
	 * reached or not.  If it has been reached then an alarm will be sent to the listener and
	 * that listener will have its tick counter reset.
	 */
	public void clockTick()
	{
            /**
             * Loop through all the listeners, determine which ones to notify and then notify them.
             */
            Iterator iter = listeners.values().iterator();
            // The map is not synchronized, so adding or removing a listener from another thread
            // during this loop can throw ConcurrentModificationException; the monitor logs it and
            // the rest of that tick is skipped.
            while(iter.hasNext()) {
                /**
                 * Values in the map are stored as objects.  Convert the value
                 * to a <code>ClockListenerWrapper</code>.
                 */
                ClockListenerWrapper listener = (ClockListenerWrapper)iter.next();
                
                /**
                 * Retrieve the current number of ticks
                 */
                long currentTick = listener.getCurrentTick();
                // Example: with an alarm period of 3, the count goes 1, 2, 3; on 3 the listener is
                // alarmed and the count goes back to 0.
                currentTick++;

                /**
                 * If the current tick matches the alarm period or the listener requested an
                 * alarm then send an alarm to the <code>ClockListener</code> and reset the tick
                 * counter to zero.
                 */
                if( currentTick == listener.getAlarmPeriod() || listener.isAlarmRequested() )  {
                    // Resetting before alarm() means a throwing listener still has its count
                    // cleared in the wrapper only if setCurrentTick is reached, which an exception
                    // skips.
                    currentTick = 0;
                    listener.alarm();
                }

                /**
                 * Always set the current tick.
                 */
                listener.setCurrentTick( currentTick );
            }
	}

	/**
	 * This method will return the tick interval allowing any caller or ticking thread to determine
	 * how long to wait between ticks.
	 * 
	 * @return <code>long</code> the tick interval.
	 */
	public long getTickInterval()
	{
		return tickInterval;
	}

	/**
	 * In order to make this instance work correctly we need to keep track of three different
	 * pieces of information per clock listener.  The first being the clock listener itself.  The
	 * second is the number of ticks that is needed in order for the clock listener to receive
	 * alarms.  The third and final piece of information is the counter, which represents the number
	 * of ticks since the listener was last alarmed.
	 */
	public static class ClockListenerWrapper implements ClockListener
	{
		/**
		 * The wrapped listener is not checked for null; a null one fails only on its first tick.
		 */
		private ClockListener listener;

		private long alarmPeriod;

		private long currentTick;

		/**
		 * Standard constructor taking in all the relevent items.
		 * 
		 * @param listener  the clock listener
		 * @param alarmPeriod  number of ticks over which alarms will be sent out.
		 */
		public ClockListenerWrapper(ClockListener listener, long alarmPeriod)
		{
			this.listener = listener;
			this.alarmPeriod = alarmPeriod;
			this.currentTick = 0;
		}

		@Override
		public void alarm()
		{
			listener.alarm();
		}

		/**
		 * Retrieve the alarm period.
		 * 
		 * @return <code>long</code>
		 */
		public long getAlarmPeriod()
		{
			return alarmPeriod;
		}

		/**
		 * Set the alarm period, should this ever need to change.
		 * 
		 * @param alarmPeriod
		 */
		public void setAlarmPeriod(long alarmPeriod)
		{
			this.alarmPeriod = alarmPeriod;
		}

		/**
		 * Retrieve the current tick count.
		 * 
		 * @return <code>long</code>
		 */
		public long getCurrentTick()
		{
			return currentTick;
		}

		/**
		 * Set the current tick, should this ever need to change.
		 * 
		 * @param currentTick  the current tick
		 */
		public void setCurrentTick(long currentTick)
		{
			this.currentTick = currentTick;
		}
		
        @Override
        public boolean isAlarmRequested()
        {
            return listener.isAlarmRequested();
        }

	}
	
	/**
	 * Non-daemon thread: while it is running it keeps the JVM alive until stopClock() is called.
	 */
	private class ClockMonitor extends Thread {
		private final Logger log = Logger.getLogger(ClockMonitor.class);
		private final ClockManager clockManager;
		
		ClockMonitor(ClockManager clockManager)
		{
			this.clockManager = clockManager;
		}
		
		/**
		 * Not volatile, so another thread's stopTicking() may be seen late by this loop.
		 */
		private boolean continueTicking = true;
		
		@Override
		public void run() {
			log.debug("ClockManager monitoring thread started");
			try {
				// The body runs once before the flag is checked, so the first tick happens at once
				// on start.
				do {
	                                try {
	                                        // This prevents an uncaught error from stopping the clock.
	                                        clockManager.clockTick();
	                                }
	                                catch(Throwable e )
	                                {
	                                    log.error("There was an error when trying to update clock tick data",
	                                            e );
	                                }
                                        // Sleep should be last statement so the error handlers happen right after the tick
					sleep(clockManager.getTickInterval());
				} while (continueTicking);
			} catch (InterruptedException e) {
				// An interrupt ends the thread for good, while clockMonitor still refers to it, so
				// startClock() will not start a new one.
				log.fatal("There was an interrupt exception when monitoring clock.  Thread aborting.", e);
			}
		}
		
		void stopTicking() {
			continueTicking = false;
		}
		
	}

}
