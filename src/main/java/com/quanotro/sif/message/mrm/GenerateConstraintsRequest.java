package com.quanotro.sif.message.mrm;

/**
 * Request to generate the database constraints of a table. The table name comes from
 * {@link ExecuteBatchRequest}.
 */
public class GenerateConstraintsRequest extends ExecuteBatchRequest {

    private static final long serialVersionUID = 1L;

    /** The constraints to generate: FK, NI, PK, UI, UK, NP, NF or ALL. */
    private String scope;

    /** Whether the job stops at the first constraint that fails. */
    private boolean abortOnFail;

    /** Whether generated foreign keys are left disabled. */
    private boolean setFkDisabled;

    /** Whether the table is analyzed after the constraints are generated. */
    private boolean analyze;

    /**
     * Creates an empty instance.
     */
    public GenerateConstraintsRequest() {
    }

    /**
     * Returns the constraints to generate: FK, NI, PK, UI, UK, NP, NF or ALL.
     *
     * @return the constraints to generate: FK, NI, PK, UI, UK, NP, NF or ALL
     */
    public String getScope() {
        return scope;
    }

    /**
     * Sets the constraints to generate: FK, NI, PK, UI, UK, NP, NF or ALL.
     *
     * @param scope
     *            the constraints to generate: FK, NI, PK, UI, UK, NP, NF or ALL
     */
    public void setScope(String scope) {
        // Any String is accepted. The listed values are not enforced here, and case is kept as
        // passed.
        this.scope = scope;
    }

    /**
     * Returns whether the job stops at the first constraint that fails.
     *
     * @return whether the job stops at the first constraint that fails
     */
    public boolean isAbortOnFail() {
        return abortOnFail;
    }

    /**
     * Sets whether the job stops at the first constraint that fails.
     *
     * @param abortOnFail
     *            whether the job stops at the first constraint that fails
     */
    public void setAbortOnFail(boolean abortOnFail) {
        // abortOnFail, setFkDisabled and analyze are primitives that default to false. A request
        // that sets none of them therefore keeps going after a failure, leaves foreign keys
        // enabled and skips the analyze step.
        this.abortOnFail = abortOnFail;
    }

    /**
     * Returns whether generated foreign keys are left disabled.
     *
     * @return whether generated foreign keys are left disabled
     */
    public boolean isSetFkDisabled() {
        return setFkDisabled;
    }

    /**
     * Sets whether generated foreign keys are left disabled.
     *
     * @param setFkDisabled
     *            whether generated foreign keys are left disabled
     */
    public void setSetFkDisabled(boolean setFkDisabled) {
        this.setFkDisabled = setFkDisabled;
    }

    /**
     * Returns whether the table is analyzed after the constraints are generated.
     *
     * @return whether the table is analyzed after the constraints are generated
     */
    public boolean isAnalyze() {
        return analyze;
    }

    /**
     * Sets whether the table is analyzed after the constraints are generated.
     *
     * @param analyze
     *            whether the table is analyzed after the constraints are generated
     */
    public void setAnalyze(boolean analyze) {
        this.analyze = analyze;
    }
}
