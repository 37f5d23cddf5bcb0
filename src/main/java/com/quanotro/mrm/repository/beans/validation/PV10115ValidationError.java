/*
 * Builds compensating SQL for a missing non-unique index on the INTERACTION_ID column of the table
 * named in parameter 1. The fix creates the index and then inserts the rows that record it in the
 * C_REPOS_KEY_CONSTRAINT and C_REPOS_KEY_CONSTRAINT_COL tables. It returns one FixData at priority
 * 14, or null for a system table or when options are given.
 */
package com.quanotro.mrm.repository.beans.validation;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.valmeto.mdm.sequence.SequenceManager;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.runtime.changes.CompensationUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PV10115ValidationError extends ValidationError {

	/**
	 * Supplies the connected user's name, which is written as both creator and updater.
	 */
	RepairContext context;

	public PV10115ValidationError(RepairContext context) {
		this.context = context;
	}

	@Override
	public FixData[] getFixSql(Object repository, Object[] options) throws Exception {
		FixData[] result = null;
		//for System Tables should be ignored as such
		if (!isSystemTable((MrmRepository) repository, getTable())) {
			// Non-null options leave result null, so no fix is produced.
			if (options == null) {
				result = new FixData[1];
				if (repository != null) {
					MrmTable table = ((MrmRepository) repository).findTableByName(getTable());
					// Takes the next sequence value for the repository's database id, turns dots
					// into underscores and trims it, then uses it as the index name. The rowid
					// columns turn underscores back into dots, so "A.B" becomes index "A_B" and
					// rowid "A.B".
					String indexName = SequenceManager.getNextSequenceAsRowid(1, ((MrmRepository) repository).getReposSettings().getDatabaseId()).replace(".", "_"
							).trim();
					// One timestamp fills both the create and update date columns in both inserted
					// rows.
					Timestamp createDate = new Timestamp(System.currentTimeMillis());
					String creator = context.getConnectionData().getConnectedUser().getUserName();
					String columnName = "INTERACTION_ID";

					// Each column list must line up position by position with the value list built
					// below it.
					List<String> keyConstStmtColumns = new ArrayList<String>();
					keyConstStmtColumns.add("ROWID_KEY_CONSTRAINT");
					keyConstStmtColumns.add("CREATE_DATE");
					keyConstStmtColumns.add("CREATOR");
					keyConstStmtColumns.add("LAST_UPDATE_DATE");
					keyConstStmtColumns.add("UPDATED_BY");

					keyConstStmtColumns.add("KEY_NAME");
					keyConstStmtColumns.add("ROWID_TABLE");
					keyConstStmtColumns.add("ROWID_PARENT_TABLE");
					keyConstStmtColumns.add("ENFORCED_IND");
					keyConstStmtColumns.add("ENFORCED_METHOD_STR");
					keyConstStmtColumns.add("KEY_DESC_NAME");
					keyConstStmtColumns.add("KEY_TYPE_STR");
					
					List<String> keyConstColStmtColumns = new ArrayList<String>();
					keyConstColStmtColumns.add("ROWID_KEY_CONSTRAINT");
					keyConstColStmtColumns.add("SEQ");
					keyConstColStmtColumns.add("CREATE_DATE");
					keyConstColStmtColumns.add("CREATOR");
					keyConstColStmtColumns.add("LAST_UPDATE_DATE");
					keyConstColStmtColumns.add("UPDATED_BY");
					keyConstColStmtColumns.add("ROWID_COLUMN");
					keyConstColStmtColumns.add("ROWID_PARENT_COLUMN");

					List<Object> keyConstStmtValues = new ArrayList<Object>();
					// Values in column order: rowid, dates and users, then the key name, the
					// owning table rowid, no parent table, enforced flag 1, method "DB", a
					// readable description and key type "NI".
					keyConstStmtValues.add(indexName.replace("_", "."));
					keyConstStmtValues.add(createDate);
					keyConstStmtValues.add(creator);
					keyConstStmtValues.add(createDate);
					keyConstStmtValues.add(creator);
					keyConstStmtValues.add(indexName);
					keyConstStmtValues.add(table.getRowid());
					keyConstStmtValues.add(null);
					keyConstStmtValues.add(1);
					keyConstStmtValues.add("DB");
					keyConstStmtValues.add("Non-Unique Index on " + table.getName() +" ( "+columnName + " )");
					keyConstStmtValues.add("NI");

					List<Object> keyConstColStmtValues = new ArrayList<Object>();
					keyConstColStmtValues.add(indexName.replace("_", "."));
					keyConstColStmtValues.add(1);
					keyConstColStmtValues.add(createDate);
					keyConstColStmtValues.add(creator);
					keyConstColStmtValues.add(createDate);
					keyConstColStmtValues.add(creator);
					// Looks up the rowid of the INTERACTION_ID column. get(0) throws
					// IndexOutOfBoundsException if the table has no such column.
					keyConstColStmtValues.add(table.getColumns().stream().filter(x->x.getName().equals(columnName)).collect(Collectors.toList()).get(0).getRowid());
					keyConstColStmtValues.add(null);

					// The index DDL comes first, followed by the key constraint row and then the
					// key column row that points to it.
					List<String> sqls = new ArrayList<String>();
					sqls.add(getAddInteractionIdSystemIndexDDL(getTable(), (MrmRepository) repository, indexName));
					sqls.add(CompensationUtil.getInsertDDL("C_REPOS_KEY_CONSTRAINT", (MrmRepository) repository, keyConstStmtColumns, keyConstStmtValues));
					sqls.add(CompensationUtil.getInsertDDL("C_REPOS_KEY_CONSTRAINT_COL", (MrmRepository) repository, keyConstColStmtColumns, keyConstColStmtValues));
					result[0] = new FixData(sqls, (byte) 14);
				} else {
					// With no repository, a priority-only placeholder with no SQL is returned.
					result[0] = new FixData((byte) 14);
				}
			}
		}
		return result;
	}

	public String getTable() {
		// The table name is stored at parameter index 1.
		return (String) getParameters().get(1);
	}

	public void setTable(String table) {
		getParameters().set(1, table);
	}

	public static String getAddInteractionIdSystemIndexDDL(String tableName, MrmRepository repos, String indexName) throws DataAccessException {
		// The index goes into the table's index space, and the DDL is rendered for the
		// repository's database type.
		MrmTable table = repos.findTableByName(tableName);
		String columnName = "INTERACTION_ID";
		AddConstraintBuilder builder = new AddConstraintBuilder(tableName, indexName, ConstraintType.NON_UNIQUE_INDEX, columnName);
		builder.setTableSpace(table.getTable().getIndexSpaceName());
		return builder.getDdlText(repos.getDatabaseType());
	}
}
