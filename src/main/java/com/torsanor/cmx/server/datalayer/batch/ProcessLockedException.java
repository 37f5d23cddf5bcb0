/*
 * Checked exception that keeps a numeric error code and message in fields and puts both into its
 * message text.
 */
package com.torsanor.cmx.server.datalayer.batch;

public class ProcessLockedException extends Exception {

    private static final long serialVersionUID = 6683138602939180161L;

    private int errCode = 0;
    private String errMsg = "";

    public ProcessLockedException(int errCode, String errMsg) {
        super("Database errpr: " + errCode + ", " + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
