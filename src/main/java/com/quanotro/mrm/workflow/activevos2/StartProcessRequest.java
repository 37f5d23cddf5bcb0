package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;

/**
 * Request that starts a task process in the BPM engine.
 */
public class StartProcessRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The task to start the process for. */
    private INFATask infaTask;

    /**
     * Creates an empty StartProcessRequest.
     */
    public StartProcessRequest() {
    }

    /**
     * Creates the StartProcessRequest with all its values.
     *
     * @param infaTask the task to start the process for
     */
    public StartProcessRequest(INFATask infaTask) {
        // Keeps the reference, so changes made to the INFATask after this call still show in the
        // request.
        this.infaTask = infaTask;
    }

    /**
     * @return the task to start the process for
     */
    public INFATask getInfaTask() {
        // Null when the no-argument constructor was used and no task was set.
        return infaTask;
    }

    /**
     * @param infaTask the task to start the process for
     */
    public void setInfaTask(INFATask infaTask) {
        this.infaTask = infaTask;
    }
}
