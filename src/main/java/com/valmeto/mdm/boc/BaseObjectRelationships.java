/*
 * Describes how a BaseObjectRow links to its child rows and gives generic read and write access to
 * them. A static block builds four relationships, each joining ROWID_OBJECT in the parent to
 * ROWID_OBJECT in the child. Xref rows are one-to-many and not cascade-removable. Control,
 * validation-control and pending-control rows are one-to-one and cascade-removable. setRows and
 * getRows dispatch on the child class and convert between a list of rows and the parent's own
 * fields, so a single-row child appears as a list of zero or one rows.
 */
package com.valmeto.mdm.boc;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.dba.deala.Relationship;
import com.valmeto.mdm.dba.deala.RelationshipSupport;
import com.valmeto.mdm.dba.deala.RelationshipType;
import com.valmeto.mdm.dba.deala.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.Validate;

public class BaseObjectRelationships extends RelationshipSupport<BaseObjectRow> {


	static {
		Relationship rel1 = new Relationship(TableType.XREF);
		rel1.m_childColumns                 = new String[]{"ROWID_OBJECT"};
		rel1.m_parentColumns                = new String[]{"ROWID_OBJECT"};
		rel1.m_classChild                   = XrefRow.class;
		// Only xref rows are excluded from cascade removal.
		rel1.cascadeRemovable               = false;
		rel1.m_type                         = RelationshipType.ONE2MANY;

		Relationship rel2 = new Relationship(TableType.CONTROL);
		rel2.m_childColumns                 = new String[]{"ROWID_OBJECT"};
		rel2.m_parentColumns                = new String[]{"ROWID_OBJECT"};
		rel2.m_classChild                   = CtlRow.class;
		rel2.cascadeRemovable               = true;
		rel2.m_type                         = RelationshipType.ONE2ONE;

		Relationship rel3 = new Relationship(TableType.VALIDATION_CONTROL);
		rel3.m_childColumns                 = new String[]{"ROWID_OBJECT"};
		rel3.m_parentColumns                = new String[]{"ROWID_OBJECT"};
		rel3.m_classChild                   = VctRow.class;
		rel3.cascadeRemovable               = true;
		rel3.m_type                         = RelationshipType.ONE2ONE;

		Relationship pctlRel = new Relationship(TableType.PENDING_CONTROL);
		pctlRel.m_childColumns                 = new String[]{"ROWID_OBJECT"};
		pctlRel.m_parentColumns                = new String[]{"ROWID_OBJECT"};
		pctlRel.m_classChild                   = PctlRow.class;
		pctlRel.cascadeRemovable               = true;
		pctlRel.m_type                         = RelationshipType.ONE2ONE;

		// getRelationships returns this shared static array itself, so any change to it affects
		// every instance.
		g_relationships             = new Relationship[]{rel1, rel2, rel3, pctlRel,};
        }
	
		static Relationship g_relationships[];
	
	
	/**
	 * @override
	 */
	public Relationship[] getRelationships()
	{
		return g_relationships;
	}

	/**
	 * childTable is not used. rowParent must be a BaseObjectRow, or the cast below throws
	 * ClassCastException.
	 */
	public void setRows(Row rowParent, Class<? extends Row> klassChild, String childTable, List<Row> rows)
	{			
		Validate.notNull(rowParent);			
		Validate.notNull(klassChild);			
		Validate.notNull(rows);	
		
		BaseObjectRow rowBase = (BaseObjectRow)rowParent;			
		// Classes are compared by identity, so a subclass of a child class falls through to the
		// final else and throws.
		if (klassChild == XrefRow.class)
		{
			// The raw List lets a List<Row> be passed as xref rows. setXrefRows clears the
			// parent's own list and copies the rows into it.
			List temp = rows;
			rowBase.setXrefRows(temp);			
		}
		else if (klassChild == CtlRow.class)
		{			
			// Only the first row is used and any others are ignored. An empty list leaves the
			// current control row in place rather than clearing it.
			if (rows.size() > 0)
				rowBase.setCtlRow((CtlRow)rows.get(0));
		}
		else if (klassChild == VctRow.class)
		{
			if (rows.size() > 0)
				rowBase.setVctRow((VctRow)rows.get(0));
		}
		else if (klassChild == PctlRow.class)
		{
			if (rows.size() > 0)
				rowBase.setPctlRow((PctlRow)rows.get(0));
		}
		else
			throw new IllegalArgumentException(klassChild.getCanonicalName());
	}

	
	/**
	 * Xref access returns the parent's live internal list, so changes to the result change the
	 * parent.
	 */
	public List<Row> getRows(Row rowParent, Class<? extends Row> klassChild, String childTable)
	{
		Validate.notNull(rowParent);			
		Validate.notNull(klassChild);
		BaseObjectRow rowBase = (BaseObjectRow)rowParent;
		if (klassChild == XrefRow.class)
		{
			List aa = rowBase.getXrefRows();
			return aa;	
		}
		else if (klassChild == CtlRow.class)
			return prepareResponse(rowBase.getCtlRow());
		else if (klassChild == VctRow.class)
			return prepareResponse(rowBase.getVctRow());
		else if (klassChild == PctlRow.class)
			return prepareResponse(rowBase.getPctlRow());
		else
			throw new IllegalArgumentException(klassChild.getCanonicalName());
	}
	

	private List<Row> prepareResponse(Row row)
	{
		// A null row gives an empty ArrayList. Otherwise the result is a fixed-size list of one
		// row, which cannot be added to.
		return row==null?new ArrayList<Row>():Arrays.asList(new Row[]{row});
	}
	
}
