/*
 * Tells the Deala layer how a key reference row links to its staging row. There is a single
 * one-to-one relationship on source key and version sequence that is not cascade-removable, and
 * its child is held in the parent's staging slot. Both setRows and getRows reject any other child
 * class with IllegalArgumentException.
 */
package com.valmeto.mdm.batch.load;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.dba.deala.Relationship;
import com.valmeto.mdm.dba.deala.RelationshipSupport;
import com.valmeto.mdm.dba.deala.RelationshipType;
import com.valmeto.mdm.dba.deala.Row;

import java.util.ArrayList;
import java.util.List;

public class KeyReferenceRelationships extends RelationshipSupport<KeyReferenceRow> {
	private static Relationship[] g_relationships;
	static {
		Relationship lctToStage = new Relationship(TableType.STAGING);
		lctToStage.m_childColumns = new String[]{"PKEY_SRC_OBJECT", "VERSION_SEQ"};
		lctToStage.m_parentColumns = new String[]{"PKEY_SRC_OBJECT", "VERSION_SEQ"};
		lctToStage.m_classChild = StagingRow.class;
		lctToStage.cascadeRemovable = false;
		lctToStage.m_type = RelationshipType.ONE2ONE;

		g_relationships = new Relationship[]{lctToStage};
	}
	@Override
	public Relationship[] getRelationships() {
		return g_relationships;
	}

	@Override
	public void setRows(Row rowParent, Class<? extends Row> klassChild,
			String childTable, List<Row> rows) {
		KeyReferenceRow rowBase = (KeyReferenceRow) rowParent;
		if(klassChild == StagingRow.class) {
			// Only the first staging row is kept. An empty list leaves any staging row already set
			// in place.
			if (!rows.isEmpty()) rowBase.setStaging((StagingRow)rows.get(0));
		} else {
			throw new IllegalArgumentException("coding error here");
		}
	}

	@Override
	public List<Row> getRows(Row rowParent, Class<? extends Row> klassChild,
			String childTable) {
		KeyReferenceRow rowBase = (KeyReferenceRow) rowParent;
		// A missing staging row yields an empty list.
		if(klassChild == StagingRow.class) {
			List<Row> rows = new ArrayList<Row>();
			if (rowBase.getStaging() != null) rows.add(rowBase.getStaging());
			return rows;
		}
        throw new IllegalArgumentException("coding error here");
	}
}
