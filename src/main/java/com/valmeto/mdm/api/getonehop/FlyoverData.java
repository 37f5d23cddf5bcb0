/*
 * One unit of work passed through the flyover queue. It can hold CREATE statements for a temp
 * table and a view, a parameterised insert with its bind rows, and the rowid table, rowid keys and
 * dates that the worker hands to BVTCacheUtil. A tail instance, made only by tailData, marks the
 * end of the stream and carries none of this.
 */
package com.valmeto.mdm.api.getonehop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Flyover data for creating and filling of temporary table
 */
public class FlyoverData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This is true only through the private constructor used by tailData.
	 */
	private boolean tail; // end-of-data (shutdown)

	private String tableName; // actual name of temp-table
	private String tableSql; // create table script

	private String viewName;
	private String viewSql;
	
	private String insertSql; // parametrized insert query
	/**
	 * Each map is one row, from JDBC parameter index to value. The list itself is returned by
	 * getValues, so callers add rows to it directly.
	 */
	private List<Map<Integer, Object>> values = new ArrayList<>(); // values for binding 
	/**
	 * When true, the worker creates only the view and skips the table, the inserts and the cache
	 * step.
	 */
	private boolean isCreateViewOnly = false;
	private List<String> rowidKeys = new ArrayList<String>();
	private String rowidTable = null;
	private Date effectIvateDate = null;
	private Date historyDate = null;
	
	public List<String> getRowidKeys() {
		return rowidKeys;
	}
	public void setRowidKeys(List<String> rowidKeys) {
		this.rowidKeys = rowidKeys;
	}
	public String getRowidTable() {
		return rowidTable;
	}
	public void setRowidTable(String rowidTable) {
		this.rowidTable = rowidTable;
	}
	public Date getEffectIvateDate() {
		return effectIvateDate;
	}
	public void setEffectIvateDate(Date effectIvateDate) {
		this.effectIvateDate = effectIvateDate;
	}
	
	public Date getHistoryDate() {
		return historyDate;
	}
	public void setHistoryDate(Date historyDate) {
		this.historyDate = historyDate;
	}
	private FlyoverData(boolean isTail) {
		this.tail = isTail;
	}
	
	public FlyoverData() {
	}

	public static FlyoverData tailData() {
		return new FlyoverData(true);
	}

	public boolean isTail() {
		return tail;
	}

	public void setTableCreate(String name, String sql) {
		this.tableName = name;
		this.tableSql = sql;
	}

	public String getTableName() {
		return tableName;
	}

	public String getTableSql() {
		return tableSql;
	}

	public void setViewCreate(String name, String sql) {
		this.viewName = name;
		this.viewSql = sql;
	}

	public String getViewName() {
		return viewName;
	}

	public String getViewSql() {
		return viewSql;
	}

	public void setInsertSql(String sql) {
		this.insertSql = sql;
	}

	public String getInsertSql() {
		return insertSql;
	}

	public List<Map<Integer, Object>> getValues() {
		return values;
	}
	
	public boolean isCreateViewOnly() {
		return isCreateViewOnly;
	}
	
	public void setCreateViewOnly(boolean isCreateViewOnly) {
		this.isCreateViewOnly = isCreateViewOnly;
	}
	
	@Override
	public String toString() {
		// A tail prints as End-of-Data instead of its empty fields.
		if (isTail()) {
			return "End-of-Data";
		}
		return String.format("Table: %s; Table sql: [%s]; View: %s; View sql: [%s]; Insert sql: [%s]; Binds: %s", 
				this.tableName, this.tableSql, this.viewName, this.viewSql, this.insertSql, this.values);
	}
}
