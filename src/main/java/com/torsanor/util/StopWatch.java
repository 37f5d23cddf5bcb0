package com.torsanor.util;

import java.io.Serializable;

/**
 * Measures elapsed wall-clock time in milliseconds. A new watch is running. The total time adds up
 * the running periods between start and stop; the lap time is the time since the last lap mark,
 * which {@link #start()}, {@link #reset()}, {@link #restart()} and every lap reading set.
 */
public class StopWatch implements Serializable {

  /**
   * Time accumulated by the running periods that have ended.
   */
  private long accumTime;

  /**
   * Start of the current running period.
   */
  private long startTime;

  /**
   * Time of the last lap mark.
   */
  private long lapStartTime;

  private boolean running;

  /**
   * Creates a running watch.
   */
  public StopWatch() {
    // A new watch runs from construction, with the total and the lap both measured from now.
    restart();
  }

  /**
   * Starts the watch if it is stopped, keeping the accumulated time, and sets the lap mark.
   */
  public void start() {
    long now = System.currentTimeMillis();
    // Starting a watch that already runs keeps its current period and only moves the lap mark.
    if (!running) {
      startTime = now;
      running = true;
    }
    lapStartTime = now;
  }

  /**
   * Stops the watch; the time of the current running period is added to the total.
   */
  public void stop() {
    // Stopping twice adds nothing the second time.
    if (running) {
      accumTime += System.currentTimeMillis() - startTime;
      running = false;
    }
  }

  /**
   * Sets the total time to zero and the lap mark to now; a running watch keeps running.
   */
  public void reset() {
    long now = System.currentTimeMillis();
    accumTime = 0;
    // Moving startTime drops the running period so far from the total, while the running flag
    // stays as it was.
    startTime = now;
    lapStartTime = now;
  }

  /**
   * Sets the total time to zero and starts the watch.
   */
  public void restart() {
    reset();
    running = true;
  }

  /**
   * Sets the time accumulated so far, e.g. to report a sum of other watches.
   *
   * @param accumTime the accumulated time in milliseconds.
   */
  public void setAccumTime(long accumTime) {
    this.accumTime = accumTime;
    // The running period restarts now, so time elapsed before this call is not added on top of the
    // given total.
    this.startTime = System.currentTimeMillis();
  }

  /**
   * Returns the total time: the accumulated time plus the current running period.
   *
   * @return the total time in milliseconds.
   */
  public long getTotalTime() {
    // A stopped watch reports only the accumulated time.
    return accumTime + (running ? System.currentTimeMillis() - startTime : 0);
  }

  /**
   * Returns the time since the last lap mark and sets the lap mark to now.
   *
   * @return the lap time in milliseconds.
   */
  public long getLapTime() {
    long now = System.currentTimeMillis();
    // Each reading moves the lap mark, so two readings in a row measure consecutive intervals.
    long lapTime = now - lapStartTime;
    lapStartTime = now;
    return lapTime;
  }

  /**
   * Returns the lap time, see {@link #getLapTime()}, as text.
   *
   * @return the lap time, e.g. "1234 ms".
   */
  public String lapTimeToString() {
    return timeToString(getLapTime());
  }

  /**
   * Returns the total time in hours, minutes, seconds and milliseconds.
   *
   * @return the total time, e.g. "0:01:02.345".
   */
  public String toStringLong() {
    return timeToStringLong(getTotalTime());
  }

  /**
   * Returns the total time as text.
   *
   * @return the total time, e.g. "1234 ms".
   */
  @Override
  public String toString() {
    return timeToString(getTotalTime());
  }

  /**
   * Formats a time in milliseconds, e.g. "1234 ms".
   */
  private static String timeToString(long millis) {
    return millis + " ms";
  }

  /**
   * Formats a time in milliseconds as hours, minutes, seconds and milliseconds.
   *
   * @param millis the time in milliseconds.
   * @return the time as h:mm:ss.SSS, e.g. "0:01:02.345".
   */
  public static String timeToStringLong(long millis) {
    // The sign is split off so that the fields print without minus signs, e.g. -62345 gives
    // "-0:01:02.345".
    String sign = millis < 0 ? "-" : "";
    long value = Math.abs(millis);
    // Hours do not wrap at 24, e.g. 90000000 ms gives "25:00:00.000".
    long hours = value / 3600000;
    long minutes = (value / 60000) % 60;
    long seconds = (value / 1000) % 60;
    long milliseconds = value % 1000;
    return String.format("%s%d:%02d:%02d.%03d", sign, hours, minutes, seconds, milliseconds);
  }
}
