/*
 * Keeps together a select statement builder, the repository package it belongs to and a map from
 * id strings to ReposHmClass types, and exposes each through a getter.
 */
package com.valmeto.mdm.api.getonehop;

import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.database.sql.SelectStatementBuilder;

import java.util.Map;

/**
 * wrapper for join queries. Contain object represent query.
 */
public class FlyoverQuery {
	private final SelectStatementBuilder selectStmt;
	private final ReposPackage curPackage;
	private final Map<String, ReposHmClass> idToType;

	/**
	 * All three references are stored as passed in, with no null checks.
	 */
	public FlyoverQuery(SelectStatementBuilder aSelectStmt, ReposPackage aCurPackage,
			Map<String, ReposHmClass> aIdToType) {
		this.selectStmt = aSelectStmt;
		this.curPackage = aCurPackage;
		this.idToType = aIdToType;
	}

	public SelectStatementBuilder getSelectStmt() {
		return selectStmt;
	}

	public ReposPackage getCurPackage() {
		return curPackage;
	}

	public Map<String, ReposHmClass> getIdToType() {
		return idToType;
	}
}
