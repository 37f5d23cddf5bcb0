/*
 * Runs one ControllerThread per worker, and all of them share this job's TaskManager,
 * WorkerMonitor and two latches sized to the worker count. Each controller counts down the
 * initialization latch, waits on it, registers with the monitor and pulls tasks. It calls
 * setNoMoreTasks when the task manager runs dry and counts down the done latch when it finishes.
 * waitForCompletion blocks until that flag is cleared and the done latch reaches zero, and only
 * then asks each controller to finish.
 */
package com.valmeto.mdm.loadbalance;

import com.valmeto.mdm.batchcontroller.TaskInitialize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;

public class Job {

    private static final Logger LOGGER = Logger.getLogger(Job.class);
    private final String jobName;
    /**
     * The list's size fixes both latch counts and the number of controllers that start creates.
     */
    private final List<Worker<?>> workers; // worker = thread
    private final TaskManager taskManager;
    private final List<ControllerThread> controllers = new ArrayList<ControllerThread>();
    private final WorkerMonitor workerMonitor = new WorkerMonitor();
    private final CountDownLatch workersInitializedSignal;
    private final CountDownLatch workersDoneSignal;
    /**
     * Guarded by this job's monitor lock; cleared only by setNoMoreTasks.
     */
    private boolean hasMoreTasks = true;
    /**
     * False unless the four-argument constructor sets it; it decides whether startAsync starts
     * threads.
     */
    private boolean isMultiThreaded = false;

    Job(String name, TaskManager taskManager, List<Worker<?>> workers) {

        jobName = name;
        this.workers = workers;
        this.taskManager = taskManager;
        this.workersInitializedSignal = new CountDownLatch(workers.size());
        this.workersDoneSignal = new CountDownLatch(workers.size());
    }

    Job(
        String name,
        TaskManager taskManager,
        List<Worker<?>> workers,
        boolean multiThreadedBalancer) {

        jobName = name;
        this.workers = workers;
        this.taskManager = taskManager;
        this.workersInitializedSignal = new CountDownLatch(workers.size());
        this.workersDoneSignal = new CountDownLatch(workers.size());
        this.isMultiThreaded = multiThreadedBalancer;
    }

    public int getThreadCount() {

        return workers.size();
    }

    protected List<Worker<?>> getWorkers() {

        return workers;
    }

    protected TaskManager getTaskManager() {

        return taskManager;
    }

    protected List<ControllerThread> getControllers() {

        return controllers;
    }

    protected WorkerMonitor getWorkerMonitor() {

        return workerMonitor;
    }

    public CountDownLatch getWorkersInitializedSignal() {

        return workersInitializedSignal;
    }

    public CountDownLatch getWorkersDoneSignal() {

        return workersDoneSignal;
    }

    public void start(TaskInitialize taskInitialize) {

        for (int id = 0; id < workers.size(); ++id) {
            Worker<?> worker = workers.get(id);
            String name = jobName + "-" + id;

            ControllerThread controllerThread =
                new ControllerThread(this, taskManager, worker, taskInitialize, name,
                    id, workersInitializedSignal, workersDoneSignal);

            // Kept so that waitForCompletion can ask each controller to finish.
            controllers.add(controllerThread);

            controllerThread.start();
        }
    }

    public void startAsync(TaskInitialize taskInitialize) {

        // When not multithreaded, each controller's run is called on the caller's own thread, one
        // after another, instead of starting a thread.
        if (isMultiThreaded) {
            start(taskInitialize);
        }
        else {
            for (int id = 0; id < workers.size(); ++id) {
                Worker<?> worker = workers.get(id);
                String name = jobName + "-" + id;

                ControllerThread controllerThread =
                    new ControllerThread(this, taskManager, worker, taskInitialize, name,
                        id, workersInitializedSignal, workersDoneSignal);

                controllers.add(controllerThread);

                controllerThread.run();
            }
        }
    }

    public void waitForCompletion() {

        // wait until there is no more task in task manager.
        synchronized (this) {
            // The loop guards against spurious wakeups; an interrupt is logged and the wait goes
            // on.
            while (hasMoreTasks) {
                try {
                    wait();
                }
                catch (InterruptedException ignored) {
                    LOGGER.warn(ignored);
                }
            }
        }

        // wait for all workres to finish
        try {
            // The flag can clear while other controllers are still working, so this also waits for
            // every one of them to count down.
            this.workersDoneSignal.await();
        }
        catch (InterruptedException e) {
            LOGGER.warn(e);
        }

        // ask controller thread do a last check.
        LOGGER.info("No more tasks. Closing worker threads. Job: " + jobName);
        for (ControllerThread controller : controllers) {
            // Each controller pings its worker if it is still active, then joins its thread for up
            // to the configured timeout.
            controller.waitForCompletion();
        }
        LOGGER.info("All threads are closed.");
    }

    // worker controller calls this method to let job know that
    // task manager has no more tasks
    public void setNoMoreTasks() {

        // This uses the same lock as the wait above, so notifyAll wakes waitForCompletion.
        synchronized (this) {
            hasMoreTasks = false;
            notifyAll();
        }
    }

    public void addWorkerToMonitor() {

        workerMonitor.addWorker();
    }

    public void removeWorkerFromMonitor() {

        workerMonitor.removeWorker();
    }

    public void askMonitorForPermissionToSleep() throws InterruptedException {

        workerMonitor.makeWorkerSleepIfPossible();
    }

    public void askMonitorToWakeUpAWorker() {

        workerMonitor.wakeUpWorker();
    }

    public String getJobName() {

        return this.jobName;
    }
}
