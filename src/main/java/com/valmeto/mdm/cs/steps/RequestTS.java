package com.valmeto.mdm.cs.steps;

/**
 * The timestamp of the composite service request running on the current thread. All records that
 * one request writes get the same timestamp in their system columns. Outside a request the
 * current time is used.
 */
public final class RequestTS {

    /**
     * One value per thread. A thread where init() was never called has none, so get() falls back
     * to the current time.
     */
    private static final ThreadLocal<Long> TIMESTAMP = new ThreadLocal<Long>();

    /**
     * Static helpers only; no instances.
     */
    private RequestTS() {
    }

    /**
     * Starts a request on the current thread: its timestamp is the current time.
     */
    public static void init() {
        // Each call restarts the request, so a second init() on the same thread gives it a new
        // timestamp.
        TIMESTAMP.set(Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Ends the request on the current thread.
     */
    public static void clear() {
        // Without this a pooled thread keeps the value, and code run on it later outside a request
        // would get the old timestamp instead of the current time.
        TIMESTAMP.remove();
    }

    /**
     * Returns the timestamp of the current request.
     *
     * @return the request timestamp in milliseconds, or the current time outside a request
     */
    public static long get() {
        return getOrElse(System.currentTimeMillis());
    }

    /**
     * Returns the timestamp of the current request, or a given time outside a request.
     *
     * @param defaultTimestamp the time to return outside a request, in milliseconds
     * @return the request timestamp in milliseconds
     */
    public static long getOrElse(long defaultTimestamp) {
        Long timestamp = TIMESTAMP.get();
        // A null here means no request is running on this thread.
        return timestamp != null ? timestamp.longValue() : defaultTimestamp;
    }
}
