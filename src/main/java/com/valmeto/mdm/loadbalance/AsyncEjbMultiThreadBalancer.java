/*
 * Builds an AsyncEjbJob whose workers each run the whole worker chain locally. The number of
 * workers is decided by getThreadCount, which subclasses can override.
 */
package com.valmeto.mdm.loadbalance;

import java.util.ArrayList;
import java.util.List;

public class AsyncEjbMultiThreadBalancer extends LoadBalancer {

    @Override
    public Job create(
        String jobName,
        int nThreads,
        WorkerChain workerChain,
        TaskManager taskManager) throws Exception {

        List<Worker<?>> workers = new ArrayList<Worker<?>>();
        // With the default getThreadCount, i runs from 0 to nThreads - 1, so nThreads workers are
        // made; with nThreads 0 none are.
        for (int i = 0; getThreadCount(i) < getThreadCount(nThreads); ++i) {
            workers.add(new LocalWorker(workerChain));
        }
        return new AsyncEjbJob(jobName, taskManager, workers);
    }

    protected int getThreadCount(int nThreads) {

        return nThreads;
    }
}
