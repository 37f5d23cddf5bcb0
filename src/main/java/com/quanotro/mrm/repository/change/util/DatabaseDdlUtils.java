/*
 * Turns DatabaseSync actions into DDL text for roles, column defaults, primary keys and triggers.
 * Each method fills a builder from the metadata bean carried in the action and asks it for text in
 * the given database dialect. Each method casts action.m_obj to the bean type it expects, so the
 * caller must pass an action whose object matches. Only ADD actions produce DDL; any other action
 * type yields null, or an empty list for roles.
 */
package com.quanotro.mrm.repository.change.util;

import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.AddConstraintBuilder;
import com.torsanor.util.database.ddl.AlterTableColumnDefaultBuilder;
import com.torsanor.util.database.ddl.CreateRoleBuilder;
import com.torsanor.util.database.ddl.CreateTriggerBuilder;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.RoleMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;
import com.quanotro.mrm.jdbcmd.beans.TriggerMetaData;
import com.quanotro.mrm.jdbcmd.beans.ViewMetaData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DatabaseDdlUtils {

	/**
	 * For each role the same builder is reused: first with the role itself as granted object, then
	 * once per schema table and once per view. For example, 2 roles with 3 tables and 1 view give
	 * 2 × (1 + 3 + 1) = 10 statements, in that order.
	 */
	public static List<String> getRoleDdl(DatabaseSync.Action action, DatabaseType databaseType) {
		List<String> ddls = new ArrayList<String>();
		SchemaMetaData schema = (SchemaMetaData) action.m_obj;
		CreateRoleBuilder builder = new CreateRoleBuilder();
		if (action.m_type == DatabaseSync.Action.TYPE.ADD) {
			for (RoleMetaData role : schema.getRoles()) {
				builder.setGrantedObject(role);
				builder.setRoleMetaData(role);
				ddls.add(builder.getDdlText(databaseType));
				for (TableMetaData table : schema.getTables()) {
					builder.setGrantedObject(table);
					ddls.add(builder.getDdlText(databaseType));
				}
				for (ViewMetaData view : schema.getViews()) {
					builder.setGrantedObject(view);
					ddls.add(builder.getDdlText(databaseType));
				}
			}
	
		}
		return ddls;
	}



	public static String getDefaultDdl(DatabaseSync.Action action, DatabaseType databaseType) {
		String ddl = null;
		ColumnMetaData column = (ColumnMetaData) action.m_obj;
		// A column without a default value returns null even for ADD, so callers must be ready to
		// skip a null result.
		if (action.m_type == DatabaseSync.Action.TYPE.ADD && column.getDefaultValue()!=null) {
			DataType columnType = DataType.mapFromReposDataTypeName(column.getMdmTypeName());
			String defaultConstraintName = ColumnUtil.getDefaultConstraintName(column.getTableName(), column
					.getName());
			AlterTableColumnDefaultBuilder alterDefault = new AlterTableColumnDefaultBuilder(column.getTableName(),
					column.getName(), columnType, defaultConstraintName);
			alterDefault.setDefaultValue(column.getDefaultValue());
			ddl = alterDefault.getDdlText(databaseType);
		}
		return ddl;
	}



	public static String getPrimaryKeyDdl(DatabaseSync.Action action, DatabaseType databaseType) {
		String ddl = null;
		TableMetaData tableMetaData = (TableMetaData) action.m_obj;
		if (action.m_type == DatabaseSync.Action.TYPE.ADD) {
			// The primary key columns are joined with a comma, so key columns ID and CODE become
			// "ID,CODE".
			AddConstraintBuilder builder = new AddConstraintBuilder(tableMetaData.getName(), tableMetaData
					.getPrimaryKeyName(), ConstraintType.PRIMARY_KEY, StringUtils.join(tableMetaData
					.getPrimaryKeys(), ','));
			// SQL Server places the key in the table's data space; every other database type uses
			// the table's index space.
			if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
				builder.setTableSpace(tableMetaData.getDataSpace());
			} else {
				builder.setTableSpace(tableMetaData.getIndexSpace());
			}
			ddl = builder.getDdlText(databaseType);
		}
		return ddl;
	}



	public static String getTriggerDdl(DatabaseSync.Action action, DatabaseType databaseType) {
		String ddl = null;
		TriggerMetaData triggerMetaData = (TriggerMetaData) action.m_obj;
		if (action.m_type == DatabaseSync.Action.TYPE.ADD) {

			// fill trigger builder and get DDL
			CreateTriggerBuilder builder = new CreateTriggerBuilder(triggerMetaData.getName(), triggerMetaData
					.getTable(), null, triggerMetaData.getTriggerType());
			// Parameters and triggering events are set on the builder before getDdlText is called,
			// so they appear in the generated text.
			builder.setParams(triggerMetaData.getParams());
			builder.setTriggeringEvents(triggerMetaData.getEvents());
			ddl = builder.getDdlText(databaseType);
		}
		return ddl;
	}
}
