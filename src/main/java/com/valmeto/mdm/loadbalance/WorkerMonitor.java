/*
 * Counts workers and sleeping workers so that idle workers can block until woken while at least
 * one stays awake.
 */
package com.valmeto.mdm.loadbalance;

class WorkerMonitor {

	private int noOfSleepingWorkers = 0;
	private int noOfWorkers = 0;

	private boolean wakeUpRequested = false;

	protected synchronized void addWorker() {
		noOfWorkers++;
	}

	protected synchronized void removeWorker() {
		noOfWorkers--;
		requestWakeUp();
	}

	private synchronized void requestWakeUp() {
		wakeUpRequested = true;
		notify();
	}

	protected synchronized void makeWorkerSleepIfPossible() throws InterruptedException {
		if (noOfWorkers > 1) {
			// With 3 workers and 1 asleep, 3 > 2 lets a second worker sleep; a third then sees 3 >
			// 3 fail and keeps running.
			if (noOfWorkers > (noOfSleepingWorkers + 1)) {
				noOfSleepingWorkers++;
				while(!wakeUpRequested) {
					wait();
				}
				wakeUpRequested = false;
				noOfSleepingWorkers--;
			}
		}
	}

	protected synchronized void wakeUpWorker() {
		requestWakeUp();
	}

}
