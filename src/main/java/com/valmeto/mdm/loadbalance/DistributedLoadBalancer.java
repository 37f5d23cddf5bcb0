/*
 * Picks process servers for every server type the worker chain needs, asks them for thread slots
 * by weight, and wraps the granted slots in a shared client pool. It then builds a RemoteJob with
 * one RemoteWorker for each requested thread. Each type must end up with exactly nThreads clients.
 * On a shortfall, the slots already granted get a release request and the job is refused.
 */
package com.valmeto.mdm.loadbalance;

import com.valmeto.mdm.batchserver.BatchServerClient;
import com.valmeto.mdm.batchserver.ForceReleaseRequest;
import com.quanotro.common.SipRuntimeException;

import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The DistributedLoadBalancer, which is the default implementation, will retrieve a list of valid servers.
 * Each server has corresponding weight assigned to it.
 * The weight would be used to determine the number of threads to run.
 * The job is rejected if there is no target server available.
 * 
 */
public class DistributedLoadBalancer extends LoadBalancer {

    private static final Logger LOGGER = Logger.getLogger(DistributedLoadBalancer.class);
    
    /**
     * Supplies the candidate servers for each type, given the database id and the set of types.
     */
    private ProcessServerFactory processServerFactory = new ProcessServerFactoryMatchAware();

    @Override
    public Job create(String jobName, int nThreads, WorkerChain workerChain,
        TaskManager taskManager) throws Exception {
        // The types come from the chain, so every step in it must be served.
        Set<ProcessServerType> serverTypes = workerChain.getProcessServerTypes();
        // Get a list of all applicable process servers for all edges and their steps
        Map<ProcessServerType, List<ProcessServer>> processServers = processServerFactory.getProcessServers(databaseId,
        		serverTypes);
         {	//TODO: Push into exception constructor utility
 	        // Fails with SIP-11147 on the first type that has no server, before any slots are
 	        // requested, so nothing needs releasing.
 	        for (ProcessServerType serverType : serverTypes) {
 	            List<ProcessServer> servers = processServers.get(serverType);
 	            if (servers == null || servers.size() <= 0) {
 	            	throw new SipRuntimeException("SIP-11147", (Object) serverType.name(), (Object) null);
 	            }
 	        }
         }
        List<Worker<?>> workers = new ArrayList<Worker<?>>();
        Map<ProcessServerType, List<BatchServerClient>> psClients = new EnumMap<>(ProcessServerType.class);
        for (Map.Entry<ProcessServerType, List<ProcessServer>> entry : processServers.entrySet()) {
			final ProcessServerType serverType = entry.getKey();
			final Class<? extends Worker<?>> workerClass = workerChain.getWorkerClass(serverType);
			List<BatchServerClient> clients = new ArrayList<>();
			List<ProcessServer> servers = entry.getValue();
			workers_building: {
				first: 
				{
			        // First pass: each server is offered its weighted share of nThreads, capped by
			        // what is still unassigned.
			        for (ProcessServer server : servers) {
			            // Example: nThreads 5 and two servers of weight 0.5 each. ceil(2.5) gives
			            // 3 to the first server, and the second gets min(3, 5 - 3) = 2.
			            int processServerThreads = (int) Math.ceil(nThreads * server.getWeight());
			            final int unassignedThreads = nThreads - clients.size();
			            final int numberOfThreads = Math.min(processServerThreads, unassignedThreads);
			            // Once every thread is assigned the share drops to zero, and the first
			            // pass stops.
			            if (numberOfThreads <= 0) {
			            	break first;
			            }
			            final URL url = server.getUrl();
			            logAlloaction(url, numberOfThreads, false);
			            // A server may grant fewer slots than asked for, or none, so the second
			            // pass below makes up the gap.
			            final List<Integer> allocatedThreads = allocate(server, numberOfThreads, workerClass);
			            for (Integer allocatedThread : allocatedThreads) {
			                clients.add(new BatchServerClient(url, allocatedThread, serverType, server.getCertificate()));
			            }
			            logAlloaction(url, allocatedThreads.size(), true);
			        }
				}
				second:
				{
		            // Second pass: each server, in the same order, is asked for the whole
		            // remainder until nothing is left.
		            for (ProcessServer server : servers) {
		            	final int unassignedThreads = nThreads - clients.size();
			            if (unassignedThreads <= 0) {
			            	break second;
			            }
			            final URL url = server.getUrl();
			            logAlloaction(url, unassignedThreads, false);
			            final List<Integer> allocatedThreads = allocate(server, unassignedThreads, workerClass);
			            for (Integer allocatedThread : allocatedThreads) {
			                clients.add(new BatchServerClient(url, allocatedThread, serverType, server.getCertificate()));
			            }
			            logAlloaction(url, allocatedThreads.size(), true);
			        }
				}
			}
			// Each server type must end with exactly nThreads clients. On a shortfall, clients
			// already collected for earlier types and for this type get a release request.
			if (clients.isEmpty() || clients.size() != nThreads) {
				psClients.put(serverType, clients);
				this.releaseAllocatedClients(psClients);
				throw new SipRuntimeException("SIP-11148");
			}
			else {
				psClients.put(serverType, clients);
			}
		}
        // All workers share this pool and borrow a client for the type they need.
        BatchServerClientPool clientPool = new BatchServerClientPool(psClients);
		for (int n = 0; n < nThreads; ++n) {
        	// for each worker, use the BatchServerCLientPool to get the client
            workers.add(new RemoteWorker(clientPool, workerChain));
		}
		final Job job = new RemoteJob(jobName, taskManager, workers, clientPool);
		// On a count mismatch, the pooled clients are released before the job is refused.
		if (job.getThreadCount() != nThreads) {
			clientPool.forceRelease();
			throw new SipRuntimeException("SIP-11148");
		}
        return job;
    }

