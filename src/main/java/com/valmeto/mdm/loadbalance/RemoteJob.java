/*
 * A job whose workers use pooled batch-server clients. The client pool's forceRelease is called
 * once the base waitForCompletion returns.
 */
package com.valmeto.mdm.loadbalance;

import java.util.List;

public class RemoteJob extends Job {

	private final BatchServerClientPool clientPool;

	public RemoteJob(String name,
			TaskManager taskManager, List<Worker<?>> workers,
			BatchServerClientPool clientPool) {
		super(name, taskManager, workers);
		this.clientPool = clientPool;
	}


	@Override
	public void waitForCompletion() {
		super.waitForCompletion();

		this.clientPool.forceRelease();
	}

}
