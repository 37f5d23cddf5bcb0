package com.quanotro.common.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Wraps JDBC connections so that opening and closing them is logged (at debug level) with the
 * database, the time spent getting the connection, how long it stayed open and the context word
 * of the thread that used it.
 */
public final class ConnectionLogger implements InvocationHandler {

    private static final Logger LOG = Logger.getLogger(ConnectionLogger.class);

    /**
     * Word naming what the current thread works on (e.g. a class name), added to the log lines.
     */
    private static final ThreadLocal<String> CONTEXT_WORD = new ThreadLocal<String>();

    /**
     * Source of the numbers that tell the logged connections apart.
     */
    private static final AtomicLong COUNTER = new AtomicLong();

    private final Connection connection;
    private final String name;
    private final long id;
    private final long openTime;

    private ConnectionLogger(Connection connection, String name, long id, long openTime) {
        this.connection = connection;
        this.name = name;
        this.id = id;
        this.openTime = openTime;
    }

    /**
     * Sets the context word of the current thread; null clears it.
     *
     * @param contextWord
     *            the word, e.g. the name of the class doing the work
     */
    public static void setThreadLocalContextWord(String contextWord) {
        if (contextWord == null) {
            // Uses remove rather than set(null), so a pooled thread keeps no entry once the word
            // is cleared.
            CONTEXT_WORD.remove();
        } else {
            CONTEXT_WORD.set(contextWord);
        }
    }

    /**
     * Wraps a connection so that its use is logged, and logs that it was opened.
     *
     * @param connection
     *            the connection to wrap
     * @param name
     *            the name to log it under, e.g. the database name
     * @param openMessage
     *            extra text for the open line, e.g. the URL and user
     * @param startTimeBeforeGetConnection
     *            the time (ms) at which getting the connection started
     * @return the wrapped connection
     */
    public static Connection newConnectionLogger(Connection connection, String name, String openMessage,
            long startTimeBeforeGetConnection) {
        long now = System.currentTimeMillis();
        // The counter is shared by all threads, so every wrapped connection gets its own number,
        // starting at #1. The open time is taken after the connection was obtained, so "opened in"
        // covers only the wait and "closed after" starts from here.
        ConnectionLogger handler = new ConnectionLogger(connection, name, COUNTER.incrementAndGet(), now);
        if (LOG.isDebugEnabled()) {
            LOG.debug(handler.prefix() + "opened in " + (now - startTimeBeforeGetConnection) + " ms, " + openMessage);
        }
        // The proxy implements only Connection, so it cannot be cast to a driver's own connection
        // class. Calls such as unwrap go to the real connection through invoke.
        return (Connection) Proxy.newProxyInstance(ConnectionLogger.class.getClassLoader(),
                new Class[] { Connection.class }, handler);
    }

    /**
     * Passes each call on to the connection; close is logged with the time the connection was
     * open.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Logged before the call, so a close that then throws is still logged. Repeated close
        // calls are logged each time.
        if ("close".equals(method.getName()) && LOG.isDebugEnabled()) {
            LOG.debug(prefix() + "closed after " + (System.currentTimeMillis() - openTime) + " ms");
        }
        try {
            return method.invoke(connection, args);
        } catch (InvocationTargetException e) {
            // Rethrows what the connection threw, e.g. the SQLException, instead of the reflection
            // wrapper.
            throw e.getTargetException();
        }
    }

    /**
     * The start of each log line: connection number, name and thread context word.
     */
    private String prefix() {
        // Read on the thread that logs, which for close may not be the thread that opened the
        // connection.
        String contextWord = CONTEXT_WORD.get();
        return "Connection #" + id + " (" + name + (contextWord == null ? "" : ", " + contextWord) + ") ";
    }
}
