/*
 * Holds the shared settings and helpers for one set-record-state run. Each setter rejects null,
 * and each getter throws IllegalStateException until its value is set, so a missing setting fails
 * at first use rather than as a null. The package-private helpers derive table names and the
 * padded table rowid from the base object, and they send updates, SQL, locks and the final flush
 * to the Deala.
 */
package com.valmeto.mdm.api.setrecordstate;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SetRecordStateContext {

	/**
	 * The time is captured once, when the context is created, so every row and every statement in
	 * one run gets the same LAST_UPDATE_DATE.
	 */
	private final long lastUpdateDateInMilliseconds = System.currentTimeMillis();
	private MrmRepository repository;
	private MrmBaseObject bo;
	private Deala deala;
	private String username;
	private ConsolidationId consolidationID;

	public MrmRepository getRepository() {
		if (repository == null) {
			throw new IllegalStateException("Repository is not set");
		}
		return repository;
	}

	public void setRepository(MrmRepository aRepository) {
		if (aRepository == null) {
			throw new IllegalArgumentException("Repository is null");
		}
		repository = aRepository;
	}

	public MrmBaseObject getBO() {
		if (bo == null) {
			throw new IllegalStateException("base object is not set");
		}
		return bo;
	}
	
	public void setBO(MrmBaseObject aMrmBaseObject) {
		if (aMrmBaseObject == null) {
			throw new IllegalArgumentException("Base object is null");
		}
		this.bo = aMrmBaseObject;
	}

	public Deala getDeala() {
		if (deala == null) {
			throw new IllegalStateException("Deala is not set");
		}
		return deala;
	}

	public void setDeala(Deala aDeala) {
		if (aDeala == null) {
			throw new IllegalArgumentException("Deala is null");
		}
		this.deala = aDeala;
	}

	public String getUsername() {
		if (username == null) {
			throw new IllegalStateException("Username is not set");
		}
		return username;
	}

	public void setUsername(String aUsername) {
		if (aUsername == null) {
			throw new IllegalArgumentException("Username is null");
		}
		this.username = aUsername;
	}

	public ConsolidationId getConsolidationID() {
		if (consolidationID == null) {
			throw new IllegalStateException("Consolidation ID is not set");
		}
		return consolidationID;
	}

	public void setConsolidationID(ConsolidationId aConsolidationID) {
		if (aConsolidationID == null) {
			throw new IllegalArgumentException("Consolidation ID is null");
		}
		this.consolidationID = aConsolidationID;
	}

	/**
	 * A new Timestamp is returned on each call, so callers cannot change the stored instant.
	 */
	Timestamp getLastUpdateDate() {
		return new Timestamp(lastUpdateDateInMilliseconds);
	}

	int getConsolidationIDAsInt() {
		return getConsolidationID().getId();
	}

	/**
	 * The base object rowid is padded with spaces to 14 characters; "ABC" becomes "ABC" followed
	 * by 11 spaces. A rowid that is already 14 characters or longer comes back unchanged.
	 */
	String getRowidTableOfBO() {
		return StringUtils.rightPad(getBO().getRowid(), 14);
	}

	String getBOName() {
		return getBO().getName();
	}

	/**
	 * The match table name is the base object name followed by the MATCHED table suffix. The strip
	 * table below uses the MATCHING suffix in the same way.
	 */
	String getMatchName() {
		return getBO().getName() + TableType.MATCHED.getTableSuffix();
	}

	String getStripName() {
		return getBO().getName() + TableType.MATCHING.getTableSuffix();
	}

	void sendRowUpdateToDeala(Row aRow) {
		getDeala().toUpdate(aRow);
	}

	void sendSQLToDeala(StringBuilder aDML, List<Object> aArguments) {
		getDeala().toExecute(aDML.toString(), aArguments.toArray());
	}

	void flushChangesUsingDeala() throws SQLException {
		getDeala().flush();
	}

	/**
	 * The lock uses the padded table rowid, the same value used when deleting user merge
	 * assignments.
	 */
	void lockRowUsingDeala(BaseObjectRow aBOReposBaseObjectRow) throws CmxLockException, SQLException {
		getDeala().lock(aBOReposBaseObjectRow, getRowidTableOfBO(), "setRecordState", null);
	}

}
