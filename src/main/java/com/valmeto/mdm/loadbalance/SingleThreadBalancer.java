/*
 * Builds a job with at most one local worker, because getThreadCount maps 0 to 0 and any other
 * value to 1.
 */
package com.valmeto.mdm.loadbalance;

import java.util.ArrayList;
import java.util.List;

public class SingleThreadBalancer extends MultiThreadBalancer {

    @Override
    public Job create(String jobName, int nThreads, WorkerChain workerChain, TaskManager taskManager)
            throws Exception {
        List<Worker<?>> workers = new ArrayList<>();
        // For nThreads 5 the bound is 1: i=0 adds a worker and i=1 stops the loop. A negative
        // count also gives one worker.
        for (int i = 0; getThreadCount(i) < getThreadCount(nThreads); i++) {
            workers.add(new LocalWorker(workerChain));
        }

        return new Job(jobName, taskManager, workers);
    }

    @Override
    protected int getThreadCount(int nThreads) {
        return nThreads == 0 ? 0 : 1;
    }
}
