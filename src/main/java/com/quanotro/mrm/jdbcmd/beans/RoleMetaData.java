package com.quanotro.mrm.jdbcmd.beans;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;

/**
 * A database role granted to the schema; equality covers the name.
 */
public class RoleMetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	/** Creates an empty instance. */
	public RoleMetaData() {
	}

	/** Creates a role of the given name. */
	public RoleMetaData(String name) {
		this.name = name;
	}

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Compares by value. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RoleMetaData)) {
			return false;
		}
		// Two roles without a name compare equal.
		return UberUtil.safeEqual(name, ((RoleMetaData) obj).name);
	}

	/** A hash consistent with equals. */
	@Override
	public int hashCode() {
		// Hash from the name only, matching equals; a null name hashes to 0.
		return name == null ? 0 : name.hashCode();
	}

	/** A readable form for logs and messages. */
	@Override
	public String toString() {
		// Null when the role was created without a name.
		return name;
	}
}
