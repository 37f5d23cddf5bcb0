package com.torsanor.util.clock;

/**
 * Listener that is notified by the <code>ClockManager</code> when its alarm period has elapsed
 * or when it requests an alarm.
 */
public interface ClockListener
{

    /**
     * This method will be called when the alarm period has elapsed or the listener has asked to
     * be alerted on the current tick.
     */
    public void alarm();

    /**
     * Polled on every tick; returning true fires alarm() now and restarts the period count from
     * zero, whatever the count had reached.
     */
    public boolean isAlarmRequested();

}
