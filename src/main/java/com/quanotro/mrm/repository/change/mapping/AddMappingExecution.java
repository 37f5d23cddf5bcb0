/*
 * Applies an add-mapping change: it builds the mapping and its cleanse function from the change,
 * registers both in the in-memory repository and, when applying to the database, persists them. It
 * then rebuilds the column-to-parameter links through the inherited udpateColumnMapping. Next it
 * creates three child tables under the target table, each holding the source table's non-system
 * columns, and extends an existing reject child the same way. DatabaseSync is told about the
 * target table before these structural edits, and sync() runs last.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.change.cleanse.CleanseUtil;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.introspection.MappingProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddMappingExecution extends MappingExecution {
	
	@Override
	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		AddMapping addMapping = (AddMapping) change;
		MrmRepository repos = context.getRepository();
		AbstractConnectionData connd = context.getConnectionData();
		DataAccessManager dam =  new DataAccessManager(connd);

		// The proxy bundles the new mapping and its function, both built from the change's
		// properties.
		MappingProxy proxy = (MappingProxy) ExecutionUtil.createObjectForChange(repos, addMapping);
		
		MrmMapping mapping = proxy.getMapping();
		// The mapping gets a fresh rowid from the context before anything else references it.
		mapping.getMapping().setRowid(context.getNewRowid());
		
		Function function = proxy.getFunction();

		MrmTable sourceTable = repos.findTableById(mapping.getSourceTableId());
		MrmTable targetTable = repos.findTableById(mapping.getTargetTableId());

		repos.getMappings().add(mapping);

		// The function joins the "Mapping" library under the mapping's name;
		// DeleteMappingExecution finds it again by that name in that library, so the two names
		// must stay equal.
		FunctionLibrary library = repos.findFunctionLibraryByName("Mapping");
		function.setName(addMapping.getName());
		if(applyToDatabase) {
			// The function is saved first so that it has a rowid, which the mapping row then
			// references before it is committed.
			CleanseUtil.saveFunction(connd, function);
			mapping.getMapping().setFunctionRowid(function.getRowid());
			dam.commit(mapping.getMapping());
		}
		repos.addFunction(library, function);

		// Runs after the function is added to the repository, since rebuilding the column mappings
		// looks the function up through the repository.
		udpateColumnMapping(context, mapping);

		DatabaseSync dbsync = new DatabaseSync(context);
		// The target table is registered for modification before its child tables change; sync()
		// at the end applies the pending work.
		dbsync.toBeModified(targetTable);
		
		// Type codes 11, 25 and 23 are paired with the raw, online previous landing and previous
		// landing TableType values, which supply the names and suffixes.
		createTable(context, 11, TableType.RAW, sourceTable, targetTable, applyToDatabase);
		createTable(context, 25, TableType.ONLINE_PREVIOUS_LANDING, sourceTable, targetTable, applyToDatabase);
		createTable(context, 23, TableType.PREVIOUS_LANDING, sourceTable, targetTable, applyToDatabase);

		//if a reject table exists, add the source table columns to it
		updateRejTable(context, sourceTable, targetTable, applyToDatabase);
		
		dbsync.sync();

		return true;
	}

	
	/**
	 * Creates a child table of the given type under the target table,
	 * with columns copied from the source table
	 */
	public static void createTable(ExecutionContext context, int tableType, TableType type, MrmTable sourceTable, MrmTable targetTable, boolean applyToDatabase) throws Exception
	{
		MrmRepository repos = context.getRepository();
		// A missing parallel degree on the target defaults to 1, so null gives 1 and 4 stays 4.
		int parallelDegree = targetTable.getTable().getParallelDegree() != null ? targetTable.getTable().getParallelDegree().intValue() : 1;
		// The child's name is the target name plus the type's suffix, and its display name is the
		// target display name, a space, then the type name; the storage spaces come from the
		// target.
		Property[] props = {	new Property("tableName", targetTable.getName() + type.getTableSuffix()),
								new Property("displayName", targetTable.getDisplayName() + " " + type.getTypeName()),
								new Property("dataSpaceName", targetTable.getTable().getDataSpaceName()),
								new Property("indexSpaceName", targetTable.getTable().getIndexSpaceName()),
								new Property("description", ""),
				                new Property("parallelDegree", parallelDegree)};

		
		// create table and set stuff
		ReposTableDataObject tableObject = (ReposTableDataObject) MrmIntrospector.createObject("Table", props, repos);
		// The primary key is a fresh rowid, the parent link is the target's id, and the alias
		// equals the table name.
		tableObject.setPrimaryKey(context.getNewRowid());
		MrmTable table = new MrmTable();
		table.setTable(tableObject);
		tableObject.setType(tableType);
		tableObject.setParentRowId(targetTable.getId());
		tableObject.setFullSetLandingIndicator(1);
		tableObject.setAlias(tableObject.getTableName());
		tableObject.setRawDataRetentionLength(null);
		table.getTable().setDeltaType(null);
		table.getTable().setMatchLessThanIndicator(true);
		// The table is attached to the target and committed before TableUtil.addSystemStuff runs,
		// and the DEP_PKEY_SRC_OBJECT lookup below searches the new table only after that.
		targetTable.getChildTables().add(table);
		if(context.isApplyToDatabase()) {
			context.getDam().commit(table.getTable());
		}
		TableUtil.addSystemStuff(context, targetTable, table);
		
		//set parent column id for DEP_PKEY_SRC_OBJECT
		if (tableType == 11 || tableType == 25){
			
			// For types 11 and 25 only, the child's DEP_PKEY_SRC_OBJECT column points at the
			// target's column of the same name. If the child lacks the column, the step is
			// skipped; if the child has it, the target must have it too.
			MrmColumn depPkey = table.findColumnByName("DEP_PKEY_SRC_OBJECT");
			if (depPkey != null){
				MrmColumn parentDepPkey = targetTable.findColumnByName("DEP_PKEY_SRC_OBJECT");
				depPkey.getColumn().setParentColumnRowId(parentDepPkey.getRowid());
				if (context.isApplyToDatabase()){
					context.getDam().commit(depPkey.getColumn());
				}
			}
			
		}
			
		// then add columns based on the column found in sourcetable
		for(MrmColumn sourceColumn : sourceTable.getNonSystemColumns())
		{
			// Each non-system source column is copied through its introspected properties, linked
			// back to the source column by parent rowid, made nullable and stripped of its
			// default.
			Property[] columnsProps = MrmIntrospector.getProperties("Column", sourceColumn.getColumn(), context.getRepository());
			
			//not allow to modify default value
			
			MrmColumn column = ColumnUtil.createColumn(context, table, columnsProps);
			column.getColumn().setParentColumnRowId(sourceColumn.getRowid());
			column.getColumn().setIsNullable(1);
			column.getColumn().setDataDefault(null);
			if(context.isApplyToDatabase())
			{
				context.getDam().commit(column.getDataObject());
			}
				
		}
		
		
	}
	

	/**
	 * Copies the source table's non-system columns into the first child of the target that has
	 * table type 18, the reject table. If there is no such child, nothing happens.
	 */
	public static void updateRejTable(ExecutionContext context, MrmTable sourceTable, MrmTable targetTable, boolean applyToDatabase) throws Exception{
		
		for(MrmTable childTable : targetTable.getChildTables()){
			if (childTable.getTableType() == 18){
				 for(MrmColumn sourceColumn : sourceTable.getNonSystemColumns())
				 {
					Property[] columnsProps = MrmIntrospector.getProperties("Column", sourceColumn.getColumn(), context.getRepository());
					
					
					MrmColumn column = ColumnUtil.createColumn(context, childTable, columnsProps);
					column.getColumn().setParentColumnRowId(sourceColumn.getRowid());
					column.getColumn().setIsNullable(1);
					column.getColumn().setDataDefault(null);
					if(context.isApplyToDatabase())
					{
						context.getDam().commit(column.getDataObject());
					}
				  }
			     // Only the first type-18 child is extended.
			     break;
			}
		}

	}

}
