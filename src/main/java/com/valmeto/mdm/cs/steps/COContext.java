/*
 * Keeps the name of the CO being processed on the current thread. getContext returns null until
 * setContext runs on that thread. clearContext removes the value so a reused thread does not carry
 * it forward.
 */
package com.valmeto.mdm.cs.steps;

/**
 * Current CO Context, held per thread in a thread local.
 */
public class COContext {

    private static final ThreadLocal<COContext> CO_CONTEXT_THREAD_LOCAL = new ThreadLocal<>();

    private String coName;

    public COContext(String coName) {
        this.coName = coName;
    }

    public String getCoName() {
        return coName;
    }

    public static void setContext(COContext context) {
        CO_CONTEXT_THREAD_LOCAL.set(context);
    }

    public static COContext getContext() {
        return CO_CONTEXT_THREAD_LOCAL.get();
    }

    public static void clearContext(){
        CO_CONTEXT_THREAD_LOCAL.remove();
    }
}
