package com.valmeto.mdm.api;

import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.io.Serializable;

/**
 * This class holds information about a foreign key for use by other classes.
 */
public class ForeignKey
		implements Serializable
{
	private static final long serialVersionUID = 2L;

	/* Child column information. */
	private MrmColumn m_childColumn;
	/* Parent column information. */
	private MrmColumn m_parentColumn;
	/* Child table information. */
	private MrmTable m_childTable;
	/* Parent table information. */
	private MrmTable m_parentTable;
	private MrmForeignKey m_mrmfk;

	private boolean isTableBo(final MrmTable table) {
		return table.getTableType() == TableType.BASE_OBJECT.getId();
	}

	/**
	 * A non-base-object table is taken to be a child table whose parent id is the owning base
	 * object.
	 */
	private String getBoRowid(final MrmTable table) {
		if (isTableBo(table)) {
			return table.getRowid();
		} else {
			return table.getParentId();
		}
	}

	private String getBoName(final MrmTable table) {
		if (isTableBo(table)) {
			return table.getName();
		} else {
			// Drops the last five characters, which fits the "_XREF" suffix that getXrefName adds:
			// "C_PARTY_XREF" gives "C_PARTY".
			return table.getName().substring(0, table.getName().length() - 5);
		}
	}

	private String getXrefName(final MrmTable table) {
		if (isTableBo(table)) {
			return table.getName() + "_XREF";
		} else {
			return table.getName();
		}
	}

	public int getRequeueOnParentMergeInd() {
		return m_childTable.getTable().getRequeueOnParentMergeIndicator();
	}

	/** If the given table is a child extension, return the ROWID_TABLE of its parent BO. Otherwise, return the ROWID_TABLE of the table.
	 */
	public String getChildBoTableRowid() {
		return getBoRowid(m_childTable);
	}

	/** If the given table is a child extension, return the parent BO table name. Otherwise, return the table name.
	 */
	public String getChildBoTableName() {
		return getBoName(m_childTable);
	}

	/** If the given table is a child extension, return the parent BO Xref table name. Otherwise, return the table name, which should be a BO Xref table name.
	 */
	public String getChildXrefTableName() {
		return getXrefName(m_childTable);
	}

	public boolean isCascadeUnmerge()
	{
		return m_mrmfk.isCascadeUnmergeEnabled();
	}

	public boolean isChildHistoryEnabled()
	{
		return m_childTable.isHistoryEnabled();
	}

	public MrmColumn getChildColumn ()
	{
		return m_childColumn;
	}

	public MrmColumn getParentColumn ()
	{
		return m_parentColumn;
	}

	public String getFkRowId()
	{
		return m_mrmfk.getRowid();
	}

	public String getParentColumnName ()
	{
		return m_parentColumn.getName();
	}

	public String getParentBoTableName() {
		return getBoName(m_parentTable);
	}

	public String getChildColumnName ()
	{
		return m_childColumn.getName();
	}

	/** If the child column is ROWID_OBJECT and the parent is a base object table,
	 * 	use xref key to link the tables.
	 */
	public String getChildXrefColumnName() {
		if ("ROWID_OBJECT".equals(m_childColumn.getName())
				&& TableType.BASE_OBJECT.getId() == m_parentTable.getTableType()) {
			return "ROWID_XREF";
		} else {
			return m_childColumn.getName();
		}
	}

	public String getParentTableName ()
	{
		return m_parentTable.getName();
	}

	public ForeignKey(MrmForeignKey mrmfk, MrmTable childTable, MrmColumn childColumn, MrmTable parentTable, MrmColumn parentColumn)
	{
		m_mrmfk = mrmfk;
		m_childTable = childTable;
		m_childColumn = childColumn;
		m_parentTable = parentTable;
		m_parentColumn = parentColumn;
	}

	public boolean isSystemFk()
	{
		return m_mrmfk.isSystem();
	}

	/** If this relation is a rowid_object relation whose child is a base object table,
	 * 	use xref key to link the tables.
	 */
	public String getParentXrefColumnName() {
		// A base object child stores xref rowids that point at a parent ROWID_OBJECT, so the
		// lookup matches on the parent's ROWID_XREF.
		if ("ROWID_OBJECT".equals(m_parentColumn.getName())
				&& TableType.BASE_OBJECT.getId() == m_childTable.getTableType()) {
			return "ROWID_XREF";
		} else {
			return m_parentColumn.getName();
		}
	}

	/**
	 * Any parent column other than ROWID_OBJECT or ROWID_XREF counts as a unique key; a null
	 * parent column makes all three relation checks false.
	 */
	public boolean isUkRelation() {
		return m_parentColumn != null && !"ROWID_OBJECT".equals(m_parentColumn.getName())
				&& !"ROWID_XREF".equals(m_parentColumn.getName());
	}

	public boolean isRowidObjectRelation() {
		return m_parentColumn != null && "ROWID_OBJECT".equals(m_parentColumn.getName());
	}

	public boolean isRowidXrefRelation() {
		return m_parentColumn != null && "ROWID_XREF".equals(m_parentColumn.getName());
	}

	@Override
	public String toString() {
		String parentCol = getParentColumnName();
		// The xref column is shown only when it differs from the parent column.
		if(!parentCol.equals(getParentXrefColumnName())){
			parentCol = parentCol + String.format(" (xref=%s)", getParentXrefColumnName());
		}
		return String.format("ForeignKey: rowid=[%s], system=%b, child=%s(%s), parent=%s(%s)", getFkRowId(), isSystemFk(), getChildBoTableName(), getChildColumnName(), getParentBoTableName(), parentCol);
	}

	public MrmTable getParentTable() {
		return m_parentTable;
	}

}
