/*
 * Given the rowids of child records, finds their parent records through one relationship of a
 * composite and groups the child ids under each parent. The public loader picks the relationship
 * by full name. The protected loader takes the table and column orientation from isMany, fills
 * DEFAULT_TEMPLATE and runs it, turning each distinct parent rowid into one
 * ParentRowAndChildIdsHolder. Besides the rowids, the query selects the parent's label-format
 * columns the user may read, plus LAST_ROWID_SYSTEM, which is resolved to a system name for the
 * holder.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.cs.steps.LabelFormatter;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.sif.message.PrivilegeType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Loads rowids of all parents for the children.
 * 
 */
public class ParentRowidDataProvider extends BaseDataProvider {
	/**
	 * LAST_ROWID_SYSTEM must always be selected because the loader looks up each parent's system
	 * name from it.
	 */
	private static final Set<String> ALWAYS_INCLUDE = Collections.unmodifiableSet(new HashSet<String>() {
		{
			add("LAST_ROWID_SYSTEM");
		}
	});
	/**
	 * A label column is selected only when the step context grants READ on it.
	 */
	private static final Set<PrivilegeType> REQUIRED_PRIVILEDGES = Collections
			.unmodifiableSet(new HashSet<PrivilegeType>() {
				{
					add(PrivilegeType.READ);
				}
			});
	public static String PARENT_ALIAS = "p";
	/**
	 * Placeholders: 1 holds the extra parent columns (empty or starting with a comma), 2 the
	 * parent table, 3 the child table, 4 the parent join column, 5 the child join column, and 6
	 * the bind markers for the child rowids. The string is assembled once, at class load.
	 */
	public static final String DEFAULT_TEMPLATE = "SELECT " + PARENT_ALIAS
			+ ".ROWID_OBJECT AS P_RID, c.ROWID_OBJECT AS C_RID %1$s FROM %2$s " + PARENT_ALIAS + ", %3$s c WHERE "
			+ PARENT_ALIAS + ".%4$s=c.%5$s AND c.ROWID_OBJECT in ( %6$s )";

	public ParentRowidDataProvider(StepContext stepContext) {
		super(stepContext);
	}

	/**
	 * Loads rowids of all parents for the children. Also loads fields mentioned in
	 * labels format of Simple of parent
	 * 
	 * @param parent
	 *            composite of parent
	 * @param childName
	 *            the abstract foreign key for parent, Constraint.getFullName()
	 * @param childRowIDs
	 *            rowids of the child records
	 * @return key = parent ROWID_OBJECT
	 * @throws StepException
	 */
	public Map<String, ParentRowAndChildIdsHolder> loadParentRowids(Composite parent, String childName,
			Set<String> childRowIDs) throws StepException {
		try {
			try (Connection connection = connectionData.get().getDatabaseConnection()) {
				for (Constrained constrained : parent.getChildren()) {
					// Only the first child relationship whose full name equals childName is used.
					// If none matches, an empty map is returned after the connection is closed.
					if (constrained.getFullName().equals(childName)) {
						return loadParentRowids(connection, constrained, childRowIDs);
					}
				}
			}
		} catch (DataAccessException | SQLException e) {
			throw new StepException(e);
		}
		return Collections.emptyMap();
	}

