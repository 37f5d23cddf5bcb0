/*
 * Holds one foreign key between two tables as a serializable bean: the owning table, the
 * referenced table, the constrained columns and the referenced columns, plus a selection flag.
 */
package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForeignKey implements Serializable {
	private static final long serialVersionUID = 6039547759346962257L;
	private Table ownerTable;
	private Table referencedTable;
	/**
	 * Both column lists start empty until a setter replaces them, and the getters return these
	 * same lists, so adding to a returned list changes the key itself.
	 */
	private List<Column> constrainedColumns = new ArrayList<Column>();
	private List<Column> referencedColumns = new ArrayList<Column>();
	private boolean selected = false;

	public Table getOwnerTable() {
		return ownerTable;
	}

	public void setOwnerTable(final Table ownerTable) {
		this.ownerTable = ownerTable;
	}

	public Table getReferencedTable() {
		return referencedTable;
	}

	public void setReferencedTable(Table referencedTable) {
		this.referencedTable = referencedTable;
	}

	public List<Column> getConstrainedColumns() {
		return constrainedColumns;
	}

	public void setConstrainedColumns(List<Column> constrainedColumns) {
		this.constrainedColumns = constrainedColumns;
	}

	public List<Column> getReferencedColumns() {
		return referencedColumns;
	}

	public void setReferencedColumns(List<Column> referencedColumns) {
		this.referencedColumns = referencedColumns;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}
}
