/*
 * Describes to the Deala data layer how an XREF row links to its validation XREF row: a single
 * one-to-one relationship joined on ROWID_XREF, built once in a static block and shared by every
 * instance. setRows and getRows move that one child between the parent XrefRow's vxrRow field and
 * the list form the framework exchanges, throwing Error for any other child class.
 */
package com.valmeto.mdm.boc;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.dba.deala.Relationship;
import com.valmeto.mdm.dba.deala.RelationshipSupport;
import com.valmeto.mdm.dba.deala.RelationshipType;
import com.valmeto.mdm.dba.deala.Row;

import java.util.ArrayList;
import java.util.List;

public class XrefRelationships extends RelationshipSupport<XrefRow> {
	static Relationship[] g_relationships;
	static {
		Relationship rel = new Relationship(TableType.VALIDATION_XREF) {
			@Override
			public String getChildTable(String parentTable) {
				// The parent table name must be at least five characters long, or substring
				// throws.
				return parentTable.substring(0, parentTable.length() - 5) + m_sufix; //strip "_XREF" (5 chars) add suffix
			}
		};
		rel.m_childColumns = new String[] { "ROWID_XREF" };
		rel.m_parentColumns = new String[] { "ROWID_XREF" };
		rel.m_classChild = VxrRow.class;
		rel.cascadeRemovable = false;
		rel.m_type = RelationshipType.ONE2ONE;
		g_relationships = new Relationship[] { rel };
	}

	@Override
	public Relationship[] getRelationships() {
		return g_relationships;
	}

	@Override
	public void setRows(Row rowParent, Class<? extends Row> klassChild, String childTable, List<Row> rows) {
		XrefRow rowBase = (XrefRow) rowParent;
		if (klassChild == VxrRow.class) {
			// Only the first row is kept; an empty list leaves any existing child untouched.
			if (rows.size() > 0)
				rowBase.setVxrRow((VxrRow) rows.get(0));
			return;
		}
		throw new Error();
	}

	@Override
	public List<Row> getRows(Row rowParent, Class<? extends Row> klassChild, String childTable) {
		XrefRow rowBase = (XrefRow) rowParent;
		if (klassChild == VxrRow.class) {
			if (rowBase.getVxrRow() != null) {
				List<Row> rows = new ArrayList<Row>();
				rows.add(rowBase.getVxrRow());
				return rows;
			}
			// With no attached child the framework gets null, not an empty list.
			return null;
		}
		throw new Error();
	}
}
