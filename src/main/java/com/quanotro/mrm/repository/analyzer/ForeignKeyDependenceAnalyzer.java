/*
 * Computes which repository objects depend on a foreign key and which objects the key itself
 * needs, as sets of global UID strings built through GlobalUidUtil. getDependents scans match-path
 * components of every base object, HM relationship objects when HM applies, composite child nodes
 * and composite reference nodes. getSupporters gathers the owning table, the constraint table,
 * and, for each constraint column pair, the non-system constraint column, its lookup display
 * column and the parent column. Each call fills a fresh HashSet, so an object reached by more than
 * one route is listed once.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * dependents:
 *              1) match-path components
 *              2) hm relationship objects
 *              3) composite child
 *              4) composite reference
 * supporters:  1) parent table
 *              2) constraint table
 *              3) non-system constraint columns
 *              4) lookup display columns of the constraint columns
 *              5) non-system parent columns
 * 
 */
public class ForeignKeyDependenceAnalyzer implements Analyzer<MrmForeignKey> {

	/**
	 * Four independent scans add to one set. A dependent found in several scans, or several times
	 * in one scan, collapses to a single UID.
	 */
	@Override
	public Set<String> getDependents(final AnalyzerContext context,
			final MrmForeignKey value) {
		MrmRepository repository = context.getRepository();
		Set<String> set = new HashSet<String>();
        for (MrmBaseObject bo : repository.getBaseObjects()) {
            for (MrmMatchPathComponent pathComponent : bo
                    .getAllMatchPathComponents()) {
				// Components with no key id are skipped. The stored id is trimmed before
				// comparing, but the key's own rowid is not, so a padded stored id such as "FK1  "
				// still matches "FK1".
				if (pathComponent.getForeignKeyId() != null
						&& value.getRowid().equals(pathComponent.getForeignKeyId().trim())) {
					set.add(GlobalUidUtil.toString(GlobalUidUtil
							.getUid(repository, pathComponent)));
				}
			}
		}
		// isHmConfigured is tested first, so HmUtil.isHmForeignKey is never called on a repository
		// without HM. Relationship objects match on the key-constraint rowid, not on the foreign
		// key's own rowid.
		if (repository.isHmConfigured() && HmUtil.isHmForeignKey(repository, value)) {
			for (HmRelationshipObject relObject : repository.getHmRelationshipObjects()) {
				for (ReposHmRelObjectFksDataObject fkDataObject : relObject.getRelObjectFks()) {
					// A relationship object listing this constraint in several of its key rows is
					// added once per row, and the set keeps one copy.
					if (fkDataObject.getRowidKeyConstraint().trim().equals(value.getKeyConstraint().getRowId())) {
						set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relObject)));
					}
				}
			}
		}
		// Each composite child resolves its own constraint through findConstraint. A null result
		// skips the child, and rowids are compared untrimmed on both sides.
		Iterable<COChild> coChildren = COUtil.getNodes(repository.getCOConfig(), COChild.class);
		for (COChild coChild : coChildren) {
			MrmForeignKey mrmForeignKey = coChild.findConstraint(repository);
			if (mrmForeignKey != null && value.getRowid().equals(mrmForeignKey.getRowid())) {
				set.add(GlobalUidUtil.getUidString(repository, coChild));
			}
		}
		// References follow the same rule as children: a null constraint is skipped, and only an
		// equal rowid adds the node.
		Iterable<COReference> coReferences = COUtil.getNodes(repository.getCOConfig(), COReference.class);
		for (COReference coReference : coReferences) {
			MrmForeignKey mrmForeignKey = coReference.findConstraint(repository);
			if (mrmForeignKey != null && value.getRowid().equals(mrmForeignKey.getRowid())) {
				set.add(GlobalUidUtil.getUidString(repository, coReference));
			}
		}
		return set;
	}

	/**
	 * Every supporter is resolved by rowid through the repository. The set holds at most two
	 * tables, plus columns that are gathered per key column pair.
	 */
	@Override
	public Set<String> getSupporters(final AnalyzerContext context,
			final MrmForeignKey value) {
		MrmRepository repository = context.getRepository();
		Set<String> set = new HashSet<String>();

        MrmTable parent = repository.findTableById(value.getParentTableRowId());
        // for table type 2 the supporter is the table's parent
        if (parent.getTableType() == 2) {
        	parent = repository.findTableById(parent.getParentId());
        }
        // Exactly one table UID is added here, either the key's parent table or that table's
        // parent.
        set.add(GlobalUidUtil.toString(GlobalUidUtil
        			.getUid(repository, parent)));
		
		MrmTable relation = repository.findTableById(value
				.getConstraintTableRowId());
		// The constraint table is added without any system check.
		set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository,
				relation)));
		
		// Each key column pair can contribute up to three UIDs: the constraint column, its lookup
		// display column and the parent column. The constraint column id is trimmed, while the
		// parent column id is looked up as given.
		for (ReposKeyConstraintColumnDataObject dataObject : value
				.getKeyConstraintColumns()) {
			MrmColumn column = repository.findColumnById(dataObject
					.getConstraintColumnRowId().trim());
            // If no constraint column is found, both its own UID and its lookup check are skipped,
            // but the parent column below is still processed.
            if (column != null) {
                if (!column.isSystemColumn(repository)) {
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
                }
                // StringUtils.isEmpty treats null and "" alike, so a column with no lookup adds
                // nothing here. The lookup display column is checked even when the constraint
                // column itself is a system column.
                if (!StringUtils.isEmpty(column.getColumn().getLookupColumnRowId())) {
                    MrmColumn lookupDisplayColumn = repository.findColumnById(column.getColumn().getLookupColumnRowId());
                    if (lookupDisplayColumn != null && !lookupDisplayColumn.isSystemColumn(repository)) {
                        set.add(GlobalUidUtil.getUidString(repository, lookupDisplayColumn));
                    }
            	}
            }
            // Parent columns are filtered with ChangeUtil.isSystemObject rather than with the
            // column's own isSystemColumn.
            MrmColumn col = repository.findColumnById(dataObject
                    .getParentColumnRowId());
            if(!ChangeUtil.isSystemObject(context.getRepository(),col))
                set.add(GlobalUidUtil.getUidString(repository, col));
		}
		return set;
	}
}
