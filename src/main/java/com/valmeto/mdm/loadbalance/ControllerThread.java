package com.valmeto.mdm.loadbalance;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batchcontroller.Task;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;

import java.rmi.RemoteException;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

// control thread is used to assign task to a worker.
// when the worker has conflicting task, ask monitor to put the worker to sleep.
// when a worker completes the task and added new task into task manger, make a
// request to monitor to wake up a worker if it is sleeping.
public class ControllerThread extends Thread {

    private static final Logger LOGGER = LogManager.getLogger(ControllerThread.class);
    /**
     * Join timeout for waitForCompletion, in milliseconds; the default 28800000 is 8 hours.
     */
    private static final long TIMEOUT =
        AppProperties.getInstance().getIntProperty(
            "com.valmeto.mdm.loadbalance.ControllerThread.timeout",
            28800000);

    private final TaskManager taskManager;
    private final Worker worker;
    private final TaskInitialize taskInitialize;
    private final Job job;
    private final int id;
    /**
     * Written by this thread and read by the job thread in waitForCompletion without
     * synchronization.
     */
    private boolean isActive = true;
    private boolean hasConflict;
    private boolean isNewBlockCreated;
    private CountDownLatch workersInitializedSignal;
    private CountDownLatch workersDoneSignal;

    // constructor
    public ControllerThread(
        Job job,
        TaskManager taskManager,
        Worker<?> worker,
        TaskInitialize taskInitialize,
        String threadName,
        int id,
        CountDownLatch workersInitializedSignal,
        CountDownLatch workersDoneSignal) {

        super(threadName);
        this.job = job;
        this.taskManager = taskManager;
        this.worker = worker;
        this.taskInitialize = taskInitialize;
        this.id = id;
        this.workersInitializedSignal = workersInitializedSignal;
        this.workersDoneSignal = workersDoneSignal;
    }

    // entry point
    @Override
    public void run() {
        try {
            startController();
        }
        catch (Exception x) {
            LOGGER.error("Error in controller", x);
        }
        finally {
            // Runs even on failure, so the done latch is always counted down and
            // Job.waitForCompletion cannot wait forever on it.
            shutdownController();
        }
    }

    // Starting the controller with the following steps.
    // 1. Initialize the worker.
    // 2. Add the worker to the job's workerMonitor as an active worker.
    // 3. Process tasks from the job's taskManager.
    private void startController() {
        // The order matters: every worker must finish initializing before any controller joins the
        // monitor or takes tasks.
        initializeWorker();
        waitForOtherControllersToFinishWorkerInitialization();
        informJobTheControllerIsReady();
        processTasksFromCallback();
        informJobTheControllerIsDone();
    }

    // shutdown the controller
    private void shutdownController() {
        isActive = false;
        worker.forceRelease();
        // Must run exactly once per controller; the latch was sized to the worker count.
        workersDoneSignal.countDown();
        LOGGER.info(String.format("Worker %d is finished", id));
    }

    // initializing the worker is a blocking call.
    // the caller thread will wait until the initialization is done before continuing.
    private void initializeWorker() {
        try {
            worker.initialize(taskInitialize);
        }
        catch (Exception exception) {
            LOGGER.error("Error when initializing worker", exception);
            // A failed initialization is reported, but the controller still goes on to process
            // tasks.
            taskManager.handleTaskFailure(taskInitialize, exception);
        }
        finally {
            // Counted down in finally, so a worker that fails to initialize cannot block the
            // others in the await.
            workersInitializedSignal.countDown();
        }
    }

    // waits for other controllers to finish initialization
    private void waitForOtherControllersToFinishWorkerInitialization() {
        try {
            workersInitializedSignal.await();
        }
        catch (InterruptedException e) {
            // Being interrupted here skips task processing; shutdownController still runs from
            // run.
            throw new RuntimeException(e);
        }
    }

    // inform the job that the worker is now in selectable state
    private void informJobTheControllerIsReady() {
        job.addWorkerToMonitor();
    }

    // call back from the task manager.
    // infinite loop is used to process the task from task manager.
    private void processTasksFromCallback() {
        while (true) {
            // id tells the task manager which controller is asking; an empty task means the work
            // is finished.
            Task task = taskManager.getNextTask(id);

            // if task is empty, the thread is done.
            if (task.isEmpty()) {
                return;
            }

            try {
                // send task to the worker
                sendTaskCheckToWorker(task);
                sendTaskProcessToWorker(task);
                createNewTask(task);
                // Runs only after the task succeeded and any follow-up task was queued, so a
                // worker woken here can find new work.
                wakeUpOtherWorkerOrSleep();
            }
            catch (RemoteException exception) {
                // A remote failure records the task and the loop continues with the next task; any
                // other exception ends this controller.
                handleRemoteException(task, exception);
            }
            catch (Exception exception) {
                // if the worker died for other reasonw
                handleException(task, exception);
                return;
            }
        }
    }

    private void sendTaskCheckToWorker(Task task) throws Exception {
        TaskCheck taskCheck = new TaskCheck(task);
        TaskResult taskResult = worker.check(taskCheck);
        // These flags carry the check result into createNewTask and wakeUpOtherWorkerOrSleep for
        // the same task.
        isNewBlockCreated = taskResult.isNewBlockCreated();
        hasConflict = taskResult.hasConflicts();
    }

    private void sendTaskProcessToWorker(Task task) throws Exception {
        TaskProcess taskProcess = new TaskProcess(task);
        TaskResult taskResult = worker.run(taskProcess);
        // record the task is done
        taskManager.handleTaskCompletion(id, taskProcess, taskResult);
    }

    private void createNewTask(Task task) {
        if (isNewBlockCreated) {
            // The follow-up task covers the block that did not exist yet and stays in the same
            // group.
            Task newTask = new Task(task.getNonExistentBlock(), task.getGroup());
            taskManager.addTask(id, newTask);
        }
    }

    private void wakeUpOtherWorkerOrSleep() throws InterruptedException {
        if (hasConflict) {
            job.askMonitorForPermissionToSleep();
        }
        else {
            // wake up a worker if it has lost completing decision.
            job.askMonitorToWakeUpAWorker();
        }
    }

    private void handleRemoteException(Task task, RemoteException exception) {
        // remote exception means the thread task was not completed.
        // and the taskId is recorded.
        taskManager.handleTaskFailure(task, exception);
        LOGGER.warn(String.format("Worker %s failed", getName()), exception);
    }

    private void handleException(Task task, Exception exception) {
        // exception means the worker has some problem and was not able to continue.
        // and the taskId is recorded.
        taskManager.handleTaskFailure(task, exception);
        LOGGER.warn(String.format("Worker %s died", getName()), exception);
    }

    private void informJobTheControllerIsDone() {
        job.removeWorkerFromMonitor();
        // Any controller that leaves with the manager empty releases the job's wait on
        // hasMoreTasks.
        if (!taskManager.hasMoreTask()) {
            job.setNoMoreTasks();
        }
    }

    protected void waitForCompletion() {
        try {
            // A failed ping is only logged; the join below still runs.
            if (isActive && !worker.ping()) {
                // if this is logged, investigate whether the job will ever end.
                LOGGER.warn("Not able to reach the worker: " + getName());
            }

            // Waits at most TIMEOUT; a thread still running after that is logged and abandoned,
            // not stopped.
            join(TIMEOUT);
            if (isAlive()) {
                LOGGER.warn("Batch thread is still alive. Abandoned: " + getName());
            }
        }
        catch (InterruptedException ignored) {
            LOGGER.warn(ignored);
        }
    }

}
