/*
 * Runs each task step by sending the request to remote process servers, once per worker chain
 * item. For each item it borrows a pool client for that item's server type and returns it
 * afterwards. Non-null responses are merged into a single TaskResult. Client handling is
 * synchronized on the worker, so forceRelease and ping see a consistent client.
 */
package com.valmeto.mdm.loadbalance;

import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.batchserver.BatchServerClient;
import com.valmeto.mdm.batchserver.ForceReleaseRequest;

import java.io.Serializable;
import java.net.ConnectException;
import java.util.List;

import org.apache.log4j.Logger;

class RemoteWorker extends Worker<TaskInitialize> {

	private static final Logger LOGGER = Logger.getLogger(RemoteWorker.class);

	private BatchServerClientPool pool;
	private WorkerChain workerChain;
	private BatchServerClient client = null;
	/**
	 * Set on the first acquisition and never cleared; it lets ping skip locking until a client has
	 * been borrowed.
	 */
	private volatile boolean clientAcquired = false;

	RemoteWorker(BatchServerClientPool pool, WorkerChain workerChain) {
		this.pool = pool;
		this.workerChain = workerChain;
	}

	@Override
	public void initialize(TaskInitialize request) throws Exception {
		remoteCall(request);
	}

	@Override
	public TaskResult check(TaskCheck request) throws Exception {
		return remoteCall(request);
	}

	@Override
	public TaskResult run(TaskProcess request) throws Exception {
		return remoteCall(request);
	}

	private TaskResult remoteCall(Serializable request) throws Exception{
		TaskResult result = new TaskResult();
		List<WorkerChain.Item> items = workerChain.getItems();
		for (WorkerChain.Item item: items) {
			try {
				// Items run in chain order; a failure logs a warning and rethrows, so later items
				// are not called.
				TaskResult response = (TaskResult) processRequest(request, item);
				if (response != null) {
					result.updateTaskResult(response);
				}
			} catch (Exception e) {
				StringBuilder message = new StringBuilder("Remote process failed on the [");
				if (client != null) {
					message.append(client);
				} else {
					message.append("no client!");
				}
				message.append("] Process Server");
				LOGGER.warn(message.toString());
				throw e;
			}
		}
		return result;
	}

	private Object processRequest(Serializable request, WorkerChain.Item item) throws Exception {
		Object response = null;
		boolean remoteServerRefusedConnection = false;

		acquireClient(item);

		try {
			response = client.process(request);
		} catch (ConnectException e) {
			// A refused connection keeps the client from going back to the pool; it is only
			// dropped.
			remoteServerRefusedConnection = true;
			throw e;
		} finally {
			if (client!=null) {
				releaseClient(remoteServerRefusedConnection);
			}
		}

		return response;
	}

	@Override
	public void forceRelease() {
		if (client != null) {
			// The null check is repeated under the lock because the unlocked test may race with a
			// release. The client is sent a ForceReleaseRequest and then dropped without being
			// returned to the pool, and send errors are only logged.
			synchronized (this) {
				if (client != null) {
					try {
						client.process(new ForceReleaseRequest());
					} catch (Exception e) {
						LOGGER.warn(e);
					}
					client = null;
				}
			}
		}
	}

	synchronized void acquireClient(WorkerChain.Item item) throws InterruptedException {
		// Returns any client still held to the pool before borrowing a new one for the item's
		// type.
		releaseClient(false);
		client = pool.borrowObject(item.getPsType());
		clientAcquired = true;
	}

	private synchronized void releaseClient(boolean remoteServerRefusedConnection) throws InterruptedException {
		if (client != null) {
			if (!remoteServerRefusedConnection) {
				pool.returnObject(client);
			}
			client = null;
		}
	}

	@Override
	public boolean ping() {
		if (clientAcquired) {
			synchronized (this) {
				if (client == null) {
					return true;
				}
				// Returns true when no client is currently held; otherwise the worker counts as
				// healthy when the client's ping is not negative.
				return client.ping() >= 0;
			}
		} else {
			return true;
		}
	}

}
