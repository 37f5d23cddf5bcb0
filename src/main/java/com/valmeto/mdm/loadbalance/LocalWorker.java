/*
 * Runs every worker of a chain in the same process, in chain order, and presents them as one
 * worker. Each request goes to all inner workers in turn. Their check and run results are merged
 * into one TaskResult.
 */
package com.valmeto.mdm.loadbalance;

import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;

import java.util.ArrayList;
import java.util.List;

class LocalWorker extends Worker<TaskInitialize> {

    /**
     * The list has one instance per chain item, in the chain's order; the same instances serve
     * every request.
     */
    private List<Worker<TaskInitialize>> workers = new ArrayList<Worker<TaskInitialize>>();

    @SuppressWarnings("unchecked")
    LocalWorker(WorkerChain workerChain) throws IllegalAccessException,
        InstantiationException {

        List<WorkerChain.Item> items = workerChain.getItems();
        for (WorkerChain.Item item : items) {
            Class<? extends Worker<?>> workerClass = item.getWorkerClass();
            // Each class needs a public no-argument constructor, or construction fails with the
            // reflective exception.
            workers.add((Worker<TaskInitialize>) workerClass.newInstance());
        }
    }

    @Override
    public void initialize(TaskInitialize request) throws Exception {

        // Initialization gives no responses, so the merged result is empty and is dropped.
        localCall(request);
    }

    @Override
    public TaskResult check(TaskCheck request) throws Exception {

        return localCall(request);
    }

    @Override
    public TaskResult run(TaskProcess request) throws Exception {

        return localCall(request);
    }

    /**
     * Picks the call by the request's runtime type. A type other than the three handled throws
     * IllegalArgumentException, but only when the chain has at least one worker. An exception from
     * any worker stops the loop, so later workers are not called.
     */
    private TaskResult localCall(Object request) throws Exception {

        TaskResult result = new TaskResult();
        for (Worker<TaskInitialize> worker : workers) {
            TaskResult response = null;
            if (request instanceof TaskInitialize) {
                worker.initialize((TaskInitialize) request);
            }
            else if (request instanceof TaskCheck) {
                response = worker.check((TaskCheck) request);
            }
            else if (request instanceof TaskProcess) {
                response = worker.run((TaskProcess) request);
            }
            else {
                throw new IllegalArgumentException();
            }
            if (response != null) {
                // Each non-null response is folded into the shared result, so with two workers
                // both of their results are merged into one.
                result.updateTaskResult(response);
            }
        }
        return result;
    }

    @Override
    public void forceRelease() {

        // Every inner worker is asked to release.
        for (Worker<?> worker : workers) {
            worker.forceRelease();
        }
    }
}
