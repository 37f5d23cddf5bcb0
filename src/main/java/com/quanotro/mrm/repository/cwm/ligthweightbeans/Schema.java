package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A schema parsed from a CWM file: its tables and views keyed by name in file order, and the
 * foreign keys between its tables.
 */
public class Schema implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * The getters return the live collections, so callers add to them directly.
	 */
	private Map<String, Table> tables = new LinkedHashMap<String, Table>();
	/**
	 * Views, like tables, keep insertion order, so iteration follows the file; a second put with
	 * the same name replaces the first.
	 */
	private Map<String, View> views = new LinkedHashMap<String, View>();
	private List<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the tables. */
	public Map<String, Table> getTables() {
		return tables;
	}

	/** Sets the tables. */
	public void setTables(Map<String, Table> tables) {
		// Replaces the map; a map without insertion order loses the file order on iteration.
		this.tables = tables;
	}

	/** Returns the views. */
	public Map<String, View> getViews() {
		return views;
	}

	/** Sets the views. */
	public void setViews(Map<String, View> views) {
		this.views = views;
	}

	/** Returns the foreign keys. */
	public List<ForeignKey> getForeignKeys() {
		return foreignKeys;
	}

	/** Sets the foreign keys. */
	public void setForeignKeys(List<ForeignKey> foreignKeys) {
		this.foreignKeys = foreignKeys;
	}
}
