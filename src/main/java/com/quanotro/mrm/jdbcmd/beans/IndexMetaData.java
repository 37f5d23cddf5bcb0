package com.quanotro.mrm.jdbcmd.beans;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Index description; equality covers table name, index name, uniqueness, tablespace and the
 * columns in order, but not the type, degree or clustering read from the database.
 */
public class IndexMetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tableName;

	private String name;

	private boolean unique;

	private int type;

	private String tableSpaceName;

	private Integer degree;

	private boolean clustered;

	private List<IndexColumnMetaData> columns = new ArrayList<IndexColumnMetaData>();

	/** Returns the table name. */
	public String getTableName() {
		return tableName;
	}

	/** Sets the table name. */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns whether the values are unique. */
	public boolean isUnique() {
		return unique;
	}

	/** Sets whether the values are unique. */
	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	/**
	 * The database-specific index type code, -1 when not known.
	 */
	public int getType() {
		return type;
	}

	/** Sets the type. */
	public void setType(int type) {
		this.type = type;
	}

	/** Returns the table space name. */
	public String getTableSpaceName() {
		return tableSpaceName;
	}

	/** Sets the table space name. */
	public void setTableSpaceName(String tableSpaceName) {
		this.tableSpaceName = tableSpaceName;
	}

	/**
	 * The degree of parallelism; 0 when the database did not report one.
	 */
	public Integer getDegree() {
		// A null degree reads as 0, so callers cannot tell an unreported degree from a reported 0;
		// this getter never returns null.
		return degree == null ? Integer.valueOf(0) : degree;
	}

	/** Sets the degree. */
	public void setDegree(Integer degree) {
		this.degree = degree;
	}

	/** Returns whether the index is clustered. */
	public boolean isClustered() {
		return clustered;
	}

	/** Sets whether the index is clustered. */
	public void setClustered(boolean clustered) {
		this.clustered = clustered;
	}

	/**
	 * The live list of columns, in index order; callers add to it directly.
	 */
	public List<IndexColumnMetaData> getColumns() {
		return columns;
	}

	/** Sets the columns. */
	public void setColumns(List<IndexColumnMetaData> columns) {
		// Keeps the given list, not a copy, so later changes by the caller show through
		// getColumns.
		this.columns = columns;
	}

	/** Compares by value. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IndexMetaData)) {
			return false;
		}
		IndexMetaData other = (IndexMetaData) obj;

		// The primitive flag is tested first as the cheapest check; the order of the checks does
		// not change the result.
		if (unique != other.unique) {
			return false;
		}

		if (!UberUtil.safeEqual(tableName, other.tableName)) {
			return false;
		}

		if (!UberUtil.safeEqual(name, other.name)) {
			return false;
		}

		if (!UberUtil.safeEqual(tableSpaceName, other.tableSpaceName)) {
			return false;
		}

		// Type, degree and clustering are never compared, so indexes that differ only in those
		// count as equal.
		if (!UberUtil.safeEqual(columns, other.columns)) {
			return false;
		}

		return true;
	}

	/** A hash consistent with equals. */
	@Override
	public int hashCode() {
		// Only the name feeds the hash; this stays consistent with equals, which requires equal
		// names.
		return name == null ? 0 : name.hashCode();
	}

	/** A readable form for logs and messages. */
	@Override
	public String toString() {
		return name;
	}
}
