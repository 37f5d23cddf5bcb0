package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A view parsed from a CWM file: its name, its SQL and its columns in file order.
 */
public class View implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String sql;
	/**
	 * A list rather than a map as in Table, so columns keep file order and duplicate names are
	 * kept.
	 */
	private List<Column> columns = new ArrayList<Column>();

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the sql. */
	public String getSql() {
		return sql;
	}

	/** Sets the sql. */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/** Returns the columns. */
	public List<Column> getColumns() {
		// Returns the live list, so callers add columns to it directly.
		return columns;
	}

	/** Sets the columns. */
	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}
}
