/*
 * Base for the strategies that turn a job name, thread count, worker chain and task manager into a
 * runnable Job. The factory sets databaseId before create is called.
 */
package com.valmeto.mdm.loadbalance;

public abstract class LoadBalancer {

    protected String databaseId;

    protected void setDatabaseId(String databaseId) {

        this.databaseId = databaseId;
    }

    public Job create(
        String jobName,
        int nThreads,
        Class<? extends Worker<?>> workerClass,
        TaskManager taskManager) throws Exception {

        // Wraps a single worker class in a one-step WorkerChain and hands off to the chain-based
        // create.
        return create(jobName, nThreads, new WorkerChain(workerClass), taskManager);
    }

    public abstract Job create(
        String jobName,
        int nThreads,
        WorkerChain workerChain,
        TaskManager taskManager) throws Exception;
}
