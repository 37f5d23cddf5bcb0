/*
 * Holds one database schema's metadata: lists of tables, foreign keys, triggers, views, sequences
 * and roles, plus a version string, a last script name, a timestamp that defaults to construction
 * time, and a ZDT flag. The getters return the object's own lists, so callers fill them in place.
 * add() merges another snapshot list by list, and findTable() and isMaster() scan the tables by
 * name, ignoring case.
 */
package com.quanotro.mrm.jdbcmd.beans;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class SchemaMetaData implements Serializable {

	private static final long serialVersionUID = -1531654879185430878L;

	private List<TableMetaData> tables = new ArrayList<TableMetaData>();

	private List<ForeignKeyMetaData> foreignKeys = new ArrayList<ForeignKeyMetaData>();

	private List<TriggerMetaData> triggers = new ArrayList<TriggerMetaData>();

	private List<ViewMetaData> views = new ArrayList<ViewMetaData>();

	private List<SequenceMetaData> sequences = new ArrayList<SequenceMetaData>();
	
	private List<RoleMetaData> roles = new ArrayList<RoleMetaData>();

	private String dbversion = "UNKNOWN";

	private String lastScript = "UNKNOWN";

	private Timestamp timestamp = new Timestamp(System.currentTimeMillis());

	private boolean m_isZdt = false; // database is converted for ZDT
	
	public List<SequenceMetaData> getSequences() {
		return sequences;
	}

	public List<TriggerMetaData> getTriggers() {
		return triggers;
	}

	public List<ViewMetaData> getViews() {
		return views;
	}

	public List<TableMetaData> getTables() {
		return tables;
	}

	public List<ForeignKeyMetaData> getForeignKeys() {
		return foreignKeys;
	}

	/**
	 * Returns the first match, or null if none matches; for example, "c_repos_database" finds a
	 * table named "C_REPOS_DATABASE". name must be non-null because equalsIgnoreCase is called on
	 * it.
	 */
	public TableMetaData findTable(String name) {
		for (TableMetaData table : tables) {
			if (name.equalsIgnoreCase(table.getName())) {
				return table;
			}
		}
		return null;
	}

	public String getDbversion() {
		return dbversion;
	}

	public void setDbversion(String dbversion) {
		this.dbversion = dbversion;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getLastScript() {
		return lastScript;
	}

	public void setLastScript(String lastScript) {
		this.lastScript = lastScript;
	}

	/**
	 * Appends, so existing entries stay and duplicates are kept; the roles, version, script,
	 * timestamp and ZDT flag of this object are left unchanged.
	 */
	public void add(SchemaMetaData metaDataToAdd) {
		tables.addAll(metaDataToAdd.getTables());
		foreignKeys.addAll(metaDataToAdd.getForeignKeys());
		triggers.addAll(metaDataToAdd.getTriggers());
		views.addAll(metaDataToAdd.getViews());
		sequences.addAll(metaDataToAdd.getSequences());
	}

	public boolean isZdt() {
		return m_isZdt;
	}

	public void setZdt(boolean isZdt) {
		this.m_isZdt = isZdt;
	}

	public List<RoleMetaData> getRoles() {
		return roles;
	}

	public void setRoles(List<RoleMetaData> roles) {
		this.roles = roles;
	}

	/**
	 * An empty table list gives false.
	 */
	public boolean isMaster() {
		for(TableMetaData i : tables) {
			if("C_REPOS_DATABASE".equalsIgnoreCase(i.getName())) {
				return true;
			}
		}
		
		return false;
	}
}
