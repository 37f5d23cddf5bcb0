/*
 * Represents one level of a business-entity path. It holds an XrefId, the entity name and dotted
 * path, its own XrefRow built from the source row, the fully fetched row in data once attached,
 * and a flag for multiple matches. Equality and hashing use only the id.
 */
package com.valmeto.mdm.cs.xref;

import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.DelayedValue;

import java.util.Objects;

import org.apache.commons.lang.Validate;

public class XrefParentRef implements BePathDataProvider {

	public XrefId getId() {
		return id;
	}

	public String getBeName() {
		return beName;
	}

	public void setBeName(String beName) {
		this.beName = beName;
	}

	public String getBePath() {
		return bePath;
	}

	public void setBePath(String bePath) {
		this.bePath = bePath;
	}

	public XrefRow getXref() {
		return xref;
	}

	private XrefId id;

	private String beName;

	private String bePath;

	private XrefRow xref = null;

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	private String systemName = null;

	public XrefRow getData() {
		return data;
	}

	public void setData(XrefRow data) {
		this.data = data;
	}

	private XrefRow data = null;

	/**
	 * Placeholder constructor: xref stays null, which XrefOriginProvider.uploadData uses to skip
	 * fetching.
	 */
	public XrefParentRef(String rowidXref) {
		this.id = new XrefId(rowidXref);
	}

	public boolean isMultiple() {
		return multiple;
	}

	/**
	 * Null until data is attached by uploadData.
	 */
	public String getRowidObject() {
		return data == null ? null : data.getRowidObject().toString();
	}

	public String getSourceKey() {
		return id == null ? null : id.getSourceKey();
	}

	public String getRowidXref() {
		return id == null ? null : id.getRowidXref();
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	private boolean multiple = false;

	/**
	 * A DelayedValue rowid is treated like a missing one, giving a null rowid string. The xref
	 * field is a new XrefRow filled by copyFields, then given the source's table name and rowid
	 * object.
	 */
	public XrefParentRef(XrefRow xrefRow) {
		Validate.notNull(xrefRow);
		String rowidXref = xrefRow.getRowidXref() == null || xrefRow.getRowidXref() instanceof DelayedValue ? null
				: xrefRow.getRowidXref().toString();
		this.id = new XrefId(rowidXref, xrefRow.getRowidSystem(), (String) xrefRow.getSourceKey(),
				xrefRow.getHubStateIndicator());
		this.xref = new XrefRow();
		xrefRow.copyFields(xref);
		xref.setTableName(xrefRow.getTableName());
		xref.setRowidObject(xrefRow.getRowidObject());
	}

	/**
	 * Both constructors always set id, so hashing by id does not hit a null.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		XrefParentRef other = (XrefParentRef) o;
		return Objects.equals(id, other.id);
	}
}
