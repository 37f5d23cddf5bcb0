/*
 * Adds a separate lookup for batch-match work. When BATCH_MATCH is the only requested type, each
 * online server flagged as both batch and match is kept whole, with its weight set to its share of
 * their combined capacity. Every other request goes to the base class.
 */
package com.valmeto.mdm.loadbalance;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseMatchServer;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class ProcessServerFactoryMatchAware extends ProcessServerFactory {

	/**
	 * Types whose servers are filtered by node identifier in isCorrectNode.
	 */
	public static Set<ProcessServerType> CHECK_NODE = ImmutableSet.of(ProcessServerType.BATCH);

	@Override
	Map<ProcessServerType, List<ProcessServer>> getProcessServers(String databaseId,
			Iterable<ProcessServerType> serverTypes) throws ReposException {
		// An enum set drops duplicates, so a request that lists BATCH_MATCH twice still takes the
		// match path. When BATCH_MATCH is mixed with other types, it reaches the base is(), whose
		// default branch returns false, leaving its list empty.
		Set<ProcessServerType> neededTypes = Sets.immutableEnumSet(serverTypes);

		if (neededTypes.size() == 1 && neededTypes.contains(ProcessServerType.BATCH_MATCH)) {
			return getMatchBatchProcessServers(databaseId);
		}

		return super.getProcessServers(databaseId, serverTypes);
	}

	private Map<ProcessServerType,List<ProcessServer>> getMatchBatchProcessServers(String databaseId) throws ReposException {
		String nodeId = ServerCache.getServerCache().retreiveNodeName();
		// While CHECK_NODE holds only BATCH, the node filter passes every server here, because it
		// is given BATCH_MATCH.
		List<MrmCleanseMatchServer> cleanseMatchServers = getReposCleanseMatchServers(databaseId).stream()
				.filter(c -> ! c.isOffline())
				.filter(c -> getType(c).contains(ProcessServerType.BATCH_MATCH))
				.filter(c -> isCorrectNode(c, ProcessServerType.BATCH_MATCH, nodeId))
				.collect(Collectors.toList());

		int totalCapacity = cleanseMatchServers.stream().mapToInt(MrmCleanseMatchServer::getCapacity).sum();
		List<ProcessServer> servers = cleanseMatchServers.stream().map(c -> build(c, ProcessServerType.BATCH_MATCH, totalCapacity)).collect(Collectors.toList());

		Map<ProcessServerType,List<ProcessServer>> processServers = new EnumMap<>(ProcessServerType.class);
		processServers.put(ProcessServerType.BATCH_MATCH, servers);
		return processServers;
	}

	static ProcessServer build(MrmCleanseMatchServer cmServer, ProcessServerType type, int totalCapacity) {
		ProcessServer processServer = create(cmServer, type);
		processServer.setCapacity(cmServer.getCapacity());
		// Capacity is not split here: capacities 2 and 6 give a total of 8 and weights of 0.25 and
		// 0.75.
		processServer.setWeight((float) cmServer.getCapacity() / totalCapacity);
		return processServer;
	}

	static Set<ProcessServerType> getType(MrmCleanseMatchServer cmServer) {
		Set<ProcessServerType> types = new HashSet<>();
		if (cmServer.isSearchServer()) {
			types.add(ProcessServerType.SEARCH);
		}

		// A server flagged as both match and batch gets BATCH_MATCH, BATCH and MATCH all at once.
		if (cmServer.isMatchServer() && cmServer.isBatchServer()) {
			types.add(ProcessServerType.BATCH_MATCH);
		}
		if (cmServer.isBatchServer()) {
			types.add(ProcessServerType.BATCH);
		}
		if (cmServer.isMatchServer()) {
			types.add(ProcessServerType.MATCH);
		}
		return types;
	}

	static boolean isCorrectNode(MrmCleanseMatchServer cmServer, ProcessServerType type, String nodeIdentifier) {
		// A blank local node identifier turns the check off; otherwise the identifiers are
		// compared after trimming.
		if (CHECK_NODE.contains(type) && StringUtils.isNotBlank(nodeIdentifier)) {
			return UberUtil.equalsTrimmed(nodeIdentifier, cmServer.getNodeIdentifier());
		}
		return true;
	}

}
