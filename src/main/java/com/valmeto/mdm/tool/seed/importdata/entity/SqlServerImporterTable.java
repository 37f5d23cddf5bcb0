/*
 * Prepares table definitions for import into SQL Server by setting the size of every DATE and
 * TIMESTAMP column in the given schema to zero. It then passes that same schema object to the
 * inherited importEntity with the SQL Server database type.
 */
package com.valmeto.mdm.tool.seed.importdata.entity;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.jdbcmd.beans.ColumnMetaData;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.beans.TableMetaData;

import java.sql.Connection;
import java.sql.Types;

public class SqlServerImporterTable extends ImporterTable {
	
	public SqlServerImporterTable(Connection conn){
		super(conn);
	}
	
	@Override
	public boolean importEntity(SchemaMetaData schemaMetaData) {
		return super.importEntity(setupDateColumn(schemaMetaData), DatabaseType.SQLSERVER);
	}
	
	private SchemaMetaData setupDateColumn(SchemaMetaData schemaMetaData) {
		for (TableMetaData tableMetaData : schemaMetaData.getTables()) {
			for (ColumnMetaData columnMetaData : tableMetaData.getColumns()) {
				if (columnMetaData.getDataType() == Types.DATE
						|| columnMetaData.getDataType() == Types.TIMESTAMP) {
					// The schema is changed in place and returned as the same object, so the
					// caller's column objects also keep size 0.
					columnMetaData.setSize(0);
				}
			}
		}
		return schemaMetaData;
	}
}
