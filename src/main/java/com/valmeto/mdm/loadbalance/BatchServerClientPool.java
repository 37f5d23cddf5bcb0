/*
 * Holds the batch server clients of each process server type in a fixed-size blocking queue.
 * Callers borrow a client for a type, which blocks until one is free, and put it back when done.
 * forceRelease ends the pool.
 */
package com.valmeto.mdm.loadbalance;

import com.valmeto.mdm.batchserver.BatchServerClient;
import com.valmeto.mdm.batchserver.ForceReleaseRequest;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

public class BatchServerClientPool {

    private static final Logger LOGGER = Logger.getLogger(BatchServerClientPool.class);

    /**
     * Each queue's capacity equals the number of clients given for that type, so returns never
     * block while each client goes back only once.
     */
    private Map<ProcessServerType, BlockingQueue<BatchServerClient>> blockingQueues =
        new EnumMap<ProcessServerType, BlockingQueue<BatchServerClient>>(
            ProcessServerType.class);

    public BatchServerClientPool(
        Map<ProcessServerType, List<BatchServerClient>> psClients) {

        for (Map.Entry<ProcessServerType, List<BatchServerClient>> entry : psClients
            .entrySet()) {
            List<BatchServerClient> clients = entry.getValue();

            // ArrayBlockingQueue rejects a capacity of zero, so an empty client list for any type
            // makes the constructor throw IllegalArgumentException.
            BlockingQueue<BatchServerClient> blockingQueue =
                new ArrayBlockingQueue<BatchServerClient>(
                    clients.size(), false, clients);

            blockingQueues.put(entry.getKey(), blockingQueue);
        }
    }

    public BatchServerClient borrowObject(ProcessServerType serverType)
        throws InterruptedException {

        // The type must be one passed to the constructor; take waits until a client of that type
        // is returned.
        return blockingQueues.get(serverType).take();
    }

    public void returnObject(BatchServerClient client) throws InterruptedException {

        // The client goes back to the queue of its own server type.
        blockingQueues.get(client.getServerType()).put(client);
    }

    public void forceRelease() {

        for (BlockingQueue<BatchServerClient> clients : blockingQueues.values()) {
            // Only clients sitting in a queue get the release request; clients that are borrowed
            // at that moment are not reached.
            for (BatchServerClient client : clients) {
                try {
                    client.process(new ForceReleaseRequest());
                }
                catch (Exception ignore) {
                }

            }
        }
        // Afterwards no type has a queue, so later borrow or return calls find none.
        blockingQueues.clear();
    }

}
