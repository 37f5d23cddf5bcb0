/*
 * Wraps a cross-reference row whose rowid, hub state, source key and system are all set, and gives
 * it an XrefId built from those four values. Equality, hashing and the active check all go through
 * that id.
 */
package com.valmeto.mdm.cs.xref;

import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.Objects;

import org.apache.commons.lang.Validate;

public class XrefRowWrapper {

	public XrefRow getXref() {
		return xref;
	}

	private final XrefRow xref;

	public XrefId getId() {
		return id;
	}

	private final XrefId id;

	/**
	 * Any null among the checked fields fails construction with IllegalArgumentException from
	 * Validate.
	 */
	public XrefRowWrapper(XrefRow xref) {
		Validate.notNull(xref);
		Validate.notNull(xref.getRowidXref());
		Validate.notNull(xref.getHubStateIndicator());
		Validate.notNull(xref.getSourceKey());
		Validate.notNull(xref.getRowidSystem());
		this.xref = xref;
		this.id = new XrefId(xref.getRowidXref().toString(), xref.getRowidSystem(), xref.getSourceKey().toString(),
				xref.getHubStateIndicator());
	}

	/**
	 * Active only when the id's hub state equals HubStateIndicator.ACTIVE.
	 */
	public boolean isActive() {
		return HubStateIndicator.ACTIVE.equals(id.getHsi());
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		XrefRowWrapper that = (XrefRowWrapper) o;
		return Objects.equals(id, that.id);
	}

	@Override
	public String toString() {
		return "XrefRowWrapper{" +
				"id=" + id +
				" ,xref=" + xref +
				'}';
	}
}
