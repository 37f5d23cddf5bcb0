package com.quanotro.mrm.jdbcmd.beans;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;

/**
 * One column of an index; equality covers the name and the direction only.
 */
public class IndexColumnMetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * 1 = ascending, 2 = descending, 0 when not known.
	 */
	private int direction;

	/** Position of the column in the index, from 1. */
	private int position;

	/** Position of the last column of the index, as read from the database. */
	private int lst;

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the direction. */
	public int getDirection() {
		return direction;
	}

	/** Sets the direction. */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/** Returns the position. */
	public int getPosition() {
		return position;
	}

	/** Sets the position. */
	public void setPosition(int position) {
		this.position = position;
	}

	/** Returns the position of the last column of the index. */
	public int getLst() {
		return lst;
	}

	/** Sets the position of the last column of the index. */
	public void setLst(int lst) {
		this.lst = lst;
	}

	/** Compares by value. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IndexColumnMetaData)) {
			return false;
		}
		IndexColumnMetaData other = (IndexColumnMetaData) obj;
		// Position and lst are left out, so the same column at another place in the index compares
		// equal.
		return direction == other.direction && UberUtil.safeEqual(name, other.name);
	}

	/** A hash consistent with equals. */
	@Override
	public int hashCode() {
		// Only the name feeds the hash; this stays consistent with equals, which always requires
		// equal names.
		return name == null ? 0 : name.hashCode();
	}

	/**
	 * The column name, so a list of columns prints as their names.
	 */
	@Override
	public String toString() {
		// Null when no name is set.
		return name;
	}
}
