/*
 * Describes one table: its name and type, storage settings, columns, primary-key column names,
 * indexes, unique-key constraints and proxy-user privilege flags. Equality works in two layers.
 * equalsTableAttributes compares only the scalar identity and storage settings, and equals builds
 * on it by also comparing the four lists, so callers can tell an attribute change apart from a
 * structural one.
 */
package com.quanotro.mrm.jdbcmd.beans;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableMetaData implements Serializable {
	private static final long serialVersionUID = -6764455770040304771L;
	
	public static final String TYPE_TABLE = "TABLE"; //$NON-NLS-1$

	public static final String TYPE_VIEW = "VIEW"; //$NON-NLS-1$

	private String name;
	private String type;

	/**
	 * primaryKeyName is not part of either equality check, so two tables whose key constraints
	 * differ only in name still compare equal.
	 */
	private String primaryKeyName;
	/**
	 * These lists start empty and the getters return the same objects, so columns, primary keys
	 * and indexes are filled by adding to them; only constraints has a setter that swaps the whole
	 * list.
	 */
	private List<ColumnMetaData> columns = new ArrayList<ColumnMetaData>();
	private List<String> primaryKeys = new ArrayList<String>();
	private List<IndexMetaData> indexes = new ArrayList<IndexMetaData>();
	private int parallelDegree;
	private String dataSpace;
	private String indexSpace;
	private boolean noLogging;
	private boolean organizationIndex = false;

	// Access rights
	private boolean proxyUserSelectPriv = false;
	/**
	 * These flags, like the select flag above, start false and are ignored by both
	 * equalsTableAttributes and equals.
	 */
	private boolean proxyUserInsertPriv = false;
	private boolean proxyUserUpdatePriv = false;
	private boolean proxyUserDeletPriv = false;
	
	private List<UniqueKeyMetaData> constraints = new ArrayList<UniqueKeyMetaData>();

	public int getParallelDegree() {
		return parallelDegree;
	}

	public void setParallelDegree(int parallelDegree) {
		this.parallelDegree = parallelDegree;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<ColumnMetaData> getColumns() {
		return columns;
	}

	public List<IndexMetaData> getIndexes() {
		return indexes;
	}

	public List<String> getPrimaryKeys() {
		return primaryKeys;
	}

	/**
	 * Matches the column name exactly, case included, unlike SchemaMetaData.findTable. Returns the
	 * first hit, or null when no column has that name.
	 */
	public ColumnMetaData findColumn(String name) {
		for (ColumnMetaData ii : columns) {
			if (ii.getName().equals(name)) {
				return ii;
			}
		}
		return null;
	}

	public String getDataSpace() {
		return dataSpace;
	}

	public void setDataSpace(String dataSpace) {
		this.dataSpace = dataSpace;
	}

	public String getIndexSpace() {
		return indexSpace;
	}

	public void setIndexSpace(String indexSpace) {
		this.indexSpace = indexSpace;
	}

	public boolean isNoLogging() {
		return noLogging;
	}

	public void setNoLogging(boolean noLogging) {
		this.noLogging = noLogging;
	}

	/**
	 * Compares the three primitive settings first, then name, type, dataSpace and indexSpace
	 * through UberUtil.safeEqual, returning false at the first difference. Columns, indexes, keys,
	 * constraints, primaryKeyName and privileges are not looked at.
	 */
	public boolean equalsTableAttributes(TableMetaData other) {
		if (parallelDegree != other.parallelDegree) {
			return false;
		}

		if (organizationIndex != other.organizationIndex) {
			return false;
		}

		if (noLogging != other.noLogging) {
			return false;
		}

		if (!UberUtil.safeEqual(name, other.name)) {
			return false;
		}

		if (!UberUtil.safeEqual(type, other.type)) {
			return false;
		}

		if (!UberUtil.safeEqual(dataSpace, other.dataSpace)) {
			return false;
		}

		if (!UberUtil.safeEqual(indexSpace, other.indexSpace)) {
			return false;
		}

		return true;
	}

	@Override
	public boolean equals(Object obj) {
		// Starts with the attribute check so that a name or storage difference ends the test
		// before any list is walked. The lists then follow in the order columns, indexes, primary
		// keys, constraints.
		TableMetaData other = (TableMetaData) obj;

		if (!this.equalsTableAttributes(other))
			return false;

		// Compare columns
		if (!UberUtil.safeEqual(columns, other.columns))
			return false;

		// Compare Indexes
		if (!UberUtil.safeEqual(indexes, other.indexes))
			return false;

		// Compare PKs
		if (!UberUtil.safeEqual(primaryKeys, other.primaryKeys))
			return false;

		// Equal constraints
		if (!UberUtil.safeEqual(constraints, other.constraints))
			return false;

		return true;
	}

	public List<UniqueKeyMetaData> getConstraints() {
		return constraints;
	}

	public void setConstraints(List<UniqueKeyMetaData> constraints) {
		this.constraints = constraints;
	}

	public String getPrimaryKeyName() {
		return primaryKeyName;
	}

	public void setPrimaryKeyName(String pkname) {
		primaryKeyName = pkname;
	}

	public boolean isOrganizationIndex() {
		return organizationIndex;
	}

	public void setOrganizationIndex(boolean organizationIndex) {
		this.organizationIndex = organizationIndex;
	}

	/**
	 * @return the proxyUserSelectPriv
	 */
	public boolean isProxyUserSelectPriv() {
		return proxyUserSelectPriv;
	}

	/**
	 * @param proxyUserSelectPriv the proxyUserSelectPriv to set
	 */
	public void setProxyUserSelectPriv(boolean proxyUserSelectPriv) {
		this.proxyUserSelectPriv = proxyUserSelectPriv;
	}

	/**
	 * @return the proxyUserInsertPriv
	 */
	public boolean isProxyUserInsertPriv() {
		return proxyUserInsertPriv;
	}

	/**
	 * @param proxyUserInsertPriv the proxyUserInsertPriv to set
	 */
	public void setProxyUserInsertPriv(boolean proxyUserInsertPriv) {
		this.proxyUserInsertPriv = proxyUserInsertPriv;
	}

	/**
	 * @return the proxyUserUpdatePriv
	 */
	public boolean isProxyUserUpdatePriv() {
		return proxyUserUpdatePriv;
	}

	/**
	 * @param proxyUserUpdatePriv the proxyUserUpdatePriv to set
	 */
	public void setProxyUserUpdatePriv(boolean proxyUserUpdatePriv) {
		this.proxyUserUpdatePriv = proxyUserUpdatePriv;
	}

	/**
	 * @return the proxyUserDeletPriv
	 */
	public boolean isProxyUserDeletPriv() {
		return proxyUserDeletPriv;
	}

	/**
	 * @param proxyUserDeletPriv the proxyUserDeletPriv to set
	 */
	public void setProxyUserDeletPriv(boolean proxyUserDeletPriv) {
		this.proxyUserDeletPriv = proxyUserDeletPriv;
	}
}
