/*
 * Value pair of a system id and a source key, used where a cross-reference is identified by its
 * source rather than by its rowid.
 */
package com.valmeto.mdm.cs.xref;

import java.util.Objects;

public class XrefSourceId {

	private final String systemId;

	private final String sourceKey;

	public XrefSourceId(String pSystemId, String pSourceKey) {
		this.systemId = pSystemId;
		this.sourceKey = pSourceKey;
	}

	public String getSystemId() {
		return systemId;
	}

	public String getSourceKey() {
		return sourceKey;
	}

	@Override
	public int hashCode() {
		// Both fields may be null; Objects.hash and Objects.equals treat a null as equal to a
		// null, so two ids with the same nulls match.
		return Objects.hash(systemId, sourceKey);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		XrefSourceId that = (XrefSourceId) o;
		return Objects.equals(systemId, that.systemId)
				&& Objects.equals(sourceKey, that.sourceKey);
	}

	@Override
	public String toString() {
		return "XrefSourceId{" +
				"systemId='" + systemId + '\'' +
				", sourceKey='" + sourceKey + '\'' +
				'}';
	}
}
