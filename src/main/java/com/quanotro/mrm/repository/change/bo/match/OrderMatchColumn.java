/*
 * Holds one comma-separated list of match column names to reorder; getObjectType returns null for
 * this change.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.BasicChange;

public class OrderMatchColumn extends BasicChange {
	String m_columns;

	@Override
	public String getObjectType() {
		return null;
	}

	public String getColumns() {
		return m_columns;
	}
	
	public void setColumns(String columns) {
		m_columns = columns;
	}

}
