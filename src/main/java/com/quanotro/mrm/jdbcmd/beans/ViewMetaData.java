package com.quanotro.mrm.jdbcmd.beans;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * View description whose identity is its name alone, ignoring case; the SQL, validity, type and
 * rights play no part in equals or hashCode.
 */
public class ViewMetaData implements Serializable {

	private static final long serialVersionUID = 7169356346180318965L;

	public static final int TYPE_VIEW_COMMON = 0;

	public static final int TYPE_VIEW_SYSTEM = 1;

	String name;

	String sql;

	/**
	 * A view counts as valid until it is marked otherwise.
	 */
	boolean isValid = true;
	
	int type = TYPE_VIEW_COMMON;

	// Access rights
	private boolean proxyUserSelectPriv = false;
	private boolean proxyUserInsertPriv = false;
	private boolean proxyUserUpdatePriv = false;
	private boolean proxyUserDeletPriv = false;
	
	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name
	 *            The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the sql.
	 * @return String
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * Sets the sql.
	 * @param sql
	 *            The sql to set
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * Returns the isValid.
	 * @return boolean
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 * Sets the isValid.
	 * @param isValid
	 *            The isValid to set
	 */
	public void setValid(boolean isValid) {
		this.isValid = isValid;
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

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Every name in these sets is uppercase, because the lookups below upper-case their argument
	 * first; a lowercase entry would never match.
	 */
	private static final Set<String> specialViews = new HashSet<String>(Arrays.asList(new String[] {
	"C_REPOS_CONSTR_DB_VS_REPOS", "C_REPOS_CONSTR_REPOS_VS_DB",
	"C_REPOS_INDEX_DB_VS_REPOS", "C_REPOS_INDEX_REPOS_VS_DB",
	"C_REPOS_LANDING_TO_BO_COL_V", "C_REPOS_LANDING_TO_BO_V", "C_REPOS_MATCH_COLUMN_V",
	"C_REPOS_USER_GROUP_ALL", "C_REPOS_PACKAGE_ATTRIBUTES"}));

	private static final Set<String> specialLocalizedViews = new HashSet<String>(Arrays.asList(new String[] {
	"C_REPOS_TABLE_OBJECT_V"}));

	private static final Set<String> skipedViews = new HashSet<String>(Arrays.asList(new String[] {
	"V_JOB_STATS", "V_JOB_STATS_METRICS", "V_JOB_STATS_TIMINGS"}));

	/**
	 * A null viewName throws NullPointerException here and in the two checks below.
	 */
	public static boolean isSpecialViews(String viewName) {
		return specialViews.contains(viewName.toUpperCase());
	}

	public static boolean isSpecialLocalizedViews(String viewName) {
		return specialLocalizedViews.contains(viewName.toUpperCase());
	}

	public static boolean isSkipedViews(String viewName) {
		return skipedViews.contains(viewName.toUpperCase());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj.getClass() != getClass()) {
			return false;
		}

		ViewMetaData rhs = (ViewMetaData) obj;
		// A null name on either side throws NullPointerException, even though hashCode accepts
		// null. So "c_v" and "C_V" are equal and hash the same.
		return new EqualsBuilder().append(this.name.toUpperCase(), rhs.name.toUpperCase()).isEquals();
	}

	@Override
	public int hashCode() {
		// case-insensitive, matching equals
		return new HashCodeBuilder().append(name == null ? null : name.toUpperCase()).toHashCode();
	}
}
