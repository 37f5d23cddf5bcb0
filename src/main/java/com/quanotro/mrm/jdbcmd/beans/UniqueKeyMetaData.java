/*
 * Describes one unique-key style constraint by table, name and column names, plus constraint data
 * and type strings, with equality and hashing keyed on the first three.
 */
package com.quanotro.mrm.jdbcmd.beans;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.util.List;

public class UniqueKeyMetaData implements Serializable {

	private static final long serialVersionUID = -7183942382620130661L;

	private String m_tableName;

	private String m_name;

	private String constraintData;

	private List m_columnNames;

	private String constraintType;

	public String getName() {

		return m_name;
	}

	public void setName(String name) {

		m_name = name;
	}

	public List getColumnNames() {

		return m_columnNames;
	}

	public void setColumnNames(List columnNames) {

		m_columnNames = columnNames;
	}

	/**
	 * @return - table name
	 */
	public String getTableName() {

		return m_tableName;
	}

	/**
	 * @param tableName - set table name
	 */
	public void setTableName(String tableName) {

		m_tableName = tableName;
	}

	/**
	 * constraintData and constraintType are left out, so two keys that differ only there compare
	 * equal.
	 */
	public boolean equals(Object obj) {

		UniqueKeyMetaData another = (UniqueKeyMetaData) obj;

		if (!UberUtil.safeEqual(m_tableName, another.m_tableName)) {
			return false;
		}

		if (!UberUtil.safeEqual(m_name, another.m_name)) {
			return false;
		}

		if (!UberUtil.safeEqual(m_columnNames, another.m_columnNames)) {
			return false;
		}

		return true;
	}

	/**
	 * Combines the same three fields that equals uses, with a null field counting as 0. For
	 * example, a null table, name "PK" ('P'=80, 'K'=75, so 80*31+75=2555) and null columns yield
	 * 31*(31*0+2555)+0 = 79205.
	 */
	public int hashCode() {

		int result = (m_tableName == null) ? 0 : m_tableName.hashCode();
		result = 31 * result + ((m_name == null) ? 0 : m_name.hashCode());
		result = 31 * result + ((m_columnNames == null) ? 0 : m_columnNames.hashCode());
		return result;
	}

	public String getConstraintData() {
		return constraintData;
	}

	public void setConstraintData(String constraintData) {
		this.constraintData = constraintData;
	}

	public String getConstraintType() {
		return constraintType;
	}

	public void setConstraintType(String constraintType) {
		this.constraintType = constraintType;
	}
}
