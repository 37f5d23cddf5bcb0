package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table parsed from a CWM file: its columns keyed by name in file order, its indexes, the
 * foreign keys it owns and those that reference it, and whether it is selected for conversion
 * and converted to a base object (otherwise to a landing table).
 */
public class Table implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Defaults to false, so a table is unselected until setSelected(true) is called.
	 */
	private boolean selected = false;
	/**
	 * Defaults to false, so a selected table becomes a landing table unless setBo(true) is called.
	 */
	private boolean bo = false;
	/**
	 * Keyed by column name in insertion order; a duplicate name replaces the earlier column.
	 */
	private Map<String, Column> columns = new LinkedHashMap<String, Column>();
	private List<Index> indexes = new ArrayList<Index>();
	/**
	 * A foreign key between two tables belongs in the fks of one and the relatedFks of the other;
	 * the setters do not keep both sides in step.
	 */
	private List<ForeignKey> fks = new ArrayList<ForeignKey>();
	private List<ForeignKey> relatedFks = new ArrayList<ForeignKey>();

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns whether it is selected for conversion. */
	public boolean isSelected() {
		return selected;
	}

	/** Sets whether it is selected for conversion. */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Returns whether the table becomes a base object. */
	public boolean isBo() {
		return bo;
	}

	/** Sets whether the table becomes a base object. */
	public void setBo(boolean bo) {
		this.bo = bo;
	}

	/** Returns the columns. */
	public Map<String, Column> getColumns() {
		// Returns the live map, so callers add columns to it directly.
		return columns;
	}

	/** Sets the columns. */
	public void setColumns(Map<String, Column> columns) {
		// Replaces the map; a map without insertion order loses the file order of the columns.
		this.columns = columns;
	}

	/** Returns the indexes. */
	public List<Index> getIndexes() {
		return indexes;
	}

	/** Sets the indexes. */
	public void setIndexes(List<Index> indexes) {
		this.indexes = indexes;
	}

	/**
	 * The foreign keys owned by this table.
	 */
	public List<ForeignKey> getFks() {
		return fks;
	}

	/** Sets the foreign keys owned by this table. */
	public void setFks(List<ForeignKey> fks) {
		this.fks = fks;
	}

	/**
	 * The foreign keys of other tables that reference this table.
	 */
	public List<ForeignKey> getRelatedFks() {
		return relatedFks;
	}

	/** Sets the foreign keys that reference this table. */
	public void setRelatedFks(List<ForeignKey> relatedFks) {
		this.relatedFks = relatedFks;
	}
}
