/*
 * Collects the columns of a source base object that other objects rely on. First it takes the
 * foreign-key column of each match path component that points at the source object. Then it takes
 * the match-column columns returned by DirtyObjectsUtil. Both passes append to one list in
 * constructor order, with no duplicate check, so a column found by both passes appears twice.
 */
package com.valmeto.mdm.util.columnchangetracker;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.valmeto.mdm.dirtyobject.DirtyObjectsUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * This {@link ColumnList} selects those {@link MrmColumn columns} of the source Base Object
 * that are used as foreign keys in match paths or as match columns of the Base Objects referencing it.
 * </p>
 */
class ReferencedColumnList implements ColumnList {

	private final List<MrmColumn> referencedColumns;

	ReferencedColumnList(MrmRepository repos, MrmBaseObject sourceBo) {
		referencedColumns = new ArrayList<MrmColumn>();
		retrieveColumnsUsedAsForeignKeysInMatchPath(repos, sourceBo);
		retrieveColumnsUsedAsMatchColumns(repos, sourceBo);
	}

	private void retrieveColumnsUsedAsForeignKeysInMatchPath(MrmRepository repos, MrmBaseObject sourceBo) {
		List<MrmMatchPathComponent> sourceBoMpcList = DirtyObjectsUtil.findMatchPathComponentsOfReferencedBo(repos, sourceBo);
		for (MrmMatchPathComponent sourceBoMpc : sourceBoMpcList) {
			MrmForeignKey foreignKey = repos.findForeignKeyById(sourceBoMpc.getForeignKeyId());
			List<ReposKeyConstraintColumnDataObject> constraints = foreignKey.getKeyConstraintColumns();
			// An empty constraint list fails here from next(). A list of two or more columns gets
			// past this line and is rejected by the size check below.
			ReposKeyConstraintColumnDataObject constraint = constraints.iterator().next();

			if (foreignKey.getKeyConstraintColumns().size() != 1) {
				throw new IllegalStateException("Mpc constraint using multiple columns");
			}

			// Both ends of the single-column constraint are resolved to their column and owning
			// table: the constrained (child) side first, then the parent side.
			MrmColumn mrmColumn1 = repos.findColumnById(constraint.getConstraintColumnRowId());
			MrmTable mrmTable1 = repos.findTableById(mrmColumn1.getTableId());
			MrmColumn mrmColumn2 = repos.findColumnById(constraint.getParentColumnRowId());
			MrmTable mrmTable2 = repos.findTableById(mrmColumn2.getTableId());

			// The child column is taken when its table is the source object. The parent column is
			// taken only otherwise. A constraint whose tables both differ from the source object
			// adds nothing.
			if (StringUtils.equals(sourceBo.getId(), mrmTable1.getId())) {
				referencedColumns.add(mrmColumn1);
			} else if (StringUtils.equals(sourceBo.getId(), mrmTable2.getId())) {
				referencedColumns.add(mrmColumn2);
			}
		}
	}

	private void retrieveColumnsUsedAsMatchColumns(MrmRepository repos, MrmBaseObject sourceBo) {
		List<MrmColumn> mrmColumnsUsedAsMatchColumns = DirtyObjectsUtil.findMrmColumnsOfReferencedBoFromMatchColumns(repos, sourceBo);
		// The match-column results are appended after all foreign-key columns.
		referencedColumns.addAll(mrmColumnsUsedAsMatchColumns);
	}

	@Override
	public List<MrmColumn> getColumns() {
		// Returns the list itself rather than a copy, so every caller shares the same instance.
		return referencedColumns;
	}
}
