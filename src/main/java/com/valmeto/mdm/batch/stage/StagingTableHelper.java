/*
 * Reads a staging table's delta-detection settings from its repository metadata: the delta type,
 * the columns flagged for delta detection, whether rejected records may be reloaded, and which
 * child table holds rejects. Every method is static and keeps no state.
 */
package com.valmeto.mdm.batch.stage;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StagingTableHelper {
    private StagingTableHelper() {

    }

    /**
     * A missing delta type is reported as 0; the date-column delta logic acts only when this
     * returns 1.
     */
    public static int getDeltaType( MrmTable table ) {
        ReposTableDataObject deltaTableDo = table.getTable();
        if (deltaTableDo.getDeltaType() == null) {
            return 0;
        }
        return deltaTableDo.getDeltaType();

    }

	/**
	 * The result keeps the table's column order, so callers taking the first entry get the first
	 * flagged column.
	 */
	public static List<MrmColumn> getColumnsForDeltaDetection(
			MrmTable sourceTable) {
		List<MrmColumn> deltaDetectionColumns = new ArrayList<MrmColumn>();
		for (MrmColumn col : sourceTable.getColumns()) {
			if (BooleanUtil.isTrue(col.getColumn().getDeltaIndicator())) {
				deltaDetectionColumns.add(col);
			}
		}
		return deltaDetectionColumns;
	}
    
    /**
     * A null indicator is treated as false.
     */
    public static boolean isDeltaAllowedOnRejects(MrmTable table) {
        ReposTableDataObject deltaTableDo = table.getTable();
        if (deltaTableDo.getDeltaAllowedOnRejectsIndicator() == null) {
            return false;
        }
        return deltaTableDo.getDeltaAllowedOnRejectsIndicator();
    }
    
    /**
     * Returns the first child whose type id matches REJECT, or null when no child does.
     */
    public static MrmTable getRejTable(MrmTable stagingTable) {
        for (Iterator<MrmTable> children = stagingTable.getChildTables().iterator(); children.hasNext();) {
            MrmTable child = children.next();
            if (TableType.REJECT.getId() == child.getTableType()) {
                return child;
            }
        }
        return null;
    }    
}