    /**
     * Writes one log line per request, such as "Attempt to allocate 3 working thread(s) from the
     * [host:port:protocol] Process Server", and "Allocated" once the slots are granted.
     */
    private static void logAlloaction(final URL url, final int numberOfThreads, final boolean allocated) {
		StringBuilder message = new StringBuilder();
		if (allocated) {
			message.append("Allocated ");
		}
		else {
			message.append("Attempt to allocate ");
		}
		message.append(numberOfThreads).append(" working thread(s) from the [");
		message.append(url.getHost()).append(':').append(url.getPort()).append(':').append(url.getProtocol());
		message.append("] Process Server");
		LOGGER.info(message.toString());
	}

	/**
	 * Sends a force release request to every client in the map. A failure is logged and the
	 * remaining clients are still tried.
	 */
	private void releaseAllocatedClients(Map<ProcessServerType, List<BatchServerClient>> clientMap) {
		for (Map.Entry<ProcessServerType, List<BatchServerClient>> clientEntry : clientMap.entrySet()) {
			List<BatchServerClient> clientList = clientEntry.getValue();
			for (BatchServerClient client : clientList) {
				try {
					client.process(new ForceReleaseRequest());
				}
				catch (Exception ignore) {
					LOGGER.warn(ignore);
				}
			}
		}
	}

	/**
	 * Uses a separate client built from the server's URL and certificate to ask for nRequest
	 * thread ids under the database id. Any failure yields an empty list, so the caller moves on
	 * to the next server.
	 */
	List<Integer> allocate(ProcessServer server, int nRequest, Class workerClass) {
        try {
            BatchServerClient client = new BatchServerClient(server.getUrl(),
                server.getCertificate());
            return client.allocateThread(databaseId, nRequest, workerClass);
        }
        catch (Exception x) {
            LOGGER.warn("unable to allocate threads from process server: "
                + server.getUrl(), x);
            return new ArrayList<Integer>();
        }
    }

}
