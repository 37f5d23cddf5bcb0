package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to an {@link AuditRequest}: the rowid of the audit entry written.
 */
public class AuditResponse extends QuanotroResponse {

    /**
     * Fixed at 1 so that serialized responses stay readable across compatible changes to this
     * class.
     */
    private static final long serialVersionUID = 1L;

    /** Rowid of the audit entry written. */
    private String rowidAudit;

    /**
     * Creates an empty instance.
     */
    public AuditResponse() {
    }

    /**
     * Returns the rowid of the audit entry written.
     *
     * @return the rowid of the audit entry written
     */
    public String getRowidAudit() {
        return rowidAudit;
    }

    /**
     * Sets the rowid of the audit entry written.
     *
     * @param rowidAudit the rowid of the audit entry written
     */
    public void setRowidAudit(String rowidAudit) {
        // Null on an empty instance until the rowid of the written entry is set.
        this.rowidAudit = rowidAudit;
    }
}
