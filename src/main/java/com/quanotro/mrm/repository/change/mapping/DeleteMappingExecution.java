/*
 * Applies a delete-mapping change. It finds the mapping by name, then removes both the mapping and
 * its same-named function in the "Mapping" library from the repository and, when applying to the
 * database, from the database. It then drops the target table's child tables of types 25, 23 and
 * 11 and strips the non-system columns from any type-18 child. DatabaseSync is told about the
 * target table first and synced last.
 */
package com.quanotro.mrm.repository.change.mapping;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmCleanseLibrary;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.change.util.TableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class DeleteMappingExecution extends MappingExecution {

	@Override
	public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
		DeleteMapping deleteChange = (DeleteMapping) change;
		MrmRepository repository = context.getRepository();
		AbstractConnectionData connectionData = context.getConnectionData();
		DataAccessManager manager = new DataAccessManager(connectionData);


		String name = deleteChange.getName();
		MrmMapping mapping = null;
		// The first mapping whose name matches wins; this loop assumes a match exists, and
		// MappingExecution.validateObject reports a missing one as mappingNotExists.
		for(Iterator iterator = repository.getMappings().iterator(); iterator.hasNext();) {
			MrmMapping currentMapping = (MrmMapping) iterator.next();
			if(currentMapping.getName().equals(name)) {
				mapping = currentMapping;
				break;
			}
		}

		FunctionLibrary lib = repository.findFunctionLibraryByName("Mapping");
		Function function = repository.findFunctionByName(name, lib);
		repository.getMappings().remove(mapping);
		if(applyToDatabase) {
			// The mapping row is marked deleted and committed before LibraryAdapter deletes the
			// function by its rowid.
			mapping.getMapping().markAsDeleted();
			manager.commit(mapping.getMapping());
			LibraryAdapter libraryAdapter = new LibraryAdapter();
			libraryAdapter.deleteFunction(repository, connectionData, function.getRowid());
		}
		lib.getFunctions().remove(function);

		MrmCleanseLibrary library = repository.findCleanseLibraryByName("Mapping");
		// The cleanse library is pointed at the function library that has just lost the function.
		library.setFunctionLibrary(lib);

		MrmTable stagingTable = repository.findTableById(mapping.getTargetTableId());
		DatabaseSync dbsync = new DatabaseSync(context);
		dbsync.toBeModified(stagingTable);
		//delete the raw, previous landing and online previous landing tables
		for(Iterator<MrmTable> depTableIt = stagingTable.getChildTables().iterator(); depTableIt.hasNext();)
		{
			MrmTable depTable = depTableIt.next();
			if(depTable.getTableType() == 25 || depTable.getTableType() == 23 || depTable.getTableType() == 11)
			{
				// Removing through the iterator keeps the walk over the child list valid while
				// tables are dropped.
				depTableIt.remove();
				TableUtil.deleteTable(context, depTable);
			}

			//in case of  reject staging table, remove the columns
			if (depTable.getTableType() == 18){
				 // For a reject child, each non-system column is removed from the table and, when
				 // applying to the database, marked deleted and committed.
				 for(MrmColumn depTableColumn : depTable.getNonSystemColumns())
				 {
					 depTable.getColumns().remove(depTableColumn);
					
					 if(context.isApplyToDatabase())
					 {
						depTableColumn.getColumn().markAsDeleted();
						context.getDam().commit(depTableColumn.getDataObject());
					}
			   	
				}

			}

		}
		dbsync.sync();
		return true;
	}
}
