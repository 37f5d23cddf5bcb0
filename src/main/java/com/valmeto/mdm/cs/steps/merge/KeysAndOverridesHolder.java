package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;

/**
 * Helps to store data derived from input parameters and from database.
 */
public class KeysAndOverridesHolder {

	/** Template model - data from input parameters. */
	private final KeysAndOverrides input;

	/** Data from database. */
	private final KeysAndOverrides fromDB;

	/**
	 * Either part may be null; isInput and isFromDb report which ones are present.
	 */
	public KeysAndOverridesHolder(final KeysAndOverrides input, final KeysAndOverrides fromDB) {
		this.input = input;
		this.fromDB = fromDB;
	}

	public KeysAndOverrides getInput() {
		return input;
	}

	public KeysAndOverrides getFromDB() {
		return fromDB;
	}

	public boolean isInput() {
		return input != null;
	}

	public boolean isFromDb() {
		return fromDB != null;
	}

}
