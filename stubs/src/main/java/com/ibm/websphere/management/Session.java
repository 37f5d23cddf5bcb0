/*
 * Stand-in for the application server's admin client, which can't be had here:
 * a configuration session, the unit in which configuration changes are made and saved.
 */
package com.ibm.websphere.management;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A configuration session. Each new session has its own id.
 */
public class Session implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final long id;

    /**
     * Creates a new session with a fresh id.
     */
    public Session() {
        this.id = NEXT_ID.getAndIncrement();
    }

    /**
     * Names the session by its id.
     */
    @Override
    public String toString() {
        return "Session " + id;
    }
}
