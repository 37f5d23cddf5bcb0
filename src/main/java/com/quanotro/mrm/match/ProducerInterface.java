/*
 * Exposes the blocking queue through which a producer hands out RangerNodeTransport batches.
 */
package com.quanotro.mrm.match;

import java.util.concurrent.BlockingQueue;

public interface ProducerInterface {
	public BlockingQueue<RangerNodeTransport> getQueue();
}
