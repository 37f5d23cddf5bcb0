package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;

/**
 * The identity of a hub object that a composite object element is built on: its object type and
 * name, e.g. BASE_OBJECT and "C_PARTY", or COLUMN and "C_PARTY|FIRST_NAME". The UID is the text
 * "TYPE.name". It crosses JMS inside the paths of smart-search re-index requests.
 */
public class QuanotroUID implements Serializable {

	/**
	 * Instances cross JMS inside re-index request paths, so both ends must agree on this class's
	 * serialized form.
	 */
	private static final long serialVersionUID = 1L;

	private final QuanotroObjectType type;
	private final String name;

	/**
	 * Creates the identity of an object.
	 *
	 * @param type the object type
	 * @param name the object name, or a UID of that type (the type prefix is dropped)
	 */
	public QuanotroUID(QuanotroObjectType type, String name) {
		this.type = type;
		// A bare name and a UID of the same type end up as the same name here, so the two forms
		// give equal identities.
		this.name = QuanotroObjectType.getQuanotroObjectName(name, type);
	}

	/**
	 * Returns the object type.
	 *
	 * @return the type
	 */
	public QuanotroObjectType getType() {
		return type;
	}

	/**
	 * Returns the object name, e.g. "C_PARTY|FIRST_NAME".
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns one segment of the object name, e.g. 1 gives "FIRST_NAME" for "C_PARTY|FIRST_NAME".
	 *
	 * @param index the position of the segment, from 0
	 * @return the segment, or null when the name has no segment at that position
	 */
	public String getNameSegment(int index) {
		return QuanotroObjectType.getQuanotroObjectNameSegment(getUid(), index);
	}

	/**
	 * Returns the UID, "TYPE.name".
	 *
	 * @return the UID
	 */
	public String getUid() {
		return type.makeUid(name);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof QuanotroUID)) {
			return false;
		}
		QuanotroUID other = (QuanotroUID) obj;
		// type must not be null: equals, hashCode and getUid all dereference it. The name is
		// compared after normalisation, so "C_PARTY" and "BASE_OBJECT.C_PARTY" are equal.
		return type.equals(other.type) && (name == null ? other.name == null : name.equals(other.name));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// This uses the same two fields as equals, so equal identities share a hash.
		return 31 * type.hashCode() + (name == null ? 0 : name.hashCode());
	}

	/**
	 * Returns the UID.
	 *
	 * @return "TYPE.name"
	 */
	@Override
	public String toString() {
		return getUid();
	}
}
