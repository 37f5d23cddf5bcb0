/*
 * Pairs one parent row with the ids of its children for a single relationship and exposes that
 * parent through BePathDataProvider. The system name, rowid and source key are read from the row's
 * LAST_SYSTEM_NAME, ROWID_OBJECT and PKEY_SRC_OBJECT columns. ParentRowidDataProvider sets
 * LAST_SYSTEM_NAME on the row before building the holder.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.cs.xref.BePathDataProvider;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * Contains info about one parent record and one set of his children for this
 * relationship.
 */
public class ParentRowAndChildIdsHolder implements BePathDataProvider {

	private final String parentBePath;
	private final String parentBeName;
	private final Set<String> childIds;
	private final Row parentRow;

	public ParentRowAndChildIdsHolder(Row parentRow, String parent, Set<String> childIds) {
		Validate.notNull(parentRow);
		Validate.notEmpty(parent);
		this.parentRow = parentRow;
		this.parentBePath = parent;
		// The child ids are copied, so later changes to the caller's set do not reach this holder.
		// The BE name is the last segment of the parent path.
		this.childIds = new HashSet<>(childIds);
		parentBeName = COUtil.getLastPathSegment(parentBePath);
	}

	/**
	 * Both add methods return this so calls can be chained, and a duplicate id collapses into the
	 * existing set entry.
	 */
	public ParentRowAndChildIdsHolder addChildId(String childId) {
		childIds.add(childId);
		return this;
	}

	public ParentRowAndChildIdsHolder addChildIds(Set<String> childIds) {
		this.childIds.addAll(childIds);
		return this;
	}

	public Set<String> getChildIds() {
		// Callers get a read-only view, which still reflects ids added later through the add
		// methods.
		return Collections.unmodifiableSet(childIds);
	}

	@Override
	public String getBeName() {
		return parentBeName;
	}

	@Override
	public String getBePath() {
		return parentBePath;
	}

	@Override
	public String getSystemName() {
		return parentRow == null ? null : parentRow.getString("LAST_SYSTEM_NAME");
	}

	@Override
	public Row getData() {
		return parentRow;
	}

	@Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public String getRowidObject() {
		return parentRow == null ? null : parentRow.getString("ROWID_OBJECT");
	}

	@Override
	public String getSourceKey() {
		return parentRow == null ? null : parentRow.getString("PKEY_SRC_OBJECT");
	}

	@Override
	public String getRowidXref() {
		return null;
	}

}
