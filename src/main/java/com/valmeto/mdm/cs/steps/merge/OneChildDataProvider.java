package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Lookup;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.util.Pair;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * Loads children for parent records.
 *
 */
public class OneChildDataProvider extends BaseDataProvider {
	private static final Logger LOGGER = Logger.getLogger(OneChildDataProvider.class);

	public OneChildDataProvider(StepContext stepContext) {
		super(stepContext);
	}

	/**
	 * Returns the table with children that relates to target parent
	 * 
	 * @param parent
	 *            - the composite for parent
	 * @param parentTarget
	 *            - the record which will we left after merge. ROWID_OBJECT of the
	 *            parent
	 * @param parentSources
	 *            - set of records which will merged to parentTarget. ROWID_OBJECT
	 *            of the parent
	 * @return simple children: row=element key of the child,
	 *         column=ROWID_OBJECT-of-the-child-of-target-parent,
	 *         value=set-of-sources-child
	 * @throws StepException
	 */
	public Table<String, String, Set<Pair<String, Boolean>>> loadChildrenToMerge(Composite parent, String parentTarget,
			Set<String> parentSources) throws StepException {
		// Keyed by the child element key and the target's child rowid, with the source children's
		// rowids as the value.
		Table<String, String, Set<Pair<String, Boolean>>> merged = HashBasedTable.create();
		List<String> rowids = new ArrayList<>();
		// The target must come first in the list. The SQL looks up children for the target and the
		// sources together in a single query.
		rowids.add(parentTarget);
		rowids.addAll(parentSources);
		try (Connection connection = connectionData.get().getDatabaseConnection()) {

			String key, tgt, src;
			Set<Pair<String, Boolean>> sources;
			for (Constrained constrained : parent.getChildren()) {
				// skip children with many link and lookups
				if (constrained.isMany() || constrained.getChild() instanceof Lookup) {
					continue;
				}
				// The children are loaded before the Reference check, so references also cost a
				// query even though they are skipped afterwards.
				Map<String, String> children = loadChildren(connection, constrained, rowids);
				if (constrained instanceof Reference) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Skip reference from merge cascade : " + constrained.getFullName());
					}
					continue;
				}
				// filter SEs without matches
				key = PreviewHelper.getElementKey(constrained.getChild());
				tgt = children.get(parentTarget);
				// If the target parent has no child for this relation, there is nothing to merge
				// into, so the relation is skipped.
				if (!StringUtils.isNotBlank(tgt)) {
					continue;
				}

				sources = new HashSet<>();
				for (String rowid : rowids) {
					// This compares the child rowid with parent rowids. It only skips a parent
					// whose rowid happens to equal the target child's rowid.
					if (tgt.equals(rowid)) {
						continue;
					}
					src = children.get(rowid);
					// Source children identical to the target child are dropped. Every remaining
					// source is flagged TRUE.
					if (StringUtils.isNotBlank(src) && !src.equals(tgt)) {
						sources.add(new Pair<>(src, Boolean.TRUE));
					}
				}

				// An empty source set is still recorded for this key and target.
				merged.put(key, tgt, sources);
			}
		} catch (DataAccessException | SQLException e) {
			throw new StepException(e);
		}
		return merged;
	}

	/**
	 * Loads rowids of all children
	 * 
	 * @param connection
	 * @param constrained
	 *            the relation
	 * @param rowids
	 *            parent rowids (target+sources)
	 * @return map: key=parent-rowid, value-children-rowid
	 * @throws StepException
	 */
	protected Map<String, String> loadChildren(Connection connection, Constrained constrained, List<String> rowids)
			throws StepException {
		final String parentBoTableName, childBoTableName, parentColumnName, childColumnName;
		// TODO : move names generation to constrained
		childBoTableName = constrained.getParentTable().getName();
		parentBoTableName = constrained.getChildTable().getName();
		childColumnName = constrained.getParentColumn().getNameSegment(1);
		parentColumnName = constrained.getChildColumn().getNameSegment(1);

		String[] parameters = new String[rowids.size()];
		int i = 0;
		for (String rowid : rowids) {
			parameters[i++] = MetaDataUtils.getFormatedRowidObject(rowid);
		}

		// TODO : Use other load data provider
		String sql = String.format(
				"SELECT p.ROWID_OBJECT AS P_RID, c.ROWID_OBJECT AS C_RID FROM %1$s p, %2$s c WHERE p.%3$s=c.%4$s AND p.ROWID_OBJECT in ("
						+ StringUtils.chop(StringUtils.repeat("?,", parameters.length)) + ")",
				parentBoTableName, childBoTableName, parentColumnName, childColumnName);
		try {
			Deala deala = getDeala(connection);
			List<Row> rows = deala.query(null, sql, parameters);
			Map<String, String> reponse = new HashMap<>(rows.size());
			for (Row row : rows) {
				// Each parent maps to a single child. If a parent has several children, later rows
				// overwrite earlier ones.
				reponse.put(row.getString("P_RID").trim(), row.getString("C_RID").trim());
			}
			return reponse;
		} catch (SQLException e) {
			throw new StepException(e);
		}
	}
}
