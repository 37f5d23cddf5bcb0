package com.quanotro.mrm.workflow.activevos2;

import com.activevos.api.humantask.IllegalAccessFault;
import com.activevos.api.humantask.IllegalArgumentFault;
import com.activevos.api.humantask.IllegalStateFault;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Service port that starts a task process in the BPM engine.
 */
public interface StartProcess extends Remote {

    /**
     * Starts the process for the task of the request.
     *
     * @param request the task to start the process for
     * @return the answer, holding the id of the started process
     * @throws RemoteException when the call fails
     * @throws IllegalAccessFault when the calling user may not start the process
     * @throws IllegalArgumentFault when the engine rejects the request
     * @throws IllegalStateFault when the engine cannot start the process in its current state
     */
    StartProcessResponse start(StartProcessRequest request)
            throws RemoteException, IllegalAccessFault, IllegalArgumentFault, IllegalStateFault;
}
