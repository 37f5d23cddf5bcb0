package com.valmeto.mdm.loadbalance;

import java.util.ArrayList;
import java.util.List;

public class MultiThreadBalancer extends LoadBalancer {

    @Override
    public Job create(String jobName, int nThreads, WorkerChain workerChain, TaskManager taskManager) throws Exception {
        List<Worker<?>> workers = new ArrayList<>();
        // One worker per counted thread; the loop compares getThreadCount(i) with
        // getThreadCount(nThreads) so a subclass can cap the count, and zero or negative nThreads
        // yields no workers.
        for (int i = 0; getThreadCount(i) < getThreadCount(nThreads); i++) {
            workers.add(new LocalWorker(workerChain));
        }

        return new Job(jobName, taskManager, workers, true);
    }

    /**
     * Returns the number of threads to start
     *
     * @param nThreads the requested number of threads
     * @return the number of threads to start
     */
    protected int getThreadCount(int nThreads) {
        // Subclasses override this to limit how many workers are started.
        return nThreads;
    }
}
