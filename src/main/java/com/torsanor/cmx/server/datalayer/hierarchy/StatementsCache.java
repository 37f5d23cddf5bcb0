/*
 * Maps statement keys to StatementInfo in an unsynchronized HashMap; clear replaces the map with a
 * new one instead of emptying it, so entries are dropped from the cache.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import java.util.HashMap;
import java.util.Map;

public class StatementsCache {

	private Map<String, StatementInfo> stmtCache = new HashMap<String, StatementInfo>();

	public void clear() {
		stmtCache = new HashMap<String, StatementInfo>();
	}

	public StatementInfo getStatementInfo(String statementKey) {
		return stmtCache.get(statementKey);
	}

	public boolean contains(String statementKey) {
		return stmtCache.containsKey(statementKey);
	}

	public void put(String statementKey, StatementInfo statementInfo) {
		stmtCache.put(statementKey, statementInfo);
	}
}