	/**
	 * 
	 * @param connection
	 * @param constrained
	 *            the relation
	 * @param rowids
	 *            child rowids
	 * @return map: key=parent-rowid, value-holder-for-parent
	 * @throws StepException
	 */
	protected Map<String, ParentRowAndChildIdsHolder> loadParentRowids(Connection connection, Constrained constrained,
			Set<String> rowids) throws StepException {
		final String parentBoTableName, childBoTableName, parentColumnName, childColumnName;
		// For a many relationship the constraint's own orientation is used. Otherwise its parent
		// and child sides are swapped, so the table holding the given rowids is always alias c.
		if (constrained.isMany()) {
			childBoTableName = constrained.getChildTable().getName();
			parentBoTableName = constrained.getParentTable().getName();
			childColumnName = constrained.getChildColumn().getNameSegment(1);
			parentColumnName = constrained.getParentColumn().getNameSegment(1);
		} else {// used reversed Constraint
			childBoTableName = constrained.getParentTable().getName();
			parentBoTableName = constrained.getChildTable().getName();
			childColumnName = constrained.getParentColumn().getNameSegment(1);
			parentColumnName = constrained.getChildColumn().getNameSegment(1);
		}

		String[] parameters = new String[rowids.size()];
		int i = 0;
		for (String rowid : rowids) {
			parameters[i++] = MetaDataUtils.getFormatedRowidObject(rowid);
		}

		// Example: three child rowids give '?,?,?,', and chop drops the trailing comma to leave
		// '?,?,?'.
		String sql = String.format(DEFAULT_TEMPLATE, getParentColumnsForLabel(constrained.getParent()), parentBoTableName,
				childBoTableName, parentColumnName, childColumnName,
				StringUtils.chop(StringUtils.repeat("?,", parameters.length)));
		try {
			Deala deala = getDeala(connection);
			List<Row> rows = deala.query(null, sql, parameters);
			Map<String, ParentRowAndChildIdsHolder> response = new HashMap<>(rows.size());
			for (Row row : rows) {
				String parentKey = row.getString("P_RID").trim();
				ParentRowAndChildIdsHolder childrenKeys = response.get(parentKey);
				// The first row seen for a parent becomes that holder's data row. It is retagged
				// with the parent table name and gets ROWID_OBJECT from P_RID and LAST_SYSTEM_NAME
				// from the repository. Later rows for the same parent only contribute their child
				// id.
				if (childrenKeys == null) {
					row.setTableName(parentBoTableName);
					row.set("ROWID_OBJECT", row.getString("P_RID"));
					String systemName = stepContext.getMrmRepository()
							.findSystemById(row.getString("LAST_ROWID_SYSTEM")).getName();
					row.set("LAST_SYSTEM_NAME", systemName);
					childrenKeys = new ParentRowAndChildIdsHolder(row, constrained.getParent().getFullName(),
							new HashSet<>());

					response.put(parentKey, childrenKeys);
				}
				childrenKeys.addChildId(row.getString("C_RID").trim());
			}
			return response;
		} catch (SQLException e) {
			throw new StepException(e);
		}
	}

	/**
	 * Example: the columns {LAST_ROWID_SYSTEM, NAME} produce ',p.LAST_ROWID_SYSTEM,p.NAME', in the
	 * set's iteration order. The leading comma lets the result follow C_RID directly in the select
	 * list.
	 */
	private String getParentColumnsForLabel(Simple simple) {
		Set<String> columns = getColumnsForLabel(simple);
		if (columns.isEmpty()) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append(',');
		for (String column : columns) {
			sb.append(PARENT_ALIAS).append('.').append(column).append(',');
		}
		sb.deleteCharAt(sb.length() - 1); // Remove last comma

		return sb.toString();
	}

	/**
	 * 
	 * @param simple
	 * @return DB columns for label of the given simple.
	 */
	private Set<String> getColumnsForLabel(Simple simple) {
		// The label format is read for the current context locale. When it names no fields, only
		// LAST_ROWID_SYSTEM is selected.
		String labelFormat = simple.getLabel(BESContext.getContextLocale()).getExistsFormat();
		Set<String> fields = LabelFormatter.getLabelFields(labelFormat);
		if (fields.isEmpty()) {
			return ALWAYS_INCLUDE;
		}

		List<Field> fieldsByName = new ArrayList<>();
		for (Field field : simple.getFields()) {
			if (fields.contains(field.getName())) {
				fieldsByName.add(field);
			}
		}

		Set<String> columns = new HashSet<>();
		for (Field field : fieldsByName) {
			// A field named in the label is dropped, without failing the query, when its column
			// lacks READ privilege. The selected name is segment 1 of the column name, as for the
			// join columns.
			if (stepContext.hasAnyOfPrivilege(field.getColumn().toString(), REQUIRED_PRIVILEDGES)) {
				columns.add(field.getColumn().getNameSegment(1));
			}
		}

		// Added last so that it is present even when every label field was filtered out.
		columns.addAll(ALWAYS_INCLUDE);
		return columns;
	}

}
