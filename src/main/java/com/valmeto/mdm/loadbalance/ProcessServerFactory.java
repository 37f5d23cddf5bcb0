/*
 * Reads the cleanse-match servers registered for a database and turns each one into one
 * ProcessServer per requested type it qualifies for, grouped by type. A server that matches
 * several types has its capacity split evenly among them. Each entry's weight is its capacity
 * divided by the summed full capacities of its type's servers. The URL is built from the server's
 * secure flag, name and port, with the path segment chosen by USE_HUB.
 */
package com.valmeto.mdm.loadbalance;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseMatchServer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

abstract class ProcessServerFactory {

	/**
	 * Read once when the class loads; defaults to false.
	 */
	static final boolean USE_HUB = AppProperties.getInstance().getBooleanProperty("com.valmeto.mdm.loadbalance.ProcessServer.use_hub", false);

	Map<ProcessServerType, List<ProcessServer>> getProcessServers(String databaseId,
			Iterable<ProcessServerType> serverTypes) throws ReposException {
		Map<ProcessServerType, List<ProcessServer>> processServers = new EnumMap<>(ProcessServerType.class);
		// Summed per type from full server capacities, and used afterwards as the weight
		// denominator.
		Map<ProcessServerType, Integer> totalCapacity = new EnumMap<>(ProcessServerType.class);

		// Pre-filling both maps gives every requested type a list and a zero total, even when no
		// server qualifies.
		for (ProcessServerType serverType : serverTypes) {
			processServers.put(serverType, new ArrayList<ProcessServer>());
			totalCapacity.put(serverType, 0);
		}

		List<MrmCleanseMatchServer> cleanseMatchServers = getReposCleanseMatchServers(databaseId);
		for (MrmCleanseMatchServer cmServer : cleanseMatchServers) {
			Map<ProcessServerType, ProcessServer> map = new EnumMap<>(ProcessServerType.class);
			for (ProcessServerType serverType : serverTypes) {
				if (is(cmServer, serverType)) {
					ProcessServer processServer = create(cmServer, serverType);
					map.put(serverType, processServer);
					totalCapacity.put(serverType, totalCapacity.get(serverType) + cmServer.getCapacity());
				}
			}
			int capacityFactor = map.size();
			for (Map.Entry<ProcessServerType, ProcessServer> entry : map.entrySet()) {
				ProcessServerType key = entry.getKey();
				ProcessServer processServer = entry.getValue();
				// Integer division: a server of capacity 7 matching both BATCH and SEARCH gets
				// capacity 3 in each list, while each type total still grows by 7.
				int capacity = cmServer.getCapacity() / capacityFactor;
				processServer.setCapacity(capacity);
				processServers.get(key).add(processServer);
			}
		}

		for (Map.Entry<ProcessServerType, List<ProcessServer>> entry : processServers.entrySet()) {
			ProcessServerType serverType = entry.getKey();
			Integer typeCapacity = totalCapacity.get(serverType);
			for (ProcessServer processServer : entry.getValue()) {
				// The cast comes before the division so the weight is a fraction, not an integer
				// quotient.
				processServer.setWeight((float) processServer.getCapacity() / typeCapacity);
			}
		}

		return processServers;
	}

	List<MrmCleanseMatchServer> getReposCleanseMatchServers(String databaseId) throws ReposException {
		ConnectionData connd = ReposDatabase.getDatabaseById(databaseId, false).getConnection();
		return ServerUtil.getCleanseMatchServers(connd);
	}

	static boolean is(MrmCleanseMatchServer cmServer, ProcessServerType serverType) {
		// BATCH accepts only servers whose node identifier equals this node's name, SEARCH accepts
		// any online search server, and every other type returns false here.
		String nodeIdentifier = ServerCache.getServerCache().retreiveNodeName();
		switch (serverType) {
			case BATCH:
				return cmServer.isBatchServer() && !cmServer.isOffline() && cmServer.getNodeIdentifier().equals(nodeIdentifier);
			case SEARCH:
				return cmServer.isSearchServer() && !cmServer.isOffline();
			default:
				return false;
		}
	}

	static URL buildUrl(MrmCleanseMatchServer cmServer) {
		String formatString = cmServer.isSecure() ? "https://%s:%d/%s/batch" : "http://%s:%d/%s/batch";
		String urlString = String.format(formatString, cmServer.getName(), cmServer.getPort(), USE_HUB ? "cmx" : "cleanse");
		try {
			return new URL(urlString);
		} catch (MalformedURLException ignored) {
			// The unchecked exception carries the rejected URL string as its message.
			throw new IllegalArgumentException(urlString);
		}
	}

	static ProcessServer create(MrmCleanseMatchServer cmServer, ProcessServerType serverType) {
		return new ProcessServer(serverType, buildUrl(cmServer), cmServer.getPublicCertificate());
	}
}
