package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An index parsed from a CWM file: its columns in index order and whether it is selected for
 * conversion.
 */
public class Index implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * List order is the index column order; setColumns replaces the list the getter hands out.
	 */
	private List<Column> columns = new ArrayList<Column>();
	/**
	 * Defaults to false, so an index is unselected until setSelected(true) is called.
	 */
	private boolean selected = false;

	/** Returns the columns. */
	public List<Column> getColumns() {
		// Returns the live list, so callers add columns to it directly.
		return columns;
	}

	/** Sets the columns. */
	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	/** Returns whether it is selected for conversion. */
	public boolean isSelected() {
		return selected;
	}

	/** Sets whether it is selected for conversion. */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
